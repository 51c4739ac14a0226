/*
 * Lets a member write a caption, attach photos from the camera or gallery, and upload them with a
 * watermark to share a prize. initViews seeds the grid with one default image. Each picked photo's
 * thumbnail is inserted just before that default image in bitmaps, and its path is appended to
 * imagePaths, so a path at index i matches the thumbnail at index i. Tapping a tile opens a popup
 * whose buttons start the camera (request 300) or the gallery (request 400), and onActivityResult
 * adds the returned picture. Submitting starts UploadTask, which stamps each image, calls
 * BaskApi.showPrize off the main thread and hands the Result to onUploadResult.
 */
package com.galrovio.member;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.galrovio.adapter.PhotoAdapter;
import com.galrovio.api.ActivityApi;
import com.galrovio.api.BaskApi;
import com.galrovio.base.Members;
import com.galrovio.base.Result;
import com.galrovio.main.BaseActivity;
import com.galrovio.main.R;
import com.galrovio.utils.AppPreferences;
import com.galrovio.utils.BitmapSampler;
import com.galrovio.utils.ImageFileUtils;
import com.galrovio.utils.MyDialog;
import com.galrovio.utils.NetworkUtils;
import com.galrovio.utils.SyncImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 中奖用户通过此页面分享活动,通过用户手机或者相机获取图片。
 */
