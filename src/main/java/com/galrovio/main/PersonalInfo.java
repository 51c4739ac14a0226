/*
 * Shows and edits the signed-in member's profile: avatar, nickname, account name, sex, age range
 * and region. On each resume the member is read from AppPreferences into string fields and drawn
 * into the views. Row clicks go to listener objects that are built with this activity. The dialog
 * and submit methods are package-visible. An image returned to onActivityResult is cropped and
 * then uploaded by AvatarUploadTask, while sex and age changes are sent by UpdateSexTask and
 * AgeUpdateTask. Each result handler updates the view and the stored member only when the server
 * code is 1. A one-time hint overlay is driven by a broadcast receiver registered on first open.
 */
package com.galrovio.main;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrovio.api.MembersApi;
import com.galrovio.base.Members;
import com.galrovio.base.OpenState;
import com.galrovio.base.Result;
import com.galrovio.fragment4app.MainHintFragment;
import com.galrovio.image.DisplayOptions;
import com.galrovio.member.UpdateAddressActivity;
import com.galrovio.utils.AppPreferences;
import com.galrovio.utils.BitmapUtils;
import com.galrovio.utils.CircleImageView;
import com.galrovio.utils.ImageFileUtils;
import com.galrovio.utils.Logger;
import com.galrovio.utils.MedalImageController;
import com.galrovio.utils.MyDialog;
import com.galrovio.utils.PhotoUtils;
import com.galrovio.utils.UrlUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;

public class PersonalInfo extends BaseActivity {
	private String serverPath;// 服务器路径
	/**
	 * Shared by every task and replaced on each showLoadingDialog call, so only the latest dialog
	 * is dismissed by the handlers.
	 */
	private ProgressDialog progressDialog = null;
	private String avatarPath;
	private String userName;
	private String nickName;
	private String sex;
	private String age;
	private String province;
	private String city;
	private String area;
	/**
	 * Values chosen in the sex and age dialogs. They are displayed and stored only after the
	 * server reports success, so they must be set before the matching task runs.
	 */
	String pendingSex;
	String pendingAge;
	private ImageLoader imageLoader;
	CircleImageView avatarImageView;
	FrameLayout avatarContainer;
	MainHintFragment hintFragment;
	View rootView;
	PersonalHintReceiver hintReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		imageLoader=ImageLoader.getInstance();
		setContentView(R.layout.activity_personal_info_layout);
		rootView=findViewById(R.id.rootPersonalInfo);
		bindViews();
		setListeners();
		
		// The personal-info flag makes the hint show once. It is set to true as soon as the
		// receiver is registered, so later launches skip the hint even if it was never dismissed.
		OpenState state=AppPreferences.getOpenState(this);
		if(state!=null){
			if(!state.getPeronalInfoState()){
				registerHintReceiver();
				state.setPeronalInfoState(true);
				AppPreferences.saveOpenState(this, state);
			}
		}else{
			// With no stored state yet, a new state is saved and the hint is started. In that
			// state the personal-info flag is already true.
			registerHintReceiver();
			OpenState state2=new OpenState();
			state2.setActivityDetailsState(false);
			state2.setInviterState(false);
			state2.setLoginState(true);
			state2.setMainFrameState(true);
			state2.setPeronalCenterState(true);
			state2.setPeronalInfoState(true);
			state2.setSelecteActivityState(false);
			AppPreferences.saveOpenState(this, state2);
		}
		
