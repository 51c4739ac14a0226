/*
 * First step of password recovery: checks with MembersApi whether an account exists for a phone
 * number. On a positive answer it opens ToFindPassword4Activity with the trimmed number.
 * CheckAccountTask runs the lookup in the background behind a progress dialog, and onCheckResult
 * turns the returned code into navigation or a toast. Two SMS status receivers are registered in
 * onCreate and unregistered in onDestroy. When the next screen finishes with result code 4, this
 * screen closes too.
 */
package com.galrovio.member;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrovio.api.MembersApi;
import com.galrovio.base.Result;
import com.galrovio.main.BaseActivity;
import com.galrovio.main.R;
import com.galrovio.utils.NetworkUtils;

/**
 * 找回密码第一步
 *
 */
public class ToFindPassword1Activity extends BaseActivity{

	private LinearLayout backLayout;
	
	private Result result;
	private CheckAccountTask checkTask;	
	
	/**
	 * Must hold the number before submit is called, because the lookup and sendSms read this field
	 * rather than the edit text.
	 */
	String phone;
	
	EditText phoneEdit;
	TextView nextText;
	
	/**
	 * These action strings are used by both the receiver filters and the PendingIntents, so they
	 * must stay identical for the broadcasts to arrive.
	 */
	final String sentAction = "SENT_SMS_ACTION";
	final String deliveredAction = "DELIVERED_SMS_ACTION";
	
	private ProgressDialog progressDialog = null;
	boolean verifying = false;

	LinearLayout clearLayout;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_tofind_password1);
		// Registered here and unregistered in onDestroy. A failing unregister there is caught and
		// logged, so it does not stop teardown.
		registerReceiver(sentReceiver, new IntentFilter(sentAction));
		registerReceiver(deliveredReceiver, new IntentFilter(deliveredAction));
		initViews();
		bindListeners();
	}
	
	private void initViews(){
		backLayout = (LinearLayout)findViewById(R.id.tofind_password1_button1);
		nextText = (TextView)findViewById(R.id.tv_next);
		phoneEdit = (EditText)findViewById(R.id.tofind_password1_edit_password3);
		clearLayout = (LinearLayout)findViewById(R.id.clear_layout);
		phoneEdit.addTextChangedListener(new PhoneInputWatcher(this));//设置手机号输入时的监听
	}
	
	private void bindListeners(){
		backLayout.setOnClickListener(backListener);
		nextText.setOnClickListener(nextListener);
		clearLayout.setOnClickListener(clearListener);
	}
	
	View.OnClickListener clearListener = new ClearPhoneClickListener(this);
	
	private View.OnClickListener backListener = new FindPasswordBackListener(this);
	
	private View.OnClickListener nextListener = new PhoneNextClickListener(this);
	
	public void submit(){
		this.startCheck();
	}
	
	private void startCheck(){
		if(!NetworkUtils.isNetworkAvailable(this)){
			Toast.makeText(this, "网络不可用", 1000).show();
		}else{
			checkTask = new CheckAccountTask();
			String[] args = new String[]{};
			checkTask.execute(args);
		}
	}
	
	private void showCheckingDialog(){
		progressDialog = ProgressDialog.show(this, null, "正在验证是否存在该账号...", true, true);		
	}
	
	
	private void onCheckResult(Integer result){
		// Code 2 means the account exists and recovery continues. Code 12 means the number is not
		// registered. Every other code is reported as a network error.
		switch (result) {
		case 2:
			Intent intent = new Intent(this,ToFindPassword4Activity.class);
			intent.putExtra("phone", phoneEdit.getText().toString().trim());
			// Request code 3 is matched in onActivityResult to react to the next step.
			this.startActivityForResult(intent, 3);
			break;
		
		case 12:
			Toast.makeText(this, "当前手机号没有注册过账号，不需要找回密码", 1000).show();
			break;	
		default:
			Toast.makeText(this, "网络异常", 1000).show();
			break;
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 3){
			// When the next step reports result 4, this screen closes as well, so back does not
			// return to it.
			if(resultCode == 4){
				finish();
			}
		}
	}
	
	private class CheckAccountTask extends AsyncTask<String,Integer,Integer> {
		@Override
		protected void onPreExecute() {			
			showCheckingDialog();
			super.onPreExecute();
		}
		@Override
		protected Integer doInBackground(String... params) {
			// Reads the phone field, not the edit text, so the field must already be set.
			return MembersApi.checkMember(phone);
		}
		@Override
		protected void onPostExecute(Integer result) {
			if(progressDialog != null){
				progressDialog.dismiss();
			}
			onCheckResult(result);
		}
		@Override
		protected void onCancelled() {
			if(progressDialog != null){
				progressDialog.dismiss();
			}
			super.onCancelled();
		}
	}

	private void sendSms(String verifyCode){
		SmsManager manager = SmsManager.getDefault();
		
		String phoneNumber = phone;
		String msg = "【畅行通官方】您请求的畅行通验证码是："+verifyCode+" ,仅限本次有效。";

		// Both PendingIntents use request code 0, but their different actions keep them distinct,
		// so each status reaches its own receiver.
		PendingIntent sentPi = PendingIntent.getBroadcast(ToFindPassword1Activity.this, 0, new Intent(sentAction), 0);
		PendingIntent deliveredPi = PendingIntent.getBroadcast(ToFindPassword1Activity.this, 0, new Intent(deliveredAction), 0);
		manager.sendTextMessage(phoneNumber, null, msg, sentPi, deliveredPi);
	}
	
	private BroadcastReceiver sentReceiver = new SmsSentReceiver(this);
	private BroadcastReceiver deliveredReceiver = new SmsDeliveredReceiver(this);
	
	@Override
	protected void onDestroy() {
		if(checkTask != null){
			// Cancelling means onPostExecute will not run, so onCheckResult never opens a screen
			// from a destroyed activity.
			checkTask.cancel(true);
		}
		if(progressDialog != null){
			progressDialog.dismiss();
		}
		// unregisterReceiver throws for a receiver that is not registered. Catching it lets
		// super.onDestroy still run.
		try{
			unregisterReceiver(sentReceiver);
			unregisterReceiver(deliveredReceiver);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
