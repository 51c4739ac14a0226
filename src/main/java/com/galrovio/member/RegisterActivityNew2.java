/*
 * Second registration step: it receives phone and code from the first screen's intent, collects
 * password, nickname and sex, and posts them to the server's phone register endpoint.
 * saveLocalUser stores the account in AppPreferences and PersonDao, then LoginTask logs in with
 * the same credentials and handleLogin opens either the main frame or the login screen. Every exit
 * after login sets result 4, which tells the first screen to close too, while leaving from the
 * form sets 3. The agreement page is shown in a WebView whose layout swaps visibility with the
 * form layout.
 */
package com.galrovio.member;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galrovio.api.AppVersionApi;
import com.galrovio.api.MembersApi;
import com.galrovio.base.Members;
import com.galrovio.db.PersonDao;
import com.galrovio.main.BaseActivity;
import com.galrovio.main.MainFrame;
import com.galrovio.main.R;
import com.galrovio.utils.AppPreferences;
import com.galrovio.utils.ServerConfig;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zcw.togglebutton.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RegisterActivityNew2 extends BaseActivity implements  View.OnClickListener,RadioGroup.OnCheckedChangeListener {
	LinearLayout backLayout,webviewLayout,webviewBackLayout,registerLayout;
	
	TextView phoneText,registerButton,protocolText;
	EditText passwordEdit,nicknameEdit;
	RadioGroup  sexGroup;
	RadioButton selectedSexButton;
	Intent intent;
	/**
	 * Filled from the intent in onCreate; both must be non-empty or the register button refuses to
	 * submit.
	 */
	String code="",phone="";
	ProgressDialog registerDialog,loginDialog;
	
	WebView protocolWebView;
	LinearLayout clearPasswordLayout,clearNicknameLayout;
	ToggleButton toggleButton;
	private PersonDao personDao=null;
	Handler handler=new RegisterResultHandler(this);
	TextWatcher passwordWatcher=new RegisterButtonWatcher(this);
	TextWatcher nicknameWatcher=new RegisterNicknameWatcher(this);
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_new2);
		// Extras are read only here; onResume reassigns intent but does not read them again, so
		// code and phone keep their first values.
		intent=getIntent();
		if (intent!=null) {
			code=intent.getStringExtra("code");
			phone=intent.getStringExtra("phone");
		}
		initViews();
		personDao=new PersonDao(this);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		intent=getIntent();
	}
	
	private void initViews(){
		backLayout=(LinearLayout) findViewById(R.id.ll_retrue);
		backLayout.setOnClickListener(this);
		phoneText=(TextView) findViewById(R.id.tv_phone);
		// When the phone extra is missing the label shows a prompt instead; saveLocalUser later
		// reads this label, which is only reached after the register check has required a
		// non-empty phone.
		phoneText.setText(TextUtils.isEmpty(phone)?"无法获取手机号码，请返回如实填写":phone);
		registerButton=(TextView) findViewById(R.id.tv_register);
		registerButton.setOnClickListener(this);
		passwordEdit=(EditText) findViewById(R.id.ed_password);
		nicknameEdit=(EditText) findViewById(R.id.ed_nickName);
		nicknameEdit.addTextChangedListener(nicknameWatcher);
		passwordEdit.addTextChangedListener(passwordWatcher);
		sexGroup=(RadioGroup) findViewById(R.id.radioGroup);
		sexGroup.setOnCheckedChangeListener(this);
		// The listener is attached before check(), so this call fires onCheckedChanged and
		// selectedSexButton is set before submitRegister reads its tag.
		sexGroup.check(R.id.radio0);
		protocolText=(TextView) findViewById(R.id.tv_protocol);
		protocolText.setOnClickListener(this);
		
		webviewLayout=(LinearLayout) findViewById(R.id.ll_webview);
		protocolWebView=(WebView) findViewById(R.id.wb_protocol);
		
		// Loads the bundled agreement page once; it stays hidden until the protocol text is
		// tapped.
		protocolWebView.loadUrl("file:///android_asset/index.html");
		webviewBackLayout=(LinearLayout) findViewById(R.id.wb_ll_retrue);
		webviewBackLayout.setOnClickListener(this);
		
		registerLayout=(LinearLayout) findViewById(R.id.ll_found);
		clearPasswordLayout=(LinearLayout) findViewById(R.id.clear_layout);
		clearPasswordLayout.setOnClickListener(this);
		clearNicknameLayout=(LinearLayout) findViewById(R.id.clear_layout1);
		clearNicknameLayout.setOnClickListener(this);
		toggleButton=(com.zcw.togglebutton.ToggleButton) findViewById(R.id.toggleButton0);
		toggleButton.setOnToggleChanged(new RegisterPasswordToggle(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_retrue:
			// Result 3 tells the first screen the flow did not finish, so it stays open.
			setResult(3);
			finish();
			break;
		case R.id.clear_layout:
			passwordEdit.setText("".toString().trim());
			break;
		case R.id.clear_layout1:
			nicknameEdit.setText("".toString().trim());
			break;
		case R.id.tv_register:
			//点击注册
			if(!TextUtils.isEmpty(code) && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(nicknameEdit.getText().toString()) && !TextUtils.isEmpty(passwordEdit.getText().toString())){
				// Password is measured trimmed and must be 6 to 16 characters: "12345" fails at 5,
				// "123456" passes.
				if (passwordEdit.getText().toString().trim().length()<6||passwordEdit.getText().toString().trim().length()>16) {
					Toast.makeText(RegisterActivityNew2.this, "您输入的密码不符合规则，请重新输入", 1000).show();
					return;
				}else if(nicknameEdit.getText().toString().length()<1||nicknameEdit.getText().toString().length()>4){
					Toast.makeText(RegisterActivityNew2.this, "您输入的称呼不符合规则，请重新输入", 1000).show();
					return;
				}else{
					//提交注册
					submitRegister();
				}
			}else{
				Toast.makeText(this, "信息不完整不能注册", 1000).show();
				return;
			}
			
			break;
			
		case R.id.tv_protocol:
			//点击协议文字,显示协议布局
			registerLayout.setVisibility(View.GONE);
			webviewLayout.setVisibility(View.VISIBLE);
			break;
			
		case R.id.wb_ll_retrue:
			//点击协议布局中的箭头,显示注册布局
			webviewLayout.setVisibility(View.GONE);
			registerLayout.setVisibility(View.VISIBLE);
			break;
		
			
		default:
			break;
		}
		
	}
	
	/**
	 * 提交注册信息
	 */
	private void submitRegister(){
		
		HttpUtils utils=new HttpUtils();
		RequestParams params=new RequestParams();
		
		String url=ServerConfig.baseUrl + "client/memberphoneregister";
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		// The number is sent under the name "phones"; the password is sent trimmed and the
		// nickname as typed.
		nvps.add(new BasicNameValuePair("phones", phone));
		nvps.add(new BasicNameValuePair("code", code));
		nvps.add(new BasicNameValuePair("pwd", passwordEdit.getText().toString().trim()));
		// Tag "1" on the chosen button sends 男 and any other tag sends 女; this relies on
		// onCheckedChanged having set selectedSexButton.
		if("1".equals(selectedSexButton.getTag().toString())){
			nvps.add(new BasicNameValuePair("sex", "男"));
		}else{
			nvps.add(new BasicNameValuePair("sex", "女"));
		}
		nvps.add(new BasicNameValuePair("nickname", nicknameEdit.getText().toString()));
		params.addBodyParameter(nvps);
		//通过send的方式把参数添加到请求的body中
		utils.send(HttpRequest.HttpMethod.POST, url, params, new RegisterRequestCallback(this));
		
		
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		//根据ID获取RadioButton的实例
		selectedSexButton=(RadioButton)sexGroup.findViewById(checkedId);
	}
	
	/**
	 * 将用户名和密码保存至本地
	 */
	protected void saveLocalUser(){
		// Takes the phone from the label rather than an input field and trims password and
		// nickname, so the stored nickname can differ from the posted one by surrounding spaces.
		String phone=phoneText.getText().toString().trim();
		String password=passwordEdit.getText().toString().trim();
		String nickname=nicknameEdit.getText().toString().trim();
		
		Members member=new Members();
		member.setName(phone);
		member.setNickName(nickname);
		member.setPassword(password);		
		AppPreferences.saveAccount(this, phone, password);
		AppPreferences.saveMembers(this, member);
		
		/*************加入用户个人信息到本地数据库*************/
			if(personDao.getPerson()!=null){
				personDao.updatePerson(phone, password);
				Log.v("", "将数据库中的个人信息进行修改");
			}else{
				personDao.insertPerson(phone, password);
				Log.v("", "往数据库中添加个人信息");
			}
			
		Toast.makeText(this, "注册成功！请牢记账号和密码！", Toast.LENGTH_LONG).show();
			
		//自动登录
		new LoginTask().execute(new String[]{phone, password});
	}
	
	/**
	 * Raw AsyncTask around MembersApi.login; params[0] is the phone and params[1] the password, in
	 * the order saveLocalUser passes them.
	 */
	private class LoginTask extends AsyncTask{

		@Override
		protected Object doInBackground(Object[] params) {
			return loginRequest((String[])params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleLoginResult((Members)result);
		}

		@Override
		protected void onPreExecute() {
			showLoginProgress();
			super.onPreExecute();
		}
		
		protected Members loginRequest(String...params){
			// Sends the app's version name along with the credentials.
			String version=AppVersionApi.getVersionName(RegisterActivityNew2.this);
			Members info=MembersApi.login(params[0], params[1], version);
			return info;
		}
		
		protected void handleLoginResult(Members info){
			// Dismisses the login dialog before routing, so it does not outlive the finished
			// screen.
			if (loginDialog!=null) {
				loginDialog.dismiss();
			}
			
			handleLogin(info);
		}
		
		@Override
		protected void onCancelled() {
			if (registerDialog!=null) {
				registerDialog.dismiss();
			}
			super.onCancelled();
		}
	}
	
	private void showLoginProgress() {
		loginDialog = ProgressDialog.show(this, null, "登录中，请稍后", true, true);
	}
	
	/**
	 * A null result or a member without a name both count as failure and open LoginActivity;
	 * otherwise the returned member overwrites the one saved in saveLocalUser and MainFrame opens.
	 * Every branch sets result 4 and finishes, so the first registration screen closes too.
	 */
	private void handleLogin(Members info){
		
		Intent it=new Intent();
		if (info==null) {
			Toast.makeText(getApplicationContext(), "登录失败，请重试。", Toast.LENGTH_LONG).show();
			
			it.setClass(this, LoginActivity.class);
			startActivity(it);
			//通知上一界面注册流程已结束
			setResult(4);
			finish();
		}else if (info.getName() == null ) {
			Toast.makeText(getApplicationContext(), "登录失败，请重试。", Toast.LENGTH_LONG).show();
			
			it.setClass(this, LoginActivity.class);
			startActivity(it);
			//通知上一界面注册流程已结束
			setResult(4);
			finish();
		}else {
			AppPreferences.saveMembers(this, info);;
		
			it.setClass(this, MainFrame.class);
			startActivity(it);
			
			Log.v("登录状态：=========", "成功");
			//通知上一界面注册流程已结束
			setResult(4);
			finish();
		}
	}
	
	final void showRegisterProgress() {
		registerDialog=ProgressDialog.show(this, null, "正在注册中...", true, true);
	}
	
	@Override
	public void onBackPressed() {
		// Back from the form leaves with result 3; back while the agreement is shown only swaps
		// the layouts and stays on this screen.
		if (registerLayout.getVisibility()==View.VISIBLE) {
			//通知上一界面注册未完成
			setResult(3);
			super.onBackPressed();
		}else{
			registerLayout.setVisibility(View.VISIBLE);
			webviewLayout.setVisibility(View.GONE);
		}
		
	}

}
