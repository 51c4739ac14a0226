/*
 * Shows the signed-in member's profile page, lets the user change the avatar, sex and age range,
 * and opens other screens from the remaining rows. onCreate reads the member and server base path
 * from SessionUtils and wires views and listeners. onResume redraws everything from the session
 * copy and starts an upload if a cropped photo was recorded. The avatar path runs from a popup
 * through PhotoCropUtils and onActivityResult (codes 5001 to 5003), then onResume, HeadUploadTask
 * and onHeadUploaded. Sex and age choices are stored in newSex/newAge, which the background tasks
 * read and the result handlers write to views and session.
 */
package com.galrovio.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrovio.api.UserApi;
import com.galrovio.base.Members;
import com.galrovio.base.Result;
import com.galrovio.display.ImageOptions;
import com.galrovio.utils.BitmapUtils;
import com.galrovio.utils.FileUtils;
import com.galrovio.utils.ImageRotateUtils;
import com.galrovio.utils.MyDialog;
import com.galrovio.utils.NetworkUtils;
import com.galrovio.utils.PhotoCropUtils;
import com.galrovio.utils.SessionUtils;
import com.galrovio.utils.SysApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * <h1>个人中心界面</h1>
 */
public class ManCenterActivity extends Activity {

	// 申明布局以及图片、文本框
	private RelativeLayout rowOneView, rowTwoView, rowThreeView, rowFourView,
			rowFiveView, rowSixView, rowSevenView, rowEightView, rowNineView,
			dollarRowView;

	/**
	 * Filled from the session member in onResume; sexView and ageView are also updated directly
	 * after a successful sex or age change.
	 */
	private TextView nicknameView, nameView, displayNicknameView, sexView,
			ageView, addressView;
	TextView myCouponView;

	private ImageView avatarView, genderIcon;

	/**
	 * These three views are hidden by bindViews each time it runs.
	 */
	private LinearLayout hiddenLayout;
	private TextView hiddenTextView;
	private ImageView hiddenImageView;

	/**
	 * The option and cancel buttons are reassigned every time a popup is built, so they always
	 * point at the buttons of the most recently built popup.
	 */
	private Button couponButton;
	private Button titleButton;
	private Button optionOneButton;
	private Button optionTwoButton;
	private Button optionThreeButton;
	private Button optionFourButton;
	private Button cancelButton;
	/**
	 * Holds whichever of the avatar, sex or age popups was built last; each show method dismisses
	 * and clears it before building a new one.
	 */
	PopupWindow popupWindow;

	// 保存会员信息
	Members currentMember = null;
	// 表示用户的性别
	String newSex = null;
	// 表示用户的年龄阶段
	String newAge = null;
	// 加载数据等待页面
	private ProgressDialog loadingDialog = null;
	// 服务器地址
	private static String serverBaseUrl;
	// true 表示有新的头像需要上传
	private boolean headPhotoChanged = false;

	// 头像图片
	private Bitmap headBitmap;

	// 拍摄的照片的存址
	private File photoFile;

	// 图像显示
	private ImageLoader imageLoader;
	// 图片缓存
	private Map<String, Bitmap> bitmapCache;

	/**
	 * Needs a member already saved by SessionUtils, because getServerPath is called on it with no
	 * null check; a missing member ends in a NullPointerException here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, otherwise the platform throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_infoziliao);
		SysApplication.getInstance().addActivity(this);
		// 初始化 图片
		bitmapCache = new HashMap<String, Bitmap>();
		// Process-wide ImageLoader singleton; onDestroy clears its memory cache.
		imageLoader = ImageLoader.getInstance();
		// 取出保存的用户信息
		currentMember = SessionUtils.getMember(this);
		// 得到服务器的地址
		serverBaseUrl = currentMember.getServerPath();
		// 找到对应的控件
		bindViews();
		// 点击事件
		bindClickListeners();
	}

	/**
	 * 查找控件
	 */
	private void bindViews() {
		// Only looks views up, hides the three hidden views and sets the coupon button alpha, so
		// the second call from onResume re-applies the same state without harm to the data shown.
		avatarView=(ImageView) findViewById(R.id.infoziliao_imageview);
		genderIcon=(ImageView)findViewById(R.id.infoziliao_imageview3);
		nicknameView = (TextView) findViewById(R.id.infoziliao_textview1);
		nameView = (TextView) findViewById(R.id.infoziliao_textview3);
		displayNicknameView = (TextView) findViewById(R.id.infoziliao_textview11);
		sexView = (TextView) findViewById(R.id.infoziliao_textview12);
		ageView = (TextView) findViewById(R.id.infoziliao_textview13);
		addressView = (TextView) findViewById(R.id.infoziliao_textview14);
		myCouponView = (TextView) findViewById(R.id.infoziliao_tv_myCoupon);
		rowOneView = (RelativeLayout) findViewById(R.id.infoziliao_relativelayout11);
		rowTwoView = (RelativeLayout) findViewById(R.id.infoziliao_relativelayout12);
		rowThreeView = (RelativeLayout) findViewById(R.id.infoziliao_relativelayout13);
		rowFourView = (RelativeLayout) findViewById(R.id.infoziliao_relativelayout14);
		rowFiveView = (RelativeLayout) findViewById(R.id.infoziliao_relativelayout15);
		rowSixView = (RelativeLayout) findViewById(R.id.infoziliao_relativelayout16);
		rowSevenView = (RelativeLayout) findViewById(R.id.infoziliao_relativelayout17);
		rowEightView = (RelativeLayout) findViewById(R.id.infoziliao_relativelayout18);
		rowNineView = (RelativeLayout) findViewById(R.id.infoziliao_relativelayout19);
		dollarRowView = (RelativeLayout) findViewById(R.id.infoziliao_doller);
		couponButton = (Button) findViewById(R.id.infoziliao_button);
		hiddenLayout = (LinearLayout) findViewById(R.id.infoziliao_imageview5);
		// Hidden rows stay gone; nothing in this class makes them visible again.
		hiddenLayout.setVisibility(View.GONE);

		hiddenTextView = (TextView) findViewById(R.id.infoziliao_textview15);
		hiddenLayout.setVisibility(View.GONE);
		hiddenImageView = (ImageView) findViewById(R.id.infoziliao_imageview19);
		hiddenImageView.setVisibility(View.GONE);

		// Alpha runs 0 to 255, so 100 leaves the button background about 39 percent opaque.
		couponButton.getBackground().setAlpha(100);
	}

