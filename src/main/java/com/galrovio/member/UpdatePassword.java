/*
 * Screen for changing the logged-in member's password. Two toggles switch each field between plain
 * and masked text, and text watchers enable the update button only when both fields hold text. A
 * click checks the new password and runs UpdatePasswordTask, which calls MembersApi.updatePassword
 * off the main thread with member, oldPassword and newPassword read from fields. handleResult then
 * saves the new password through PersonDao on code 1 or toasts the failure. member is loaded in
 * onResume, which runs before the user can click.
 */
package com.galrovio.member;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrovio.api.MembersApi;
import com.galrovio.base.Members;
import com.galrovio.base.Result;
import com.galrovio.db.PersonDao;
import com.galrovio.main.BaseActivity;
import com.galrovio.main.R;
import com.galrovio.utils.AppPreferences;
import com.galrovio.utils.FormValidator;
import com.galrovio.utils.Logger;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zcw.togglebutton.ToggleButton;

/**
 * 修改个人密码页面
 */
@ContentView(R.layout.activity_update_password)
public class UpdatePassword extends BaseActivity {
	
	@ViewInject(R.id.toggleButton0)	
	private ToggleButton oldPasswordToggle;
	
	@ViewInject(R.id.toggleButton1)	
	private ToggleButton newPasswordToggle;
	
	@ViewInject(R.id.clear_layout)	
	private LinearLayout oldPasswordClearLayout;
	
	@ViewInject(R.id.clear_layout1)	
	private LinearLayout newPasswordClearLayout;

	@ViewInject(R.id.tv_update)
	private TextView updateButton;
	
	@ViewInject(R.id.ed_password)
	private EditText oldPasswordEdit;
	
	@ViewInject(R.id.ed_password_new)
	private EditText newPasswordEdit;
	
	@ViewInject(R.id.ll_retrue)
	private LinearLayout returnLayout;
	
	/**
	 * Reloaded from AppPreferences on every resume; requestChangePassword reads its id.
	 */
	private Members member;
	
	/**
	 * Set by showProgressDialog and dismissed when the task finishes or is cancelled.
	 */
	private ProgressDialog progressDialog = null;
	
	/**
	 * Trimmed copies taken at click time; the background task reads these fields instead of its
	 * params.
	 */
	public String oldPassword = null;
	
	public String newPassword = null;
	
	/**
	 * ViewUtils.inject has to run before the listeners are attached, because it assigns the views
	 * they are set on.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		
		// 密码显示切换监听
		this.oldPasswordToggle.setOnToggleChanged(new OldPasswordToggleListener());
		
		this.newPasswordToggle.setOnToggleChanged(new NewPasswordToggleListener());	
		
		// 输入框变化监听
		this.oldPasswordEdit.addTextChangedListener(new OldPasswordWatcher());
		
		this.newPasswordEdit.addTextChangedListener(new NewPasswordWatcher());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		this.member = AppPreferences.getMembers(this);
	} 
	
	@OnClick(R.id.ll_retrue)
	private void onReturnClick(View view){
		finish();
	}
	
	/**
	 * The rule check uses the untrimmed new text while trimmed values are sent, so ' abc12 ' is
	 * checked with its spaces and sent as 'abc12'. The old password is not checked here; the
	 * server reports a wrong one as code 2.
	 */
	@OnClick(R.id.tv_update)
	private void onUpdateClick(View view){
		String password = newPasswordEdit.getText().toString();
		if (FormValidator.isValidAccount(password)) {
			oldPassword = oldPasswordEdit.getText().toString().trim();
			newPassword = newPasswordEdit.getText().toString().trim();
			new UpdatePasswordTask().execute();
		}
		else {
			Toast.makeText(UpdatePassword.this, "新密码不符合规范，请重新输入", Toast.LENGTH_SHORT).show();
		}		
	}
	/*点击清除旧密码*/
	@OnClick(R.id.clear_layout)
	private void onClearOldPasswordClick(View view){
		// Clearing the text fires OldPasswordWatcher, which hides this clear button and disables
		// update.
		oldPasswordEdit.setText("");
	}
	
	/*点击清除新密码*/
	@OnClick(R.id.clear_layout1)
	private void onClearNewPasswordClick(View view){
		// Clearing the text fires NewPasswordWatcher, which hides this clear button and disables
		// update.
		newPasswordEdit.setText("");
	}	
	
	 // 显示处理动画
	 	private void showProgressDialog() {
	 		// No title, indeterminate and cancelable (the last two arguments); the dialog is kept
	 		// so the task can dismiss it.
	 		progressDialog = ProgressDialog.show(UpdatePassword.this, null,
	 				"处理中，请稍候...", true, true);
	 	}
	
	 	/**
	 	 * Switches the old-password field between HideReturnsTransformationMethod (visible) and
	 	 * PasswordTransformationMethod (masked).
	 	 */
	 	public class OldPasswordToggleListener implements ToggleButton.a {

			@Override
			public void a(boolean isOpened) {
				if (isOpened) {					
					oldPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					// The cursor moves to the end only when the trimmed text is non-empty, so a
					// field holding only spaces keeps its cursor.
					if(!TextUtils.isEmpty(oldPasswordEdit.getText().toString().trim()))
					oldPasswordEdit.setSelection(oldPasswordEdit.getText().toString().length());	
					//设置密码为可视		
				} else {
					oldPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
					if(!TextUtils.isEmpty(oldPasswordEdit.getText().toString().trim()))
					oldPasswordEdit.setSelection(oldPasswordEdit.getText().toString().length());	
					//隐藏密码
				}			
				// Requests a redraw so the new transformation shows.
				oldPasswordEdit.postInvalidate();
			}
		}
	 	
