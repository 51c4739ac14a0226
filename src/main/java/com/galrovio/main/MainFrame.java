/*
 * Hosts the app's four-tab main screen. Each tab is a child activity started through a
 * LocalActivityManager, and that child's window view becomes one page of a ViewPager. selectTab
 * switches the page, recolours the bottom bar and asks the child activity to refresh.
 * handlePushMessage copies a UMessage's extra map into fields. For types 1 and 2 aimed at the
 * signed-in member, it stores a HotalkDynamic in AppPreferences and, unless a topic detail page
 * has reported itself open, posts a notification. Tapping that notification broadcasts back to
 * UmengPushMessageBroadcastReceiver, and onDestroy and a double back press release the receivers,
 * services and temporary folders.
 */
package com.galrovio.main;

import android.app.LocalActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.galrovio.NotificationPush.NotificationPushService;
import com.galrovio.base.HotalkDynamic;
import com.galrovio.base.Members;
import com.galrovio.base.Topic;
import com.galrovio.location.LocationService;
import com.galrovio.location.MyApplication;
import com.galrovio.member.LoginActivity;
import com.galrovio.utils.AppPreferences;
import com.galrovio.utils.CustomViewPager;
import com.galrovio.utils.ImageFileUtils;
import com.google.gson.Gson;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;

public class MainFrame extends BaseActivity {

	/**
	 * Static reference set to this activity in onCreate, so it holds the most recently created
	 * instance and is readable without an instance.
	 */
	public static Context context = null;
	/**
	 * True only between onResume and onPause; UmengPushMessageBroadcastReceiver uses it to choose
	 * between switching tab in place and relaunching this activity.
	 */
	private static Boolean isResumed = false;
	public static Boolean getResumed() {
		return isResumed;
	}

	LinearLayout hotTabLayout;
	LinearLayout allTabLayout;
	RelativeLayout messageTabLayout;
	LinearLayout personTabLayout;
	ImageView hotIcon;
	TextView hotLabel;
	ImageView allIcon;
	TextView allLabel;
	ImageView messageIcon;
	TextView messageLabel;
	ImageView personIcon;
	TextView personLabel;
	/**
	 * Owns the four tab activities under the ids "hot", "all", "message" and "person"; selectTab
	 * looks them up by these ids, so they must match the createTabView calls in initViewPager.
	 */
	LocalActivityManager activityManager = null;
	CustomViewPager viewPager = null;
	
	Members currentMember = null;

	Intent serviceIntent;
	NotificationPushService pushService;
	
	String memberNickName;

	PushAgent pushAgent;
	Bundle extras;
	/**
	 * The push fields below are written by handlePushMessage and are not reset between messages,
	 * so a key missing from a later message keeps the value from an earlier one.
	 */
	int messageType = 0;
	String customContent = null;
	int reviewId = 0;
	int memberId = 0;
	int replyMemberId = 0;
	String replyMemberImagePath = null;
	UmengPushMessageBroadcastReceiver umengReceiver;
	Intent broadcastIntent;
	
	NotificationCompat.Builder notificationBuilder = null;
	Notification notification = null;
	NotificationManager notificationManager = null;
	String pushContent;
	RemoteViews remoteViews;
	TextView titleView;
	TextView infoView;
	PendingIntent pendingIntent;
	
	Topic topic;
	HotTalkDetaiNewBroadcastReceiver hotTalkReceiver;
	/**
	 * Set by HotTalkDetaiNewBroadcastReceiver; while true, handlePushMessage stores the dynamic
	 * but posts no notification.
	 */
	private boolean isOpenhotTalkDetaiNewPage = false;
	private int topicId=0;

	/**
	 * Set to 1000 in showNotification for types 1 and 2, so each new notification replaces the
	 * previous one, and HotTalkDetaiNewBroadcastReceiver cancels by this id.
	 */
	int notificationId;
	TextView hintView;
	private LinearLayout contentLayout;

