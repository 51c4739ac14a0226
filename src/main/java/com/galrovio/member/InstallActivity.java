/*
 * Runs the account settings screen for the stored member: it shows whether a phone is bound, binds
 * a phone through an SMS code, changes the password and offers logout popups. onCreate loads the
 * member from AppPreferences, builds the rows, attaches listeners and starts an HTTP GET for the
 * SMS key. Binding goes from showBindPopup through the ClickHandler checks to BindPhoneTask, and
 * handleBindResult saves the new phone on success. Password changes pass through the oldPassword
 * and newPassword fields into ChangePasswordTask. Each popup dims the window to 0.4 alpha before
 * showing, and both tasks share one progressDialog.
 */
package com.galrovio.member;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.galrovio.api.MembersApi;
import com.galrovio.base.Members;
import com.galrovio.db.PersonDao;
import com.galrovio.location.MyApplication;
import com.galrovio.main.BaseActivity;
import com.galrovio.main.MainFrame;
import com.galrovio.main.R;
import com.galrovio.utils.AppPreferences;
import com.galrovio.utils.Logger;
import com.galrovio.utils.MyDialog;
import com.galrovio.utils.NetworkUtils;
import com.galrovio.utils.ServerConfig;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Field;

public class InstallActivity extends BaseActivity{
	/**
	 * Row label showing bound or unbound status, set in initViews, onResume and after a successful
	 * bind.
	 */
	private TextView bindStatusView;
	/**
	 * Reloaded from AppPreferences in onCreate, onResume, showBindPopup and the get-code click, so
	 * it may be null when nothing is stored.
	 */
	Members member;
	private static final String TAG = "InstallActivity";
	Boolean sessionFlag = false;
	/**
	 * One handle shared by both tasks; showProcessDialog replaces it and each task dismisses it
	 * when it finishes.
	 */
	ProgressDialog progressDialog = null;
	/**
	 * Starts as the stored telephone and is overwritten with the entered text once the bind click
	 * passes validation; handleBindResult saves that value.
	 */
	String phone;
	private PersonDao personDao = null;
	String appKey = "";
	String pendingCode = "";
	/**
	 * Sent with both the bind and password requests; it stays at the int default 0 when no member
	 * is stored.
	 */
	int memberId;
	/**
	 * Filled by startChangePassword before the task starts, because requestChangePassword reads
	 * these fields rather than its params.
	 */
	private String oldPassword;
	private String newPassword;
	
	private RelativeLayout bindLayout;
	private RelativeLayout changePwdLayout;
	private RelativeLayout accountLayout;
	private RelativeLayout exitLayout;
	private LinearLayout returnLayout;//返回
	private LinearLayout rootLayout;
	
	/**
	 * Listener objects are built during field initialization with this activity, so they exist
	 * before bindListeners attaches them.
	 */
	private View.OnClickListener changePwdListener = new InstallNextClickListener(this);
	private EditText phoneEdit;
	private EditText codeEdit;
	private Button btnCancel3;
	private Button btnCancel4;
	private Button btnCancel1,btnCancel2;
	Handler messageHandler = new InstallMessageHandler(this);

	private View.OnClickListener accountListener = new StartRequestClickListener(this);
	private View.OnClickListener exitListener = new StartClickListener(this);
	private View.OnClickListener returnListener = new CloseClickListener(this);
		
