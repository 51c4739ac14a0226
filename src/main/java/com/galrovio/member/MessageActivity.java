/*
 * Shows the signed-in member's messages from the local cache, then fetches pages from MessageApi
 * and merges them into that cache. onCreate builds the shared messages list and its adapter, then
 * registers a receiver that reloads the cache on each broadcast. Each onResume requests the
 * current page through LoadMessagesTask. handleLoadedMessages resets read status to 0 and saves
 * the merged list back to AppPreferences. The activity broadcasts whether it is showing by putting
 * an isMessageActivity extra on notifyIntent. Scrolling to the last row asks for the next page,
 * and the clear popup empties both the list and the cache.
 */
package com.galrovio.member;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galrovio.adapter.MessageListAdapter;
import com.galrovio.api.MessageApi;
import com.galrovio.base.Members;
import com.galrovio.base.Messages;
import com.galrovio.location.MyApplication;
import com.galrovio.main.BaseActivity;
import com.galrovio.main.R;
import com.galrovio.utils.AppPreferences;
import com.galrovio.utils.MyDialog;
import com.galrovio.utils.NetworkUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息通知界面
 */
public class MessageActivity extends BaseActivity implements AbsListView.OnScrollListener {

	/**
	 * Read from preferences in initViews; its id is the member sent with every page request.
	 */
	private Members member;
	private List<Messages> messages = null;
	private MessageListAdapter messageAdapter = null;
	private ListView listView;
	/**
	 * Starts at 1 and only goes up, in onScrollStateChanged; page 1 is the only request that shows
	 * the progress dialog.
	 */
	private int page = 1;
	/**
	 * Set when a request returns null or fewer than 10 messages; from then on, reaching the bottom
	 * of the list starts no request.
	 */
	private boolean noMoreData = false;
	/**
	 * True from onPreExecute until onMessagesReceived, so scroll events during a request do not
	 * start another one.
	 */
	private boolean loading = false;
	private ProgressDialog progressDialog = null;
	private LoadMessagesTask loadTask;
	private Boolean hasUnread = false;
	public Handler handler;
	MessageReceiver receiver = null;
	/**
	 * Static handle to the live instance; deleteMessage uses it for its toast and for saving.
	 */
	public static Context activityContext;
	Intent notifyIntent = null;
	PopupWindow popupWindow;
	TextView bindTextView, cancelTextView;
	LinearLayout returnLayout, clearLayout;
	Bundle bundle = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_message);
		// Looked up before initViews because initViews attaches the clear-popup listener to this
		// view.
		clearLayout = (LinearLayout) findViewById(R.id.clearLayout);
		// Set before anything uses it, so deleteMessage and other holders of this static see the
		// live instance.
		activityContext = this;

		//创建一个为空的消息集合
		messages = new ArrayList<Messages>();
		// 初始化控件
		initViews();
		// 创建消息的广播接收器
		receiver = new MessageReceiver();
		// 注册接收器
		registerReceiver(receiver, new IntentFilter(
				"com.galrovio.member.MessageActivity$MessageReceiver"));
		// 创建通知的广播信息
		notifyIntent = new Intent("com.galrovio.NotificationPush.MessageBroadcast");
		// 载入本地缓存中的消息
		loadCachedMessages();
	}

	@Override
	protected void onResume() {
		// 加载网络消息
		loadMessages();
		// 发送本页面正在显示的状态
		sendActivityState(true);
		// 通知MessageListActivity更新数显示
		Intent iMessageType = new Intent(
				"com.galrovio.main.MessageListActivity.CustomBroadcastReceiver");
		// Tags the broadcast with message type 1 before sending it.
		iMessageType.putExtra("MESSAGE_TYPE", 1);
		MessageActivity.this.sendBroadcast(iMessageType);
		super.onResume();
	}

	@Override
	protected void onStop() {
		// 停止本页面之后，发送不再持续显示的消息
		if (notifyIntent != null) {
			// Paired with the true sent in onResume, so listeners see false whenever this screen
			// leaves the foreground.
			notifyIntent.putExtra("isMessageActivity", false);
			// 通知自己不再显示
			sendBroadcast(notifyIntent);
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// 通知此页面已经退出
		sendActivityState(false);
		// 注销接受广播
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		ImageLoader.getInstance().clearMemoryCache();
		// Clears the static only when it still refers to this instance, so a newer instance's
		// reference is not wiped.
		if (activityContext == this) {
			activityContext = null;
		}
		super.onDestroy();
	}

	public void sendActivityState(Boolean isAlive) {
		// notifyIntent is created in onCreate; the check keeps calls made before that point from
		// failing.
		if (this.notifyIntent != null) {
			this.notifyIntent.putExtra("isMessageActivity", isAlive);
			sendBroadcast(this.notifyIntent);
		}
	}

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			loadCachedMessages();

		}
	}

	// 加载本地缓存的消息
	private void loadCachedMessages() {

		// Replaces the list and scrolls to the newest entry only when the cache holds messages; an
		// empty or missing cache leaves the current list as it is.
		List<Messages> cachedMessages = AppPreferences.getMessages(this);
		if (cachedMessages != null && cachedMessages.size() > 0) {
			messages.clear();
			messages.addAll(cachedMessages);
			messageAdapter.notifyDataSetChanged();
			listView.setSelection(messages.size() - 1);
			clearLayout.setVisibility(View.VISIBLE);
		}

		for (Messages m : messages) {
			// The read status may be the number 1 or the text "1", so both are tested. Example:
			// with 3 cached messages and one at 1, that one becomes 0, hasUnread turns true, and
			// the cache is rewritten with all 3.
			if (m.getReadStatus() == 1 || "1".equals(m.getReadStatus())) {
				m.setReadStatus(0);
				hasUnread = true;
			}
		}
		
		if (hasUnread) {
			AppPreferences.clearMessages(this);
			AppPreferences.saveMessages(this, messages);
		}

	}

	// 初始化控件
	private void initViews() {

		member = AppPreferences.getMembers(this);
		listView = (ListView) findViewById(R.id.message_listview1);
		// returnClickListener and itemLongClickListener are field initializers that run when the
		// activity is constructed, so they are already set when this method wires them up.
		returnLayout = (LinearLayout) findViewById(R.id.returnLin);
		// 注册返回按钮按钮
		returnLayout.setOnClickListener(returnClickListener);
		messageAdapter = new MessageListAdapter(this, messages,
				ImageLoader.getInstance());
		listView.setAdapter(messageAdapter);
		listView.setOnScrollListener(this);
		listView.setOnItemLongClickListener(itemLongClickListener);
		clearLayout.setOnClickListener(new ShowPopupListener());

	}
	
	/**
	 * 显示清空记录的对话框
	 */
	private void showClearPopup() {
		// Dismisses any popup still open, so repeated taps on the clear button never stack two
		// dialogs.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View pView = layoutInflater.inflate(R.layout.popwindow_verify_dialog,
				null);
		bindTextView = (TextView) pView.findViewById(R.id.bindTextview);
		cancelTextView = (TextView) pView.findViewById(R.id.cancelTextview);
		PopupActionListener popupActionListener = new PopupActionListener();
		bindTextView.setOnClickListener(popupActionListener);
		cancelTextView.setOnClickListener(popupActionListener);
		popupWindow = new PopupWindow(this);
		// A transparent background, so only the inflated dialog layout is visible.
		ColorDrawable drawable = new ColorDrawable(android.graphics.Color.TRANSPARENT);	
		popupWindow.setWidth(LayoutParams.WRAP_CONTENT);  
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(pView);
		popupWindow.setFocusable(true);  
		popupWindow.setBackgroundDrawable(drawable);
		popupWindow.setOnDismissListener(new PopupDismissListener());
		// Dims the window before the popup shows; PopupDismissListener sets alpha back to 1 when
		// the popup closes by any route.
		dimWindow();
		popupWindow.showAtLocation(listView, Gravity.CENTER, 0, 0);
		popupWindow.update();
	}

	/**
	 * Popupwindow弹出时背景窗口变暗效果
	 */
	public void dimWindow() {
		WindowManager.LayoutParams lMore = getWindow().getAttributes();
		// Alpha 0.4 covers the whole activity window.
		lMore.alpha = 0.4f;
		getWindow().setAttributes(lMore);
	}

	// 查看消息数量
	public void logMessageCount() {
		if (messages != null) {
			messages.size();
		}
	}

	// 加载网络中的消息信息
	private void loadMessages() {
		// With no network only a dialog appears; no task starts, so loading stays false.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			MyDialog dialog = new MyDialog(this);
			dialog.showInfoDialog("提示", "网络不可用，请检查");
		} else {
			loadTask = new LoadMessagesTask();
			loadTask.execute(new String[0]);
		}

	}

	private void showLoadingDialog() {
		// Indeterminate and cancelable; kept in a field so onMessagesReceived and onCancelled can
		// dismiss it.
		progressDialog = ProgressDialog.show(this, null, "加载中，请稍候...", true,
				true);
	}

	// 将加载好的消息显示在界面
	private void handleLoadedMessages(List<Messages> newMessages) {
		try {
			// A null result is taken as the end of the data. An empty list changes nothing.
			if (newMessages == null) {
				noMoreData = true;
				Toast.makeText(getApplicationContext(), "暂未有新消息", Toast.LENGTH_LONG).show();
			} else if (newMessages.size() > 0) {

				// The new page goes after the cached messages. Example: 5 cached plus 3 fetched
				// gives 8 rows, all saved together.
				List<Messages> cachedMessages = AppPreferences
						.getMessages(this);
				if (cachedMessages != null && cachedMessages.size() > 0) {
					messages.clear();
					messages.addAll(cachedMessages);
					messages.addAll(newMessages);
					messageAdapter.notifyDataSetChanged();
					clearLayout.setVisibility(View.VISIBLE);
				} else {
					messages.clear();
					messages.addAll(newMessages);
					messageAdapter.notifyDataSetChanged();
					clearLayout.setVisibility(View.VISIBLE);
				}

				for (Messages m : messages) {
					if (m.getReadStatus() == 1 || "1".equals(m.getReadStatus())) {
						m.setReadStatus(0);
					}
				}

				for (Messages m : messages) {
					System.out.println(m.toString());
				}

				// 将新加载列表存入本地缓存
				AppPreferences.saveMessages(this, messages);

				// A full page is 10; 10 results leave paging open, while 7 mark the end.
				if (newMessages.size() < 10) {
					noMoreData = true;
				}
			}
		} catch (Exception e) {

		}
	}

	// 清除某条通知
	private void deleteMessage(int position) {
		// Removes the item from the shared list, then saves the whole list again, so the deletion
		// survives the next loadCachedMessages.
		messages.remove(position);
		Toast.makeText(MessageActivity.activityContext, "删除成功", Toast.LENGTH_LONG).show();
		messageAdapter.notifyDataSetChanged();
		AppPreferences.saveMessages(MessageActivity.activityContext, messages);
	}

	// 返回按钮事件
	private View.OnClickListener returnClickListener = new MessageActivityClickListener(
			this);

	@Override
	public void onBackPressed() {
		MyApplication.getInstance().removeActivity(this);
		super.onBackPressed();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Runs when the final row is visible. Example: with 10 rows, a last visible index of 9
		// equals count minus 1, so page goes from 1 to 2 and page 2 is requested.
		if (view.getLastVisiblePosition() == view.getCount() - 1) {
			if (!loading && !noMoreData) {
				if (NetworkUtils.isNetworkAvailable(this))
					page++;
				loadMessages();
			}
		}
	}

	/**
	 * onPreExecute and onPostExecute run on the main thread, and requestMessages runs on a
	 * background thread in between.
	 */
	private class LoadMessagesTask extends AsyncTask<Object, Object, List<Messages>> {
		@Override
		protected List<Messages> doInBackground(Object... params) {
			// execute(new String[0]) passes a String array as the varargs array, so this cast
			// holds.
			return requestMessages((String[]) params);
		}

		@Override
		protected void onPostExecute(List<Messages> result) {
			onMessagesReceived(result);
		}

		@Override
		protected void onPreExecute() {
			// Later pages load without the blocking dialog.
			if (page == 1)
				showLoadingDialog();
			loading = true;

			super.onPreExecute();
		}

		protected List<Messages> requestMessages(String... params) {
			loading = true;
			// Network call on the background thread, using the page value current at that moment.
			return MessageApi.getMessageList(MessageActivity.this.member.getId(), MessageActivity.this.page);
		}

		protected void onMessagesReceived(List<Messages> result) {
			// loading is cleared before handling, so a scroll event caused by the refreshed list
			// can queue the next page.
			loading = false;
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			handleLoadedMessages(result);
		}

		@Override
		protected void onCancelled() {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			super.onCancelled();
		}
	}

	public class PopupActionListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The tapped view's tag is parsed as an int. Tag 1 clears the cache, hides the clear
			// button and empties the list; tag 2 and any other tag only close the popup.
			switch (Integer.parseInt(v.getTag().toString())) {
			case 1:// 删除消息操作
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				AppPreferences.clearMessages(MessageActivity.this);
				clearLayout.setVisibility(View.GONE);
				if (messages != null) {
					messages.clear();
					messageAdapter.notifyDataSetChanged();
				}
				Toast.makeText(MessageActivity.this, "清空成功", Toast.LENGTH_SHORT).show();
				break;
			case 2:// 取消操作
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				break;
			default:
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				break;
			}

		}
	}
	
	public class ShowPopupListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			showClearPopup();
		}
	}

	public class PopupDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			// Undoes dimWindow.
			WindowManager.LayoutParams lMore = getWindow().getAttributes();
			lMore.alpha = 1f;
			getWindow().setAttributes(lMore);
		}
	}

	// 长按删除消息
	AdapterView.OnItemLongClickListener itemLongClickListener = new MessageActivityItemLongClickListener(
			this);
}
