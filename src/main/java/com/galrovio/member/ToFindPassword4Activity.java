/*
 * Runs a password-reset screen for the phone number passed in the "phone" intent extra. On
 * creation it requests an SMS SDK key from the server and wires up the views; the code button
 * sends an SMS code through SMSSDK, and the reset button checks the inputs and POSTs phone, code
 * and new password. The server's integer result code picks a message. Code 1 stores the
 * credentials in preferences and the local database, then logs in on a background LoginTask. That
 * task opens the main frame on success or the login screen on failure, and finishes with result 4
 * either way. The methods share the phone field, the two edit fields and three progress dialogs,
 * each dismissed before being replaced.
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
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.galrovio.api.AppVersionApi;
import com.galrovio.api.MembersApi;
import com.galrovio.base.Members;
import com.galrovio.db.PersonDao;
import com.galrovio.main.BaseActivity;
import com.galrovio.main.MainFrame;
import com.galrovio.main.R;
import com.galrovio.utils.AppPreferences;
import com.galrovio.utils.NetworkUtils;
import com.galrovio.utils.ServerConfig;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zcw.togglebutton.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ToFindPassword4Activity extends BaseActivity implements View.OnClickListener {

	TextView phoneText;
	TextView resetButton;
	EditText codeEdit,passwordEdit;
	LinearLayout returnLayout;
	LinearLayout clearPasswordLayout,clearCodeLayout;
	TextView codeButton;
	Intent intent = null;
	/**
	 * Starts empty but is overwritten by the extra, which is null when the extra is absent;
	 * sendVerificationCode checks for both null and empty.
	 */
	String phone = "";
	ProgressDialog resetDialog;
	ProgressDialog codeDialog;
	ProgressDialog loginDialog;
	PersonDao personDao = null;
	
	private ToggleButton passwordToggle;
	
	String appKey = "";
	String appkSecret = "";
	
	CountDownTimer countDownTimer = new ResendCodeTimer(this, 60000L, 1000L);
	
	RequestCallBack<String> resetCallback = new ResetPasswordCallback(this);
	TextWatcher passwordWatcher=new ResetFieldWatcherOne(this);
	TextWatcher codeWatcher=new ResetFieldWatcherTwo(this);
	RequestCallBack<String> smsKeyCallback=new SmsSdkInitCallback(this);
	EventHandler smsEventHandler=new SmsEventHandler(this);
	
	Handler handler=new SmsEventResultHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tofind_password4);
		intent = getIntent();
		if(intent != null){
			phone = intent.getStringExtra("phone");
		}
		
		phoneText = (TextView) findViewById(R.id.tv_phone);
		phoneText.setText("现在将为"+phone+"账号重设密码");
		resetButton=(TextView) findViewById(R.id.tv_reset);
		resetButton.setOnClickListener(this);
		codeEdit=(EditText) findViewById(R.id.ed_code);
		passwordEdit=(EditText) findViewById(R.id.ed_password);
		returnLayout=(LinearLayout) findViewById(R.id.ll_retrue);
		returnLayout.setOnClickListener(this);
		codeButton=(TextView) findViewById(R.id.tv_code);
		codeButton.setOnClickListener(this);
		codeEdit.addTextChangedListener(codeWatcher);
		passwordEdit.addTextChangedListener(passwordWatcher);
		
		clearPasswordLayout=(LinearLayout) findViewById(R.id.clear_layout);
		clearPasswordLayout.setOnClickListener(this);
		clearCodeLayout=(LinearLayout) findViewById(R.id.clear_layout1);
		clearCodeLayout.setOnClickListener(this);
		
		
		passwordToggle=(ToggleButton) findViewById(R.id.toggleButton0);
		passwordToggle.setOnToggleChanged(new PasswordToggleListener(this));
		
		// Requested on every creation, so the key reply reaches smsKeyCallback before or while the
		// user can tap the code button.
		fetchSmsKey();
		personDao = new PersonDao(this);
		
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.ll_retrue:
			finish();
			break;
		case R.id.clear_layout:
			passwordEdit.setText(new String().toString().trim());
			break;
		case R.id.clear_layout1:
			codeEdit.setText(new String().toString().trim());
			break;
		case R.id.tv_code:
			if(NetworkUtils.isNetworkAvailable(this)){
				sendVerificationCode();
			}else{
				Toast.makeText(this, "网络不可用", 1000).show();
			}
			break;
		case R.id.tv_reset:
			// Both fields are compared after trimming: the password must be 6 to 16 characters and
			// the code exactly 4. For example "abc12" (5) is rejected, while "abc123" with code
			// "1234" passes. The network is checked only after this validation.
			if(passwordEdit.getText().toString().trim().length()<6||passwordEdit.getText().toString().trim().length()>16||codeEdit.getText().toString().trim().length()!=4){
				Toast.makeText(this, "您输入的信息不符合规范，请重新输入", 1000).show();
			}else{
				if(NetworkUtils.isNetworkAvailable(this)){
					resetPassword();
				}else{
					Toast.makeText(this, "网络不可用", 1000).show();
				}
				
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 重置密码
	 */
	private void resetPassword(){
		
		// Dismisses a dialog left from an earlier attempt before showResetDialog overwrites the
		// field, so dialogs do not pile up.
		if(resetDialog != null){
			resetDialog.dismiss();
		}
		showResetDialog();
		HttpUtils httpUtils=new HttpUtils();
		// Ten-second timeout, in milliseconds.
		httpUtils.configTimeout(10*1000);
		RequestParams params=new RequestParams();
		List<NameValuePair> list=new ArrayList<NameValuePair>();
		// Form fields are named phones, code and pwd. The values are trimmed the same way as in
		// onClick, so the server gets exactly what was validated.
		list.add(new BasicNameValuePair("phones", phone));
		list.add(new BasicNameValuePair("code", codeEdit.getText().toString().trim()));
		list.add(new BasicNameValuePair("pwd", passwordEdit.getText().toString().trim()));
		params.addBodyParameter(list);
		// The request is asynchronous; the reply is handed to resetCallback, not handled here.
		httpUtils.send(HttpRequest.HttpMethod.POST, ServerConfig.BASE_URL+"client/resetPassword", params, resetCallback);
	}
	
	/**
	 * 处理重置密码返回值
	 * @param responseJSONString
	 */
	protected void handleResetResponse(String responseJSONString){
		// A null or empty body counts as a failed reset.
		if(TextUtils.isEmpty(responseJSONString)){
			Toast.makeText(this, "重置密码失败，请重新重置密码", Toast.LENGTH_SHORT).show();
		}else{
			JSONObject responseJSONObject;
			try {
				responseJSONObject = new JSONObject(responseJSONString);
				if(responseJSONObject != null){
					// A missing "result" object or "code" integer throws JSONException, which the
					// catch below turns into the generic failure toast.
					JSONObject resultJSONObject = responseJSONObject.getJSONObject("result");
					if(resultJSONObject != null){
						int code = resultJSONObject.getInt("code");
						// Code 1 is the only success and leads to saveAccountAndLogin. 2, 10, 11
						// and 12 get specific failure messages, and any other value shows the
						// network-error toast.
						switch (code) {
						case 1:
							Toast.makeText(this, "重置密码成功", Toast.LENGTH_SHORT).show();
							saveAccountAndLogin();
							break;
						case 2:
							Toast.makeText(this, "重置密码失败", Toast.LENGTH_SHORT).show();
							break;
						case 10:
							Toast.makeText(this, "验证超时", Toast.LENGTH_SHORT).show();
							break;
						case 11:
							Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
							break;
						case 12:
							Toast.makeText(this, "不存在该用户", Toast.LENGTH_SHORT).show();
							break;
						default:
							Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
							break;
						}
					}else{
						Toast.makeText(this, "重置密码失败，请重新重置密码", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(this, "重置密码失败，请重新重置密码", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this, "重置密码失败，请重新重置密码", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private void fetchSmsKey(){
		HttpUtils httpUtils = new HttpUtils();
		// Plain GET with no parameters and the default timeout; the reply goes to smsKeyCallback.
		httpUtils.send(HttpRequest.HttpMethod.GET, ServerConfig.BASE_URL+"client/getSMSSDKKey",smsKeyCallback);
	}
	
	private void sendVerificationCode() {
		
		if (phone == null || "".equals(phone)) {

			Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();

		} else {
			// Only the length is checked, not the characters, and the country code is fixed at 86.
			if (phone.length() == 11) {
		
				try {

					// The dialog is shown only if this call returns without throwing. Any
					// exception shows the initialisation-failure toast and dismisses a dialog left
					// from an earlier request.
					SMSSDK.getVerificationCode("86", phone);
					if(codeDialog != null){
						codeDialog.dismiss();
					}
					showCodeDialog();

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, "手机号注册初始化失败，请重新打开界面进行初始化", Toast.LENGTH_SHORT).show();
					if(codeDialog != null){
						codeDialog.dismiss();
					}
				}
				

			} else {

				Toast.makeText(this, "手机号码不正确", Toast.LENGTH_SHORT).show();

			}

		}

	}
	
	
	private void showCodeDialog(){
		// The last two arguments make the dialog indeterminate and cancelable by the user.
		codeDialog = ProgressDialog.show(this, null,
				"正在获取验证码，请稍后", true, true);
	}
	
	
	private void showResetDialog(){
		resetDialog = ProgressDialog.show(this, null,
				"正在重置中，请稍后", true, true);
	}
	
	/**
	 * 保存账号和密码，然后重新登录
	 */
	protected void saveAccountAndLogin(){
		// The password is reread from the field when the reset reply arrives, so the saved value
		// is whatever the field holds at that moment.
		String password = passwordEdit.getText().toString().trim();
		Members members = new Members();
		members.setName(phone);
		members.setPassword(password);
		AppPreferences.saveAccount(this,phone,password);
		AppPreferences.saveMembers(this,members); 
		// Acts as an upsert: the stored person is updated if one exists, otherwise a new one is
		// inserted.
		if(personDao.getPerson() != null){
			personDao.updatePerson(phone,password);
			Log.v("", "将数据库中的个人信息进行修改");
		}else{
			personDao.insertPerson(phone,password);
			Log.v("", "往数据库中添加个人信息");
		}
		// Phone and password become params[0] and params[1] in performLogin.
		LoginTask task = new LoginTask();
		task.execute(phone,password);
	}
	
	/**
	 * onPreExecute shows the login dialog on the UI thread, doInBackground runs the network login
	 * off it, and onPostExecute dismisses the dialog and routes the result.
	 */
	private class LoginTask extends AsyncTask<String, Void, Members>{

		@Override
		protected Members doInBackground(String... params) {
			Members members=performLogin(params);
			return members;
		}

		@Override
		protected void onPostExecute(Members result) {
			deliverResult(result);
		}

		@Override
		protected void onPreExecute() {
			showLoginDialog();
			super.onPreExecute();
		}
		
		protected Members performLogin(String... params){
			String version=AppVersionApi.getVersionName(ToFindPassword4Activity.this);
			// A null result, or one whose name is null, is treated as a failed login by
			// handleLoginResult.
			Members members=MembersApi.login(params[0], params[1], version);
			return members;
		}
		
		protected void deliverResult(Members members){
			if(loginDialog != null)
			{
				loginDialog.dismiss();
			}
			handleLoginResult(members);
		}
		
		@Override
		protected void onCancelled() {
			if(loginDialog != null)
			{
				loginDialog.dismiss();
			}
			super.onCancelled();
		}
		
		
	}
	
	/**
	 * Both failure branches open LoginActivity, and success opens MainFrame. Every branch sets
	 * result 4 and finishes this activity.
	 */
	private void handleLoginResult(Members members){
		Intent intent=new Intent();
		if(members==null){
			Toast.makeText(this, "登录失败，请重试。", Toast.LENGTH_SHORT).show();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			setResult(4);
			finish();
		}else if(members.getName()==null){
			Toast.makeText(this, "登录失败，请重试。", Toast.LENGTH_SHORT).show();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			setResult(4);
			finish();
		}else {
			// Replaces the minimal Members (name and password only) saved in saveAccountAndLogin
			// with the object returned by the server.
			AppPreferences.saveMembers(this, members);
			intent.setClass(this, MainFrame.class);
			startActivity(intent);
			Log.v("登录状态：=========", "成功");
			setResult(4);
			finish();
		}
	}
	
	private void showLoginDialog() {
		loginDialog = ProgressDialog.show(this, null,
				"登录中，请稍后", true, true);
	}
}
