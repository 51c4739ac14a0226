/*
 * Hosts the details fragment and a bar with back, take-photo and like controls. On the first
 * visit, tracked by an OpenState flag stored in preferences, a hint is scheduled 500 ms later and
 * a receiver listens for taps on it. Photos from the camera or the gallery are turned into a file
 * path, stored in preferences with the event id, and passed to PhotographReleaseActivity. Two
 * receivers are registered in onCreate and removed in onDestroy: one updates the shared like icon
 * from the fragment's broadcasts, the other closes the screen. The hint receiver is removed when
 * the hint is dismissed or in onDestroy.
 */
package com.galrovio.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galrovio.base.OpenState;
import com.galrovio.fragment4app.ActiveDetailsFragment;
import com.galrovio.fragment4app.MainHintFragment;
import com.galrovio.photo.PhotographReleaseActivity;
import com.galrovio.photo.PhotosAllActivity;
import com.galrovio.utils.FileUtils;
import com.galrovio.utils.MyDialog;
import com.galrovio.utils.AppPreferences;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class ActiveDetails extends FragmentActivity {
	
	private Intent intent;
	private Button backButton;
	private Button takePhotoButton;
	private LinearLayout likeLayout;
	/**
	 * Static, so it is shared by every instance; onDestroy clears it only when it still belongs to
	 * the instance being destroyed.
	 */
	public static ImageView likeImage;
	ActiveDetailsFragment detailsFragment;
	BroadcastReceiver likeReceiver = null;
	private String activityId;
	/**
	 * The file the camera writes into; it is saved in onSaveInstanceState and restored in
	 * onCreate, so it survives if this activity is recreated while the camera is open.
	 */
	private File photoFile; 	
	MainHintFragment hintFragment;
	private FragmentManager fragmentManager;
	/**
	 * Non-null only while the hint receiver is registered; dismissHint and onDestroy set it to
	 * null so it is never unregistered twice.
	 */
	ActionReceiver actionReceiver;
	View rootView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_active_details);
		rootView = findViewById(R.id.rootActiveDetails);
		
		activityId = this.getIntent().getStringExtra("activityId");
		if (savedInstanceState != null) {
			// Restores the camera target so onActivityResult can still find the photo after a
			// recreation.
			photoFile = (File) savedInstanceState.getSerializable("photoFile");
		}
		// With a stored state the hint is shown once, and the flag is then saved as true; with no
		// stored state a default one is created with this screen already marked, the hint is shown
		// and the new state is saved.
		OpenState openState = AppPreferences.getOpenState(this);
		if (openState != null) {
			if(!openState.getActivityDetailsState()){
				showHintDelayed();	
				openState.setActivityDetailsState(true);
				AppPreferences.saveOpenState(this, openState);
			}
		}else {
			OpenState state = new OpenState();
			state.setActivityDetailsState(true);
			state.setInviterState(false);
			state.setLoginState(true);
			state.setMainFrameState(true);
			state.setPeronalCenterState(false);
			state.setPeronalInfoState(false);
			state.setSelecteActivityState(false);
			showHintDelayed();
			AppPreferences.saveOpenState(this,state);	
		}
		
		
		initViews();
		initFragment();
		//register broadcast receiver
		likeReceiver = new LikeStateReceiver();
		// The action must match the one ActiveDetailsFragment uses in sendLikeBroadcast.
		registerReceiver(likeReceiver, new IntentFilter("com.galrovio.main.active_details_like_broadcastReceiver"));
		
		//注册接收广播以关闭界面
		registerReceiver(closeReceiver, new IntentFilter("com.galrovio.main.ActiveDetails.closeReceiver"));
		
		
	}
	
	private void initViews(){
		backButton = (Button) this.findViewById(R.id.btn_back_active_derails);
		takePhotoButton = (Button) this.findViewById(R.id.btn_takePhoto_active_derails);
		likeLayout = (LinearLayout) this.findViewById(R.id.ll_active_details_like);
		likeImage = (ImageView) this.findViewById(R.id.img_active_details_like);
		
		backButton.setOnClickListener(backClickListener);
		takePhotoButton.setOnClickListener(takePhotoClickListener);
		likeLayout.setOnClickListener(likeClickListener);
				
	}
	
	private void initFragment(){
		
		fragmentManager = getSupportFragmentManager();
		//获取详情fragment
		detailsFragment = (ActiveDetailsFragment) fragmentManager.findFragmentById(R.id.fragment_active_details);
		intent = getIntent();
	}
	private void showHintDelayed() {
		
		actionReceiver = new ActionReceiver();
		// The receiver is registered at once; the runnable is posted to the main thread and runs
		// after 500 ms.
		this.registerReceiver(actionReceiver, new IntentFilter("com.galrovio.main.ActiveDetails.ActiveDetailsHintReceiver"));
		Handler handler = new Handler();
		handler.postDelayed(new DelayedHintRunnable(this, handler), 500);
	}
	
	private class ActionReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "clickview" extra gives 0, which matches no case, so the broadcast is
			// ignored.
			int tag = intent.getIntExtra("clickview", 0);
			switch(tag){
			
			
			case 1://点击操作去遮罩
				dismissHint();
			
			break;
			case 2://点击家图片去遮罩
				dismissHint();
				takePhoto();
				break;
			case 3://点击 查看所有图片 去遮罩
				dismissHint();
				Intent photoAll = new Intent(ActiveDetails.this,PhotosAllActivity.class);
				photoAll.putExtra("activityId", activityId);
				startActivity(photoAll);
				break;							
			}
		}
	}
	
	final void dismissHint() {
		if (actionReceiver != null) {
			unregisterReceiver(actionReceiver);
			actionReceiver = null;
		}
		// hintFragment must be non-null when this runs; the commit removes it asynchronously.
		getFragmentManager().beginTransaction().remove(hintFragment).commit();
	}
	
	
	final void takePhoto(){


		// The camera is started only when external storage is mounted and the device reports a
		// camera; otherwise a toast or dialog explains why.
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			if (hasCamera(this)) {
				// The event id is saved to preferences before the camera starts, so it can be read
				// again after the camera returns.
				AppPreferences.setActivityId(this, activityId);
				Intent take = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The file is named after the current time in milliseconds and passed as
				// EXTRA_OUTPUT, so the camera writes the full image into it.
				photoFile = FileUtils.createFile("dcim", String.valueOf(System.currentTimeMillis()));
				take.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
				startActivityForResult(take, 300);
			} else {
				Toast.makeText(this, "您的设备没有摄像设备，无法启动", Toast.LENGTH_SHORT).show();
			}
		}else{
			MyDialog dialog = new MyDialog(this);
			dialog.showMessage("提示", "系统检测到手机未插入SD卡！");	
		}
		
	}
	 public boolean hasCamera(Context context) {
			boolean hasCamera = context.getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_CAMERA);
			return hasCamera;
		}
	 
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 0 equals RESULT_CANCELED, so a cancelled camera, gallery or release screen is ignored
		// before any request code is checked.
		if (resultCode == 0) {
			return;
		}

		switch (requestCode) {
		case 300: // camera
			try {
				
				// photoFile takes priority over the returned Intent; onSaveInstanceState keeps it
				// across a recreation.
				if (photoFile != null && photoFile.getAbsoluteFile() != null) {
					
						// The path is kept in preferences and the release screen is started with
						// request code 200, whose result is ignored.
						AppPreferences.setActivityPhotoURL(this, photoFile.getAbsolutePath());
						Intent releaseIntent = new Intent();
						releaseIntent.putExtra("url", photoFile.getAbsolutePath());
						AppPreferences.setActivityId(this, activityId);
						releaseIntent.setClass(this,
								PhotographReleaseActivity.class);
						startActivityForResult(releaseIntent, 200);
					
				} else if(data != null && (data.getData() != null || data.getParcelableExtra("data") != null)) {

					// Used only when photoFile is null: the returned URI is resolved to a file
					// path through its DATA column.
					Uri uri = data.getData();

					if (uri != null){
						String[] projection = {MediaStore.Images.Media.DATA};
						final Cursor cursor = getContentResolver().query(uri,
	                            projection, null, null, null);
						final String path;
						try {
							// The finally block closes the cursor even if reading the path throws.
							cursor.moveToFirst();
							path = cursor.getString(cursor.getColumnIndex(projection[0]));
						} finally {
							cursor.close();
						}
			
							AppPreferences.setActivityPhotoURL(this, path);
							Intent releaseIntent = new Intent();
							releaseIntent.putExtra("url", path);
							AppPreferences.setActivityId(this, activityId);
							releaseIntent.setClass(this,
									PhotographReleaseActivity.class);
							startActivityForResult(releaseIntent, 200);
					}else{
							// With no URI, the camera's small bitmap under the "data" extra is
							// written to storage instead.
							Bundle extras = data.getExtras();
						if (extras != null) {
							Bitmap bm = extras.getParcelable("data");
							if (bm != null) {
								savePhoto(bm);
								String imageString = "/sdcard/lulupai/"+ System.currentTimeMillis() + ".png";
			
								AppPreferences.setActivityPhotoURL(this, imageString);
			
										
								Intent releaseIntent = new Intent();
								releaseIntent.putExtra("url", imageString);
								AppPreferences.setActivityId(this, activityId);
								releaseIntent.setClass(this,
										PhotographReleaseActivity.class);
								startActivityForResult(releaseIntent, 200);
							}
										
						}
					}
				} else{
					Toast.makeText(this, "系统无法获取到图片，请重新拍摄", 1000).show();
				}
			
			} catch (Exception e) {
				// Any failure is printed and swallowed, so the user sees no message.
				e.printStackTrace();
			}

			
			break;
			
			
		case 100: // gallery
			// The gallery result is handled only for RESULT_OK.
			if (resultCode == RESULT_OK) {
				pickImageFromIntent(data);
			}
			break;

		// The release screen's result needs no action here.
		case 200:
			break;			
		}
		
	}
	
	public void savePhoto(Bitmap bitmap) {
		try {
			File f = new File("/sdcard/lulupai/"+ System.currentTimeMillis() + ".png");
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// The bitmap is compressed into memory first and then written in one call; the stream
			// is closed in finally, and errors are printed, not thrown.
			bitmap.compress(CompressFormat.PNG, 100, stream);
			byte[] datas = stream.toByteArray();
			FileOutputStream fileStream = new FileOutputStream(f);
			try {
				fileStream.write(datas);
			} finally {
				fileStream.close();
			}
		} catch (FileNotFoundException e1) {
			
			e1.printStackTrace();
		} catch (IOException e2) {
			
			e2.printStackTrace();
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// File is Serializable, so it can go straight into the bundle; a null value is saved as
		// well.
		outState.putSerializable("photoFile", photoFile);
	}
	
	/**
	 * A failed lookup, for example an empty cursor or a null path, shows the same message as a
	 * file that is not an image.
	 */
	private void pickImageFromIntent(Intent data) {


		Uri uri = data.getData();
		try {
			String[] proj = {MediaStore.Images.Media.DATA};
			// managedQuery ties the cursor to the activity lifecycle, so it is not closed here.
			Cursor cursor = managedQuery(uri, proj, null, null, null);
			if (cursor != null) {
				int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				final String path = cursor.getString(columnIndex);
				// The suffix check ignores case and needs no dot, so "a.JPG" and "xjpg" are accepted.
				String lowerPath = path.toLowerCase(Locale.US);
				if(lowerPath.endsWith("jpg")||(lowerPath.endsWith("png")||(lowerPath.endsWith("gif")||(lowerPath.endsWith("jpeg"))))){
					Intent releaseIntent = new Intent();
					releaseIntent.putExtra("url", path);
					releaseIntent.setClass(this,
							PhotographReleaseActivity.class);
					startActivityForResult(releaseIntent, 200);
				} else {
					new MyDialog(this).showMessage("消息提示", "图片");
				}
			}
		} catch (Exception e) {
			new MyDialog(this).showMessage("消息提示", "图片");
		}
	}

	@Override
	protected void onResume() {
		
		
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		
		// Each receiver registered in onCreate is unregistered here.
		if (likeReceiver != null) {
			unregisterReceiver(likeReceiver);
		}
		
		if (closeReceiver != null) {
			unregisterReceiver(closeReceiver);
		}
		
		if (actionReceiver != null) {
			unregisterReceiver(actionReceiver);
			actionReceiver = null;
		}
		
		// Cleared only if a newer instance has not already replaced the shared view.
		if (likeImage != null && likeImage.getContext() == this) {
			likeImage = null;
		}
		
		
		super.onDestroy();
	}
	
	private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast of the close action finishes this screen.
			finish();
			
		}
	}; 
	
	//click listener group
	
	View.OnClickListener hintClickListener = new HintClickListener(this);
	
	private View.OnClickListener backClickListener = new BackClickListener(this);
	
	private View.OnClickListener takePhotoClickListener = new TakePhotoClickListener(this);
	private View.OnClickListener likeClickListener = new LikeClickListener(this);
	
	//handler group
	Handler handler = new ActiveDetailsHandler(this);
	
	
	private class LikeStateReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// The bundle and its keys are the ones the fragment's sendLikeBroadcast writes.
			Bundle bundle = intent.getBundleExtra("bundle");
			Boolean isOnclick = bundle.getBoolean("isOnclick");
			// When true the icon animates into its new state; when false it only switches the
			// drawable without animation.
			if(isOnclick){//判断是否需要点赞动画
				Boolean isLiked = bundle.getBoolean("isLiked");
				if(isLiked){
					Animation likeAnim = AnimationUtils.loadAnimation(ActiveDetails.this, R.anim.image_like);
					likeImage.startAnimation(likeAnim);
					likeImage.setBackgroundResource(R.drawable.icon_active_details_like);
				}else{
					Animation likeAnim = AnimationUtils.loadAnimation(ActiveDetails.this, R.anim.image_like_no);
					likeImage.startAnimation(likeAnim);
					likeImage.setBackgroundResource(R.drawable.icon_active_details_no_like);
					
				}
			}else{
				Boolean isLiked = bundle.getBoolean("isLiked");
				if(isLiked){
					likeImage.setBackgroundResource(R.drawable.icon_active_details_like);
				}else{
					likeImage.setBackgroundResource(R.drawable.icon_active_details_no_like);
				}
				
			}
	
		}
		
	}

}