	/**
	 * Tab requested by the launching intent, updated on each tab click and carried across
	 * onSaveInstanceState and onRestoreInstanceState.
	 */
	int tabIndex = 0;
	UmengMessageHandler messageHandler=new  MainFrameMessageHandler(this);
	SharedPreferences.OnSharedPreferenceChangeListener prefsListener = 
			new MainFramePreferenceListener(this);
	ServiceConnection serviceConnection=new MainFrameServiceConnection(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐去顶部标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_frame_new);
		contentLayout= (LinearLayout)findViewById(R.id.infoziliao_relativelayout4);
		// Defaults to 0 when the intent has no "index" extra; UmengPushMessageBroadcastReceiver
		// relaunches with 2 to open the message tab.
		tabIndex = getIntent().getIntExtra("index", 0);
		context = this;
		// The second argument puts the manager in single mode, where at most one child activity is
		// kept resumed at a time.
		activityManager = new LocalActivityManager(this, true);
		// Must run before initViewPager starts the child activities, so they can be created from
		// the saved bundle.
		activityManager.dispatchCreate(savedInstanceState);
		// initViews and initViewPager must both finish before selectTab on the line near the end,
		// which touches the tab widgets and the pager.
		initViews();
		initViewPager();
		
		serviceIntent = new Intent(this, NotificationPushService.class);
		// 使用绑定服务的方式来启动服务
		bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		
		// Registered here and unregistered in onDestroy.
		registerReceiver(closeReceiver, new IntentFilter("com.galrovio.main.MainFrame.closeReceiver"));

		SharedPreferences prefs = getSharedPreferences(
				AppPreferences.prefsName, Context.MODE_PRIVATE);
		// The listener reacts to changes in the preferences file named AppPreferences.prefsName,
		// which is also where AppPreferences keeps the member and dynamics read below.
		prefs.registerOnSharedPreferenceChangeListener(prefsListener);
		
		new MainFramePushInitTask(this).execute();
		// 注册Umeng广播接收器
		umengReceiver = new UmengPushMessageBroadcastReceiver();
		// 接收Umeng广播消息
		registerReceiver(umengReceiver, new IntentFilter(
				"com.galrovio.main.MainFrame.UmengPushMessageBroadcastReceiver"));
        
        // Each of the three receivers registered in onCreate is unregistered in onDestroy.
        hotTalkReceiver = new HotTalkDetaiNewBroadcastReceiver();
		// 接收话题详情页打开状态广播
		registerReceiver(hotTalkReceiver, new IntentFilter(
				"com.galrovio.main.MainFrame.HotTalkDetaiNewBroadcastReceiver"));
		
