/*
 * Lets the signed-in member publish a photo, whose file path was stored earlier in AppPreferences,
 * into an activity. If no activity id is stored, ActivityListTask fetches activities for the
 * member's region into a Gallery, and selecting one sets activityId. The publish button runs
 * PublishTask, which stamps a watermark on the preview bitmap, saves it as a PNG in a temporary
 * folder and uploads it with a region; onPublishResult then moves on to InfoDongTaiActivity on
 * success. BindPhoneTask binds a phone number in the same way, and all three tasks share one
 * progress dialog.
 */
package com.galrovio.photo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galrovio.adapter.ActivityPhotoAdapter;
import com.galrovio.api.ActivityApi;
import com.galrovio.api.MembersApi;
import com.galrovio.api.OpusApi;
import com.galrovio.base.Activities;
import com.galrovio.base.Members;
import com.galrovio.base.OpenState;
import com.galrovio.base.Result;
import com.galrovio.fragment4app.MainHintFragment;
import com.galrovio.image.DisplayOptions;
import com.galrovio.main.BaseActivity;
import com.galrovio.main.InfoDongTaiActivity;
import com.galrovio.main.R;
import com.galrovio.utils.AppPreferences;
import com.galrovio.utils.BitmapSampler;
import com.galrovio.utils.ImageFileUtils;
import com.galrovio.utils.Logger;
import com.galrovio.utils.MyDialog;
import com.galrovio.utils.NetworkUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 路路拍帖出界面
 *
 */
public class PhotographReleaseActivity extends BaseActivity {

	private static String logTag = PhotographReleaseActivity.class
			.getSimpleName();
	/**当前页数*/
	private int pageIndex = 1;
	/**
	 * Read once in onCreate; its id, region and phone number are used by publishing and by phone
	 * binding.
	 */
	private Members currentMember = null;
	/**
	 * Empty means no activity has been chosen; it is filled from AppPreferences in initViews or by
	 * a gallery selection, and it is sent with the upload.
	 */
	private String activityId = "";
	/**
	 * Created in initViews before onCreate builds the adapter around it, so the adapter and
	 * onActivitiesLoaded work on this one list.
	 */
	private List<Activities> activities = null;
	private ActivityPhotoAdapter activityAdapter = null;
	/**
	 * One dialog slot shared by the three tasks: each show replaces the reference, and each task
	 * dismisses it when it finishes or is cancelled.
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * Becomes false when an activity load returns nothing; publish then shows the location dialog
	 * instead of uploading.
	 */
	private boolean hasMoreActivities = true;
	/**
	 * Watermark fetched for activityId during publishing; when it is null, the bundled
	 * icon_watermark drawable is used instead.
	 */
	private Bitmap watermarkBitmap = null;
	/** 区域浮层返回 */
	private LinearLayout returnLayout;
	/** 照片预览 */
	private ImageView photoPreview;
	/** 活动选择 */
	private Gallery activityGallery;
	/** 照片描述 */
	EditText photoDescription;
	/** 活动选择区域 */
	private LinearLayout phoneBindLayout;
	/** 发布按钮 */
	private Button photographButton;

	private String photoPath;
	/**
	 * Decoded synchronously from photoPath in initViews; it serves both as the preview and as the
	 * image that gets watermarked.
	 */
	private Bitmap baseBitmap;
	private String userId;
	MainHintFragment hintFragment;
	HintCloseReceiver hintReceiver;
	/**
	 * Null until a publish has run; onDestroy deletes the folder it names.
	 */
	private String tempDirPath;
	private ActivityListTask activityListTask;
	private PublishTask publishTask;
	BindPhoneTask bindTask;
	/** 分享 */
	CheckBox shareCheckBox;
	private TextView shareLabel;
	/** 标题 */
	TextView titleText;
	/** 内容 */
	EditText contentEdit;
	Button backButton;
	Button cancelButton;
	PopupWindow bindPopupWindow;
	/**
	 * Passed as the text of the upload.
	 */
	String content;
	View rootView;
	/** 绑定的手机号码 */
	static String pendingTelephone;