	 	/**
	 	 * Same switching as OldPasswordToggleListener, applied to the new-password field.
	 	 */
	 	public class NewPasswordToggleListener implements ToggleButton.a {

			@Override
			public void a(boolean isOpened) {
				if (isOpened) {					
					newPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					if(!TextUtils.isEmpty(newPasswordEdit.getText().toString().trim()))
					newPasswordEdit.setSelection(newPasswordEdit.getText().toString().length());	
					//设置密码为可视		
				} else {
					newPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
					if(!TextUtils.isEmpty(newPasswordEdit.getText().toString().trim()))
					newPasswordEdit.setSelection(newPasswordEdit.getText().toString().length());	
					//隐藏密码
				}			
				newPasswordEdit.postInvalidate();
			}
		}
	 	
	 	/**
	 	 * Maps the server code to feedback: null, 0 or -1 is a failure, 1 saves the new password
	 	 * locally and closes the screen, and 2 means the old password was wrong. Any other code
	 	 * shows nothing.
	 	 */
	 	private void handleResult(Result result) {
	 		if (result == null || result.getCode() == 0 || result.getCode() == -1) {
	 			Toast.makeText(UpdatePassword.this, "修改失败！",
	 				Toast.LENGTH_LONG).show();
	 		} else if (result.getCode() == 1) {
	 			// 将新密码保存至本地
	 		PersonDao dao = new PersonDao(UpdatePassword.this);
	 		dao.updatePassword(newPassword);
	 		Toast.makeText(UpdatePassword.this, "修改成功！", Toast.LENGTH_LONG).show();
	 		finish();
	 		
	 		} else if (result.getCode() == 2) {
	 			Toast.makeText(UpdatePassword.this, "原密码输入错误，请重新输入！", Toast.LENGTH_LONG).show();
	 		}
	 	}
	 	
	 	/**
	 	 * Keeps the old-password clear button and the update button in step with typing. A
	 	 * non-empty field shows the clear button and enables update only if the new field also has
	 	 * text; an empty field hides it and disables update. For example, old 'a' with an empty
	 	 * new field leaves update disabled.
	 	 */
	 	private class OldPasswordWatcher implements TextWatcher {

			@Override
			public void afterTextChanged(Editable s) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!TextUtils.isEmpty(oldPasswordEdit.getText())){
					oldPasswordClearLayout.setVisibility(View.VISIBLE);
					if(!TextUtils.isEmpty(newPasswordEdit.getText())){
						updateButton.setBackgroundResource(R.drawable.bg_textview_focused);
						updateButton.setEnabled(true);	
					}
				}
				else {
					oldPasswordClearLayout.setVisibility(View.GONE);
					updateButton.setBackgroundResource(R.drawable.bg_textview_normal);
					updateButton.setEnabled(false);
				}
			}			
		}
	 	
	 	/**
	 	 * Mirror of OldPasswordWatcher for the new-password field, so whichever field changes last
	 	 * settles the button state.
	 	 */
	 	private class NewPasswordWatcher implements TextWatcher {

			@Override
			public void afterTextChanged(Editable s) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!TextUtils.isEmpty(newPasswordEdit.getText())){	
					newPasswordClearLayout.setVisibility(View.VISIBLE);
					if(!TextUtils.isEmpty(oldPasswordEdit.getText())){
						updateButton.setBackgroundResource(R.drawable.bg_textview_focused);
						updateButton.setEnabled(true);
					}
				}				
				else {
					newPasswordClearLayout.setVisibility(View.GONE);
					updateButton.setBackgroundResource(R.drawable.bg_textview_normal);
					updateButton.setEnabled(false);
				}
			}
			
		}
	 	
	 	/**
	 	 * Started with no arguments from onUpdateClick; the params are ignored, and the passwords
	 	 * come from the activity fields.
	 	 */
	 	private class UpdatePasswordTask extends AsyncTask<String, Void, Result> {

	 		@Override
	 		protected void onPostExecute(Result result) {
	 			onRequestFinished(result);
	 		}

	 		/**
	 		 * Runs on the main thread before doInBackground, so the dialog is up while the request
	 		 * runs.
	 		 */
	 		@Override
	 		protected void onPreExecute() {
	 			showProgressDialog();
	 			super.onPreExecute();
	 		}

	 		@Override
	 		protected Result doInBackground(String... params) {
	 			return requestChangePassword(params);
	 		}

	 		// 请求修改密码
	 		protected Result requestChangePassword(String... params) {
	 			Logger.logInfo("InstallActivity", "````````````memberid`````````````````````" + member.getId());
	 			return MembersApi.updatePassword(member.getId(), oldPassword, newPassword);
	 		}

	 		// 修改密码完成
	 		protected void onRequestFinished(Result result) {
	 			// The dialog is dismissed before handleResult, which finishes the activity on code
	 			// 1.
	 			if (progressDialog != null) {
	 				progressDialog.dismiss();
	 			}
	 			
	 			handleResult(result);
	 		}
	 		
	 		/**
	 		 * A cancelled task skips onPostExecute, so the dialog is dismissed here instead.
	 		 */
	 		@Override
	 		protected void onCancelled() {
	 			if (progressDialog != null) {
	 				progressDialog.dismiss();
	 			}
	 			super.onCancelled();
	 		}
		}

}
