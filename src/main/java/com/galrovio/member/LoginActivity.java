/*
 * Handles account login: onCreate fills the account and password fields from preferences, then
 * from the saved PersonDao row, fetches the avatar for that name and may show a first-run hint.
 * The login button path runs startLogin, which validates input and network before UserLoginTask
 * calls MembersApi.login off the main thread. onLoginResult then saves the account, member and
 * person row, returns result code 2 and finishes. QQ and Sina Weibo login go through ShareSDK
 * platforms with listener objects. ThirdLoginTask feeds the same onLoginResult. A network-error
 * callback cancels a started login task.
 */
package com.galrovio.member;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.galrovio.api.AppVersionApi;
import com.galrovio.api.MembersApi;
import com.galrovio.base.Members;
import com.galrovio.base.Person;
import com.galrovio.db.PersonDao;
import com.galrovio.fragment4app.MainHintFragment;
import com.galrovio.image.DisplayOptions;
import com.galrovio.main.BaseActivity;
import com.galrovio.main.R;
import com.galrovio.utils.AppPreferences;
import com.galrovio.utils.Logger;
import com.galrovio.utils.MyDialog;
import com.galrovio.utils.NetworkUtils;
import com.galrovio.utils.RoundImageView;
import com.galrovio.utils.ServerConfig;
import com.galrovio.utils.SyncImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zcw.togglebutton.ToggleButton;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Registered in onCreate through setNetworkListener(this), so onNetworkChanged receives
 * connectivity changes for this screen.
 */
public class LoginActivity extends BaseActivity implements BaseActivity.NetworkListener {

	/**
	 * The single saved login row from PersonDao. Null means no row exists, which makes
	 * onLoginResult insert instead of update.
	 */
	private Person			person	= null;

	private EditText		inputField;

	private RoundImageView	avatarView;

	private UserLoginTask	loginTask;
	
	/**
	 * 密码显示或隐藏按钮
	 */
	private ToggleButton toggleButton;

	/**
	 * execute receives a String[] as its whole varargs array, so params is a String[] at runtime
	 * and the cast succeeds; element 0 is the account, element 1 the password.
	 */
	private class UserLoginTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			return loginUser((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onLoginFinished((Members) result);
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so the dialog is up while the request
			// runs.
			showLoginProgress();
			super.onPreExecute();
		}

		protected Members loginUser(String... params) {
			String version = AppVersionApi.getVersionName(LoginActivity.this);
			Members m = MembersApi.login(params[0], params[1], version);
			Logger.logError("LoginActivity", "用户登录返回的members对象是否为空"
					+ (m == null ? "空的" : "不为空"));
			return m;
		}

		/**
		 * Runs on the UI thread. A null m, meaning failure, is passed on for onLoginResult to
		 * report.
		 */
		protected void onLoginFinished(Members m) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			onLoginResult(m);
		}

