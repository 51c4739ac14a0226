/*
 * Registers a new account (phone number, nickname, password) with the member API on a background
 * task, then logs in with the same credentials. The register button checks the agreement box and
 * the three fields. It then runs RegisterTask, which hands its Result to handleRegisterResult on
 * the UI thread. On code 9 the credentials go to preferences and the local PersonDao, and
 * LoginTask logs in; handleLoginResult then opens MainFrame or falls back to LoginActivity. The
 * fields userName, userNickName and userPassword are shared state: the click listener fills them
 * and RegisterTask reads them, so they must be set before the task executes.
 */
package com.galrovio.member;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galrovio.api.DeviceUtils;
import com.galrovio.api.MembersApi;
import com.galrovio.base.Members;
import com.galrovio.base.Result;
import com.galrovio.db.PersonDao;
import com.galrovio.main.MainFrame;
import com.galrovio.main.R;
import com.galrovio.main.WebViewActivity;
import com.galrovio.utils.AppPreferences;
import com.galrovio.utils.MyDialog;
import com.galrovio.utils.NetworkUtils;
import com.galrovio.utils.SysApplication;

public class RegisterActivity extends Activity {
	/**
	 * These three fields are written by the register click listener and read by RegisterTask on
	 * its background thread in place of task parameters.
	 */
	String userName;// 帐号
	String userPassword;// 密码
	String userNickName;// 昵称
	EditText usernameEdit, nicknameEdit, passwordEdit;
	private Button confirmButton;
	private Button registerButton;
	private TextView agreementView;
	private Members member;
	private RegisterTask registerTask;

	/**
	 * Both progress dialogs are created cancelable, so the user can close them while the task
	 * keeps running.
	 */
	private ProgressDialog registerDialog = null; // 点击注册的圆圈
	private ProgressDialog loginDialog = null;
	CheckBox agreeCheckBox;// 是否同意协议

