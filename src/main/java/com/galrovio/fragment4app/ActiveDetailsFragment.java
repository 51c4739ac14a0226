/*
 * Shows one event's details and lets the signed-in member like or unlike it. Each resume re-reads
 * the member and the event id from the host intent, then starts LoadDetailsTask until a load has
 * finished. That task fetches the event, like count, liked flag and prize list on a background
 * thread, passing the last three to likeHandler as messages, and binds the event to the views on
 * the main thread. LikeTask and UnlikeTask change likeCount and isLiked only when the server call
 * succeeds, then broadcast the new state to the host screen. onCreate must run before onCreateView
 * so that serverPath and imageLoader are set when the views are bound.
 */
package com.galrovio.fragment4app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrovio.adapter.ActivityListAdapter;
import com.galrovio.base.Activities;
import com.galrovio.base.Members;
import com.galrovio.base.Prizelist;
import com.galrovio.image.DisplayOptions;
import com.galrovio.main.R;
import com.galrovio.utils.AppPreferences;
import com.galrovio.utils.CustomButton;
import com.galrovio.utils.DateUtils;
import com.galrovio.utils.MyDialog;
import com.galrovio.utils.NetworkUtils;
import com.galrovio.utils.ServerConfig;
import com.galrovio.utils.UrlUtils;
import com.galrovio.api.ActivityApi;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ActiveDetailsFragment extends Fragment {

	LinearLayout closeLayout;
	private TextView introView;
	private TextView introView2;
	LinearLayout openLayout;
	private TextView companyNameView;
	private TextView timeView;
	private TextView addressView;
	private TextView titleView;
	private ImageView activePhotoView;
	private ImageView productPhotoView;
	private ImageView closeIcon;
	private ImageView openIcon;
	private TextView requireView;
	private TextView productNumView;
	private CustomButton showAllPhotosButton;
	private View rootView;
	private ImageLoader imageLoader;
	private String serverPath;

	
	FragmentActivity activity;
	private ProgressDialog progressDialog;
	private Members currentUser;
	TextView likeNumView;
	ListView activityListView;
	Intent likeIntent;
	/**
	 * Read from the host activity's intent on every resume; all three tasks send this id to
	 * ActivityApi, so it is null if the intent has no "activityId" extra.
	 */
	String activityId;
	/**
	 * Written on the background thread by LoadDetailsTask and changed by one on the main thread
	 * after each successful like or unlike.
	 */
	private int likeCount = 0;
	Boolean isOnClick = false;
	/**
	 * Decides which task toggleLike starts; it is set from the server during loading and flipped
	 * only after a successful like or unlike.
	 */
	boolean  isLiked = false;
	String photoUrls = "";
	List<Prizelist> prizeList = null;
	/**
	 * Set by bindActivity even when the result is null, so a finished load, successful or not, is
	 * never repeated on later resumes.
	 */
	Boolean detailsLoaded = false;
	ActivityListAdapter adapter;
	private LinearLayout focusLayout;
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
        // Image paths from the server are relative and are prefixed with serverPath; it falls back
        // to ServerConfig.SERVER_PATH when no member is stored or the member has no server path.
        if (AppPreferences.getMembers(activity) != null) {
            serverPath = AppPreferences.getMembers(activity).getServerPath();
            if(serverPath==null){
    			serverPath = ServerConfig.SERVER_PATH;
    		}
        }else{
			serverPath = ServerConfig.SERVER_PATH;
		}
		
		imageLoader = ImageLoader.getInstance();
		currentUser = AppPreferences.getMembers(activity);
		prizeList = new ArrayList<Prizelist>();
		likeIntent = new Intent("com.galrovio.main.active_details_like_broadcastReceiver");
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.activity_active_details_fragment,
				container, false);
		
		activePhotoView = (ImageView) rootView.findViewById(R.id.iv_active_photo);
		titleView = (TextView) rootView.findViewById(R.id.tv_active_1);
		addressView = (TextView) rootView.findViewById(R.id.tv_active_address);
		timeView = (TextView) rootView.findViewById(R.id.tv_details_3);
		closeLayout = (LinearLayout) rootView.findViewById(R.id.ll_details_close);
		openLayout = (LinearLayout) rootView.findViewById(R.id.ll_details_open);
		introView = (TextView) rootView.findViewById(R.id.tv_active_details_introduce_1);
		introView2 = (TextView) rootView.findViewById(R.id.tv_active_details_introduce_2);
		closeIcon = (ImageView) rootView.findViewById(R.id.iv_active_details_close);
		openIcon = (ImageView) rootView.findViewById(R.id.iv_active_details_open);
		requireView = (TextView) rootView.findViewById(R.id.tv_active_details_introduce_3);
		likeNumView = (TextView) rootView.findViewById(R.id.tv_activity_likenum);
		
		productPhotoView = (ImageView) rootView.findViewById(R.id.iv_active_product_photo);
		productNumView = (TextView) rootView.findViewById(R.id.tv_active_product_num);
		showAllPhotosButton = (CustomButton) rootView.findViewById(R.id.btn_showall_photo);
		companyNameView = (TextView) rootView.findViewById(R.id.tv_details_companyname);
		activityListView = (ListView) rootView.findViewById(R.id.listview_active);
		
		
        // Gives focus to this plain container, so that no other child view holds focus when the
        // screen opens.
        focusLayout = (LinearLayout) rootView.findViewById(R.id.ll_details_4);  
        focusLayout.setFocusable(true);  
        focusLayout.setFocusableInTouchMode(true);  
        focusLayout.requestFocus();  
		
	
		// The listener fields are set by field initializers during construction, so they already
		// exist when onCreateView runs.
		showAllPhotosButton.setOnClickListener(showAllClickListener);
		closeLayout.setOnClickListener(closeClickListener);
		openLayout.setOnClickListener(openClickListener);
		productPhotoView.setOnClickListener(productPhotoClickListener);
		
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Re-read on each resume so a member who signed in on another screen is seen by the like
		// tasks.
		currentUser = AppPreferences.getMembers(activity);
		activityId = activity.getIntent().getStringExtra("activityId");
		// Without a network only a dialog is shown; detailsLoaded stays false, so the next resume
		// tries to load again.
		if(!NetworkUtils.isNetworkAvailable(activity)){
			 if(activity!=null){
				 MyDialog dialog = new MyDialog(activity);
				 dialog.showMessage("提示","网络不可用，请检查");
			 }
		 }else{
			// Prevents a second fetch and progress dialog when the user returns to an already
			// filled screen.
			if(!detailsLoaded){
				new LoadDetailsTask().execute();
			}
		}	
	}
	
	
