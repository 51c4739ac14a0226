/*
 * Shows the member's coupons in two tabs that share one coupons list and one adapter. Tab 1 loads
 * available coupons through CouponApi.listCoupons, and tab 2 loads history through listAllCoupons.
 * Switching tabs clears the list, cancels the other tab's load task and reloads it. onResume also
 * reloads, but only when the list is empty. Using a coupon goes through a popup that asks for a
 * check code. UseCouponTask then sends the code, and on success it removes or re-marks the entry
 * at itemIndex. The click, confirm, close and dismiss listeners are built as separate classes that
 * receive this activity.
 */
package com.galrovio.member;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galrovio.adapter.CouponAdapter;
import com.galrovio.api.CouponApi;
import com.galrovio.base.Coupon;
import com.galrovio.main.BaseActivity;
import com.galrovio.main.MainFrame;
import com.galrovio.main.R;
import com.galrovio.utils.AppPreferences;
import com.galrovio.utils.Logger;
import com.galrovio.utils.MyDialog;
import com.galrovio.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 已领取到的代金券显示界面
 */
public class DollerActivity extends BaseActivity implements View.OnClickListener {
	TextView tab1Text;//弹出页面——确认信息
	EditText checkCodeInput;//弹出页面——检查码输入框
	Button checkOkButton;//弹出页面——确认按钮
	Button checkCancelButton;//弹出页面——取消按钮
	
	/**
	 * Package-visible position in coupons that finishUse and onActivityResult act on; it must be
	 * in range when they run.
	 */
	int itemIndex;
	
	
	private TextView tab1Label;//可用代金券按钮	 
	private TextView tab2Label;//历史代金券按钮
	private TextView tab1Indicator;
	private TextView tab2Indicator;
	private ListView couponList;//显示代金券列表ListView	 
	LinearLayout returnLayout;//退出按钮
	private CouponAdapter couponAdapter;//代金券适配器
	private LinearLayout emptyLayout;//无代金券时的显示模块
	private Button explainButton;//代金券说明按钮
	private Button dollarButton;//立即委托按钮
	private int userId;//会员用户
	/**
	 * 1 is the available tab and 2 is history. It picks which loader runs and how a successful use
	 * changes the list.
	 */
	private int tabType = 1;//标签页
	PopupWindow checkPopup;//代金券使用弹出窗口
	private UseCouponTask useTask;//使用代金券任务
	private AvailableCouponTask availableTask;//获取可用代金券信息任务
	private UsedCouponTask usedTask;//获取历史代金券任务
	/**
	 * The single list behind the adapter for both tabs. Loaders append to it, so it must be
	 * cleared before another load.
	 */
	List<Coupon> coupons = new ArrayList<Coupon>();//代金券集合
	private ProgressDialog progressDialog = null;//进度对话框
	