		// For index 2 or 3 with no stored member, this opens LoginActivity instead of switching
		// pages.
		selectTab(tabIndex);
		new Thread(new MainFrameUnreadRunnable(this)).run();
	}
    
	/**
	 * 初始化布局中的控件
	 */
	private void initViews() {
		hotTabLayout = (LinearLayout) findViewById(R.id.linearLayout1);
		allTabLayout = (LinearLayout) findViewById(R.id.linearLayout2);
		messageTabLayout = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		personTabLayout = (LinearLayout) findViewById(R.id.linearLayout4);
		hotIcon = (ImageView) findViewById(R.id.imageView1);
		allIcon = (ImageView) findViewById(R.id.imageView2);
		messageIcon = (ImageView) findViewById(R.id.imageView3);
		personIcon = (ImageView) findViewById(R.id.imageView4);
		hotLabel = (TextView) findViewById(R.id.delete);
		allLabel = (TextView) findViewById(R.id.cancel);
		messageLabel = (TextView) findViewById(R.id.textView3);
		personLabel = (TextView) findViewById(R.id.textView4);
		
		hotTabLayout.setOnClickListener(new TabClickListener(0));
		allTabLayout.setOnClickListener(new TabClickListener(1));
		messageTabLayout.setOnClickListener(new TabClickListener(2));
		personTabLayout.setOnClickListener(new TabClickListener(3));
		hintView = (TextView) findViewById(R.id.tv_hintview);
	}

	/**
	 * Each bottom-bar layout gets one listener with a fixed index 0 to 3, the same positions as
	 * the pager pages.
	 */
	public class TabClickListener implements View.OnClickListener {
		private int tabIndex = 0;
		public TabClickListener(int tabIndex) {
			this.tabIndex = tabIndex;
		}
		
		@Override
		public void onClick(View v) {
			selectTab(tabIndex);
			// Recorded even when selectTab opened the login screen instead of switching, so the
			// saved index can name a tab that was not shown.
			MainFrame.this.tabIndex = tabIndex;
		}
	}
	
	private View.OnClickListener tabClickListener = new MainFrameCentreClickListener(
			this);
		
	/**
	 * Receives the open or closed state of a topic detail page. When the page opened is for the
	 * topic of the last type 1 or 2 push, it cancels that push's notification. For example, if the
	 * last push's topic has id 7, a broadcast carrying true and topicId 7 cancels notification
	 * 1000.
	 */
	public class HotTalkDetaiNewBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context,  Intent intent) {
			// With no "bundle" extra nothing changes, so the flag keeps its previous value.
			Bundle extras = intent.getBundleExtra("bundle");
			if (extras != null) {
				isOpenhotTalkDetaiNewPage = extras.getBoolean("isOpenhotTalkDetaiNewPage");
				topicId=extras.getInt("topicId");
				// topic is null until a type 1 or 2 push has been parsed, so nothing is cancelled
				// before the first push.
				if(isOpenhotTalkDetaiNewPage&&topic!=null&&topicId==topic.getTopicId()){
					if(notificationManager!=null)
					{
						notificationManager.cancel(notificationId);
					}
				}
			}
		}
	}
	
	/**
	 * 处理推送的消息
	 */
	synchronized void handlePushMessage(UMessage msg) {
		// The method is synchronized on this activity, so two calls never interleave their writes
		// to the shared push fields. A null extra map leaves every field as it was, so the switch
		// acts on the previous messageType.
		Map<String, String> map = msg.extra;
		if (map != null) {
			Iterator<Entry<String, String>> iter = map.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = (Map.Entry<String, String>) iter
						.next();
				if (entry.getKey().equals("customType")) {
					// Integer.parseInt throws NumberFormatException for a non-numeric value, which
					// leaves the method with the fields parsed so far already changed.
					messageType = Integer.parseInt(entry.getValue().toString());
				} else if ("customContent".equals(entry.getKey())) {
					customContent = entry.getValue();
				} else if ("reviewId".equals(entry.getKey())) {
					reviewId = Integer.parseInt(entry.getValue().toString());
				} else if ("memberId".equals(entry.getKey())) {
					memberId = Integer.parseInt(entry.getValue());
				} else if ("replyMemberId".equals(entry.getKey())) {
					replyMemberId = Integer.parseInt(entry.getValue());
				} else if ("replyMemberImagePath".equals(entry.getKey())) {
					replyMemberImagePath = entry.getValue();
				} else if ("memberNickName".equals(entry.getKey())) {
					memberNickName = entry.getValue();
				}
			}
		}
		// Only types 1 and 2 do any work; 3, 4, 5 and every other value fall through to break.
		switch (messageType) {
		case 1:
			// The member is re-read for each push, and the message is dropped unless customContent
			// is non-empty and the stored member's id equals the pushed memberId.
			currentMember = AppPreferences.getMembers(MainFrame.this);
			if (!TextUtils.isEmpty(customContent) && currentMember != null
					&& currentMember.getId() == memberId) {
				Gson gson = new Gson();
				Type type = new MainFrameTopicGsonToken(this).getType();
				// Gson parses the customContent JSON into a Topic using the generic type supplied
				// by the token object.
				topic = gson.fromJson(customContent, type);
				if (topic != null) {
					HotalkDynamic dynamic = new HotalkDynamic(messageType,
							topic, reviewId, false, replyMemberId,
							replyMemberImagePath, memberNickName);
					List<HotalkDynamic> dynamics = AppPreferences
							.getTopicDynamics(MainFrame.this);
					if (dynamics != null) {
						// A dynamic is stored only if no saved one has the same reviewId. New ones
						// go to index 0, so the list is newest first. For example, saved ids [12,
						// 9] plus a push with 15 gives [15, 12, 9], while a push with 12 leaves
						// the list unchanged.
						boolean isexists = false;
						for (HotalkDynamic dy : dynamics) {
							if (dy.getReviewId() == reviewId) {
								isexists = true;
							}
						}
						if (!isexists) {
							dynamics.add(0, dynamic);
							AppPreferences
									.saveTopicDynamics(MainFrame.this, dynamics);
						}
					} else {
						// When nothing is stored yet, the dynamic is saved as a one-element list.
						dynamics = new ArrayList<HotalkDynamic>();
						dynamics.add(dynamic);
						AppPreferences.saveTopicDynamics(
								MainFrame.this, dynamics);
					}
					// Reached for a duplicate reviewId as well, so a repeated push still posts a
					// notification.
					if(!isOpenhotTalkDetaiNewPage){
						showNotification(msg,messageType);
					}
				}
			}
			break;
			
		case 2:
			currentMember = AppPreferences.getMembers(MainFrame.this);
			// Same flow as type 1, except that customContent is only checked for null here rather
			// than for emptiness, and a different type token object is used.
			if (customContent != null && currentMember!=null && currentMember.getId() == memberId) {
				Gson gson = new Gson();
				Type type = new MainFrameTopicTypeToken(this).getType();
				topic = gson.fromJson(customContent, type);
				if (topic != null) {
					HotalkDynamic dynamic = new HotalkDynamic(messageType,
							topic, reviewId, false, replyMemberId,
							replyMemberImagePath, memberNickName);
					List<HotalkDynamic> dynamics = AppPreferences
							.getTopicDynamics(MainFrame.this);
					if (dynamics!=null) {
						if(dynamics!=null)
						{
							boolean isexists=false;
							for(HotalkDynamic dy:dynamics)
							{
								if(dy.getReviewId()==reviewId)
								{
									isexists=true;
								}
							}
							if(!isexists)
							{
								dynamics.add(0, dynamic);
								AppPreferences
										.saveTopicDynamics(MainFrame.this, dynamics);
							}
						}

					} else {
						dynamics = new ArrayList<HotalkDynamic>();
						dynamics.add(dynamic);
						AppPreferences.saveTopicDynamics(
								MainFrame.this, dynamics);
					}
					if(!isOpenhotTalkDetaiNewPage){
						showNotification(msg,messageType);
					}
				}
			}
			break;
			
		case 3:
			break;
		case 4:
			break;
		case 5:
			break;

		default:
			break;
		}
	}
	
	/**
	 * 通知栏提示客户端
	 * @param msg
	 */
	private void showNotification(UMessage msg,int messageType)
	{
		// Builds the notification, then replaces its content with a custom RemoteViews that shows
		// the push's title and text. Tapping it sends a broadcast, not an activity intent, with
		// the action that umengReceiver listens for. The tap is therefore handled only while this
		// activity still has that receiver registered.
		notificationBuilder = new NotificationCompat.Builder(MainFrame.this);
		notificationBuilder.setDefaults(Notification.DEFAULT_SOUND);
		notificationBuilder.setSmallIcon(R.drawable.icon_22);
		notificationBuilder.setTicker("您参与的话题有新的动态了...");
		notificationBuilder.setAutoCancel(true);
		broadcastIntent = new Intent(
				"com.galrovio.main.MainFrame.UmengPushMessageBroadcastReceiver");
		broadcastIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// The "flas" extra carries the message type; the shown UmengPushMessageBroadcastReceiver
		// does not read it.
		extras = new Bundle();
		// Any type other than 1 or 2 would leave notificationId at its previous value, which
		// starts at 0.
		switch(messageType)
		{
			case 1:
				extras.putInt("flas", 1);
				broadcastIntent.putExtra("bundle", extras);
				notificationId=1000;
				break;
			case 2:
				extras.putInt("flas", 2);
				broadcastIntent.putExtra("bundle", extras);
				notificationId=1000;
				break;
		}
		// Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one pending
		// intent, and each call replaces its extras.
		pendingIntent = PendingIntent.getBroadcast(MainFrame.this, 0,
				broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification = notificationBuilder.build();
		notification.defaults = Notification.DEFAULT_SOUND;
		remoteViews = new RemoteViews(getPackageName(),
				R.layout.umeng_push_removeview);
		remoteViews.setTextViewText(R.id.tv_title, msg.title);
		remoteViews.setTextViewText(R.id.tv_info, msg.text);
		notification.contentView = remoteViews;
		notification.contentIntent = pendingIntent;
		notification.tickerText = msg.text;

		notificationManager = (NotificationManager) getSystemService(Context
				.NOTIFICATION_SERVICE);
		// Posting with an id already shown replaces that notification instead of adding a second
		// one.
		notificationManager.notify(notificationId, notification);
		
	}
	
	protected void registerPushAlias() {
		try {
			// The alias is the member's name followed by the id, e.g. name "abc" and id 42 give
			// "abc42". Both pushAgent and currentMember must be set before this call; otherwise
			// the NullPointerException is caught by the generic handler and only printed.
			pushAgent.addAlias(currentMember.getName() + currentMember.getId(),
					"lulupai");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 刷新数据
	 */
	protected void refreshData() {
		new MainFrameAliasTask(MainFrame.this).execute();
	}

	/**
	 * 加载会员数据
	 */
	protected void loadMemberData() {
		// Re-reads the stored member and starts the load task only when one exists.
		currentMember = AppPreferences.getMembers(MainFrame.this);
		if (currentMember != null) {
			new MainFrameLoadTask(MainFrame.this).execute();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isResumed = true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		isResumed = false;
	}

	/**
	 * 初始化ViewPager
	 */
	private void initViewPager() {
		// Builds four pages in the fixed order hot, all, message, person. Positions 0 to 3 must
		// match the cases in selectTab and the indices given to TabClickListener.
		viewPager = (CustomViewPager) findViewById(R.id.viewpage);
		final ArrayList<View> views = new ArrayList<View>();
		Intent intent = new Intent(this, HotTalkActivity.class);
		views.add(createTabView("hot", intent));
		intent = new Intent(this, MainAllNew.class);
		views.add(createTabView("all", intent));
		intent = new Intent(this, MessageListActivity.class);
		views.add(createTabView("message", intent));
		intent = new Intent(this, PersonalCentre.class);
		views.add(createTabView("person", intent));
		viewPager.setAdapter(new MyPagerAdapter(views));
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		viewPager.requestDisallowInterceptTouchEvent(true);
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			switch (position) {

			default:
				break;
			}
		}
	}

	/**
	 * Holds the pre-built tab views for its whole life. instantiateItem adds the stored view to
	 * the pager and returns the view itself as the page key, so isViewFromObject only needs an
	 * identity check. destroyItem removes the view without discarding it, so the same view can be
	 * added again later.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		List<View> views = new ArrayList<View>();
		public MyPagerAdapter(ArrayList<View> Views) {
			views = Views;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			(  (ViewPager) container ).addView(views.get(position));
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == (object);
		}

		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		/**
		 * Returning null means the pager saves no adapter state; the open tab is restored through
		 * the "index" value instead.
		 */
		public Parcelable saveState() {
			return null;
		}

		public void startUpdate(View container) {
		}
	}
	
	/**
	 * Returns true without adding items, so no options menu is shown.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	/**
	 * 广播接收器
	 * 
	 */
	public class UmengPushMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent receivedIntent) {
			if(isResumed){
				selectTab(2);
			}else{
				Intent intent = new Intent(MainFrame.this, MainFrame.class);
				intent.putExtra("index", 2);
				startActivity(intent);
				MyApplication.getInstance().finishAllActivities();
			}
		}
	}

	private View createTabView(String id, Intent content) {
		// Starts the child activity under the given id and returns its window's decor view, which
		// becomes a pager page.
		return activityManager.startActivity(id, content).getDecorView();
	}


	/**
	 * 广播接收器 接收关闭程序广播
	 */
	private BroadcastReceiver closeReceiver = new MainFrameReceiver(this);

	@Override
	protected void onDestroy() {
		// An exception from any cleanup step skips the remaining steps, but super.onDestroy still
		// runs because it sits outside the try. Two folders on external storage are deleted:
		// "/lulupai" through clearTempFiles and "/lulupaitemp/".
		try 
		{
			if (serviceConnection != null) {
				unbindService(serviceConnection);
			}
			if (closeReceiver != null) {
				unregisterReceiver(closeReceiver);
			}
			// 销毁时Umeng广播注销掉
			if (umengReceiver != null) {
				unregisterReceiver(umengReceiver);
			}
			if (hotTalkReceiver != null) {
				unregisterReceiver(hotTalkReceiver);
			}
			clearTempFiles();
			ImageFileUtils.deleteFileOrDir(Environment.getExternalStorageDirectory() + "/lulupaitemp/");
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		super.onDestroy();
	}
	
	Handler unreadHandler = new MainFrameTabHandler(this);
	
	/**
	 * 选择Tab
	 * @param index
	 */
	public void selectTab(int index) {
		switch (index) {
		case 0:
			viewPager.setCurrentItem(index);
			hotIcon.setBackgroundResource(R.drawable.icon_topi);
			hotLabel.setTextColor(getResources().getColor(R.color.main_frame_buttom_selector));
			allIcon.setBackgroundResource(R.drawable.icon_activity1);
			allLabel.setTextColor(getResources().getColor(R.color.main_frame_buttom_unSelector));
			messageIcon.setBackgroundResource(R.drawable.icon_message1);
			messageLabel.setTextColor(getResources().getColor(R.color.main_frame_buttom_unSelector));
			personIcon.setBackgroundResource(R.drawable.icon_person1);
			personLabel.setTextColor(getResources().getColor(R.color.main_frame_buttom_unSelector));
			// getActivity returns null when no child was started under that id, hence the null
			// checks.
			HotTalkActivity hotTalkActivity = (HotTalkActivity) activityManager.getActivity("hot");
			if (hotTalkActivity!=null) {
				hotTalkActivity.loadData();
			}
			break;
		case 1:
			viewPager.setCurrentItem(index);
			hotIcon.setBackgroundResource(R.drawable.icon_topic1);
			hotLabel.setTextColor(getResources().getColor(R.color.main_frame_buttom_unSelector));
			allIcon.setBackgroundResource(R.drawable.icon_activity);
			allLabel.setTextColor(getResources().getColor(R.color.main_frame_buttom_selector));
			messageIcon.setBackgroundResource(R.drawable.icon_message1);
			messageLabel.setTextColor(getResources().getColor(R.color.main_frame_buttom_unSelector));
			personIcon.setBackgroundResource(R.drawable.icon_person1);
			personLabel.setTextColor(getResources().getColor(R.color.main_frame_buttom_unSelector));
			MainAllNew mainAllNew = (MainAllNew) activityManager.getActivity("all");
			if (mainAllNew!=null) {
				mainAllNew.loadIfEmpty();
			}
			break;
		case 2:
			Members mm=AppPreferences.getMembers(MainFrame.this);
			if(mm!=null)
			{
				viewPager.setCurrentItem(index);
				hotIcon.setBackgroundResource(R.drawable.icon_topic1);
				hotLabel.setTextColor(getResources().getColor(R.color.main_frame_buttom_unSelector));
				allIcon.setBackgroundResource(R.drawable.icon_activity1);
				allLabel.setTextColor(getResources().getColor(R.color.main_frame_buttom_unSelector));
				messageIcon.setBackgroundResource(R.drawable.icon_message);
				messageLabel.setTextColor(getResources().getColor(R.color.main_frame_buttom_selector));
				personIcon.setBackgroundResource(R.drawable.icon_person1);
				personLabel.setTextColor(getResources().getColor(R.color.main_frame_buttom_unSelector));
				MessageListActivity messageListActivity = (MessageListActivity) activityManager.getActivity("message");
				if (messageListActivity!=null) {
					// Counts are refreshed before they are read. The hint dot is shown when either
					// count is above zero, e.g. 0 unread dynamics and 3 unread messages make it
					// visible.
					messageListActivity.refreshCounts();
					if (messageListActivity.getUnreadDynamicCount() > 0 || messageListActivity.getUnreadMessageCount() > 0)
					{
						hintView.setVisibility(View.VISIBLE);
					}else{
						hintView.setVisibility(View.GONE);
					}
				}
			}
			else
			{
				startActivity(new Intent(MainFrame.this, LoginActivity.class));
			}
			break;
		case 3:
			Members m=AppPreferences.getMembers(MainFrame.this);
			if(m!=null)
			{
				viewPager.setCurrentItem(index);
				hotIcon.setBackgroundResource(R.drawable.icon_topic1);
				hotLabel.setTextColor(getResources().getColor(R.color.main_frame_buttom_unSelector));
				allIcon.setBackgroundResource(R.drawable.icon_activity1);
				allLabel.setTextColor(getResources().getColor(R.color.main_frame_buttom_unSelector));
				messageIcon.setBackgroundResource(R.drawable.icon_message1);
				messageLabel.setTextColor(getResources().getColor(R.color.main_frame_buttom_unSelector));
				personIcon.setBackgroundResource(R.drawable.icon_person);
				personLabel.setTextColor(getResources().getColor(R.color.main_frame_buttom_selector));
				PersonalCentre personalCentre = (PersonalCentre) activityManager.getActivity("person");
				if (personalCentre!=null) {
					personalCentre.refreshUserInfo();
				}
			}
			else
			{
				startActivity(new Intent(MainFrame.this, LoginActivity.class));
			}
			break;

		default:
			viewPager.setCurrentItem(0);
			hotIcon.setBackgroundResource(R.drawable.icon_topi);
			hotLabel.setTextColor(getResources().getColor(R.color.main_frame_buttom_selector));
			allIcon.setBackgroundResource(R.drawable.icon_activity1);
			allLabel.setTextColor(getResources().getColor(R.color.main_frame_buttom_unSelector));
			messageIcon.setBackgroundResource(R.drawable.icon_message1);
			messageLabel.setTextColor(getResources().getColor(R.color.main_frame_buttom_unSelector));
			personIcon.setBackgroundResource(R.drawable.icon_person1);
			personLabel.setTextColor(getResources().getColor(R.color.main_frame_buttom_unSelector));
			HotTalkActivity hotTalk = (HotTalkActivity) activityManager.getActivity("hot");
			if (hotTalk!=null) {
				hotTalk.loadAdvertisements();
				hotTalk.loadTopics();
			}
			break;
		}
	}
	
	/**
	 * Starts at 0, so the first back press is always more than 2000 ms after it and only shows the
	 * toast.
	 */
	private long lastBackPressTime = 0L;
	@Override
	public void onBackPressed() {
		
		// Two presses within 2000 ms exit. For example, a press at t shows the toast; a second
		// press at t+1500 exits, while one at t+2500 shows the toast again and restarts the
		// window.
		if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
			System.out.println(System.currentTimeMillis() - lastBackPressTime);
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			lastBackPressTime = System.currentTimeMillis();
		} else {
			try {
				Intent qqintent = new Intent("com.bussapp.service.updatepinlunandzan");
				// A failure to stop this service is caught and printed, so the exit steps below
				// still run.
				stopService(qqintent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			new MainFramePushDisableTask(this).execute();
			clearTempFiles();
			stopService(new Intent(MainFrame.this, LocationService.class));
			// finish leads to onDestroy, which unbinds the service, unregisters the receivers and
			// clears the folders again.
			finish();
		}
	}

	private boolean clearTempFiles() {
		// Deletion is attempted only when external storage is mounted, and only for a "/lulupai"
		// folder that exists and reports a length above zero.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File tempDir = new File(Environment.getExternalStorageDirectory().getPath() + "/lulupai");
			if (tempDir.exists() && tempDir.length() > 0) {
				ImageFileUtils.deleteFileOrDir(tempDir.getPath());
			}
		}
		return false;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the current tab so onRestoreInstanceState can select it again after the activity
		// is recreated.
		outState.putInt("index", tabIndex);
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// getInt returns 0 when the key is missing, which falls back to the hot tab.
		tabIndex = savedInstanceState.getInt("index");
		selectTab(tabIndex);
	}
}