//	listener group
	private View.OnClickListener closeClickListener = new CloseClickListener(this);  
	
	private View.OnClickListener openClickListener = new OpenClickListener(this);
	
	private View.OnClickListener showAllClickListener = new ShowAllPhotosClickListener(this);
	
	private View.OnClickListener productPhotoClickListener = new ProductPhotoClickListener(this);
	
	

    public ActiveDetailsFragment() {
    	
    }	
    
	
/**
 * Runs on the main thread from onLoaded; a null result leaves every view as it was.
 */
private void bindActivity(Activities activity){
	if(activity !=null){
		
		// The photo URLs arrive as one string that splitUrls breaks into a list; nullToEmpty makes
		// sure splitUrls never receives null.
		photoUrls = UrlUtils.nullToEmpty(activity.getReceive());

		ArrayList<String> images = UrlUtils.splitUrls(photoUrls);

		// An empty first entry means there are no photos; otherwise the first photo is shown and
		// the count is the list size, so three URLs display "3张".
		if(images!= null && !"".equals(images.get(0))){
			 	imageLoader.displayImage(serverPath+images.get(0),
					productPhotoView, DisplayOptions.stretchedOptions());
			 	productNumView.setText(images.size() + "张");
		}else{
			productNumView.setText("暂无");
		}
		
		// The banner image is loaded only when a path exists; with no path the view keeps its
		// layout default.
		if( activity.getAdimge()!=null){
			imageLoader.displayImage(serverPath+activity.getAdimge(),
					activePhotoView, DisplayOptions.stretchedOptions());
		}
		
		titleView.setText(activity.getContent());
		companyNameView.setText("企业:"+activity.getEnterName());
		// The stop time is parsed and formatted again by DateUtils before it is shown.
		timeView.setText("截止时间："+DateUtils.format(DateUtils.parse(activity.getStopTime())));
		
		String address = UrlUtils.nullToEmpty(activity.getAdress());
		Log.e("AB", "address"+address);
		addressView.setText(address);
		introView.setText(activity.getIntro());
		// Both intro views receive the same text.
		introView2.setText(activity.getIntro());
		requireView.setText(activity.getRequire());
	}
	// Set outside the null check, so a failed fetch also counts as loaded.
	detailsLoaded = true;

}

	private void showProgressDialog() {
		
		// The dialog is indeterminate and cancelable; onLoaded dismisses it when loading ends.
		progressDialog = ProgressDialog.show(activity, null, "加载中，请稍候...",
				true, true);
	}
	
	/**
	 * 根据点赞状态点赞或取消点赞
	 */
	public void toggleLike(){
		
		// Both tasks read currentUser.getId(), so a member must be signed in before this is
		// called.
		if(!isLiked){
			new LikeTask().execute();
		}else{
			
			new UnlikeTask().execute();
		}		
	}

	@SuppressLint("NewApi")
	private class LoadDetailsTask extends AsyncTask<String, Void, Activities> {
		@Override
		protected Activities doInBackground(String... params) {
			// The params are not used; execute() is called without arguments and the id comes from
			// activityId.
			return loadActivity(params);
		}

		@Override
		protected void onPostExecute(Activities result) {
			// onPostExecute runs on the main thread, where the views may be changed.
			onLoaded(result);
		}

		@TargetApi(Build.VERSION_CODES.CUPCAKE)
		@Override
		protected void onPreExecute() {
			// Runs on the main thread before doInBackground starts, so the dialog is visible for
			// the whole fetch.
			showProgressDialog();
			super.onPreExecute();
		}

		/**
		 * This runs on a background thread, so each result goes to likeHandler as a message:
		 * what=1 is the like count, 2 is the liked flag, 3 is the prize list. The activity itself
		 * comes back through onPostExecute, after all three messages are queued. With no member
		 * signed in, the liked flag is false.
		 */
		@SuppressLint("NewApi")
		protected Activities loadActivity(String... params) {
			
			Activities activity = ActivityApi.getActivityDetail(activityId);
			likeCount = ActivityApi.getLikeCount(activityId);
			
			Message msg = new Message();
			msg.what = 1;
			msg.obj = likeCount;
			likeHandler.sendMessage(msg);
			
			isLiked = currentUser != null && ActivityApi.isLiked(activityId,currentUser.getId());
	
			 msg = new Message();
			msg.what = 2;
			msg.obj = isLiked;
			likeHandler.sendMessage(msg);
			
			// Replaces the empty list created in onCreate with the server's result.
			prizeList = ActivityApi.getPrizeList(activityId);
			
			 msg = new Message();
			msg.what = 3;
			msg.obj = prizeList;
			likeHandler.sendMessage(msg);
		
			return activity;
		}

		protected void onLoaded(Activities result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}		
	
			bindActivity(result);

		}
	}
	
	
	
	private class LikeTask extends AsyncTask<Void, Void, Boolean> {
		
		/**
		 * Holds the last server result and is reset to false after a success; the value shown to
		 * the user comes from the parameter.
		 */
		Boolean result = false;
		@Override
		protected Boolean doInBackground(Void... params) {
			return doLike(params);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onLikeResult(result);
		}

		protected Boolean doLike(Void... params) {
			result = ActivityApi.likeActivity(activityId, currentUser.getId());
			return result;
		}

		protected void onLikeResult(Boolean result) {
			// Only a successful call changes state: a count of 4 becomes 5 and is shown in green
			// before "人喜欢"; a failed call leaves count, flag and text unchanged.
			if (result) {
				isLiked = true;
				likeCount++;
				
				Spanned likes = Html.fromHtml("<font color='#00CD00'>"+likeCount+"</font></p> 人喜欢");
				likeNumView.setText(likes);
				this.result = false;
				// The broadcast is sent after isLiked is updated, so the receiver reads the new
				// state.
				sendLikeBroadcast();										
			}
		}
	}

	private class UnlikeTask extends AsyncTask<Void, Void, Boolean> {
		
		Boolean result = false;
		@Override
		protected Boolean doInBackground(Void... params) {
			return doUnlike(params);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onUnlikeResult(result);
		}

		protected Boolean doUnlike(Void... params) {
			result = ActivityApi.unlikeActivity(activityId, currentUser.getId());
			return result;
		}

		protected void onUnlikeResult(Boolean result) {
			// On success a count of 5 drops to 4 and the liked flag is cleared before the
			// broadcast.
			if (result) {
				isLiked = false;
				likeCount--;
				Spanned likes = Html.fromHtml("<font color='#00CD00'>"+likeCount+"</font></p> 人喜欢");
				likeNumView.setText(likes);
				this.result = false;
				sendLikeBroadcast();	

			}
		}
	}

	/*
	 * 发送广播到主页面，更新点赞状态
	 */
	private void sendLikeBroadcast(){
		// isOnClick true asks the receiver to play the like animation rather than only change the
		// icon.
		isOnClick = true;
		Bundle bundle = new Bundle();
		// The action and the keys "isOnclick" and "isLiked" must match what ActiveDetails'
		// LikeStateReceiver registers for and reads.
		Intent intent = new Intent("com.galrovio.main.active_details_like_broadcastReceiver");
		bundle.putBoolean("isOnclick", isOnClick);
		bundle.putBoolean("isLiked", isLiked);
		intent.putExtra("bundle", bundle);
		activity.sendBroadcast(intent);	
	}
	
	//handler group
	private Handler likeHandler = new LikeHandler(this);
	
	
	@Override
	public void onDestroy() {
		// ImageLoader.getInstance returns a single shared loader, so this clears the memory cache
		// that other screens use too.
		if(imageLoader!=null){
			imageLoader.clearMemoryCache();
		}
		
		super.onDestroy();
	}

}
