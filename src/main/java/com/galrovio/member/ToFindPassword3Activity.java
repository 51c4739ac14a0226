/*
 * Final step of password recovery. The user types a new password twice; once both match, it is
 * stored in newPassword and ResetTask sends it to PasswordApi.resetPassword together with memberId
 * and verifyCode. A progress dialog covers the call. Code 1 shows a success toast, opens
 * LoginActivity and finishes. A null result or code 0 shows a failure dialog, and other codes show
 * nothing.
 */
package com.galrovio.member;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galrovio.api.PasswordApi;
import com.galrovio.main.R;
import com.galrovio.utils.MyDialog;
import com.galrovio.utils.NetworkUtils;
import com.galrovio.utils.SysApplication;

// 重置密码
public class ToFindPassword3Activity extends Activity {
	EditText newPasswordEdit;
	EditText confirmPasswordEdit;

	private Button submitButton;
	private Button cancelButton;

	private com.galrovio.base.Result result;
	private ResetTask resetTask;
	private ProgressDialog progressDialog = null;

	/**
	 * Comes from the "memberid" extra set by ToFindPassword2Activity; it is null if the caller
	 * omitted it.
	 */
	private String memberId; // 需要的参数 memberId
	/**
	 * The submit listener writes newPassword and verifyCode before ensureReset; ResetTask reads
	 * both on its background thread.
	 */
	String newPassword;
	String verifyCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tofind_password3);
		SysApplication.getInstance().addActivity(this);
		initViews();
		bindListeners();
	}

	private void initViews() {
		Intent intent = getIntent();
		memberId = intent.getStringExtra("memberid");
		

		submitButton = (Button) findViewById(R.id.tofind_password3_button1);
		cancelButton = (Button) findViewById(R.id.tofind_password3_button2);

		newPasswordEdit = (EditText) findViewById(R.id.tofind_password3_edit_password2);
		confirmPasswordEdit = (EditText) findViewById(R.id.tofind_password3_edit_password3);
	}

	private void bindListeners() {
		submitButton.setOnClickListener(submitClickListener);
		cancelButton.setOnClickListener(cancelClickListener);
	}

	public void ensureReset() {
		if (result == null) {
			startReset();
		}
	}
	private void startReset() {
		// When offline, only a dialog is shown and no task is started, so the next submit retries.
		if (!NetworkUtils.isNetworkAvailable(ToFindPassword3Activity.this)) {
			new MyDialog(ToFindPassword3Activity.this).showMessage("提示", "网络不可用，请检查");
		} else {
			// A new task is created per attempt, since an AsyncTask can execute only once.
			resetTask = new ResetTask();
			resetTask.execute();
		}
	}
	private void showProgressDialog() {
		// The dialog is cancelable, so the user can close it while the request continues.
		progressDialog = ProgressDialog.show(ToFindPassword3Activity.this,
				null, "处理中...", true, true);
	}
	private void handleResetResult(com.galrovio.base.Result result) {
		try {
			// For example, a Result with code 1 leads to login, code 0 or null shows "发送失败", and
			// code 3 falls through silently.
			if (result == null || result.getCode() == 0) {
				new MyDialog(ToFindPassword3Activity.this).showMessage("提示", "发送失败！");
			} else if (result.getCode() == 1) {
				Toast.makeText(ToFindPassword3Activity.this, "密码重置成功，请牢记密码！",
						Toast.LENGTH_LONG).show();
				Intent intent = new Intent(ToFindPassword3Activity.this,
						LoginActivity.class);
				startActivity(intent);
				finish();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private View.OnClickListener submitClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// This local variable shadows the field; it is copied into the field only after every
			// check passes.
			String newPassword = newPasswordEdit.getText().toString().trim();
			String confirmPassword = confirmPasswordEdit.getText().toString()
					.trim();
			// Input made only of spaces counts as empty because of the trim.
			if ("".equals(newPassword)) {
				Toast.makeText(ToFindPassword3Activity.this, "请输入新密码",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if ("".equals(confirmPassword)) {
				Toast.makeText(ToFindPassword3Activity.this, "请输入确认新密码！",Toast.LENGTH_SHORT).show();
				return;
			}
			// Both entries are compared after trimming, so "abc " and "abc" match.
			if (!newPassword.equals(confirmPassword)) {
				Toast.makeText(ToFindPassword3Activity.this, "两次密码不一致！",Toast.LENGTH_SHORT).show();
				return;
			}

			ToFindPassword3Activity.this.newPassword = newPassword;
			// Set on every submit before ensureReset, and sent as the third argument of
			// resetPassword.
			ToFindPassword3Activity.this.verifyCode = "";
			ensureReset();
		}
	};
	private View.OnClickListener cancelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	/**
	 * The task ignores its params and reads memberId, newPassword and verifyCode from the
	 * activity.
	 */
	private class ResetTask extends AsyncTask<String, Object, com.galrovio.base.Result> {
		@Override
		protected void onPreExecute() {
			showProgressDialog();
			super.onPreExecute();
		}
		// 这个方法里为异步线程，不能做UI操作

		// 这个方法里为代执行的异步任务代码
		protected com.galrovio.base.Result resetPassword(String... params) {
			return PasswordApi.resetPassword(memberId, newPassword,verifyCode);
		}

		// 这个方法在代执行的异步任务执行结束，主界面刷新的时候被调用
		// 形参为异步任务的返回数据
		@Override
		protected void onPostExecute(com.galrovio.base.Result result) {
			onResetResult(result);
		}
		/**
		 * The dialog is dismissed before handleResetResult, which may finish the activity on
		 * success.
		 */
		protected void onResetResult(com.galrovio.base.Result result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			handleResetResult(result);
		}

		@Override
		protected void onCancelled() {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			super.onCancelled();
		}

		@Override
		protected com.galrovio.base.Result doInBackground(String... params) {
			return resetPassword(params);
		}
	}
}