	// ============================================================================================
	// Implemented Methods
	// ============================================================================================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.logError(logTag, "uri =  PhotographReleaseActivity");
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photograph_release);

		currentMember = AppPreferences.getMembers(this);

		// initViews must run before the adapter is built, because it creates the activities list;
		// the activity load it may start delivers its result only after onCreate returns, and by
		// then the adapter exists.
		initViews();
		rootView = findViewById(R.id.rootPhotographRelease);
		activityAdapter = new ActivityPhotoAdapter(this, activities);
		activityGallery.setAdapter(activityAdapter);
		activityGallery
				.setOnItemSelectedListener(new ActivitySelectionListener());

		bindClickListeners();
	}

	/**
	 * Shows the first-run hint for activity selection once. With no stored state, it registers the
	 * hint and saves a default state with the selection flag set. With a stored state, it
	 * registers the hint only while that flag is false, then sets the flag and saves it.
	 */
	private void initOpenState() {
		OpenState openState = AppPreferences.getOpenState(this);
		if (null == openState) {
			registerHintReceiver();
			openState = new OpenState();
			openState.setActivityDetailsState(true);
			openState.setInviterState(false);
			openState.setLoginState(true);
			openState.setMainFrameState(true);
			openState.setPeronalCenterState(false);
			openState.setPeronalInfoState(false);
			openState.setSelecteActivityState(true);
			AppPreferences.saveOpenState(this, openState);
		} else {
			if (!openState.getSelecteActivityState()) {
				registerHintReceiver();
				openState.setSelecteActivityState(true);
				AppPreferences.saveOpenState(this, openState);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initViews() {
		// The stored path is cleared right after reading, so a later opening of this screen does
		// not pick up the same photo unless a path is stored again.
		photoPath = AppPreferences.getActivityPhotoURL(this);
		AppPreferences.setActivityPhotoURL(this, "");
		activities = new ArrayList<Activities>();
		activityGallery = (Gallery) findViewById(R.id.photograph_gallery1);
		photoPreview = (ImageView) findViewById(R.id.photograph_imageview1);
		photoDescription = (EditText) findViewById(R.id.photograph_edittext1);
		photographButton = (Button) findViewById(R.id.photograph_button);
		returnLayout = (LinearLayout) findViewById(R.id.retrunLayout);
		phoneBindLayout = (LinearLayout) findViewById(R.id.photograph_relativelayout2);
		activityId = AppPreferences.getActivityId(this);
		shareCheckBox = (CheckBox) findViewById(R.id.check_box_shangchuang);
		shareLabel = (TextView) findViewById(R.id.tv_shangchuang);
		shareLabel.setOnClickListener(shareClickListener);
		// A stored activity id skips selection: the selection area is hidden and no activity list
		// is fetched.
		if (activityId != null && !"".equals(activityId)) {
			phoneBindLayout.setVisibility(View.GONE);
		} else {
			initOpenState();
			loadActivities();
		}
		baseBitmap = ImageLoader.getInstance().loadImageSync(
				"file://" + photoPath, DisplayOptions.cachedExactOptions());
		photoPreview.setImageBitmap(baseBitmap);
	}

	// ============================================================================
	// Listeners
	// ============================================================================
	View.OnClickListener leftClickListener = new LeftClickListener(this);

	/**
	 * Listens for the hint-close broadcast and posts HintDelayRunnable 500 ms later on a Handler
	 * created on the calling thread.
	 */
	private void registerHintReceiver() {
		hintReceiver = new HintCloseReceiver();
		registerReceiver(hintReceiver, new IntentFilter(
				"com.galrovio.main.PhotographReleaseActivity.PhotographReleaseHintReceiver"));
		Handler handler = new Handler();
		HintDelayRunnable runnable = new HintDelayRunnable(this, handler);
		handler.postDelayed(runnable, 500);
	}

	/**
	 * 移除引导层
	 */
	final void removeHintFragment() {
		// Called by HintCloseReceiver; hintFragment must be set by the time a close broadcast
		// arrives.
		getFragmentManager().beginTransaction().remove(hintFragment).commit();
	}

	@Override
	protected void onDestroy() {
		// Unregistering and deleting the temporary folder share one try block, so an exception
		// from either ends the block and is printed, and super.onDestroy still runs.
		try {
			if (hintReceiver != null) {
				unregisterReceiver(hintReceiver);
			}
			ImageFileUtils.deleteFileOrDir(tempDirPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	private void bindClickListeners() {
		photographButton.setOnClickListener(publishClickListener);
		returnLayout.setOnClickListener(returnClickListener);
	}

	private View.OnClickListener publishClickListener = new PublishClickListener(this);

	/**
	 * 发布照片
	 */
	final void publish() {
		// The network is checked before any work; without a connection, only an info dialog is
		// shown.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			MyDialog myDialog = new MyDialog(this);
			myDialog.showInfoDialog("提示", "网络不可用，请检查");
			return;
		}
		// Once a load has found no activities, publishing is replaced by the dialog that points
		// the user to setting a region.
		if (hasMoreActivities) {
			publishTask = new PublishTask();
			publishTask.execute();
		} else {
			showLocationDialog();
		}
	}

	/**
	 * 发布结果
	 * 
	 * @param result
	 */
	private void onPublishResult(Result result) {
		// Code 1 is success and -1 a network error; null and code 0 both count as failure, and any
		// other code shows nothing.
		if (result != null && 0 != result.getCode()) {
			if (result.getCode() == 1) {
				Toast.makeText(this, "发布成功！", Toast.LENGTH_LONG).show();
				// Clears the stored activity id so the next publish starts from selection, then
				// replaces this screen with InfoDongTaiActivity.
				AppPreferences.setActivityId(this, "");
				startActivity(new Intent(this, InfoDongTaiActivity.class));
				finish();
			} else if (result.getCode() == -1) {
				MyDialog myDialog = new MyDialog(this);
				myDialog.showInfoDialog("提示", "网络错误");
			}
		} else {
			MyDialog myDialog = new MyDialog(this);
			myDialog.showInfoDialog("提示", "发布失败！");
			return;
		}
	}

	private View.OnClickListener returnClickListener = new ReturnClickListener(this);

	// ============================================================================
	// Activity
	// ============================================================================
	public void loadActivities() {
		// Fetches only while the list is empty, so calling again after a successful load adds no
		// duplicates.
		if (activities == null || activities.size() == 0) {
			if (!NetworkUtils.isNetworkAvailable(this)) {
				MyDialog myDialog = new MyDialog(this);
				myDialog.showInfoDialog("提示", "网络不可用，请检查");
				return;
			}
			activityListTask = new ActivityListTask();
			activityListTask.execute();
		}
	}

	private void onActivitiesLoaded(List<Activities> ativitiesList) {
		if (ativitiesList != null) {
			// Logs each activity's logo address, built from the member's server path followed by
			// the logo value.
			for (Activities activity : ativitiesList) {
				Logger.logError(logTag,
						"活动图片="
								+ AppPreferences.getMembers(this).getServerPath()
								+ activity.getLogo());
			}
		}
		try {
			// A null or empty page marks that no activities are available and shows the location
			// dialog.
			if (ativitiesList == null || ativitiesList.size() == 0) {
				hasMoreActivities = false;
				showLocationDialog();
			}
			// Appends rather than replaces, so the adapter sees the old entries followed by the
			// new ones.
			activities.addAll(ativitiesList);
			activityAdapter.notifyDataSetChanged();
			ativitiesList.size();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class ActivitySelectionListener implements
			AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			Logger.logError(logTag, "============>>>>>>------------------------------"
					+ id);
			// The row id is used as an index into activities, and appending an empty string turns
			// the numeric activity id into the activityId string.
			activityId = activities.get((int) id)
					.getActivityId()
					+ "";

			Logger.logError(logTag, "activityId1=" + activityId);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/**
	 * 提示对话框
	 */
	private void showLocationDialog() {
		// Explains that the location is unknown and offers two choices, handled by
		// GoSettingsListener and SelectActivityListener.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("提示");
		dialog.setMessage("路路拍无法获取您的位置，请您到“个人主页”中选择“地区”，路路拍谢谢您的关注！");
		dialog.setPositiveButton("现在去设置", new GoSettingsListener(this));
		dialog.setNegativeButton("重新选择活动",
				new SelectActivityListener(this));
		dialog.show();
	}

	/**
	 * 显示加载提示
	 */
	private void showLoadingDialog() {
		// Indeterminate and cancelable by the user; BindPhoneTask also uses this dialog, with its
		// activity-loading text.
		progressDialog = ProgressDialog.show(this, null, "正在加载活动数据，请稍候...",
				true, true);
	}

	/**
	 * 显示发布提示
	 */
	private void showPublishingDialog() {
		progressDialog = ProgressDialog
				.show(this, null, "正在发布...", true, true);
	}

	private class ActivityListTask extends AsyncTask<String, Integer, List<Activities>> {

		@Override
		protected List<Activities> doInBackground(String... params) {
			return loadActivitiesInBackground(params);
		}

		@Override
		protected void onPostExecute(List<Activities> result) {
			onActivitiesReady(result);
		}

		@Override
		protected void onPreExecute() {
			// The loading dialog appears only when the first page is requested.
			if (pageIndex == 1) {
				showLoadingDialog();
			}
			super.onPreExecute();
		}

		protected List<Activities> loadActivitiesInBackground(String... params) {
			List<Activities> activityList = null;
			// Region choice: the city name stored in AppPreferences comes first, then the member's
			// city, then the literal "fs" when both are empty. A stored city whose query returns
			// null does not fall back to the member's city; the method returns null.
			String currentCity = AppPreferences.getMembers(
					PhotographReleaseActivity.this).getCity();
			String location = AppPreferences
					.getCityName(PhotographReleaseActivity.this);
			if (location != null && !"".equals(location)) {
				// Runs on the background thread of the task, so the server call does not block the
				// UI.
				activityList = ActivityApi.listValidActivities(pageIndex,
						location);
				if (activityList != null) {
					Logger.logError(logTag, "使用定位所得位区信息---->>>" + "获取活动列表=="
							+ activityList.size());
					return activityList;
				}
			} else {
				if (currentCity != null && !"".equals(currentCity)) {
					activityList = ActivityApi.listValidActivities(pageIndex,
							currentCity);
					if (activityList != null) {
						Logger.logError(logTag, "使用用户定位所得地区信息---->>>" + "获取活动列表"
								+ activityList.size());
						return activityList;
					}
				} else {
					activityList = ActivityApi.listValidActivities(pageIndex,
							"fs");
					if (activityList != null) {
						return activityList;
					}
				}
			}
			return null;
		}

		protected void onActivitiesReady(List<Activities> activeList) {
			// Runs on the main thread after the load, and the dialog is closed whatever the
			// result.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			onActivitiesLoaded(activeList);
		}

		@Override
		protected void onCancelled() {
			// Cancelling must close the dialog here because onPostExecute is not called for a
			// cancelled AsyncTask.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			super.onCancelled();
		}

	}

	private class PublishTask extends AsyncTask<String, Integer, Result> {

		@Override
		protected Result doInBackground(String... params) {
			return publishInBackground(params);
		}

		@Override
		protected void onPostExecute(Result result) {
			onPublishFinished(result);
		}

		@Override
		protected void onPreExecute() {
			showPublishingDialog();
			super.onPreExecute();
		}

		protected Result publishInBackground(String... params) {
			AppPreferences.getActivityPhotoURL(getApplicationContext());
			// Asks the server for the watermark of the chosen activity; the bundled drawable in
			// the else branch covers a null answer.
			watermarkBitmap = ActivityApi.loadWaterMark(activityId,
					PhotographReleaseActivity.this);
			Bitmap resultBitmap;
			if (watermarkBitmap != null) {
				resultBitmap = BitmapSampler.addWatermark(baseBitmap, watermarkBitmap,
						null);
			} else {
				Bitmap bitmap = BitmapFactory.decodeResource(
						PhotographReleaseActivity.this.getResources(),
						R.drawable.icon_watermark);
				resultBitmap = BitmapSampler.addWatermark(baseBitmap, bitmap, null);
			}

			// Temp folder on external storage; onDestroy deletes it through tempDirPath.
			tempDirPath = Environment.getExternalStorageDirectory() + "/lulupaitemp/";
			File dirFile = new File(tempDirPath);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			// The file name is the current time formatted to the second plus .png, placed inside
			// the temporary folder.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyyMMddHHmmss");
			Date date = new Date();
			String fileName = tempDirPath
					+ simpleDateFormat.format(date) + ".png";
			File file = new File(fileName);
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// When there is no watermarked bitmap, the file created above is still uploaded as it
			// is. When saving fails, nothing is uploaded and the failure dialog is shown.
			if (resultBitmap != null) {
				try {
					ImageFileUtils.saveBitmapToPath(resultBitmap, fileName);
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
			}

			// The upload takes an array that holds just this one file.
			File[] files = { new File(fileName) };

			Result result = null;
			// Only a member with a positive id uploads; otherwise result stays null and
			// onPublishResult shows the failure dialog.
			if (currentMember != null && currentMember.getId() > 0) {
				userId = String.valueOf(currentMember.getId());
				String province = AppPreferences
						.getProvince(PhotographReleaseActivity.this);
				String getCity = AppPreferences
						.getCityName(PhotographReleaseActivity.this);
				String getArea = AppPreferences
						.getArea(PhotographReleaseActivity.this);

				// The three region parts are replaced together: if any stored part is empty, all
				// three come from the member profile, so a stored province and city with an empty
				// area still switch to the member's province, city and area.
				if (province == null || "".equals(province) || getCity == null
						|| "".equals(getCity) || getArea == null
						|| "".equals(getArea)) {
					province = currentMember.getProvince();
					getCity = currentMember.getCity();
					getArea = currentMember.getArea();
				}
				// If the profile is also incomplete, a fixed Guangdong, Shenzhen, Nanshan region
				// is used, so the upload always carries three non-empty parts.
				if (province == null || "".equals(province) || getCity == null
						|| "".equals(getCity) || getArea == null
						|| "".equals(getArea)) {
					province = "广东省";
					getCity = "深圳市";
					getArea = "南山区";
				}

				result = OpusApi.releaseOpus(activityId, userId, content,
						files, province, getCity, getArea);
			}
			return result;
		}

		protected void onPublishFinished(Result result) {
			// Closes the publishing dialog on the main thread before the result is shown.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			onPublishResult(result);
		}

		@Override
		protected void onCancelled() {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			super.onCancelled();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.logError(logTag, "===============onPause=============");
		// Clearing the stored id on every pause means a later opening of this screen shows
		// activity selection again.
		AppPreferences.setActivityId(getApplicationContext(), "");
	}

	@Override
	public void onBackPressed() {
		// finish is called before the default back handling, which also finishes the screen.
		finish();
		super.onBackPressed();
	}

	private class HintCloseReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Clickview 1 and 2 both close the hint; 0, the default for a missing extra, and any
			// other value are ignored.
			switch (intent.getIntExtra("clickview", 0)) {
			case 1:
				removeHintFragment();
				break;
			case 2:
				removeHintFragment();
				break;
			}
		}
	}

	View.OnClickListener cancelClickListener = new ReleaseCancelClickListener(this);

	/**
	 * 分享点击监听
	 */
	private View.OnClickListener shareClickListener = new ReleaseShareClickListener(this);

	View.OnClickListener confirmClickListener = new ConfirmClickListener(this);

	/**
	 * 对话框隐藏监听
	 */
	PopupWindow.OnDismissListener dismissListener = new ReleaseDismissListener(this);

	/**
	 * 弹出框显示时调暗窗口背景
	 */
	public void dimWindow() {
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		// Alpha 0.4 applies to the whole window, not only to the area behind the popup.
		layoutParams.alpha = 0.4f;
		getWindow().setAttributes(layoutParams);
	}

	/**
	 * 进行手机绑定
	 * 
	 * @param telephone
	 */
	public void bindPhone(String telephone) {
		MyDialog myDialog = new MyDialog(this);

		// The MyDialog is created before the check but is used only when there is no network.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			myDialog.showInfoDialog("提示", "网络不可用，请检查");
			return;
		}

		bindTask = new BindPhoneTask();
		// The phone number is the task's single parameter and is read back as params[0].
		bindTask.execute(new String[] { telephone });
	}

	/**
	 * 绑定结果
	 * 
	 * @param result
	 */
	private void onBindResult(Result result) {
		// Code 1 is success; code 2, code 0 and null show the failure dialog, and any other code
		// shows nothing.
		if (result != null && 0 != result.getCode()) {
			if (result.getCode() == 1) {
				if (bindPopupWindow != null) {
					bindPopupWindow.dismiss();
				}
				Toast.makeText(this, "绑定成功！", Toast.LENGTH_LONG).show();
				// The number saved on the member is pendingTelephone, which has to hold the number
				// just bound.
				currentMember.setTelphone(pendingTelephone);
				AppPreferences.saveMembers(this, currentMember);
				bindPopupWindow.dismiss();
			} else if (result.getCode() == 2) {
				MyDialog myDialog = new MyDialog(this);
				myDialog.showInfoDialog("提示", "绑定失败！");
			}
		} else {
			MyDialog myDialog = new MyDialog(this);
			myDialog.showInfoDialog("提示", "绑定失败！");
			return;
		}
	}

	private class BindPhoneTask extends AsyncTask<String, Integer, Result> {

		@Override
		protected Result doInBackground(String... params) {
			return bindInBackground(params);
		}

		@Override
		protected void onPostExecute(Result result) {
			onBindFinished(result);
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog();
			super.onPreExecute();
		}

		protected Result bindInBackground(String... params) {
			Result result;

			// Uses the member id read in onCreate and the phone number passed to execute.
			result = MembersApi.bindPhone(currentMember.getId(), params[0]);

			return result;
		}

		protected void onBindFinished(Result result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			onBindResult(result);
		}

		@Override
		protected void onCancelled() {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			super.onCancelled();
		}
	}

}