		@Override
		protected void onCancelled() {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			super.onCancelled();
		}
	}

	/**
	 * Fetches the avatar path for a user name in the background; showAvatar prefixes it with
	 * baseUrl.
	 */
	class AvatarUrlTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			return fetchAvatarUrl((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onAvatarLoaded((String) result);
		}

		protected String fetchAvatarUrl(String... params) {
			return MembersApi.getMemberImage(params[0]);
		}

		protected void onAvatarLoaded(String url) {
			showAvatar(url);
			super.onPostExecute(url);
		}
	}

	class ThirdLoginTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			return fetchMembers((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onMembersFetched((Members) result);
		}

		@Override
		protected void onPreExecute() {
			showLoginProgress();
			super.onPreExecute();
		}

		/**
		 * Reads indexes 0, 1 and 3, so the caller must pass at least four strings; index 2 is not
		 * sent.
		 */
		protected Members fetchMembers(String... params) {
			return MembersApi.thirdPartyLogin(params[0], params[1], params[3]);
		}

		protected void onMembersFetched(Members m) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			onLoginResult(m);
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNetworkListener(this);
		intent = getIntent();
		setContentView(R.layout.activity_login);
		rootView = findViewById(R.id.rootLogin);
		avatarView = (RoundImageView) findViewById(R.id.roundimageview);
		loginButton = (Button) findViewById(R.id.but_login);
		forgetButton = (Button) findViewById(R.id.but_forget);
		registerButton = (TextView) findViewById(R.id.but_register);
		qqLoginLayout = (LinearLayout) findViewById(R.id.qq_login); // qq授权登陆
		sinaLoginLayout = (LinearLayout) findViewById(R.id.sina_login);

		forgetButton.setOnClickListener(forgetListener);
		registerButton.setOnClickListener(registerListener);
		loginButton.setOnClickListener(loginListener);
		qqLoginLayout.setOnClickListener(qqLoginListener);
		sinaLoginLayout.setOnClickListener(sinaLoginListener);
		accountInput = (EditText) findViewById(R.id.edit_memberid);
		passwordInput = (EditText) findViewById(R.id.edit_password);
		accountInput.addTextChangedListener(accountWatcher);
		passwordInput.addTextChangedListener(passwordWatcher);
		// 设置可以点击的布局
		clearAccountLayout = (LinearLayout) findViewById(R.id.clear_layout);
		clearAccountLayout
				.setOnClickListener(new LoginClearAccountListener(this));
		clearPasswordLayout = (LinearLayout) findViewById(R.id.clear_layout1);
		clearPasswordLayout
				.setOnClickListener(new LoginClearPasswordListener(this));

		// 显示上次登录帐号且自动填充账号和密码
		String phone = AppPreferences.getMobile(this);
		String password = AppPreferences.getPassword(this);
		if (phone != null) {
			accountInput.setText(phone);
		}
		if (password != null) {
			passwordInput.setText(password);
		}
		loadSavedPerson();
		loadAvatar();
		// The flag is set right after registering, so the hint appears only on the first visit.
		if (!AppPreferences.getOpenLoginPage(this)) {
			// 第一次开启引导界面
			registerLoginReceiver();
			AppPreferences.setOpenLoginPage(this, true);
		}
		
		// 设置退出键
		returnLayout = (LinearLayout) findViewById(R.id.ll_retrue);
		returnLayout.setOnClickListener(new LoginFinishListener(this));
		toggleButton = (ToggleButton) findViewById(R.id.toggleButton0);
		toggleButton.setOnToggleChanged(new PasswordVisibilityToggleListener(this));
		// Fetched once and kept for later keyboard handling.
		if (inputMethodManager==null) { 
			inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);//初始化输入法管理类
		}
	}
	
	InputMethodManager inputMethodManager; //输入法管理

	View rootView;

	Intent intent;

	ImageLoader imageLoader;

	/**
	 * 显示头像
	 */
	private void loadAvatar() {
		// Runs only after loadSavedPerson found a row with a name.
		if (person != null && person.getName() != null) {
			new AvatarUrlTask().execute(new String[] { person.getName() });
		}
	}

	EditText	passwordInput;

	/**
	 * 头像加载器
	 */
	SyncImageLoader	avatarLoader;

	/**
	 * 显示头像
	 * 
	 * @param url
	 */
	public void showAvatar(String url) {
		// A null path shows nothing. Both loaders receive the same full URL and target avatarView.
		if (url != null) {
			avatarLoader = new SyncImageLoader(this);
			imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(ServerConfig.baseUrl + url, avatarView,
					DisplayOptions.exactOptions());
			avatarLoader.displayHeadImage(ServerConfig.baseUrl + url, avatarView,
					avatarView.getWidth(), avatarView.getHeight());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 注册登录提示的广播接收器
	 */
	private void registerLoginReceiver() {
		// The 500 ms delay lets the layout appear before the hint runnable acts.
		loginHintReceiver = new LoginHintReceiver();
		registerReceiver(loginHintReceiver, new IntentFilter(
				"com.galrovio.main.LoginActivity.LoginHintReceiver"));
		Handler handler = new Handler();
		handler.postDelayed(new LoginHintFragmentRunnable(this,handler), 500);// 稍等500毫秒再执行
	}

	@Override
	public void onNetworkChanged(int type) {
		// Only NETWORK_ERROR (0) is handled. loginTask is never reset, so after any login attempt
		// a later network error still toasts, and cancel(true) on a finished task has no effect.
		switch (type) {
		case NETWORK_ERROR:
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (loginTask != null) {
				Toast.makeText(this, "您的网络暂时不可用，请重试",
						Toast.LENGTH_SHORT).show();
				loginTask.cancel(true);// 如果登陆页面断网，取消登录任务
			}
			break;
		}
	}
	
	/**
	 * 注销登录提示
	 */
	final void unregisterLoginReceiver() {
		// loginHintReceiver is not cleared after unregistering, so a repeated call would fail
		// there; the catch absorbs that before the fragment removal.
		try {
			if (loginHintReceiver != null)
				unregisterReceiver(loginHintReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		getFragmentManager().beginTransaction().remove(hintFragment).commit();
	}

	LoginHintReceiver	loginHintReceiver;

	MainHintFragment	hintFragment;

	/**
	 * 登录提示广播接收器,监听事件
	 */
	private class LoginHintReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Choice 1 only closes the hint. Choices 2 and 3 differ only in platform, listener and
			// the SSOSetting flag, and their outcome arrives in qqActionListener or
			// sinaActionListener.
			switch (intent.getIntExtra("clickview", 0)) {
			case 1:
				unregisterLoginReceiver();
				break;
			case 2:
				unregisterLoginReceiver();
				ShareSDK.initSDK(LoginActivity.this);
				// 获取qq的平台对象
				Platform qq = ShareSDK.getPlatform(LoginActivity.this,
						QQ.NAME);
				qq.setPlatformActionListener(qqActionListener);
				qq.SSOSetting(false);
				qq.showUser(null);
				qq.removeAccount(true);
				break;
			case 3:
				unregisterLoginReceiver();
				ShareSDK.initSDK(LoginActivity.this);
				// 获取新浪微博的平台对象
				Platform sina = ShareSDK.getPlatform(LoginActivity.this,
						SinaWeibo.NAME);
				sina.setPlatformActionListener(sinaActionListener);
				sina.SSOSetting(true);
				sina.showUser(null);
				sina.removeAccount(true);
				break;
			}
		}
	}
	/**
	 * 返回
	 */
	private LinearLayout	returnLayout;
	/**
	 * 触发登录按钮
	 */
	private Button			loginButton;
	/**
	 * 清空账号
	 */
	LinearLayout	clearAccountLayout;
	/**
	 * 清空密码
	 */
	LinearLayout	clearPasswordLayout;
	/**
	 * QQ登录的button
	 */
	LinearLayout			qqLoginLayout;
	/**
	 * 微博登录
	 */
	LinearLayout			sinaLoginLayout;
	LinearLayout			unusedLayout;
	/**
	 * QQ登录监听
	 */
	private View.OnClickListener	qqLoginListener		= new QqLoginClickListener(
																this);
	private View.OnClickListener	unusedListener		= new WechatLoginClickListener(
																this);
	/**
	 * 微博登录监听
	 */
	private View.OnClickListener	sinaLoginListener	= new WeiboLoginClickListener(
																this);
	PlatformActionListener			qqActionListener	= new QqAuthListener(
																this);
	PlatformActionListener			sinaActionListener	= new WeiboAuthListener(
																this);
	PlatformActionListener			platformListener	= new WechatAuthListener(
																this);
	Handler							handler				= new LoginMessageHandler(
																this);
	/**
	 * 忘记密码
	 */
	private Button					forgetButton;
	/**
	 * 忘记密码
	 */
	private View.OnClickListener	forgetListener		= new LoginForgotPasswordClickListener(
																this);
	/**
	 * 注册
	 */
	private TextView				registerButton;
	/**
	 * 登录用户名
	 */
	EditText						accountInput;
	/**
	 * 注册
	 */
	private View.OnClickListener	registerListener	= new RegisterClickListener(
																this);
	/**
	 * 触发登录
	 */
	private View.OnClickListener	loginListener		= new HideKeyboardClickListener(
																this);
	View.OnClickListener			clearListener		= new LoginClickListener(
																this);

	private ProgressDialog			progressDialog		= null;

	private PersonDao				personDao			= null;

	/**
	 * Opens the DAO and keeps it in personDao, which onLoginResult needs for insert and update.
	 */
	private void loadSavedPerson() {
		personDao = new PersonDao(this);
		person = personDao.getPerson();
		if (person != null) {
			accountInput.setText(person.getName());
			passwordInput.setText(person.getPassword());
		}
	}

	/**
	 * The network-change type matched in onNetworkChanged.
	 */
	protected static final int	NETWORK_ERROR	= 0;

	private long				lastExitTime	= 0;

	/**
	 * 过滤特殊字符
	 * 
	 * @param str
	 * @throws PatternSyntaxException
	 */
	public String filterInput(String str) throws PatternSyntaxException {
		// Each character is tested alone against letters, digits, CJK characters U+4E00 to U+9FA5,
		// Unicode punctuation and curly quotes. The loop walks backwards so a deletion never
		// shifts a character still to be checked. For example "ab c!" loses the space and returns
		// "abc!"; "" returns "".
		String regEx = "^[A-Za-z\\d\\u4E00-\\u9FA5\\p{P}‘’“”]+$";
		Pattern p = Pattern.compile(regEx);
		StringBuilder strBuilder = new StringBuilder(str);
		int i = str.length() - 1;
		for (; i >= 0; i--) {
			String s = String.valueOf(str.charAt(i));
			if (!Pattern.matches(regEx, s)) {
				strBuilder.deleteCharAt(i);
			}
		}
		return strBuilder.toString();
	}

	/**
	 * 登录请求返回后触发
	 * 
	 * @param m
	 */
	private void onLoginResult(Members m) {
		// A null member means the credentials were rejected. A member with a null name is reported
		// as a general failure, and only a named member is saved.
		MyDialog d = new MyDialog(this);
		if (m == null) {
			d.showInfoDialog("提示", "用户名或密码错误，请重新登录。");
		} else {
			if (m.getName() == null) {
				d.showInfoDialog("提示", "登录失败，请重试。");
			} else {
				String account = accountInput.getText().toString().trim();
				String password = passwordInput.getText().toString().trim();
				// The trimmed field text is stored, not the values first loaded into the fields.
				AppPreferences.saveAccount(this, account, password);
				AppPreferences.saveMembers(this, m);// 将登陆用户账号保存到本地
				// The row is inserted when none exists and updated only when account or password
				// changed, so an unchanged login writes nothing.
				if (person == null) {// 登陆的信息人员表没有记录.
					personDao.insertPerson(account, password);
					person = new Person("1", account, password);
					Logger.logVerbose("LoginActivity", "------添加了用户");
				} else if (!account.equals(person.getName())
						|| !password.equals(person.getPassword())) {
					personDao.updatePerson(account, password);
					Logger.logVerbose("LoginActivity", "------修改了用户");
				}
				Logger.logVerbose("LoginActivity", "登录状态：=========成功");
				// Result code 2 tells the calling activity that login succeeded.
				setResult(2);
				finish();
			}
		}
	}

	/**
	 * 开始登录
	 */
	protected void startLogin() {
		// Checks run in order: account, then password, then network. The task is started only when
		// all pass, and it is kept in loginTask for cancellation.
		String account = accountInput.getText().toString().trim();
		String password = passwordInput.getText().toString().trim();
		MyDialog d = new MyDialog(this);
		if (account != null && !account.equals("")) {
			if (password != null && !password.equals("")) {
				if (!NetworkUtils.isNetworkAvailable(this)) {
					d.showInfoDialog("提示", "网络不可用,请检查。");
				} else {
					loginTask = new UserLoginTask();
					loginTask.execute(new String[] { account, password });
				}
			} else {
				d.showInfoDialog("提示", "请输入密码。");
			}
		} else {
			d.showInfoDialog("提示", "请输入帐号。");
		}
	}

	private void showLoginProgress() {
		try {
			// A failure to show is only printed, and progressDialog keeps its previous value.
			progressDialog = ProgressDialog.show(this, null, "登录中...", true,  true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	TextWatcher	accountWatcher	= new LoginAccountTextWatcher(this);

	TextWatcher	passwordWatcher	= new LoginPasswordTextWatcher(this);
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guarded because unregisterLoginReceiver leaves the field set, so the receiver may
		// already be unregistered.
		try {
			if (loginHintReceiver != null) 
				unregisterReceiver(loginHintReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
}