public class Bask_awardActivity extends BaseActivity {
	/**会员*/
	private Members user;
	/**返回按钮*/
	private LinearLayout returnLayout;
	/**分享按钮*/
	private Button submitButton;
	/**
	 * Popup buttons; showPopup reassigns all three from a freshly inflated layout each time it
	 * runs.
	 */
	private Button takePhotoButton;//拍照按钮
	private Button galleryButton;//从图库选择按钮
	private Button popupCancelButton;//取消按钮
	/**图片载体*/
	private GridView photoGrid;
	/**图片适配器*/
	private PhotoAdapter photoAdapter;
	/**拍照或者从图库选择Popwindow*/
	PopupWindow popupWindow;
	/**内容*/
	private EditText contentEdit;
	/**用户输入内容*/
	private String content;
	/**图片路径文件*/
	private File photoFile;
	/**选择的图片*/
	List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	/**保存的图片路径*/
	ArrayList<String> imagePaths = new ArrayList<String>();
	/**上传图片异步任务*/
	private UploadTask uploadTask;
	//是否可以提交，上传中为false
	boolean uploading = true;
	/**进度条*/
	private ProgressDialog progressDialog = null;
	/**默认选择图片*/
	int selectedIndex = 1;
	/**已选图片数（含默认图片）*/
	int imageCount;
	/**图片水印*/
	private Bitmap watermark = null;
	/**活动Id*/
	private String activityId;
	/**优惠券Id*/
	private String couponId;
	/**默认加载的图片*/
    private Bitmap bitmap;
    /**活动说明*/
    private String activityDetails;
    /**活动主题*/
    private String activityTitle;
    /**活动名称*/
    private String activityName;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras are read before initViews because it builds the caption from activityTitle.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bask_award);
		Intent mIntent = getIntent();
		activityId = mIntent.getStringExtra("toActivityId");
		couponId = mIntent.getStringExtra("toCouponId");
		activityDetails = mIntent.getStringExtra("activityDetails");
		activityTitle = mIntent.getStringExtra("activityTitle");
		activityName = mIntent.getStringExtra("activityName");
		// The camera output path is restored here so that an activity recreated while the camera
		// was open can still find the photo when request 300 returns.
		if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
			photoFile = new File(savedInstanceState.getString("photoFile"));
		}
		initViews();
		// The member is read from preferences here; doInBackground later sends its id with the
		// upload.
		user = AppPreferences.getMembers(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (photoFile != null) {
			outState.putString("photoFile", photoFile.getAbsolutePath());
		}
	}
	/**
	 * 初始化控件
	 */
	private void initViews() {
		photoGrid = (GridView) findViewById(R.id.photo_wall);
		bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.moren);
		// The default image is scaled to 150x150 and stays last in bitmaps, because later
		// thumbnails are inserted at size()-1.
		bitmaps.add(BitmapSampler.zoomBitmap(bitmap, 150, 150));
		// The adapter is given the same list object, so later changes to bitmaps appear after
		// notifyDataSetChanged.
		photoAdapter = new PhotoAdapter(Bask_awardActivity.this, bitmaps,photoClickListener);
		photoGrid.setAdapter(photoAdapter);
		returnLayout = (LinearLayout)findViewById(R.id.retrunLayout);
		returnLayout.setOnClickListener(returnClickListener);
		submitButton =(Button)findViewById(R.id.award_button2);
		submitButton.setOnClickListener(submitClickListener);
		contentEdit =(EditText)findViewById(R.id.bask_et);
		// The caption is prefilled as two string resources around activityTitle; a missing extra
		// would be concatenated as "null".
		contentEdit.setText(getResources().getString(R.string.mb_lulupai_shaijiang_1)							
				+ activityTitle
				+ getResources().getString(R.string.mb_lulupai_shaijiang_2));
		
	}

	
	
	/**
	 * 添加图片监听器
	 */
	private View.OnClickListener photoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showPopup();
		}   
	};
	
	/**
	 * 返回按钮监听器
	 */
	private View.OnClickListener returnClickListener = new View.OnClickListener() {
		  public void onClick(View v) {
				Bask_awardActivity.this.finish();	
		   
		  }
	};
	/**
	 * 提交按钮监听器
	 */
	private View.OnClickListener submitClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// A new upload starts only when no task exists or the previous one has finished, so
			// taps during an upload are ignored.
			if (uploadTask == null || uploadTask.getStatus() == AsyncTask.Status.FINISHED) {
				submit();
			}
			
		}
	};
	/**
	 * 用户提交分享
	 */
	public void submit(){
		content = contentEdit.getText().toString();
		if(content==null && "".equals(content)){
			content="";
		}
		
		// At least one chosen path is required; with none, only a toast is shown and nothing is
		// sent.
		if (imagePaths != null && imagePaths.size() > 0) {			
			
			uploading = false;
			
			upload();
		} else {
			Toast.makeText(this, "亲，晒奖得传图片哦！", Toast.LENGTH_SHORT).show();
		}
		
	}

	/**
	 * 上传图片
	 */
	private void upload() {
		// When offline, no task is created and uploadTask keeps its previous value.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			new MyDialog(this).showInfoDialog("提示", "网络不可用，请检查");
		} else {
			uploadTask = new UploadTask();
			uploadTask.execute();
		}
	}
	
	
	/**
	 * 上传结果
	 */
	private void onUploadResult(Result result) {
		// A null result or code 0 shows the failure dialog, 1 is success and -1 is a network
		// error. Any other nonzero code changes nothing here, because the progress dialog was
		// already dismissed in finishUpload.
		if (result != null && result.getCode() != 0) {
			if (result.getCode() == 1) {
				uploading = true;
				Toast.makeText(this, "发布成功！", Toast.LENGTH_LONG).show();
				// DollerActivity waits for 200 on request 100 to mark the coupon as shown.
				setResult(200);
				// On success this screen is replaced by AwardRoomActivity, and the caller receives
				// the 200 result set just above.
				Intent intent = new Intent(Bask_awardActivity.this,AwardRoomActivity.class);
				startActivity(intent);
				finish();
			} else if (result.getCode() == -1) {
				new MyDialog(this).showInfoDialog("提示", "网络错误");
				uploading = true;
			}
		} else {
			new MyDialog(this).showInfoDialog("提示", "发布失败！");
			uploading = true;
		}
		
	}
	
	
	/**
	 * 上传图片异步任务
	 */
	class UploadTask extends AsyncTask<String, Integer, Result>{

		@Override
		protected void onPreExecute() {
			showProgress();
			super.onPreExecute();
		}

		@Override
		protected Result doInBackground(String... params) {
			// The watermark is fetched for this activity on each upload. If none comes back, the
			// bundled drawable scaled to 160x50 is used.
			watermark = ActivityApi.loadWaterMark(activityId, Bask_awardActivity.this);
			if (watermark == null) {
				watermark = BitmapFactory.decodeResource(getResources(), R.drawable.icon_watermark);
				watermark = BitmapSampler.zoomBitmap(watermark, 160, 50);
			}
			// files has one entry per path, in the same order, so the server receives the photos
			// in the order they were picked.
			File[] files = new File[imagePaths.size()];
			for (int i = 0; i < imagePaths.size(); i++) {

				// Each photo is shrunk, stamped with the watermark and written to a copy in the cache
				// directory, so the File sent is the stamped copy and the original is left untouched.
				// If the write fails, the original file is sent.
				Bitmap bm = ImageFileUtils.loadAndCompressBitmap(imagePaths.get(i), 400, 400, 120);
				bm = BitmapSampler.addWatermark(bm, watermark, null);

				files[i] = new File(imagePaths.get(i));
				// Each copy gets its own subdirectory named by index, so two photos with the same
				// file name do not overwrite each other; for example, index 1 and a.jpg give
				// cacheDir/bask1/a.jpg.
				File stamped = new File(new File(getCacheDir(), "bask" + i), files[i].getName());
				try {
					ImageFileUtils.saveBitmapToPath(bm, stamped.getAbsolutePath());
					files[i] = stamped;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			System.out.println("content = " + content);
			// content was captured in submit on the main thread before the task started, and the
			// member id is sent as a string.
			return BaskApi.showPrize(String.valueOf(user.getId()),
					content, activityId, files,couponId,activityName);
		}
		@Override
		protected void onPostExecute(Result result) {
			finishUpload(result);
			super.onPostExecute(result);
		}
		@Override
		protected void onCancelled() {
			uploading = true;
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			super.onCancelled();
		}
		/**
		 * 完成上传
		 */
		protected void finishUpload(Result result) {
			// The dialog is dismissed before the result is handled, so the result dialogs and
			// toasts appear without it.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			onUploadResult(result);
		}


	}
	
	/**
	 * 显示进度条
	 */
	private void showProgress() {
		// The dialog is indeterminate and cancelable by the user. Cancelling it only closes the
		// dialog and does not stop the upload.
		progressDialog = ProgressDialog.show(Bask_awardActivity.this, null, "数据提交中...", true, true);
	}
	
	/**
	 * 选择图片方式弹出窗口
	 */
	@SuppressWarnings("deprecation")
	final void showPopup() {
		// Any open popup is dismissed first, so only one is shown and its dismiss listener still
		// runs.
		if(popupWindow != null) {
			popupWindow.dismiss();
		}
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater
				.inflate(R.layout.activity_takephoto_popupwindown, null);
		takePhotoButton = (Button) view.findViewById(R.id.take_phhoto_camera);
		galleryButton = (Button) view.findViewById(R.id.take_photo8gallery);
		popupCancelButton = (Button) view.findViewById(R.id.take_photo_cancel);
		takePhotoButton.setText("拍照");
		galleryButton.setText("从相册选择");
		popupCancelButton.setText("取消");
		bindPopupButtons(takePhotoButton, galleryButton, popupCancelButton);
		popupWindow = new PopupWindow(this);
		popupWindow.setOnDismissListener(dismissListener);
		popupWindow.setContentView(view);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setWidth(LayoutParams.FILL_PARENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.popuStyle);
		popupWindow.showAtLocation((View) findViewById(R.id.bask_bottom),
				Gravity.BOTTOM, 0, 0);
		// Window alpha is lowered to 0.4 while the popup is open. The dismiss listener is given
		// this activity when it is created.
		dimWindow();
		popupWindow.update();
	}
	
	/**
	 * 弹出窗口背景阴影
	 */
	public void dimWindow(){
		android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 0.4f;
		getWindow().setAttributes(params);
	}
	
	/**
	 * 拍照、取消，从相册选择按钮绑定
	 */
	private void bindPopupButtons(Button button1, Button button2,
			Button button3) {
		button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				takePhoto();
			}
		});

		button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pickImage();
			}
		});

		button3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}
	
	
	//窗口关闭监听事件
	PopupWindow.OnDismissListener dismissListener = new BaskAwardPopupDismissListener(this);
	
	/**
	 * 调用相机拍照
	 * 
	 */
	final void takePhoto() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// photoFile is stored before the camera starts because the request 300 branch reads
			// it. onSaveInstanceState also preserves it.
			photoFile = ImageFileUtils.createJpgFile("dcim",System.currentTimeMillis() + ".jpg");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			startActivityForResult(intent, 300);
		} else {
			new MyDialog(this).showInfoDialog("提示", "系统检测到手机未插入SD卡！");
		}
	}
	
	
	/**
	 * 调用相册选择图片
	 * 
	 */
	final void pickImage() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, 400);
	}
	
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		  // A result of 0 (cancelled) adds nothing and leaves the popup open.
		  if(resultCode==0){
			  Log.v("返回", "=================>>>>");
		  } else {
		  // The item at "position" (default 0) is removed from both lists at the same index, so
		  // they stay aligned.
		  if(requestCode==200&&resultCode==200){
			  int position = data.getIntExtra("position",0); 
			  bitmaps.remove(position);
			  imagePaths.remove(position);
			  photoAdapter.notifyDataSetChanged();
		  }
		 if (requestCode == 400) {
			 if (resultCode == RESULT_OK) {
					handleGalleryResult(data);
				}
		 } else if (requestCode == 300) {
			    String path = photoFile.getAbsolutePath();
				AppPreferences.setActivityPhotoURL(this, path);
				AppPreferences.setActivityId(this, null);
				bitmap = SyncImageLoader.decodeSampledBitmap(path, 100, 100);
				if (bitmap != null) {
					bitmap = BitmapSampler.zoomBitmap(bitmap, 150, 150);
				}

				imagePaths.add(path);
				// The photo is inserted before the default image. For example, [A, default]
				// becomes [A, B, default] while imagePaths becomes [a, b].
				bitmaps.add(bitmaps.size()-1, bitmap);
				photoAdapter.notifyDataSetChanged();
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
	   }
	}
	
	
	private void handleGalleryResult(Intent data) {
		Uri uri = data.getData();
		try {
			String[] imgs = { MediaStore.Images.Media.DATA };

			// The content provider is queried for the DATA column, which holds a file path. A null
			// cursor adds nothing and leaves the popup open.
			Cursor cursor = managedQuery(uri, imgs, null, null, null);
			if (cursor != null) {

				getContentResolver();
				int columnIndex = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				// A null path makes toLowerCase throw, and the catch below turns that into the
				// "read failed" toast.
				String path = cursor.getString(columnIndex);
				// The extension check ignores case, so a name such as "IMG.JPG" is accepted.
				String lowerPath = path.toLowerCase(Locale.US);
				if (lowerPath.endsWith("jpg") || lowerPath.endsWith("png")
						|| lowerPath.endsWith("gif") || lowerPath.endsWith("jpeg")) {
		
					bitmap = BitmapSampler.decodeFile(path);
					if (bitmap != null) {
						bitmap = BitmapSampler.zoomBitmap(bitmap, 150, 150);
					}
					// The thumbnail is added even when decoding returned null, so both lists still
					// grow together.
					bitmaps.add(bitmaps.size()-1, bitmap);
					imagePaths.add(path);
					photoAdapter.notifyDataSetChanged();
					popupWindow.dismiss();
				} else {

					new MyDialog(this).showInfoDialog("提示", "请选择图片文件.");
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "图片读取失败，请重新选择", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	
	
	
	
}