	/**
	 * 代金券列表按钮监听
	 */
	private View.OnClickListener couponClickListener = new DollerCouponClickListener(this);
	
	
	/**
	 * 代金券列表按钮监听
	 */
	private View.OnClickListener useClickListener = new DollerEmptyClickListener(this);
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_doller);
		loadUserId();
		initViews();
	}
	/**
	 * 加载会员用户信息
	 */
	private void loadUserId() {
		// Assumes a member is stored in preferences; its id is passed to every CouponApi call.
		userId = AppPreferences.getMembers(this).getId();
	}
	@Override
	protected void onResume() {
		/**
		 * 判断代价劵是否为空，为空，重新请求服务器获取当前标签页的代价券
		 */
		if (tabType == 2) {
			loadUsedIfEmpty();
		} else {
			loadCouponsIfEmpty();
		}
		super.onResume();
	}
	/**
	 * 初始化控件
	 */
	@SuppressWarnings("deprecation")
	private void initViews() {
		returnLayout = (LinearLayout) findViewById(R.id.returnLin);
		dollarButton = (Button) findViewById(R.id.dollar_button);
		explainButton = (Button) findViewById(R.id.doller_explain);
		emptyLayout =(LinearLayout)findViewById(R.id.linearLayout3);
		tab1Label = (TextView) findViewById(R.id.text1);
		tab2Label = (TextView) findViewById(R.id.text2);
		tab1Indicator = (TextView) findViewById(R.id.tv_1);
		tab2Indicator = (TextView) findViewById(R.id.tv_2);
		tab1Label.setOnClickListener(this);
		tab2Label.setOnClickListener(this);
		returnLayout.setOnClickListener(this);
		dollarButton.setOnClickListener(this);
		couponList = (ListView) findViewById(R.id.dollar_lv);
		// Two blank 20-pixel views serve as the list header and the list footer.
		TextView tv = new TextView(this);
		tv.setHeight(20);
		couponList.addHeaderView(tv);
		TextView footer = new TextView(this);
		footer.setHeight(20);
		couponList.addFooterView(footer);
		explainButton.setOnClickListener(this);
		// The adapter holds the same list object, so clear, addAll and remove followed by
		// notifyDataSetChanged are how the view updates.
		couponAdapter = new CouponAdapter(this, coupons, couponClickListener, useClickListener);
		couponList.setAdapter(couponAdapter);
	}
	/**
	 * 判断代价劵是否为空，为空，重新请求服务器获取可用的代价券集合
	 */
	public void loadCouponsIfEmpty() {
		// An empty reply from the server leaves the list empty, so every later resume fetches it
		// again.
		if (coupons == null || coupons.size() == 0) {
			loadAvailable();
		}
	}
	/**
	 * 代金券信息列表
	 */
	private void loadAvailable() {
		if(!NetworkUtils.isNetworkAvailable(this)){
			new MyDialog(this).showInfoDialog("提示", "网络不可用，请检查");
		} else {
			availableTask = new AvailableCouponTask();
			availableTask.execute();
			availableTask.isCancelled();
		}
	}
	/**
	 * 显示进度条
	 */
	private void showProgress() {
		// An existing dialog is closed first, so overlapping tasks do not stack dialogs.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = ProgressDialog.show(this, null, "数据加载中...", true, true);
	}
	/**
	 * 判断历史里的代价劵信息是否为空，为空则重新请求服务器获取服务器的代价券信息
	 */
	public void loadUsedIfEmpty() {
		if (coupons == null || coupons.size() == 0) {
			loadUsed();
		}
	}
	/**
	 * 加载历史里的代价券信息
	 */
	private void loadUsed() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			new MyDialog(this).showInfoDialog("提示", "网络不可用，请检查");
		} else {
			usedTask = new UsedCouponTask();
			usedTask.execute();
		}
	}
	
	
	/**
	 * 点击事件处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		  case R.id.returnLin://退出
			finish();
			break;
		  case R.id.doller_explain://代金券说明
			 Intent intent = new Intent();
			 intent.setClass(this, AwardDeclareActivity.class);
			 startActivity(intent);
			break;
		  case R.id.text1://可用劵
			// Nothing happens when the tab is already selected. Clearing must come before the
			// load, because loadCouponsIfEmpty fetches only into an empty list and finishAvailable
			// appends.
			if (tabType != 1) {
				tab1Label.setTextColor(Color.rgb(02, 200, 116));
				tab2Label.setTextColor(Color.rgb(141, 141, 141));
				tab1Indicator.setBackgroundColor(Color.rgb(02, 200, 116));
				tab2Indicator.setBackgroundColor(Color.rgb(255, 255, 255));
				tabType = 1;
				coupons.clear();
				couponAdapter.notifyDataSetChanged();
				if (usedTask != null && !usedTask.isCancelled()) {
					// cancel(false) lets the background call finish, but AsyncTask then runs
					// onCancelled instead of onPostExecute, so stale history rows are never
					// appended to the new tab.
					usedTask.cancel(false);
				}
				loadCouponsIfEmpty();
			}
			break;
		case R.id.text2://历史劵
			if (tabType != 2) {
				tab1Label.setTextColor(Color.rgb(141, 141, 141));
				tab2Label.setTextColor(Color.rgb(02, 200, 116));
				tab1Indicator.setBackgroundColor(Color.rgb(255, 255, 255));
				tab2Indicator.setBackgroundColor(Color.rgb(02, 200, 116));
				tabType = 2;
				coupons.clear();
                couponAdapter.notifyDataSetChanged();
                if (availableTask != null) {
                    if (!availableTask.isCancelled()) {
                        availableTask.cancel(false);
                    }
                }
                if(useTask!=null){
                    if (useTask.isCancelled() == true) {
                        useTask.cancel(false);
                    }
                }
				loadUsedIfEmpty();
			}
			break;
		case R.id.dollar_button://立即委托
			startActivity(new Intent(this, MainFrame.class));
			finish();		
			break;
		default:
			break;
		}

	}
	
	/**
	 * 使用该代金券
	 * 
	 * @param index
	 */
	void useCoupon(int index) {
		// When offline, nothing is sent; otherwise index is forwarded as the second argument of
		// CouponApi.useCoupon.
		if(!NetworkUtils.isNetworkAvailable(this)){
			new MyDialog(this).showInfoDialog("提示", "网络不可用，请检查");
		} else {
			useTask = new UseCouponTask();
			useTask.execute(index);
		}		
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A 200 result for request 100 sets state 2 on the entry at itemIndex and redraws the
		// list.
		if( requestCode == 100){
			if(resultCode == 200){
				coupons.get(itemIndex).setState(2);
				couponAdapter.notifyDataSetChanged();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	
	
	/**
	 * 显示使用代金券时的弹出框
	 */
	@SuppressWarnings("deprecation")
	final void showCheckPopup() {
		// The old popup is dropped so a fresh layout is inflated. The field views are then
		// reassigned, so UseCouponTask reads the code from the newest popup.
		if (checkPopup != null) {
			checkPopup.dismiss();
			checkPopup = null;
		}
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.doller_check_popwindow, null);
		checkCodeInput = (EditText)layout.findViewById(R.id.checkCode);
		tab1Text = (TextView)layout.findViewById(R.id.poptitle);
		checkOkButton = (Button)layout.findViewById(R.id.btnOk);
		checkOkButton.setOnClickListener(checkOkListener);
		checkCancelButton = (Button)layout.findViewById(R.id.btnCancen);
		checkCancelButton.setOnClickListener(checkCancelListener);
		checkPopup = new PopupWindow(this);
		checkPopup.setBackgroundDrawable(new BitmapDrawable());
		checkPopup.setFocusable(true);
		checkPopup.setTouchable(true);
		checkPopup.setOutsideTouchable(false);
		checkPopup.setContentView(layout);
		checkPopup.setWidth(LayoutParams.FILL_PARENT);
		checkPopup.setHeight(LayoutParams.WRAP_CONTENT);
		checkPopup.showAtLocation(couponList, Gravity.CENTER, 0, 0);
		checkPopup.setOnDismissListener(popupDismissListener);
		// This transparent ColorDrawable replaces the BitmapDrawable set earlier.
		ColorDrawable dw = new ColorDrawable(0);
		checkPopup.setBackgroundDrawable(dw);
		dimWindow(); //设置背景透明度
		checkPopup.update();
	}
	//窗口关闭监听事件
	PopupWindow.OnDismissListener popupDismissListener = new DollerPopupDismissListener(this);
	
	
	/**
	 * 弹出窗口背景阴影
	 */
	public void dimWindow(){
		android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 0.4f;
		getWindow().setAttributes(params);
	}
	
	
	
	/**
	 * 检查码确认按钮的监听事件
	 */
	View.OnClickListener checkOkListener = new DollerCodeConfirmListener(this);
	
	/**
	 * 
	 * 取消，关闭窗口
	 */
	View.OnClickListener checkCancelListener = new DollerDialogCloseListener(this);
	
	/**
	 * 获取可用的代金券信息任务
	 */
	class AvailableCouponTask extends AsyncTask<String, Integer, List<Coupon>>{

		@Override
		protected void onPreExecute() {
			showProgress();
			super.onPreExecute();
		}

		@Override
		protected List<Coupon> doInBackground(String... params) {
			return loadAvailableInBackground(params);
		}
		@Override
		protected void onPostExecute(List<Coupon> result) {
			finishAvailable(result);
			super.onPostExecute(result);
		}
		@Override
		protected void onCancelled() {
			// Only the dialog is closed. The list is left as it is, which keeps it empty for the
			// tab that was switched to.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			super.onCancelled();
		}
		protected List<Coupon> loadAvailableInBackground(String... params) {
			return CouponApi.listCoupons(userId);
		}
		protected void finishAvailable(List<Coupon> result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// The result is appended, so the list must be empty beforehand or entries appear
			// twice. A null result (no reply) adds nothing.
			if (result != null) {
				// For example, a reply of three coupons into an empty list shows three rows.
				coupons.addAll(result);
			}
			couponAdapter.notifyDataSetChanged();
			Logger.logError("DollerActivity", "datalist.size()====="+coupons.size());
			// An empty result shows emptyLayout in place of the list.
			if(coupons.size() == 0){
				emptyLayout.setVisibility(View.VISIBLE);
				couponList.setVisibility(View.GONE);
			} else {
				emptyLayout.setVisibility(View.GONE);
				couponList.setVisibility(View.VISIBLE);
			}
		}
	}
	
	
	/**
	 * 获取历史代金券信息列表任务
	 */
	class UsedCouponTask extends AsyncTask<String, Integer, List<Coupon>>{

		@Override
		protected void onPreExecute() {
			showProgress();
			super.onPreExecute();
		}

		@Override
		protected List<Coupon> doInBackground(String... params) {
			return loadUsedInBackground(params);
		}
		@Override
		protected void onPostExecute(List<Coupon> result) {
			finishUsed(result);
			super.onPostExecute(result);
		}
		@Override
		protected void onCancelled() {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			super.onCancelled();
		}
		protected List<Coupon> loadUsedInBackground(String... params) {
			return CouponApi.listAllCoupons(userId);
		}
		protected void finishUsed(List<Coupon> result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// The result is appended, so the list must be empty beforehand or entries appear
			// twice. A null result (no reply) adds nothing.
			if (result != null) {
				coupons.addAll(result);
			}
			couponAdapter.notifyDataSetChanged();
			if(coupons.size() == 0){
				emptyLayout.setVisibility(View.VISIBLE);
				couponList.setVisibility(View.GONE);
			} else {
				emptyLayout.setVisibility(View.GONE);
				couponList.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 使用代金券任务
	 */
	class UseCouponTask extends AsyncTask<Integer, Integer, com.galrovio.base.Result>{

		@Override
		protected void onPreExecute() {
			showProgress();
			super.onPreExecute();
		}

		@Override
		protected com.galrovio.base.Result doInBackground(Integer... params) {
			return useInBackground(params);
		}

		@Override
		protected void onPostExecute(com.galrovio.base.Result result) {
			finishUse(result);
			super.onPostExecute(result);
		}
		@Override
		protected void onCancelled() {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			super.onCancelled();
		}
		protected com.galrovio.base.Result useInBackground(Integer... params) {
			// The typed check code is sent with surrounding whitespace trimmed.
			return CouponApi.useCoupon(userId, params[0], checkCodeInput.getText().toString().trim());
		}
		protected void finishUse(com.galrovio.base.Result result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			
			// Code 2 means success. On the available tab the used entry is removed; for example,
			// [A, B, C] with itemIndex 1 becomes [A, C]. On the history tab the entry stays and
			// its state is set to 0.
			if(result.getCode() == 2){
				Toast.makeText(DollerActivity.this, "代金券使用成功", Toast.LENGTH_LONG).show();
				if(tabType == 1){
					coupons.remove(itemIndex);
					// When the last coupon is removed, emptyLayout is shown, but the list's
					// visibility is left unchanged.
					if (coupons.size() == 0) {
						emptyLayout.setVisibility(View.VISIBLE);
					}
				} else if( tabType ==2){
					coupons.get(itemIndex).setState(0);
				}
				if (checkPopup != null) {
					checkPopup.dismiss();
				}
				couponAdapter.notifyDataSetChanged();
			} else {
				// On failure the popup stays open, shows a red retry message and clears the input
				// for another attempt.
				Toast.makeText(DollerActivity.this, "代金券使用失败", Toast.LENGTH_LONG).show();
				tab1Text.setText("验证失败，请重新输入");
				tab1Text.setTextColor(Color.RED);
				checkCodeInput.setText("");
			}
			
		}
	}
}