	/**
	 * 绑定点击事件
	 */
	private void bindClickListeners() {
		// 头像修改
		avatarView.setOnClickListener(avatarClickListener);
		// 查看详细信息
		rowOneView.setOnClickListener(rowOneClickListener);
		// 修改性别
		rowTwoView.setOnClickListener(rowTwoClickListener);
		// 选择地址
		rowThreeView.setOnClickListener(rowThreeClickListener);
		// 设置账号
		rowFourView.setOnClickListener(rowFourClickListener);
		// 分享给好友
		rowFiveView.setOnClickListener(rowFiveClickListener);
		// 问题反馈
		rowSixView.setOnClickListener(rowSixClickListener);
		// 推荐给好友
		rowSevenView.setOnClickListener(rowSevenClickListener);
		// 修改密码
		rowEightView.setOnClickListener(rowEightClickListener);
		// 客服电话
		rowNineView.setOnClickListener(rowNineClickListener);
		dollarRowView.setOnClickListener(dollarRowClickListener);
		// 查看优惠券
		couponButton.setOnClickListener(couponClickListener);
	}

	/**
	 * Opens the bottom popup that offers camera or album as the avatar source.
	 */
	private View.OnClickListener avatarClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			showAvatarDialog();
		}
	};

	/**
	 * Plain navigation rows: each listener only starts another activity and takes no result back.
	 */
	private View.OnClickListener rowOneClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivity(new Intent(ManCenterActivity.this,
					LookMemberActivity.class));
		}
	};

	private View.OnClickListener rowTwoClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			showGenderDialog();
		}
	};

	private View.OnClickListener rowThreeClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivity(new Intent(ManCenterActivity.this,
					GetadddressActivity.class));
		}
	};

	private View.OnClickListener rowFourClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivity(new Intent(ManCenterActivity.this,
					SetAccountActivity.class));
		}
	};

	private View.OnClickListener rowFiveClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent it = new Intent(ManCenterActivity.this,
					ShareActivity.class);
			// ShareActivity receives the member id under the key "memberId".
			it.putExtra("memberId", currentMember.getId());
			startActivity(it);

		}
	};

	private View.OnClickListener rowSixClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivity(new Intent(ManCenterActivity.this,
					RetreatsActivity.class));
		}
	};

	private View.OnClickListener rowSevenClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivity(new Intent(ManCenterActivity.this,
					CommendActivity.class));
		}
	};

	private View.OnClickListener rowEightClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivity(new Intent(ManCenterActivity.this,
					ChangePwActivity.class));
		}
	};

	private View.OnClickListener rowNineClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// ACTION_CALL places the call without the dialer's confirmation step and needs the
			// CALL_PHONE permission; without it startActivity throws a SecurityException.
			Intent callIntent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:4000000000"));
			startActivity(callIntent);
		}
	};

	/**
	 * Started on a new worker thread by each onResume when the network is up; it hands its count
	 * to the main thread through uiHandler instead of touching views itself.
	 */
	Runnable refreshRunnable = new Runnable() {

		@Override
		public void run() {
			// getNewLeaveMessageCount returns 0, so arg1 is 0 in every message sent.
			int result = getNewLeaveMessageCount();

			Message msg = new Message();
			int oneTwo = 0;
			oneTwo = result;
			msg.arg1 = oneTwo;

			uiHandler.sendMessage(msg);
		}
	};

	/**
	 * A Handler built with no arguments attaches to the looper of the thread that creates it;
	 * field initializers run while the activity is constructed on the main thread, so
	 * handleMessage runs there. It only logs and does not read arg1.
	 */
	final Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			Log.e("handleMessage", ">>>>>>>>>>>>handleMessage<<<<<<<<<<<<<<<"
					+ "输出收到的结果值：");

		}
	};

	private View.OnClickListener dollarRowClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivity(new Intent(ManCenterActivity.this,
					MyCollectionActivity.class));
		}
	};

	private View.OnClickListener couponClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivity(new Intent(ManCenterActivity.this,
					MyCouponActivity.class));
		}
	};

	/**
	 * <h1>显示头像修该的Dialog</h1>
	 */
	final void showAvatarDialog() {
		// Dismissing first keeps two popups from being shown at once and stops the field from
		// losing track of a visible one.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.activity_alert_dialog, null);
		// The shared dialog layout has six buttons: the first serves as a title, the last as
		// cancel, and the four between as options.
		titleButton = (Button) layout.findViewById(R.id.btn_cancel);
		optionOneButton = (Button) layout.findViewById(R.id.btn_cance2);
		optionTwoButton = (Button) layout.findViewById(R.id.btn_cance3);
		optionThreeButton = (Button) layout.findViewById(R.id.btn_cance4);
		optionFourButton = (Button) layout.findViewById(R.id.btn_cance5);
		cancelButton = (Button) layout.findViewById(R.id.btn_cance6);

		titleButton.setText("头像修改");
		optionOneButton.setText("拍照");
		optionTwoButton.setText("从相册选择");

		// Only the first two options are kept, giving exactly two choices: camera and album.
		optionThreeButton.setVisibility(View.GONE);
		optionFourButton.setVisibility(View.GONE);

		optionOneButton.setOnClickListener(cameraClickListener);
		optionTwoButton.setOnClickListener(albumClickListener);
		cancelButton.setOnClickListener(cancelPhotoClickListener);

		popupWindow = new PopupWindow(this);
		// A non-null background is what lets a PopupWindow close on outside touches and the back
		// key on older platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Focus lets the popup receive the back key; the sex and age popups do not set it.
		popupWindow.setFocusable(true); // 得到焦点
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setContentView(layout);
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT); // 设置popwindow的大小
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.popuStyle);
		// rowTwoView only supplies a window token; Gravity.BOTTOM with zero offsets pins the popup
		// to the bottom edge of the screen.
		popupWindow.showAtLocation(rowTwoView, Gravity.BOTTOM, 0, 0);
		popupWindow.update();
	}

	/**
	 * 拍照后裁剪图片
	 */
	private View.OnClickListener cameraClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The popup is closed before the external app opens so it is not still showing when
			// this page returns.
			popupWindow.dismiss();
			// The result comes back through onActivityResult, which reads PhotoCropUtils.photoUri
			// in its 5001 branch.
			PhotoCropUtils.takePhoto(ManCenterActivity.this);
		}
	};

	private View.OnClickListener albumClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			popupWindow.dismiss();
			// The picked image returns through onActivityResult's 5002 branch, where its URI is
			// passed on to cropping.
			PhotoCropUtils.pickPhoto(ManCenterActivity.this);
		}
	};

	private View.OnClickListener cancelPhotoClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			popupWindow.dismiss();
		}
	};

	/**
	 * Requests a full-size camera shot written to a new timestamped file under FileUtils'
	 * "headPhoto" location; its result arrives with request code 200 and photoFile remembers where
	 * it was written.
	 */
	protected void openCamera() {
		try {
			Intent imageCaptureIntent = new Intent();
			imageCaptureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

			// Epoch milliseconds as the file name keep successive shots from overwriting each
			// other.
			String timeStamp = Long.toString(System.currentTimeMillis());
			photoFile = FileUtils.createFile("headPhoto", timeStamp, "jpg");

			imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(photoFile));
			Log.i("", "启动相机进行拍照");
			startActivityForResult(imageCaptureIntent, 200);
		} catch (ActivityNotFoundException e) {
			System.out.println("启动相机失败");
			e.printStackTrace();
		}
	}

	// 启动相册
	private void openGallery() {
		try {
			Intent imagePickIntent = new Intent();
			imagePickIntent.setType("image/*");
			imagePickIntent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(imagePickIntent, 100);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cancelled results are ignored; any other result code, not only RESULT_OK, is handled. The
	 * platform calls this before onResume, so the flag set for 5003 is seen by the onResume that
	 * follows.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			// The camera writes to a preset URI and returns no data Intent, so the photo location
			// comes from the static PhotoCropUtils.photoUri instead of data.
			case 5001:
				if (PhotoCropUtils.photoUri != null)
					PhotoCropUtils.startCrop(this, PhotoCropUtils.photoUri);
				break;
			// A gallery pick carries the chosen image URI in data; a null Intent or URI skips
			// cropping.
			case 5002:
				if (data != null) {
					if (data.getData() != null)
						PhotoCropUtils.startCrop(this, data.getData());
				}
				break;
			// After cropping, the crop's file path becomes the stored head photo path and
			// headPhotoChanged asks the next onResume to upload it.
			case 5003:
				if (PhotoCropUtils.cropUri != null) {

					String imagePath = PhotoCropUtils.getImagePath(this, PhotoCropUtils.cropUri);
					System.out.println(imagePath);
					SessionUtils.setHeadPhotoPath(this, imagePath);
					headPhotoChanged = true;
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Turns a picked content URI into a file path through the MediaStore DATA column, then keeps
	 * the image only if its extension looks like a picture.
	 */
	private void onPickedImage(Intent pickedImage) {
		Uri uri = pickedImage.getData();
		try {
			// managedQuery returns a cursor whose lifetime the activity manages, which is why it
			// is not closed here.
			Cursor cursor = managedQuery(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					null);
			if (cursor != null) {
				int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				String imagePath = cursor.getString(columnIndex);

				// 判断是图片
				String lowerPath = imagePath.toLowerCase(Locale.US);
				// The check runs on the lower-cased path, so "a.JPG" passes as "a.jpg", while
				// "a.bmp" gets the "choose an image file" dialog.
				if (lowerPath.endsWith("jpg") || lowerPath.endsWith("png")
						|| lowerPath.endsWith("gif")
						|| lowerPath.endsWith("jpeg")) {
					// Decodes the image with both target dimensions at 160, then writes the result
					// to a new timestamped file and records that path in the session.
					headBitmap = BitmapUtils.decodeBitmap(imagePath, 160, 160);
					File headFile = FileUtils.getFile("headPhoto",
							System.currentTimeMillis() + "");
					FileUtils.saveBitmap(headBitmap, headFile.getAbsolutePath());
					SessionUtils
							.setHeadPhotoPath(ManCenterActivity.this, headFile.getAbsolutePath());
				} else {
					MyDialog MyDialog = new MyDialog(this);
					MyDialog.showMessage("提示", "请选择图片文件");
				}
			}
		} catch (Exception e) {
			System.out.println("选择图片失败");
		}
	}

	/**
	 * Expects a cursor holding the MediaStore DATA column; getColumnIndexOrThrow raises
	 * IllegalArgumentException when the column is absent. Unlike onPickedImage, it closes the
	 * cursor itself.
	 */
	public String queryImagePath(Context context, Uri uri,
			String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		Cursor cursor = context.getContentResolver().query(uri, projection,
				selection, selectionArgs, sortOrder);
		int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String imagePath = cursor.getString(columnIndex);
		cursor.close();
		return imagePath;
	}

	/**
	 * The member is re-read from the session instead of using currentMember, so changes saved by
	 * other screens through SessionUtils show up when this page comes back to the front.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.e("onResume", ">>>>>>>>>>>>onResume<<<<<<<<<<<<<<<<<<<<<<<<begin");
		Members member = SessionUtils.getMember(this);
		String headPhotopath = SessionUtils.getHeadPhotoPath(this);
		// 访问网络
		boolean isConnected = NetworkUtils.isNetworkAvailable(this);
		// 可以得到网络的时候执行
		if (!isConnected) {
			// When offline nothing is redrawn and no upload starts; the views keep what they last
			// showed.
			Toast.makeText(this, "网络不可用，请检查！", Toast.LENGTH_LONG).show();
		} else {
			// 显示头像信息
			if ((member.getImg() != null) && (!"".equals(member.getImg()))) {
				// 从网络上取取头像
				imageLoader.displayImage(serverBaseUrl + member.getImg(),
						avatarView, ImageOptions.getHeadPhotoOptions());
			}

			// 显示修改的性别
			if (member.getSex() == null || member.getSex().equals("")) {
				// The icon is hidden only for a missing sex; the if/else below still assigns it a
				// background either way.
				genderIcon.setVisibility(View.GONE);
			}

			// Any value other than "男", null included, gets the nv drawable.
			if (member.getSex() != null && "男".equals(member.getSex())) {
				// 显示性别图
				genderIcon.setBackgroundResource(R.drawable.man);
			} else {
				genderIcon.setBackgroundResource(R.drawable.nv);
			}

			// 显示当前昵称
			nicknameView.setText(member.getNickName());
			// 显示会员名称
			nameView.setText(member.getName());
			// 显示现在昵称
			displayNicknameView.setText(member.getNickName());
			// 显示会员性别
			sexView.setText((member.getSex() == null) ? "未填写" : member
					.getSex());
			// 显示会员年龄
			ageView.setText((member.getAge() == null) ? "未填写" : member.getAge());

			// 显示地址
			if (!(member.getProvince() == null)
					&& !member.getProvince().equals("")
					&& !(member.getCity() == null) && !member.getCity().equals("")
					&& !(member.getArea() == null) && !member.getArea().equals("")) {
				// The address shows only when province, city and area are all non-empty; if any
				// one is missing the field is cleared instead of showing a partial address.
				addressView.setText(member.getProvince() + " "
						+ member.getCity() + " " + member.getArea());
			} else {
				addressView.setText("");
			}

			// 重置显示信息
			bindViews();
			// 上传头像
			if (headPhotoChanged) {
				// The flag is cleared right after the task starts, whatever the upload's outcome,
				// so later resumes do not upload the same photo again.
				uploadHeadPhoto();
				headPhotoChanged = false;
			}

			// 网络可用时刷新
			boolean isConnect = NetworkUtils.isNetworkAvailable(this);
			if (!isConnect) {
				Toast.makeText(this, "网络不可用，请检查！", Toast.LENGTH_LONG).show();
			} else {
				// A new thread is started on every resume that finds the network available.
				new Thread(refreshRunnable).start();
				Log.e("onResume",
						">>>>>>>>>>>>onResume<<<<<<<<<<<<<<<<<<<<<<<<end");
			}
		}
	}

	
	/**
	 * 显示头像
	 * 
	 * @param path
	 */
	private void showHeadPhoto(String path) {
		// Caches the rounded bitmap under one fixed key; once a non-null entry exists, the path
		// argument is no longer read.
		Bitmap bm;
		// 尝试从缓存取
		if (bitmapCache.containsKey("headPhotBm")) {
			bm = bitmapCache.get("headPhotBm");
			// 如果从缓存中取到则直接设置
			if (bm != null) {
				avatarView.setImageBitmap(bm);
				return;
			}
		}
		// 第一次取或已回收
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		Bitmap headPhotoBitmap = BitmapUtils.toRoundBitmap(bitmap);
		bitmapCache.put("headPhotBm", headPhotoBitmap);
		avatarView.setImageBitmap(headPhotoBitmap);
	}

	@Override
	protected void onStart() {
		Log.e("000000", "=======onStart=======>>>!");
		super.onStart();
	}

	@Override
	protected void onRestart() {
		Log.e("000000", "=======onRestart=======>>>!");
		super.onRestart();
	}

	@Override
	protected void onPause() {
		Log.e("000000", "=======onRestart=======>>>!");
		super.onPause();
	}

	@Override
	protected void onStop() {
		Log.e("000000", "=======onStop=======>>>!");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// clearMemoryCache acts on the shared ImageLoader, so images cached for other screens are
		// dropped as well.
		Log.e("000000", "Activity1 onDestroy called!");
		// 清理缓存
		if (imageLoader != null) {
			imageLoader.clearMemoryCache();
		}
		super.onDestroy();
	}
	/**
	 * Returns a constant 0.
	 */
	private int getNewLeaveMessageCount() {
		return 0;
	}

	/**
	 * 开始进行头像 上传
	 */
	private void uploadHeadPhoto() {
		// Checks the network once more because this can be reached directly, not only through
		// onResume's check.
		boolean b = NetworkUtils.isNetworkAvailable(this);
		if (!b) {
			MyDialog MyDialog = new MyDialog(this);
			MyDialog.showMessage("提示", "网络不可用，请检查");
		} else {
			// Runs with no arguments, so params inside the task is an empty array.
			new HeadUploadTask().execute();
		}
	}

	/**
	 * 头像上传
	 * 
	 */
	private class HeadUploadTask extends AsyncTask<String, Integer, String> {

		/**
		 * 后台线程中执行上传
		 */
		@Override
		protected String doInBackground(String... params) {
			// Runs on a worker thread; everything it needs comes from the session and
			// currentMember, not from params.
			String headerpath = uploadHeadImage(params);
			return headerpath;
		}

		/**
		 * 主线程中执行
		 */
		@Override
		protected void onPostExecute(String result) {
			onUploadResult(result);
		}

		/**
		 * 主线程中执行
		 */
		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the main thread before doInBackground, so the loading dialog is
			// up before the upload starts.
			showLoadingDialog();
			super.onPreExecute();
		}

		/**
		 * 请求网络数据
		 * 
		 * @param params
		 * @return
		 */
		protected String uploadHeadImage(String... params) {
			// Reads the EXIF rotation, decodes the whole file, rotates it and writes it back over
			// the same path so the server receives an upright image.
			String headerpath = SessionUtils.getHeadPhotoPath(ManCenterActivity.this);
			int degree = ImageRotateUtils.readPictureDegree(headerpath);
			Bitmap bitmap = BitmapFactory.decodeFile(headerpath);
			bitmap = ImageRotateUtils.rotateBitmap(degree, bitmap);
			try {
				// A failed save is only logged; the upload still goes ahead with whatever is on
				// disk.
				FileUtils.saveBitmap(bitmap, headerpath);
			} catch (IOException e) {
				e.printStackTrace();
			}

			File headFile = new File(headerpath);
			String serverPath = null;
			// A missing file gives a null server path, which onHeadUploaded treats as failure.
			if (headFile.exists()) {
				File[] files = { headFile };
				// 更新头像并获得服务器端地址
				serverPath = UserApi.uploadHeadPhoto(currentMember.getId(),
						files);
			}
			return serverPath;
		}

		protected void onUploadResult(String imagePath) {
			// Runs on the main thread from onPostExecute, closing the dialog before the result is
			// applied.
			if (ManCenterActivity.this.loadingDialog != null) {
				loadingDialog.dismiss();
			}
			onHeadUploaded(imagePath);
		}

		/**
		 * 当用户取取消加载时
		 */
		@Override
		protected void onCancelled() {
			// Runs instead of onPostExecute when the task is cancelled, so the dialog is closed
			// here as well.
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			super.onCancelled();
		}
	}

	/**
	 * 重置头像
	 * 
	 * @param imagePath
	 */
	private void onHeadUploaded(String imagePath) {
		// A non-empty server path counts as success. The local file is then renamed to its parent
		// directory plus the name FileUtils.getFileName builds from the server path, which keeps
		// the local copy named after the server image.
		if (imagePath != null && !imagePath.equals("")) {
			String headerpath = SessionUtils.getHeadPhotoPath(ManCenterActivity.this);
			Toast.makeText(ManCenterActivity.this, "上传成功！", Toast.LENGTH_LONG)
					.show();
			String suffix = FileUtils.getFileName(imagePath, "jpg");
			File headFile = new File(headerpath);
			String newpath = FileUtils.getParentPath(headFile.getAbsolutePath())
					+ suffix;
			File newheadFile = new File(newpath);
			headFile.renameTo(newheadFile);
			// Saving the member with the new image path makes the next onResume load the avatar
			// from serverBaseUrl plus this path.
			currentMember.setImg(imagePath);
			SessionUtils.saveMember(ManCenterActivity.this, currentMember);
			SessionUtils.setHeadPhotoPath(ManCenterActivity.this, newpath);

			// Decoding with both dimensions at 160 gives a small bitmap; it is rounded for
			// display, and the square version overwrites the renamed file.
			Bitmap headPhotoBitmap = BitmapUtils
					.decodeBitmap(newpath, 160, 160);
			if (headPhotoBitmap != null) {

				Log.v("======执行=======", "从文件中获取bitmap,并且设置头像");

				// The view is looked up again before the bitmap is set.
				avatarView = (ImageView) findViewById(R.id.infoziliao_imageview);

				avatarView.setImageBitmap(BitmapUtils.toRoundBitmap(headPhotoBitmap));

				try {
					FileUtils.saveBitmap(headPhotoBitmap,
							newpath);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			// On failure the local file at the stored session path is deleted, while the session
			// still holds that path.
			File headFile = new File(SessionUtils.getHeadPhotoPath(ManCenterActivity.this));
			headFile.delete();
			MyDialog MyDialog = new MyDialog(ManCenterActivity.this);
			MyDialog.showMessage("提示", "上传失败！");
		}
	}

	/**
	 * <h1>对话框</h1> 修改性别的位置点击时出现的对话框
	 */
	final void showGenderDialog() {
		// Builds the same six-button layout as the avatar popup, using the first and fourth
		// options for 男 and 女.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.activity_alert_dialog, null);
		titleButton = (Button) layout.findViewById(R.id.btn_cancel);
		optionOneButton = (Button) layout.findViewById(R.id.btn_cance2);
		optionTwoButton = (Button) layout.findViewById(R.id.btn_cance3);
		optionThreeButton = (Button) layout.findViewById(R.id.btn_cance4);
		optionFourButton = (Button) layout.findViewById(R.id.btn_cance5);
		cancelButton = (Button) layout.findViewById(R.id.btn_cance6);

		titleButton.setText("性别修改");
		optionOneButton.setText("男");
		optionFourButton.setText("女");

		// Hiding options two and three leaves exactly the two sex choices plus cancel.
		optionThreeButton.setVisibility(View.GONE);
		optionTwoButton.setVisibility(View.GONE);

		optionOneButton.setOnClickListener(maleClickListener);
		optionFourButton.setOnClickListener(femaleClickListener);
		cancelButton.setOnClickListener(cancelSexClickListener);

		popupWindow = new PopupWindow(this);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setTouchable(true);
		// Outside touches do not close this popup, so it closes through its own buttons.
		popupWindow.setOutsideTouchable(false);
		popupWindow.setContentView(layout);
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT); // 设置popwindow的大小
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.popuStyle);
		popupWindow.showAtLocation(rowTwoView, Gravity.BOTTOM, 0, 0);
		popupWindow.update();
	}

	// 点击设置男性时的事件
	private View.OnClickListener maleClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// newSex must be set before submitSex, because the background task reads the field
			// when it runs, not when it is created.
			newSex = "男";
			popupWindow.dismiss();
			submitSex();
		}
	};

	// 点击设置性别为女的事件
	private View.OnClickListener femaleClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			newSex = "女";
			popupWindow.dismiss();
			submitSex();
		}
	};

	// 点击取消性别对话框的事件
	private View.OnClickListener cancelSexClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			popupWindow.dismiss();
		}
	};

	/**
	 * 上传性别
	 */
	final void submitSex() {
		// When offline no request is sent and newSex keeps the choice without it being applied.
		boolean b = NetworkUtils.isNetworkAvailable(this);
		if (!b) {
			MyDialog MyDialog = new MyDialog(this);
			MyDialog.showMessage("提示", "网络不可用，请检查");
		} else {
			new SexUpdateTask().execute();
		}
	}

	/**
	 * 重置性别
	 * 
	 * @param result
	 */
	private void onSexUpdated(Result result) {
		// Code 0, code 2 and a null result each show the failure dialog; code 1 applies the
		// change; any other code shows nothing after the loading dialog closes.
		if (result == null || result.getCode() == 0) {
			MyDialog MyDialog = new MyDialog(this);
			MyDialog.showMessage("提示", "修改失败！");
		} else if (result.getCode() == 1) {
			// 保存当前用户信息 到sessionUtils
			Toast.makeText(this, "修改成功！", Toast.LENGTH_LONG).show();
			sexView.setText(newSex);
			// Makes the icon visible again in case onResume hid it for an empty sex.
			genderIcon.setVisibility(View.VISIBLE);
			if (newSex.equals("男")) {// 重置当前修改后的性别
				genderIcon.setBackgroundResource(R.drawable.man);
			} else {
				genderIcon.setBackgroundResource(R.drawable.nv);
			}
			// 重新设置信息保存
			currentMember.setSex(newSex);
			// Saving to the session makes onResume, which reads the session member, show the new
			// sex too.
			SessionUtils.saveMember(this, currentMember);
		} else if (result.getCode() == 2) {
			MyDialog MyDialog = new MyDialog(this);
			MyDialog.showMessage("提示", "修改失败！");
		}

	}

	/**
	 * 
	 * <h1>性别修改</h1>
	 * <p/>
	 * 重置性別
	 * 
	 * 
	 */
	private class SexUpdateTask extends AsyncTask<String, Integer, Result> {

		// 8.
		@Override
		protected Result doInBackground(String... params) {
			Result result = requestSexUpdate(params);
			return result;
		}

		// 9.
		@Override
		protected void onPostExecute(Result result) {
			onSexResult(result);
		}

		// 7.
		@Override
		protected void onPreExecute() {
			showLoadingDialog();
			super.onPreExecute();
		}

		// 8.完成得到的操作
		protected Result requestSexUpdate(String... params) {
			// updateSex takes the member id as a String, while updateAge takes an int.
			String memberId = String.valueOf(currentMember.getId());
			Result result = UserApi.updateSex(memberId, newSex);
			return result;
		}

		// 9.更新数据并退出
		protected void onSexResult(Result result) {
			if (ManCenterActivity.this.loadingDialog != null) {
				loadingDialog.dismiss();
			}
			onSexUpdated(result);
		}

		// 10.
		@Override
		protected void onCancelled() {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			super.onCancelled();
		}
	}

	/**
	 * <h2>显示加载数据的Dialog对话框</h2>
	 */
	private void showLoadingDialog() {
		// The dialog is indeterminate and cancelable: the back key closes the dialog but does not
		// cancel the running task. Each call replaces the loadingDialog field.
		loadingDialog = ProgressDialog.show(ManCenterActivity.this, null,
				"加载中，请稍候...", true, true);
	}

	/**
	 * 设置年龄
	 */
	final void showAgeDialog() {
		// Shows four fixed age ranges with all four option buttons visible.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.activity_alert_dialog, null);
		titleButton = (Button) layout.findViewById(R.id.btn_cancel);
		optionOneButton = (Button) layout.findViewById(R.id.btn_cance2);
		optionTwoButton = (Button) layout.findViewById(R.id.btn_cance3);
		optionThreeButton = (Button) layout.findViewById(R.id.btn_cance4);
		optionFourButton = (Button) layout.findViewById(R.id.btn_cance5);
		cancelButton = (Button) layout.findViewById(R.id.btn_cance6);

		titleButton.setText("年龄阶段");
		optionOneButton.setText("0~20岁");
		optionTwoButton.setText("20~30岁");
		optionThreeButton.setText("30~50岁");
		optionFourButton.setText("50岁以上");

		optionOneButton.setOnClickListener(ageRangeOneClickListener);
		optionTwoButton.setOnClickListener(ageRangeTwoClickListener);
		optionThreeButton.setOnClickListener(ageRangeThreeClickListener);
		optionFourButton.setOnClickListener(ageRangeFourClickListener);
		cancelButton.setOnClickListener(cancelAgeClickListener);

		popupWindow = new PopupWindow(this);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setTouchable(true);
		// Outside touches leave the popup open; a range button or cancel closes it.
		popupWindow.setOutsideTouchable(false);
		popupWindow.setContentView(layout);
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT); // 设置popwindow的大小
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.popuStyle);
		popupWindow.showAtLocation(rowTwoView, Gravity.BOTTOM, 0, 0);
		popupWindow.update();
	}

	private View.OnClickListener ageRangeOneClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The label text is exactly what is sent to the server, shown in ageView and stored on
			// the member.
			newAge = "0~20岁";
			popupWindow.dismiss();
			submitAge();
		}
	};

	/**
	 *  点击设置获得年龄有20到30岁的事件
	 */
	private View.OnClickListener ageRangeTwoClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			newAge = "20~30岁";
			popupWindow.dismiss();
			submitAge();
		}
	};

	/**
	 * 点击设置获得年龄有30到50岁的事件
	 */
	private View.OnClickListener ageRangeThreeClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			newAge = "30~50岁";
			popupWindow.dismiss();
			submitAge();
		}
	};

	/**
	 * 点击设置获得年龄有50岁以上的事件
	 */
	private View.OnClickListener ageRangeFourClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			newAge = "50岁以上";
			popupWindow.dismiss();
			submitAge();
		}
	};

	/**
	 * 点击取消dialog的对话框的事件
	 */
	private View.OnClickListener cancelAgeClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			popupWindow.dismiss();
		}
	};

	/**
	 * Same network gate as submitSex; when offline newAge is set but never sent.
	 */
	final void submitAge() {
		boolean b = NetworkUtils.isNetworkAvailable(this);
		if (!b) {
			MyDialog MyDialog = new MyDialog(this);
			MyDialog.showMessage("提示", "网络不可用，请检查");
		} else {
			new AgeUpdateTask().execute();
		}
	}

	/**
	 *  重置年龄
	 *  
	 * @param result
	 */
	private void onAgeUpdated(Result result) {
		// Same result codes as onSexUpdated: 0, 2 or null fail, 1 succeeds, other codes show
		// nothing.
		if (result == null || result.getCode() == 0) {
			MyDialog MyDialog = new MyDialog(this);
			MyDialog.showMessage("提示", "修改失败！");
		} else if (result.getCode() == 1) {
			Toast.makeText(this, "修改成功！", Toast.LENGTH_LONG).show();
			ageView.setText(newAge);
			currentMember.setAge(newAge);
			// Saved with the application context instead of the activity; onResume reads the new
			// age from the session afterwards.
			SessionUtils.saveMember(getApplicationContext(),
					currentMember);
		} else if (result.getCode() == 2) {
			MyDialog MyDialog = new MyDialog(this);
			MyDialog.showMessage("提示", "修改失败！");
		}
	}

	/**
	 * 异步修改年龄的类
	 *
	 */
	private class AgeUpdateTask extends AsyncTask<String, Integer, Result> {

		// 2.基本上写的都是同步的方法
		@Override
		protected Result doInBackground(String... params) {
			Result result = requestAgeUpdate(params);
			return result;
		}

		// 3.
		@Override
		protected void onPostExecute(Result result) {
			onAgeResult(result);
		}

		// 1.
		@Override
		protected void onPreExecute() {
			// Unlike the avatar and sex tasks, no loading dialog is shown for the age update.
			super.onPreExecute();
		}

		// 2.
		/**
		 * 请求更新
		 * 
		 * @param params
		 * @return
		 */
		protected Result requestAgeUpdate(String... params) {
			// newAge is read when the background work runs, so a second pick made before then is
			// the value sent.
			int userId = currentMember.getId();
			Result result = UserApi.updateAge(userId, newAge);
			return result;
		}

		// 3.
		/**
		 * 更新结果 并且判断通讯是否成功
		 * 
		 * @param result
		 */
		protected void onAgeResult(Result result) {
			// Dismisses whatever dialog loadingDialog last held, if any.
			if (ManCenterActivity.this.loadingDialog != null) {
				loadingDialog.dismiss();
			}
			onAgeUpdated(result);
		}

		// 4.
		@Override
		protected void onCancelled() {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			super.onCancelled();
		}
	}
	@Override
	public void onBackPressed() {
		// finish() ends the activity before the default back handling runs.
		finish();
		super.onBackPressed();
	}
}