		 /**
		  * Order matters here: member and phone are loaded before initViews, which picks the
		  * status text from phone, and bindListeners needs the views that initViews found.
		  */
		 protected void onCreate(Bundle savedInstanceState) {
	    	super.onCreate(savedInstanceState);
	        // The platform requires window features to be requested before setContentView adds
	        // content.
	        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.activity_install);  
	        ViewUtils.inject(this);
	        member = AppPreferences.getMembers(this);
	        // With no stored member, phone stays null, so initViews shows the unbound label.
	        if(member!=null){
	        memberId = member.getId();
	        phone = member.getTelphone();
	        }
	    	personDao = new PersonDao(this);
	    	initViews();
	    	bindListeners();
	    	requestSmsKey();
	    }
	 
	    protected void onResume() {
	    	// Re-reading on every resume lets a member saved while this screen was hidden show the
	    	// right status.
	    	member = AppPreferences.getMembers(this);
	    	if(member!=null){
	    	    memberId = member.getId();
	    	    phone = member.getTelphone();
	    	    // Null, empty and the literal string "null" all count as no phone. For example, a
	    	    // stored phone of "null" gives "未绑定".
	    	    if(phone==null||"null".equals(phone)||"".equals(phone)){
	    	    	bindStatusView.setText("未绑定");
	    	    }else{
	    	    	bindStatusView.setText("已绑定");
	    	    }
	    	}
		super.onResume();
	   }
	    
	/**
	 * Looks up the rows by id and sets the status with the same three-way phone test as onResume.
	 */
	private void initViews(){
        bindLayout = (RelativeLayout) findViewById(R.id.install_relativelayout2);
        changePwdLayout = (RelativeLayout) findViewById(R.id.install_relativelayout3);
        accountLayout = (RelativeLayout)findViewById(R.id.install_relativelayout6);
        exitLayout = (RelativeLayout)findViewById(R.id.install_relativelayout7);
        bindStatusView =(TextView) findViewById(R.id.install_textview5);
        if(phone==null ||"null".equals(phone)||
        		"".equals(phone))
        	bindStatusView.setText("未绑定");
        else
        	bindStatusView.setText("已绑定");
        returnLayout = (LinearLayout)findViewById(R.id.returnLin);
        rootLayout = (LinearLayout)findViewById(R.id.rootLayout);
	}
	
	
	/**
	 * Must run after initViews, because until then the row fields are null.
	 */
	private void bindListeners(){
		bindLayout.setOnClickListener(new OpenUpdatePasswordListener(this));
		changePwdLayout.setOnClickListener(changePwdListener);
		accountLayout.setOnClickListener(accountListener);
		exitLayout.setOnClickListener(exitListener);
		returnLayout.setOnClickListener(returnListener);
	}

	
	/**
	 * Replaced on each startChangePassword call, because an AsyncTask instance can execute only
	 * once.
	 */
	private ChangePasswordTask changePasswordTask;

    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    	
    }

	/**
	 * 退出登录的按钮的单击事件
	 */
	private View.OnClickListener exitConfirmListener = new PhoneCheckClickListener(this);
	    
	  /**
	    * 取消退出登录的按钮的单击事件
	    */
	   private View.OnClickListener cancelExitListener = new CancelDialogClickListener(this);

	/**
	 *  监听popupwindow取消
	 */
	PopupWindow.OnDismissListener dismissListener = new PopupAlphaResetListener(this);
    /**
     * 设置添加屏幕的背景透明度
     */
    public void dimBackground() {
	    // Fades the whole activity behind a popup. Every popup method calls this just before
	    // showing, and DismissRestoreListener sets alpha back to 1.
	    WindowManager.LayoutParams params = getWindow().getAttributes();
	    params.alpha = 0.4f;
	    getWindow().setAttributes(params);
	} 
    
    
    
    /**
     * Uses reflection to write false into the mShowing field declared on the dialog's superclass.
     * Any failure, such as the field not existing, prints a stack trace and leaves the dialog
     * unchanged.
     */
    private void setDialogHidden(DialogInterface dialog){
       try {
           Field field = dialog.getClass().getSuperclass().getDeclaredField(
                   "mShowing" );
           field.setAccessible( true);
           // 将mShowing变量设为false，表示对话框已关闭
           field.set(dialog, false);
      } catch (Exception e) {
           e.printStackTrace();
      }
  }

    /**
     * Counterpart of setDialogHidden that writes true into the same reflected mShowing field, with
     * the same print-and-ignore handling of failures.
     */
    private void setDialogShowing(DialogInterface dialog){
      try {
          Field field = dialog.getClass().getSuperclass().getDeclaredField(
                  "mShowing" );
          field.setAccessible( true);
          // 将mShowing变量设为true，表示对话框仍在显示
         field.set(dialog, true);
     } catch (Exception e) {
          e.printStackTrace();
     }
 }
    
    /**
     * 绑定手机弹出框
     */
    
    PopupWindow bindPopup = null;
    
	/**
	 * Rebuilds the popup from a freshly inflated layout each time, so the view fields always refer
	 * to the visible popup. Listeners are attached before the phone is pre-filled, so
	 * PhoneTextWatcher fires: the clear-phone icon appears, and the bind button stays disabled
	 * because the code field is empty.
	 */
	final void showBindPopup(){
		
		// Dismissing the old popup runs its DismissRestoreListener, which cancels the timer and
		// restores alpha before this call dims again.
		if (bindPopup != null) {
			bindPopup.dismiss();
		}
		View view = LayoutInflater.from(this).inflate(R.layout.popwindow_bind_phone, null);
		initBindViews(view);
		bindPopupListeners();
		member = AppPreferences.getMembers(InstallActivity.this);
		if(member != null && member.getTelphone() != null){
			phoneEdit.setText(member.getTelphone()+"");
		}
		bindPopup = new PopupWindow(this);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// Full-screen popup with a transparent background; a non-null background drawable lets it
		// handle back presses and outside touches on older platform versions.
		bindPopup.setWidth(LayoutParams.MATCH_PARENT);
		bindPopup.setHeight(LayoutParams.MATCH_PARENT);
		bindPopup.setContentView(view);
		bindPopup.setFocusable(true);
		bindPopup.setTouchable(true);
		bindPopup.setBackgroundDrawable(dw);
		bindPopup.setOnDismissListener(new DismissRestoreListener());
		dimBackground();
		bindPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
		bindPopup.update();
	}
	
	/**
	 * Each clickable view gets its own ClickHandler, which dispatches on view id. The watchers
	 * enable the bind button only while both fields hold text.
	 */
	private void bindPopupListeners(){
		bindView.setOnClickListener(new ClickHandler());
		cancelView.setOnClickListener(new ClickHandler());
		getCodeView.setOnClickListener(new ClickHandler());
		
		clearPhoneLayout.setOnClickListener(new ClickHandler());
		clearCodeLayout.setOnClickListener(new ClickHandler());
		codeEdit.addTextChangedListener(new CodeTextWatcher());
		phoneEdit.addTextChangedListener(new PhoneTextWatcher());
	}
	
	TextView getCodeView;
	private TextView bindView;
	private TextView cancelView;
	private LinearLayout clearPhoneLayout;
	private LinearLayout clearCodeLayout;
	
	private void initBindViews(View view){
		
		phoneEdit = (EditText)view.findViewById(R.id.ed_phone);
		bindView = (TextView)view.findViewById(R.id.bindTextview);
		cancelView = (TextView)view.findViewById(R.id.cancelTextview);
		// In unbind mode the cancel button reads "退出", and ClickHandler then opens the exit
		// confirmation after closing this popup.
		if(unbindMode){
			cancelView.setText("退出");
		}else{
			cancelView.setText("取消");
		}
		codeEdit = (EditText)view.findViewById(R.id.ed_code);
		getCodeView = (TextView)view.findViewById(R.id.tv_code);
		clearPhoneLayout = (LinearLayout)view.findViewById(R.id.clear_layout);
		clearCodeLayout = (LinearLayout)view.findViewById(R.id.clear_layout1);
	}
	
	public class ClickHandler implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			// Closes the bind popup; only in unbindMode does it go on to the exit confirmation.
			case R.id.cancelTextview:
				if(bindPopup != null){
					bindPopup.dismiss();
				}
				if(unbindMode){
					showExitConfirmPopup();
				}
				
				break;
			case R.id.bindTextview:
				// Both checks use trimmed text: the phone must be exactly 11 characters and the
				// code exactly 4. A 10-character phone or a 5-character code shows the input-error
				// toast.
				if(phoneEdit.getText().toString().trim().length()==11&&codeEdit.getText().toString().trim().length() == 4){
					// Stores the untrimmed text, and this is the value saved after a successful
					// bind.
					phone = phoneEdit.getText().toString();
					if(!NetworkUtils.isNetworkAvailable(InstallActivity.this)){
			    		Toast.makeText(InstallActivity.this, "网络不可用", Toast.LENGTH_SHORT).show();
			    	}else{
			    		startBindPhone();
			    	}
				}else{
					Toast.makeText(InstallActivity.this, "验证码或手机号输入错误，请重新输入", Toast.LENGTH_SHORT).show();
				}
				
				
				break;
			case R.id.clear_layout:
				phoneEdit.setText("");
				break;
			case R.id.clear_layout1:
				codeEdit.setText("");
				break;
			// Asks for a code only when the entered number differs from the stored telephone. With
			// no stored member it shows the network-error toast instead.
			case R.id.tv_code:
				member = AppPreferences.getMembers(InstallActivity.this);
				if(member != null){
					if(phoneEdit.getText().toString().equals(member.getTelphone())){
						Toast.makeText(InstallActivity.this, "您已经绑定了该手机号码，不需要重复绑定", Toast.LENGTH_SHORT).show();
					}else{
						requestVerifyCode();
					}
					
				}else{
					Toast.makeText(InstallActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}
	
	/**
	 * Checks the network again and creates a new task on each call, because a task instance runs
	 * only once.
	 */
	public void startBindPhone() {
    	
    	if(!NetworkUtils.isNetworkAvailable(InstallActivity.this)){
    		Toast.makeText(InstallActivity.this,  "网络不可用，请检查", Toast.LENGTH_SHORT).show();
    	}else{
    		bindPhoneTask = new BindPhoneTask();
    		bindPhoneTask.execute();
    	}
    	
	}
    /**
     * 绑定手机号的异步任务
     */
    private class BindPhoneTask extends AsyncTask<String, Void, com.galrovio.base.Result> {
    	
		@Override
		protected com.galrovio.base.Result doInBackground(String... params) {
			// Posts memberId and the current phone and code text to the bindingPhoneForAndroid
			// path under ServerConfig.baseUrl; the result goes to onPostExecute on the UI thread.
			com.galrovio.base.Result result =  MembersApi.verifyPhone(ServerConfig.baseUrl+"client/bindingPhoneForAndroid", memberId, phoneEdit.getText().toString(), codeEdit.getText().toString());
			return result;  
			
		}
		
		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(com.galrovio.base.Result result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			handleBindResult(result);
		}
		
		@Override
		protected void onPreExecute() {
			// Closes any earlier dialog first so that progressDialog refers to only one shown
			// dialog.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			showProcessDialog();
			super.onPreExecute();
		}
		
		@Override
		protected void onCancelled() {
			// Runs instead of onPostExecute when the task is cancelled, so the dialog has to be
			// closed here too.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			super.onCancelled();
		}
    }
private BindPhoneTask bindPhoneTask;
	/*显示处理中对话框*/
	final void showProcessDialog() {
		
		// Indeterminate and cancelable, so the back key can close the dialog while the task keeps
		// running.
		progressDialog = ProgressDialog.show(this, null, "处理中，请稍候...", true, true);
	}
    /**
     * Handle the returned modified results
     * 
     * @param result
     */
    private void handleBindResult(com.galrovio.base.Result result) {
    	// A null result or code 0 or -1 shows "网络异常". Codes 1, 2, 10 and 11 each have a toast, and
    	// any other code, for example 5, shows nothing.
    	if (result!= null && result.getCode() != 0 && result.getCode() != -1) {
    		int code = result.getCode();
	    	if (code == 1) {
	    		Toast.makeText(this, "绑定成功！", Toast.LENGTH_SHORT).show();
	    		if(bindPopup != null){
	    			bindPopup.dismiss();
	    		}
	    		// Saving the phone into the stored member keeps onResume showing the bound label
	    		// later.
	    		member.setTelphone(phone);
  			  	AppPreferences.saveMembers(InstallActivity.this, member);
  			  	bindStatusView.setText("已绑定");
	    		// In unbind mode a successful bind clears topics, member and messages, blanks the
	    		// saved account and sends the PersonalCentre broadcast. It then starts MainFrame
	    		// before calling MyApplication.finishAllActivities.
	    		if(unbindMode){
	    			AppPreferences.clearTopicDynamics(InstallActivity.this);
	    			AppPreferences.clearMembers(InstallActivity.this);
	    			AppPreferences.clearMessages(InstallActivity.this);
	  			  	AppPreferences.saveAccount(InstallActivity.this, "", "");
	  			  	sendBroadcast(new Intent("com.galrovio.main.PersonalCentre.BroadcastReceiver"));
	  			  	Intent intent = new Intent();
					intent.setClass(InstallActivity.this, MainFrame.class);
					startActivity(intent);
	   			  	MyApplication.getInstance().finishAllActivities();
	    		}
	    	} else if (code == 2) {
	    		Toast.makeText(this,  "绑定失败", Toast.LENGTH_SHORT).show();
	    	}else if (code == 10) {
	    		Toast.makeText(this,  "验证码验证失败", Toast.LENGTH_SHORT).show();
	    	}else if (code == 11) {
	    		Toast.makeText(this,  "验证码错误", Toast.LENGTH_SHORT).show();
	    	}
    	} else {
    		Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
    	}
    }

	/**
	 * The passwords go into fields because execute() is called without params and the task reads
	 * the fields.
	 */
	public void startChangePassword(String oldPassword, String newPassword) {
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
		MyDialog dialog = new MyDialog(this);
    	// With no network an info dialog is shown and no task is created.
    	if(!NetworkUtils.isNetworkAvailable(InstallActivity.this)){
    		dialog.showInfoDialog("提示", "网络不可用，请检查");
    	}else{
    		Logger.logVerbose(TAG, "开始修改密码");
    		changePasswordTask = new ChangePasswordTask();
    		changePasswordTask.execute();
    	}
    	
	}
    /**
     * 更改密码的异步任务
     */
    private class ChangePasswordTask extends AsyncTask<String, Void, com.galrovio.base.Result> {
    	
		@Override
		protected com.galrovio.base.Result doInBackground(String... params) {
			return requestChangePassword(params);
			
		}
		
		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(com.galrovio.base.Result result) {
			handleResult(result);
		}
		
		@Override
		protected void onPreExecute() {
			showProcessDialog();
			super.onPreExecute();
		}
		
		/**
		 * The params are ignored; the passwords are the ones startChangePassword was given.
		 */
		protected com.galrovio.base.Result requestChangePassword(String... params){
			Logger.logInfo(TAG, "````````````memberid`````````````````````"+memberId);
			return MembersApi.updatePassword(memberId,oldPassword,newPassword);
			
		}
		/**
		 * Runs on the UI thread through onPostExecute; it closes the shared dialog before the
		 * result toast.
		 */
		protected void handleResult(com.galrovio.base.Result result){
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			handleChangeResult(result);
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
     * Handle the returned modified results
     * 
     * @param result
     */
    private void handleChangeResult(com.galrovio.base.Result result) {
    	// A null result or code 0 or -1 shows "修改失败"; code 1 is success, code 2 means a wrong old
    	// password, and other codes show nothing.
    	if (result!= null && result.getCode() != 0 && result.getCode() != -1) {
    		int code = result.getCode();
	    	if (code == 1) {
	    		// The local copy in PersonDao is updated only after the server returns code 1.
	    		personDao.updatePassword(newPassword);
	    		Toast.makeText(this, "修改成功！", Toast.LENGTH_LONG).show();
	    	} else if (code == 2) {
	    		Toast.makeText(this,  "原密码输入错误，请重新输入", Toast.LENGTH_SHORT).show();
	    	}
    	} else {
    		Toast.makeText(this, "修改失败", Toast.LENGTH_SHORT).show();
    	}
    }
    
    Handler bindHandler = new InstallHandler(this);
    
    @SuppressLint("InflateParams")
	private void showExitConfirmPopup(){
		if (exitVerifyPopup != null) {
			exitVerifyPopup.dismiss();
		}
		View view = LayoutInflater.from(this).inflate(R.layout.popwindow_verify_dialog, null);
		exitConfirmView = (TextView)view.findViewById(R.id.bindTextview);
		exitConfirmView.setText("退出");
		cancelExitView = (TextView)view.findViewById(R.id.cancelTextview);
		cancelExitView.setText("取消");
		exitPromptView = (TextView)view.findViewById(R.id.textView3);
		exitPromptView.setText("您真的要退出当前账号吗？");
		exitConfirmView.setOnClickListener(new CompleteLoginClickListener(this));
		cancelExitView.setOnClickListener(new DismissPopupClickListener(this));
		exitVerifyPopup = new PopupWindow(this);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		exitVerifyPopup.setWidth(LayoutParams.MATCH_PARENT);
		exitVerifyPopup.setHeight(LayoutParams.WRAP_CONTENT);
		exitVerifyPopup.setContentView(view);
		exitVerifyPopup.setFocusable(true);
		exitVerifyPopup.setBackgroundDrawable(dw);
		exitVerifyPopup.setOnDismissListener(new WindowAlphaResetListener(this));
		dimBackground();
		exitVerifyPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
		exitVerifyPopup.update();
	}
	
	RequestCallBack<String> keyRequestCallback = new InstallAppKeyCallback(this);
	
	/**
	 * Sends an asynchronous GET through xUtils and returns at once; the response is handled by
	 * keyRequestCallback.
	 */
	private void requestSmsKey(){
		 HttpUtils httpUtils = new HttpUtils();
		  String url = ServerConfig.baseUrl + "client/getSMSSDKKey";
		  httpUtils.send(HttpRequest.HttpMethod.GET, url,keyRequestCallback);
	}

	EventHandler smsEventHandler = new InstallSmsEventHandler(this);
	ProgressDialog codeProgress;
	private void showCodeDialog(){
		
		codeProgress = ProgressDialog.show(this, null, "正在获取验证码，请稍后",
			true, true);
	}
    /**
     * Requests an SMS code for country code "86". The progress dialog is shown only after
     * getVerificationCode returns without throwing, and an exception shows a toast and closes any
     * code dialog.
     */
    private void requestVerifyCode(){
		if (TextUtils.isEmpty(phoneEdit.getText())) {
			Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
		}else{
			// This check counts untrimmed characters, unlike the bind click. A phone with a
			// leading space and 10 digits passes here but fails the trimmed check at bind time.
			if(phoneEdit.getText().length() == 11){
				try {
					SMSSDK.getVerificationCode("86", phoneEdit.getText().toString());
					
					if(codeProgress != null){
						codeProgress.dismiss();
					}
					showCodeDialog();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(InstallActivity.this, "获取验证码失败，请查看网络是否可用", Toast.LENGTH_SHORT).show();
					if(codeProgress != null){
						codeProgress.dismiss();
					}
				}
			}else{
				Toast.makeText(this, "手机号码不正确", Toast.LENGTH_SHORT).show();
			}
		}
		
	}
    
    Handler verifyHandler = new SmsCodeHandler(this);
	
	/**
	 * Built with a 60000 ms span and a 1000 ms step; DismissRestoreListener cancels it when the
	 * bind popup closes.
	 */
	CountDownTimer countDownTimer = new CodeCountDownTimer(this, 60000L, 1000L);
	
	/**
	 * Bottom sheet built from the alert layout: the first four buttons are hidden, the fifth
	 * becomes a red logout button wired to exitConfirmListener, and the sixth uses
	 * cancelExitListener. Any previous sheet is dismissed and nulled first.
	 */
	final void showExitPopup(){
		if (compileListPopupwindow != null) {
			compileListPopupwindow.dismiss();
			compileListPopupwindow = null;
		}
		
		LinearLayout exitpopupview = (LinearLayout)LayoutInflater.from(InstallActivity.this).inflate(
                R.layout.activity_alert_dialog, null);
		btnCancel1 = (Button) exitpopupview.findViewById(R.id.btn_cancel);
		btnCancel2 = (Button) exitpopupview.findViewById(R.id.btn_cance2);
		btnCancel3 = (Button) exitpopupview.findViewById(R.id.btn_cance3);
		btnCancel4 = (Button) exitpopupview.findViewById(R.id.btn_cance4);
		btnCancel5 = (Button) exitpopupview.findViewById(R.id.btn_cance5);
		btnCancel6 = (Button)exitpopupview.findViewById(R.id.btn_cance6);
		btnCancel1.setVisibility(View.GONE);
		btnCancel2.setVisibility(View.GONE);
		btnCancel3.setVisibility(View.GONE);
		btnCancel4.setVisibility(View.GONE);
		btnCancel5.setText("退出当前账号");
		btnCancel5.setTextColor(Color.RED);
		btnCancel5.setOnClickListener(exitConfirmListener);
		btnCancel6.setOnClickListener(cancelExitListener);
		
		compileListPopupwindow = new PopupWindow(this);
		compileListPopupwindow.setBackgroundDrawable(new BitmapDrawable());
		compileListPopupwindow.setFocusable(true);    
		compileListPopupwindow.setTouchable(true);
		compileListPopupwindow.setOutsideTouchable(false);
		compileListPopupwindow.setContentView(exitpopupview);    
	    compileListPopupwindow.setWidth(LayoutParams.FILL_PARENT);    
	    compileListPopupwindow.setHeight(LayoutParams.WRAP_CONTENT);    
	    compileListPopupwindow.setAnimationStyle(R.style.popuStyle);
		// The sheet is shown at the bottom of exitLayout's window; the transparent background and
		// dismiss listener set after showing are applied by update().
		compileListPopupwindow.showAtLocation(exitLayout, Gravity.BOTTOM, 0, 0);
		compileListPopupwindow.setOnDismissListener(dismissListener);
		ColorDrawable dw = new ColorDrawable(0);
		compileListPopupwindow.setBackgroundDrawable(dw);
	    dimBackground();
	    compileListPopupwindow.update();
	}

	/**
	 * Runs when the bind popup closes: it closes any code progress dialog, stops the countdown and
	 * restores full window alpha.
	 */
	public class DismissRestoreListener implements PopupWindow.OnDismissListener{

		@Override
		public void onDismiss() {
			if(codeProgress!=null){
				codeProgress.dismiss();
			}
			if(countDownTimer!=null){
				countDownTimer.cancel();
			}
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.alpha = 1f;
			getWindow().setAttributes(params);	
		}

		
	}
	
	/**
	 * Keeps the clear-code icon visible while the code has text and enables bind only when the
	 * phone also has text. For example, code "1" with an empty phone leaves the button disabled.
	 */
	public class CodeTextWatcher implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if(!TextUtils.isEmpty(codeEdit.getText())){
				clearCodeLayout.setVisibility(View.VISIBLE);
				
				if(TextUtils.isEmpty(phoneEdit.getText())){
					bindView.setBackgroundResource(R.drawable.bg_textview_normal);
					bindView.setEnabled(false);
				}else{
					bindView.setBackgroundResource(R.drawable.bg_textview_focused);
					bindView.setEnabled(true);
				}
			}else{
				clearCodeLayout.setVisibility(View.GONE);
				bindView.setBackgroundResource(R.drawable.bg_textview_normal);
				bindView.setEnabled(false);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
		
	}
	
	/**
	 * Mirror of CodeTextWatcher for the phone field; the bind button needs both fields to be
	 * non-empty.
	 */
	public class PhoneTextWatcher implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if(!TextUtils.isEmpty(phoneEdit.getText())){
				clearPhoneLayout.setVisibility(View.VISIBLE);
				
				if(TextUtils.isEmpty(codeEdit.getText())){
					bindView.setBackgroundResource(R.drawable.bg_textview_normal);
					bindView.setEnabled(false);
				}else{
						bindView.setBackgroundResource(R.drawable.bg_textview_focused);
						bindView.setEnabled(true);
				}
			}else{
				clearPhoneLayout.setVisibility(View.GONE);
				bindView.setBackgroundResource(R.drawable.bg_textview_normal);
				bindView.setEnabled(false);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
		
	}

	PopupWindow compileListPopupwindow;
	private Button btnCancel5;

	private Button btnCancel6;
	/**
	 * Starts false; when true it changes the cancel label, routes cancel to the exit confirmation
	 * and logs out after a successful bind.
	 */
	boolean unbindMode = false;
	
	/**
	 * Logout confirmation popup and its three views, recreated on each showExitConfirmPopup call.
	 */
	PopupWindow exitVerifyPopup;
	TextView exitConfirmView;
	TextView cancelExitView;
	TextView exitPromptView;
}