	/**
	 * 注册时，阅读协议打开的界面所用url
	 */
	String indexUrl = "file:///android_asset/index.html";
	/**
	 * Created last in onCreate and used only after a successful registration, to keep the local
	 * account record.
	 */
	private PersonDao personDao = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register);
		SysApplication.getInstance().addActivity(this);// 加入到系统中
		initViews();
		bindListeners();
		personDao = new PersonDao(this);
	}

	private void initViews() {
		confirmButton = (Button) findViewById(R.id.register2_button1);
		registerButton = (Button) findViewById(R.id.register2_zhuce);
		usernameEdit = (EditText) findViewById(R.id.register2_username);
		nicknameEdit = (EditText) findViewById(R.id.register2_nicheng);
		passwordEdit = (EditText) findViewById(R.id.register2_password);
		agreementView = (TextView) findViewById(R.id.register_xieyi);
		agreeCheckBox = (CheckBox) findViewById(R.id.checkbox);
		// The agreement box starts checked, so registration goes ahead unless the user unticks it.
		agreeCheckBox.setChecked(true);
	}

	private void bindListeners() {
		confirmButton.setOnClickListener(confirmClickListener);
		registerButton.setOnClickListener(registerClickListener);
		agreementView.setOnClickListener(agreementClickListener);
	}

	public void ensureRegistered() {
		if (member == null) {
			startRegister();
		}
	}
	// 开始注册
	private void startRegister() {
		// When offline, only a dialog is shown and no task is created, so the next tap checks the
		// network again.
		if (!NetworkUtils.isNetworkAvailable(RegisterActivity.this)) {
			new MyDialog(RegisterActivity.this).showMessage("提示", "网络不可用，请检查");
		} else {
			// A fresh RegisterTask is built on each attempt because an AsyncTask instance can be
			// executed only once.
			registerTask = new RegisterTask();
			registerTask.execute();
		}
	}
	// 显示注册对话框
	private void showRegisterDialog() {
		registerDialog = ProgressDialog.show(RegisterActivity.this, null,
				"注册中...", true, true);
	}
	// 显示登录对话框
	private void showLoginDialog() {
		loginDialog = ProgressDialog.show(RegisterActivity.this, null,
				"登录中，请稍后", true, true);
	}
	// 处理注册的结果
	private void handleRegisterResult(Result result) {
		try {
			MyDialog myDialog = new MyDialog(RegisterActivity.this);
			// There are three outcomes. A null result shows a failure dialog. The message "账号已存在"
			// or code 2 shows the duplicate-account dialog, and code 9 continues to login; any
			// other code shows nothing. For example, code 2 with any message counts as an existing
			// user.
			if (result == null) {
				myDialog.showMessage("提示", "注册失败！请重试！");
			} else if ("账号已存在".equals(result.getMessage())
					|| result.getCode() == 2) {
				myDialog.showMessage("提示", "注册失败！用户已存在！");
			} else if (result.getCode() == 9) { // 注册成功后，进行登录

				// The credentials are read again from the edit texts and trimmed, the same way the
				// click listener read them.
				String username = usernameEdit.getText().toString().trim();
				String password = passwordEdit.getText().toString().trim();
				String nickname = nicknameEdit.getText().toString().trim();

				Members member = new Members();
				member.setName(username);
				member.setNickName(nickname);
				member.setPassword(password);

				AppPreferences.saveAccount(RegisterActivity.this, username, password);
				AppPreferences.saveMembers(RegisterActivity.this, member);
				// An existing local record is overwritten with the new credentials rather than a
				// second one being inserted.
				if (personDao.getPerson() != null) {
					personDao.updatePerson(username, password);
					Log.v("", "将数据库中的个人信息进行修改");
				} else {
					personDao.insertPerson(username, password);// 往数据库中添加信息
					Log.v("", "往数据库中添加个人信息");
				}

				Toast.makeText(RegisterActivity.this, "注册成功！请牢记账号和密码！",
						Toast.LENGTH_LONG).show();

				// The order of the arguments matters: LoginTask.login reads params[0] as the
				// username and params[1] as the password.
				new LoginTask().execute(username, password);// 登录
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Runs MembersApi.login off the UI thread with a device identifier from DeviceUtils; the
	 * returned Members reaches handleLoginResult on the UI thread.
	 */
	private class LoginTask extends AsyncTask<String, Object, Members> {
		protected void onPreExecute() {
			showLoginDialog();
			super.onPreExecute();
		}
		protected Members login(String... params) {
			String gpsMac = DeviceUtils.getGpsMac(RegisterActivity.this);
			Members member = MembersApi.login(params[0], params[1], gpsMac);
			Log.e("用户登录返回的members对象是否为空", member == null ? "空的" : "不为空");
			if (member != null) {
				Log.v("members对象", "member.getId()============" + member.getId());
				Log.v("members对象", "member.getCity()============" + member.getCity());
				Log.v("members对象", "member.getNickName()============" + member.getNickName());
				Log.v("members对象", "member.getName()============" + member.getName());
			}
			return member;
		}
		protected void onPostExecute(Members result) {
			onLoginResult(result);
		}
		/**
		 * The login dialog is dismissed before handleLoginResult, which always finishes this
		 * activity.
		 */
		protected void onLoginResult(Members result) {
			if (loginDialog != null) {
				loginDialog.dismiss();
			}
			handleLoginResult(result);
		}
		protected void onCancelled() {
			if (registerDialog != null) {
				registerDialog.dismiss();
			}
			super.onCancelled();
		}

		@Override
		protected Members doInBackground(String... params) {
			return login(params);
		}
	}

	// 处理登录结果
	private void handleLoginResult(Members member) {
		// A null member and a member with a null name both count as failure: a toast, then
		// LoginActivity, then finish. Only a named member is saved and leads to MainFrame.
		Intent intent = new Intent();
		if (member == null) {
			Toast.makeText(getApplicationContext(), "登录失败，请重试。", Toast.LENGTH_LONG).show();
			intent.setClass(RegisterActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
		} else if (member.getName() == null) {
			Toast.makeText(getApplicationContext(), "登录失败，请重试。", Toast.LENGTH_LONG).show();
			intent.setClass(RegisterActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
		} else {
			// Replaces the Members saved at registration with the server's object, which carries
			// fields such as id and city.
			AppPreferences.saveMembers(RegisterActivity.this, member);
			intent.setClass(RegisterActivity.this, MainFrame.class);
			startActivity(intent);
			Log.v("登录状态：=========", "成功");
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	//注册 登录登录按钮
	private View.OnClickListener confirmClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The activity finishes and then starts LoginActivity; its context stays usable for
			// startActivity until it is destroyed.
			finish();
			Intent intent = new Intent(RegisterActivity.this,
					LoginActivity.class);
			startActivity(intent);
		}
	};
	private View.OnClickListener agreementClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(RegisterActivity.this, WebViewActivity.class);
			// The agreement page is a bundled asset, passed to WebViewActivity under the "url"
			// extra.
			intent.putExtra("url", indexUrl);
			startActivity(intent);
		}
	};
	private View.OnClickListener registerClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Checks run in a fixed order: agreement, phone, password, nickname. The first failure
			// shows its toast and stops, so a tap shows at most one message.
			boolean isAgree = agreeCheckBox.isChecked();
			if (!isAgree) {
				Toast.makeText(RegisterActivity.this, "您还没有同意软件协议！",
						Toast.LENGTH_LONG).show();
			} else {
				userName = usernameEdit.getText().toString().trim();
				userNickName = nicknameEdit.getText().toString().trim();
				userPassword = passwordEdit.getText().toString().trim();
				// Because of the trim above, input made only of spaces counts as empty.
				if (userName == null || "".equals(userName)) {
					Toast.makeText(RegisterActivity.this, "请输入手机号码！",Toast.LENGTH_SHORT).show();
					return;
				}
				if (userPassword == null || "".equals(userPassword)) {
					Toast.makeText(RegisterActivity.this, "请输入密码！",Toast.LENGTH_SHORT).show();
					return;
				}
				if (userNickName == null || "".equals(userNickName)) {
					Toast.makeText(RegisterActivity.this, "请输入昵称！",Toast.LENGTH_SHORT).show();
					return;
				}
				ensureRegistered();
			}
		}
	};
	private class RegisterTask extends AsyncTask<String, Object, Result> {
		protected void onPreExecute() {
			showRegisterDialog();
			super.onPreExecute();
		}
		protected Result register(String... params) {
			// The application context is passed to DeviceUtils, not the activity.
			String gpsMac = DeviceUtils
					.getGpsMac(RegisterActivity.this.getApplicationContext());
			Result result = MembersApi.register(userName, userNickName,
					userPassword, gpsMac);
			return result;
		}
		protected void onPostExecute(Result result) {
			onRegisterResult(result);
		}
		protected void onRegisterResult(Result result) {
			// onPreExecute always assigns registerDialog before this runs, so it is dismissed
			// directly.
			registerDialog.dismiss();
			handleRegisterResult(result);
		}
		protected void onCancelled() {
			if (registerDialog != null) {
				registerDialog.dismiss();
			}
			super.onCancelled();
		}
		@Override
		protected Result doInBackground(String... params) {
			return register(params);
		}
	}
}
