/*
 * Runs the first registration screen: it takes an 11-character phone number and a 4-character SMS
 * code, then hands both to RegisterActivityNew2. On creation it sends a request for an SMS SDK key
 * to the server. Tapping the code button checks the network and the phone length, then runs
 * PhoneCheckTask, whose server result decides in handleVerifyResult whether
 * SMSSDK.getVerificationCode is called. The progressDialog field is shared by the check task and
 * the code request, so each path dismisses the current dialog before opening another or instead of
 * keeping it. The screen closes itself when the second step returns result code 4.
 */
package com.galrovio.member;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.galrovio.api.MembersApi;
import com.galrovio.main.BaseActivity;
import com.galrovio.main.R;
import com.galrovio.utils.Logger;
import com.galrovio.utils.NetworkUtils;
import com.galrovio.utils.ServerConfig;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class RegisterActivityNew extends BaseActivity implements  View.OnClickListener {
	public static String TAG = RegisterActivityNew.class.getSimpleName();
	LinearLayout backLayout,clearPhoneLayout,clearCodeLayout;
	EditText codeEdit,phoneEdit;
	TextView codeButton,nextButton,loginButton;
	String phone="",code="";
	ProgressDialog progressDialog;
	/**
	 * Holds the latest phone check task; each accepted tap of the code button replaces it with a
	 * new task without cancelling the previous one.
	 */
	PhoneCheckTask registerTask;
	ProgressDialog loadingDialog;
	
	//sms初始化
	EventHandler smsEventHandler=new RegisterSmsEventHandler(this);
	Handler handler=new RegisterSmsHandler(this);
	/**
	 * Counts down 60000 ms in 1000 ms ticks, that is 60 ticks; tapping next cancels it and
	 * restores the code button so a fresh code can be requested on return.
	 */
	CountDownTimer countDownTimer=new RegisterCountDownTimer(this,60000, 1000);
	RequestCallBack<String> requestCallback=new RegisterInitCallback(this);
	TextWatcher phoneWatcher=new RegisterFormWatcher(this);
	TextWatcher codeWatcher=new RegisterPhoneWatcher(this);
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_new);
		initViews();
		// Fires the key request asynchronously without waiting; the reply is delivered to
		// requestCallback.
		requestSmsKey();
	}
	/**
	 * 初始化布局
	 */
	void initViews(){
		backLayout=(LinearLayout) findViewById(R.id.ll_retrue);
		backLayout.setOnClickListener(this);
		codeEdit=(EditText) findViewById(R.id.ed_code);
		phoneEdit=(EditText) findViewById(R.id.ed_phone);
		codeEdit.addTextChangedListener(codeWatcher);
		phoneEdit.addTextChangedListener(phoneWatcher);
		codeButton=(TextView) findViewById(R.id.tv_code);
		codeButton.setOnClickListener(this);
		nextButton=(TextView) findViewById(R.id.tv_next);
		nextButton.setOnClickListener(this);
		loginButton=(TextView) findViewById(R.id.tv_login);
		loginButton.setOnClickListener(this);
		clearPhoneLayout=(LinearLayout) findViewById(R.id.clear_layout);
		clearPhoneLayout.setOnClickListener(this);
		clearCodeLayout=(LinearLayout) findViewById(R.id.clear_layout1);
		clearCodeLayout.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_retrue:
			finish();
			break;
		case R.id.tv_login:
			finish();
		case R.id.clear_layout:
			phoneEdit.setText("".toString().trim());
			break;
		case R.id.clear_layout1:
			codeEdit.setText("".toString().trim());
			break;
		case R.id.tv_code:
			//申请验证码
			if (NetworkUtils.isNetworkAvailable(RegisterActivityNew.this)) {
				// The emptiness test uses the raw text but the length test the trimmed text, and
				// only length is checked, so any 11 characters pass after trimming while "abc"
				// fails at length 3.
				if (TextUtils.isEmpty(phoneEdit.getText().toString()) || phoneEdit.getText().toString().trim().length()!=11) {
					Toast.makeText(RegisterActivityNew.this, "您输入的手机号码不符合，请重新重新输入", 1000).show();
					return;
				}else {
					// No SMS is sent here yet: the number is first checked against the server for
					// an existing registration.
					submitPhone();
				}
			} else {
				Toast.makeText(RegisterActivityNew.this, "没有发现可用的网络", 1000).show();
				return;
			}
			break;
			
		case R.id.tv_next:
			//下一步
			if (NetworkUtils.isNetworkAvailable(RegisterActivityNew.this)) {
				// str1 is the code and str2 the phone, both trimmed before the checks below.
				String str1 = codeEdit.getText().toString().trim();
			    String str2 = phoneEdit.getText().toString().trim();
			    if (TextUtils.isEmpty(str1) || TextUtils.isEmpty(str2)) {
			    	Toast.makeText(RegisterActivityNew.this, "内容不能为空", 1000).show();
			    	return;
			    } else if(str2.length()!=11){
			    	Toast.makeText(RegisterActivityNew.this, "您输入的手机号不符合规则", 1000).show();
			    	return;
			    }else if(str1.length()!=4){
			    	Toast.makeText(RegisterActivityNew.this, "您输入的验证码不符合规则", 1000).show();
			    	return;
			    }else{
			        
			    	
			    	// Request code 3 is what onActivityResult matches; the second screen returns 4
			    	// when registration has ended, which closes this screen too.
			    	Intent intent = new Intent(RegisterActivityNew.this,RegisterActivityNew2.class);
			    	intent.putExtra("phone", str2);
			    	intent.putExtra("code",str1);
			    	startActivityForResult(intent, 3);
			    	countDownTimer.cancel();
					codeButton.setText("获取验证码");
					codeButton.setEnabled(true);
			    	
			    	
			    }
			}else{
		        Toast.makeText(RegisterActivityNew.this,"没有发现可用的网络", 1000).show();
		        return;
			}
			
		default:
			break;
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		Logger.logInfo(TAG, "``````````````````````````````resultCode=="+resultCode);
		// Only the pair 3 and 4 finishes; the second screen's back paths return 3, which leaves
		// this screen open for another attempt.
		if (requestCode == 3 && resultCode==4) {
			finish();
		} 
	}
	
	
	//验证码
	private void sendVerificationCode(){
		// Validates again with the trimmed text, so this method also rejects empty or wrong-length
		// numbers on its own.
		String str = phoneEdit.getText().toString().trim();
		if ((null == str) || ("".equals(str))) {
			Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (str.length() != 11) {
			Toast.makeText(this, "手机号码不正确", Toast.LENGTH_SHORT).show();
			return;
		}

		try {

			// Passes country code "86" with the number; any exception thrown here is caught and
			// reported as an initialisation failure.
			SMSSDK.getVerificationCode("86",
					phoneEdit.getText().toString());

			// Dismisses the dialog opened by PhoneCheckTask.onPreExecute before showProgress puts
			// a new dialog into the same field, so the old one is not left on screen.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			showProgress();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(
					this,
					"手机号注册初始化失败，请重新打开界面进行初始化",
					Toast.LENGTH_SHORT).show();
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}

	}
	
	/** 请求 短信的Sdk 的key */
	private void requestSmsKey() {
		HttpUtils utils = new HttpUtils();
		HttpRequest.HttpMethod method = HttpRequest.HttpMethod.GET;

		String url = ServerConfig.baseUrl + "client/getSMSSDKKey";

		utils.send(method, url, requestCallback);

	}
	private void showProgress() {
		// The last two arguments make the dialog indeterminate and cancelable, so the user can
		// close it with back.
		progressDialog = ProgressDialog.show(this, null, "正在获取中，请稍后",
				true, true);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}
	public void submitPhone(){
		checkPhoneRegistered();
	}
	
	/**
	 * 验证手机,是否已经注册
	 */
	private void checkPhoneRegistered(){
		if (!NetworkUtils.isNetworkAvailable(this)) {
			Toast.makeText(RegisterActivityNew.this, "网络不可用", 1000).show();
		}else{
			registerTask=new PhoneCheckTask();
			// An empty argument array is passed because checkPhone reads the number straight from
			// phoneEdit.
			registerTask.execute(new String[0]);
		}
	}
	
	/**
	 * Raw AsyncTask: doInBackground and onPostExecute cast to the typed helpers, so checkPhone's
	 * Integer is what handleResult receives.
	 */
	private class PhoneCheckTask extends AsyncTask{

		@Override
		protected Object doInBackground(Object... params) {
			return checkPhone((String[])params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResult((Integer)result);
		}

		@Override
		protected void onPreExecute() {
			// Shows the shared dialog on the UI thread before the server call starts.
			showProgress();
			super.onPreExecute();
		}
		
		protected Integer checkPhone(String... params) {
			Integer integer=MembersApi.checkMember(phoneEdit.getText().toString());
			return integer;
		}

		protected void handleResult(Integer integer){
			handleVerifyResult(integer);
		}
		
		@Override
		protected void onCancelled() {
			// Dismisses the shared dialog so a cancelled check does not leave it on screen.
			if (progressDialog!=null) {
				progressDialog.dismiss();
			}
			super.onCancelled();
		}
	}
	
	/**
	 * Maps server codes: 2 means the number is taken, 12 means it is free and triggers the SMS
	 * request, and any other value, for example 0, is reported as a network error. Only case 12
	 * does not dismiss the dialog here, because sendVerificationCode replaces it.
	 */
	private void handleVerifyResult(Integer integer){
		switch (integer) {
		case 2:
			//手机号码不可用,以及被注册过了
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			Toast.makeText(this, "当前手机号已经注册过了，请更换手机号", 1000).show();
			break;
		case 12:
			//手机号码可用，没有被注册过，可以进行注册
			sendVerificationCode();
			break;
		default:
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			Toast.makeText(this, "网络异常", 1000).show();
			break;
		}
	}
	
	
}