		avatarImageView=(CircleImageView) findViewById(R.id.medalImageView);
		avatarContainer=(FrameLayout) findViewById(R.id.medalRoot);
		// Needs a stored member, because getId is called on the result without a null check.
		new MedalImageController().init(avatarImageView,this, AppPreferences.getMembers(this).getId(), avatarContainer, null);
	}
	
	private void registerHintReceiver(){
		hintReceiver=new PersonalHintReceiver();
		// The action string must match whatever sends the hint broadcast. Only this receiver
		// instance is unregistered later.
		registerReceiver(hintReceiver, new IntentFilter("com.galrovio.main.PersonalInfo.PersonalHintReceiver"));
		Handler handler=new Handler();
		// The runnable gets the handler it was posted on and runs half a second after onCreate,
		// once layout has had a chance to complete.
		handler.postDelayed(new PersonalInfoHintRunnable(this, handler), 500);
	}

	/** Closes the hint overlay (its "I know" image). */
	View.OnClickListener defaultClickListener = new PersonalInfoRefreshListener(this);
	
	/**
	 * Nulling hintReceiver after unregistering keeps onDestroy from unregistering it a second
	 * time, which would throw IllegalArgumentException.
	 */
	final void removeHintFragment(){
		if(hintReceiver!=null){
			unregisterReceiver(hintReceiver);
			hintReceiver=null;
		}
		getFragmentManager().beginTransaction().remove(hintFragment).commit();
	}
	
	private class PersonalHintReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Extra "clickview": 1 only closes the hint. 2 closes it and opens
			// UpdateAddressActivity. A missing extra reads as 0 and does nothing.
			int flag=intent.getIntExtra("clickview", 0);
			switch (flag) {
			case 1:
				removeHintFragment();
				break;
			case 2:
				removeHintFragment();
				Intent setServerAddressIntent=new Intent(PersonalInfo.this,UpdateAddressActivity.class);
				startActivity(setServerAddressIntent);
				break;
			default:
				break;
			}
			
		}
		
	}
	private ImageView headPhotoView;
	private TextView nicknameView;
	private TextView countView;
	private TextView sexView;
	private TextView ageView;
	private TextView areaView;
	private LinearLayout returnLayout;
	private RelativeLayout avatarRow;
	private RelativeLayout nicknameRow;
	private RelativeLayout sexRow;
	private RelativeLayout ageRow;
	private RelativeLayout areaRow;
	private RelativeLayout addressRow;

	/**
	 * Data is reloaded on every resume, so edits made in UpdateNickNameActivity,
	 * SelectProvinceActivity or UpdateAddressActivity show on return.
	 */
	@Override
	protected void onResume() {
		// Reload happens before display because showUserInfo prefixes avatarPath in place.
		// Reloading resets it, so the server path is not added twice.
		super.onResume();
		loadUserInfo();
		showUserInfo();
	}

	/**
	 * Refreshed on every resume. The result handlers change it and save it back through
	 * AppPreferences.
	 */
	Members currentUser;

	private void loadUserInfo() {
		// showUserInfo calls equals on these fields, so each one must come back non-null.
		currentUser = AppPreferences.getMembers(this);
		serverPath = UrlUtils.nullToEmpty(currentUser.getServerPath());
		avatarPath =UrlUtils.nullToEmpty(currentUser.getImg());
		userName = UrlUtils.nullToEmpty(currentUser.getName());
		nickName = UrlUtils.nullToEmpty(currentUser.getNickName());
		sex = UrlUtils.nullToEmpty(currentUser.getSex());
		age =UrlUtils.nullToEmpty(currentUser.getAge());
		province = UrlUtils.nullToEmpty(currentUser.getProvince());
		city = UrlUtils.nullToEmpty(currentUser.getCity());
		area = UrlUtils.nullToEmpty(currentUser.getArea());
	}

	private void showUserInfo() {
		if (!avatarPath.equals("")) {

			avatarPath=serverPath+avatarPath;
			imageLoader.displayImage(avatarPath, headPhotoView,DisplayOptions.roundedAvatarOptions());
		}
		nicknameView.setText(nickName);
		countView.setText(userName);
		sexView.setText(sex.equals("") ? "暂未填写" : sex);
		ageView.setText(age.equals("") ? "暂未填写" : age);
		// The region is shown only when all three parts are present. If any part is empty,
		// areaView keeps whatever text it already had.
		if ("".equals(province) || "".equals(city) || "".equals(area)) {

		} else {
			areaView.setText(province + " " + city + " " + area);
		}

	}

	private void bindViews() {
		headPhotoView = (ImageView) findViewById(R.id.iv_personal_headphoto_2);
		nicknameView = (TextView) findViewById(R.id.tv_personal_info_nickname);
		countView = (TextView) findViewById(R.id.tv_personal_info_count);
		sexView = (TextView) findViewById(R.id.tv_personal_info_sex);
		ageView = (TextView) findViewById(R.id.tv_personal_info_age);
		areaView = (TextView) findViewById(R.id.tv_personal_info_area);
		returnLayout = (LinearLayout) findViewById(R.id.returnLin);
		avatarRow = (RelativeLayout) findViewById(R.id.personal_info_rl_2);
		nicknameRow = (RelativeLayout) findViewById(R.id.personal_info_rl_4);
		sexRow = (RelativeLayout) findViewById(R.id.personal_info_rl_5);
		ageRow = (RelativeLayout) findViewById(R.id.personal_info_rl_6);
		areaRow = (RelativeLayout) findViewById(R.id.personal_info_rl_7);
		addressRow = (RelativeLayout) findViewById(R.id.personal_info_rl_8);

	}

	private void setListeners() {
		avatarRow.setOnClickListener(avatarRowClickListener);
		nicknameRow.setOnClickListener(nicknameRowClickListener);
		sexRow.setOnClickListener(sexRowClickListener);
		ageRow.setOnClickListener(ageRowClickListener);
		areaRow.setOnClickListener(areaRowClickListener);
		addressRow.setOnClickListener(addressRowClickListener);
		returnLayout.setOnClickListener(returnClickListener);
	}

	@Override
	protected void onDestroy() {
		// The image loader is a process-wide instance, so this also clears cached bitmaps for
		// other screens.
		imageLoader.clearMemoryCache();
		if(hintReceiver!=null){
			unregisterReceiver(hintReceiver);
			hintReceiver=null;
		}
		super.onDestroy();
	}

	private OnClickListener returnClickListener = new PersonalInfoFinishListener(this);
	private OnClickListener avatarRowClickListener = new PersonalInfoSaveListener(this);
	private OnClickListener nicknameRowClickListener = new PersonalInfoNickNameListener(this);
	private OnClickListener sexRowClickListener = new PersonalInfoUpdateListener(this);
	private OnClickListener ageRowClickListener = new PersonalInfoOptionListener(this);
	private OnClickListener areaRowClickListener = new PersonalInfoAreaListener(this);
	private OnClickListener addressRowClickListener = new PersonalInfoAddressListener(this);

	// 设置弹框
	PopupWindow popupWindow;// 弹框
	private Button titleButton;// 标题
	private Button option1Button;// 第一个选项
	private Button option2Button;// 第二个选项
	private Button option3Button;// 第三个选项
	private Button option4Button;// 第四个选项
	private Button option5Button;// 第五个选项
	/**
	 * These are wired to the option buttons each time the avatar dialog is built.
	 */
	private OnClickListener takePhotoListener = new PersonalInfoCameraListener(this);
	private OnClickListener pickAlbumListener = new PersonalInfoConfirmClickListener(this);
	private OnClickListener cancelPhotoListener = new PersonalInfoCancelListener(this);

	/**
	 * The avatar, sex and age dialogs share the same build steps. Each closes any open popup,
	 * inflates a fresh copy of the shared layout and rebinds the button fields. They differ only
	 * in the labels shown, which rows are hidden and the outside-touch setting.
	 */
	final void showAvatarDialog() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		LinearLayout view = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.activity_alert_dialog, null);
		titleButton = (Button) view.findViewById(R.id.btn_cancel);
		option1Button = (Button) view.findViewById(R.id.btn_cance2);
		option2Button = (Button) view.findViewById(R.id.btn_cance3);
		option3Button = (Button) view.findViewById(R.id.btn_cance4);
		option4Button = (Button) view.findViewById(R.id.btn_cance5);
		option5Button = (Button) view.findViewById(R.id.btn_cance6);
		titleButton.setText("头像修改");
		option1Button.setText("拍照");
		option2Button.setText("从相册选择");
		option3Button.setVisibility(View.GONE);
		option4Button.setVisibility(View.GONE);
		option1Button.setOnClickListener(takePhotoListener);
		option2Button.setOnClickListener(pickAlbumListener);
		option5Button.setOnClickListener(cancelPhotoListener);
		popupWindow = new PopupWindow(this);
		// A background drawable is set because on older platform versions PopupWindow handles
		// outside touches and the back key only when it has one.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		// Only this dialog closes on an outside tap. The sex and age dialogs turn this off.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setContentView(view);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.popuStyle);
		// Dimming happens before the dismiss listener is attached and the popup is shown.
		// addressRow only supplies the window token, and the popup is placed at the bottom of the
		// screen.
		dimBackground();
		popupWindow.setOnDismissListener(dismissListener);
		popupWindow.showAtLocation(addressRow, Gravity.BOTTOM, 0, 0);
		popupWindow.update();
	}

	OnDismissListener dismissListener = new PersonalInfoPopupDismissListener(this);

	public boolean hasCamera(Context context) {
		// Reports only whether the device declares a camera feature, not whether one is free to
		// use.
		return context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA) ? true : false;
	}

	private class AvatarUploadTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			return uploadAvatar(params);
		}

		/**
		 * Runs off the main thread and reads the path that onActivityResult stored. The bitmap is
		 * rotated by its recorded orientation and written back over the same file. If that write
		 * fails, the error is printed and the existing file is still uploaded. A missing file
		 * returns null, which counts as a failed upload.
		 */
		protected String uploadAvatar(String...strings) {
			String photoURL = AppPreferences.getPhotoURL(PersonalInfo.this);
			int degree=BitmapUtils.readPictureDegree(photoURL);
			Bitmap bitmap = BitmapUtils.rotateBitmap(degree,BitmapFactory.decodeFile(photoURL));
			try {
				ImageFileUtils.saveBitmapToPath(bitmap, photoURL);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			Log.e("上传头像开始", "头像路径为：" + photoURL);
			File file = new File(photoURL);
			String imageURL = null;
			if (file.exists()) {
				File[] fArray = { file };
				// Reads currentUser from this background thread. That field is assigned in
				// onResume.
				imageURL = MembersApi.uploadLogo(currentUser.getId(), fArray);
			} else {
				imageURL = null;
			}
			return imageURL;
		}

		

		@Override
		protected void onPostExecute(String imageURL) {
			handleUploadResult(imageURL);
		}

		protected void handleUploadResult(String imageURL) {
			// Closes the dialog opened in onPreExecute before the result is applied on the main
			// thread.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			onAvatarUploaded(imageURL);
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog();
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			
			super.onCancelled();
		}
		
		

	}

	private void onAvatarUploaded(String imgURL) {
		// Both null and an empty URL count as failure. In that case the local cropped file is
		// deleted, and nothing is stored.
		if (imgURL != null && !"".equals(imgURL)) {
			String photoURL=AppPreferences.getPhotoURL(this);
			Toast.makeText(this, "上传成功！", Toast.LENGTH_LONG).show();
			currentUser.setImg(imgURL);
			AppPreferences.saveMembers(this, currentUser);
			// Writes back the same path that was just read, so the stored photo path is unchanged.
			AppPreferences.setPhotoURL(this, photoURL);

			// Uses serverPath plus the returned path directly, because avatarPath may already
			// carry the prefix from showUserInfo.
			imageLoader.displayImage(serverPath + imgURL, headPhotoView, DisplayOptions.roundedAvatarOptions());

		} else {
			File file = new File(AppPreferences.getPhotoURL(this));
			file.delete();
			MyDialog myd = new MyDialog(this);
			myd.showMessage("提示", "上传失败！");
		}
	}

	/**
	 * Uses the first and fourth option rows for male and female and hides the two rows in between.
	 * The fifth row cancels.
	 */
	final void showSexDialog() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		LinearLayout view = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.activity_alert_dialog, null);
		titleButton = (Button) view.findViewById(R.id.btn_cancel);
		option1Button = (Button) view.findViewById(R.id.btn_cance2);
		option2Button = (Button) view.findViewById(R.id.btn_cance3);
		option3Button = (Button) view.findViewById(R.id.btn_cance4);
		option4Button = (Button) view.findViewById(R.id.btn_cance5);
		option5Button = (Button) view.findViewById(R.id.btn_cance6);
		titleButton.setText("性别修改");
		option1Button.setText("男");
		option4Button.setText("女");
		option3Button.setVisibility(View.GONE);
		option2Button.setVisibility(View.GONE);
		option1Button.setOnClickListener(maleListener);
		option4Button.setOnClickListener(femaleListener);
		option5Button.setOnClickListener(cancelSexListener);
		popupWindow = new PopupWindow(this);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setContentView(view);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.popuStyle);
		dimBackground();
		popupWindow.setOnDismissListener(dismissListener);
		popupWindow.showAtLocation(addressRow, Gravity.BOTTOM, 0, 0);
		popupWindow.update();
	}

	private OnClickListener maleListener = new PersonalInfoSetMaleListener(this);
	private OnClickListener femaleListener = new PersonalInfoSetFemaleListener(this);
	private OnClickListener cancelSexListener = new PersonalInfoDismissClickListener(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		switch (requestCode) {
		case 5002:
			if (data != null && data.getData() != null) {
				PhotoUtils.startCropPhoto(PersonalInfo.this, data.getData());
			}
			break;
		case 5001:
			if (PhotoUtils.updatetTmpImageUri != null) {
				PhotoUtils.startCropPhoto(PersonalInfo.this, PhotoUtils.updatetTmpImageUri);
			}
			break;
		case 5003:
			if (PhotoUtils.cropTmpImageUri != null) {
				String filePath = PhotoUtils.getPath(PersonalInfo.this,
						PhotoUtils.cropTmpImageUri);
				System.out.println(filePath);
				// Stored in preferences instead of passed to the task, because uploadAvatar reads
				// it back from there.
				AppPreferences.setPhotoURL(this, filePath);
				new AvatarUploadTask().execute();
			}
			break;
		default:
			break;
		}
	}

	class UpdateSexTask extends AsyncTask<String, Integer, Result> {

		@Override
		protected Result doInBackground(String... params) {
			return requestSexUpdate(params);
		}

		@Override
		protected void onPostExecute(Result result) {
			handleSexResult(result);
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog();
			super.onPreExecute();
		}

		/**
		 * Sends the first execute argument, so the task needs exactly one value. On success the
		 * handler shows pendingSex, not this argument, so both must hold the same value.
		 */
		protected Result requestSexUpdate(String... strings) {
			return MembersApi.modifySex(
					String.valueOf(currentUser.getId()), strings[0]);
		}

		protected void handleSexResult(Result result) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			onSexUpdated(result);
		}

		@Override
		protected void onCancelled() {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			super.onCancelled();
		}

	}

	private void onSexUpdated(Result result) {
		// Code 1 applies the change, while code 2, code 0 and a null result show the failure
		// dialog. Any other code dismisses the loading dialog and shows nothing.
		if (result != null && result.getCode() != 0) {
			if (result.getCode() == 1) {
				Toast.makeText(this, "修改成功！", Toast.LENGTH_LONG).show();
				sexView.setText(pendingSex);
				currentUser.setSex(pendingSex);
				AppPreferences.saveMembers(PersonalInfo.this, currentUser);

			} else if (result.getCode() == 2) {
				MyDialog myd = new MyDialog(this);
				myd.showMessage("提示", "修改失败！");
			}

		} else {
			MyDialog myd = new MyDialog(this);
			myd.showMessage("提示", "修改失败！");
		}
	}

	/**
	 * Four age ranges use option rows one to four, and the fifth row cancels. outside taps do not
	 * close it.
	 */
	final void showAgeDialog() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		LinearLayout view = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.activity_alert_dialog, null);
		titleButton = (Button) view.findViewById(R.id.btn_cancel);
		option1Button = (Button) view.findViewById(R.id.btn_cance2);
		option2Button = (Button) view.findViewById(R.id.btn_cance3);
		option3Button = (Button) view.findViewById(R.id.btn_cance4);
		option4Button = (Button) view.findViewById(R.id.btn_cance5);
		option5Button = (Button) view.findViewById(R.id.btn_cance6);
		titleButton.setText("年龄阶段");
		option1Button.setText("0~20岁");
		option2Button.setText("20~30岁");
		option3Button.setText("30~50岁");
		option4Button.setText("50岁以上");
		option1Button.setOnClickListener(age0To20Listener);
		option2Button.setOnClickListener(age20To30Listener);
		option3Button.setOnClickListener(age30To50Listener);
		option4Button.setOnClickListener(age50PlusListener);
		option5Button.setOnClickListener(cancelAgeListener);
		popupWindow = new PopupWindow(this);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setContentView(view);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.popuStyle);
		dimBackground();
		popupWindow.setOnDismissListener(dismissListener);
		popupWindow.showAtLocation(addressRow, Gravity.BOTTOM, 0, 0);
		popupWindow.update();
	}

	private OnClickListener age0To20Listener = new PersonalInfoAgeUnder20Listener(this);
	private OnClickListener age20To30Listener = new PersonalInfoAge20To30Listener(this);
	private OnClickListener age30To50Listener = new PersonalInfoAge30To50Listener(this);
	private OnClickListener age50PlusListener = new PersonalInfoAge50PlusListener(this);
	private OnClickListener cancelAgeListener = new PersonalInfoDismissListener(this);

	/**
	 * Must be called after pendingAge is set, because the task ignores its arguments and sends
	 * that field.
	 */
	final void submitAge() {
		new AgeUpdateTask().execute();
	}

	private class AgeUpdateTask extends AsyncTask<String, Integer, Result> {

		@Override
		protected Result doInBackground(String... params) {
			return requestAgeUpdate(params);
		}

		protected Result requestAgeUpdate(String... strings) {
			return MembersApi.modifyAge(
					currentUser.getId(), pendingAge);
		}

		@Override
		protected void onPostExecute(Result result) {
			handleAgeResult(result);
		}

		protected void handleAgeResult(Result result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			onAgeUpdated(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			super.onCancelled();

		}
	}

	private void onAgeUpdated(Result result) {
		Logger.logInfo("PersonalInfo", "result=" + result);
		// Follows the same code rules as onSexUpdated: 1 applies pendingAge, 0, 2 or null show
		// failure, and other codes show nothing.
		if (result != null && result.getCode() != 0) {
			if (result.getCode() == 1) {
				Toast.makeText(this, "修改成功！", Toast.LENGTH_LONG).show();
				ageView.setText(pendingAge);
				currentUser.setAge(pendingAge);
				AppPreferences
						.saveMembers(getApplicationContext(), currentUser);

			} else if (result.getCode() == 2) {
				MyDialog myd = new MyDialog(this);
				myd.showMessage("提示", "修改失败！");
			}
		} else {
			MyDialog myd = new MyDialog(this);
			myd.showMessage("提示", "修改失败！");
		}
	}

	private void showLoadingDialog() {
		// The dialog is indeterminate and cancelable. Cancelling it only closes the dialog and
		// does not stop the running task.
		progressDialog = ProgressDialog.show(this, null, "加载中，请稍候...", true,
				true);
	}

	@Override
	public void onBackPressed() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();// 关闭弹框
		}
		// finish runs before super.onBackPressed, so the activity closes even while a popup was
		// open.
		finish();
		super.onBackPressed();
	}

	public void dimBackground() {
		// Setting window alpha to 0.4 makes the whole activity window 40% opaque, not just a
		// background layer, while the popup is up.
		WindowManager.LayoutParams attributes = getWindow().getAttributes();
		attributes.alpha = 0.4f;
		getWindow().setAttributes(attributes);
	}
	

}
