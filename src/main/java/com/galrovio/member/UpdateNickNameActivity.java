/*
 * Lets a member change their nickname and send it to the server. On create the cached member is
 * loaded from AppPreferences and its nickname put in the edit box. The listeners get the activity
 * and can call startSaveNickName, which checks the network and starts a background task that calls
 * MembersApi.modifyNickName with the member id and the nickName field. On result code 1 the same
 * field value is stored in the cached member and a toast confirms; any other outcome shows a retry
 * dialog.
 */
package com.galrovio.member;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galrovio.api.MembersApi;
import com.galrovio.base.Members;
import com.galrovio.base.Result;
import com.galrovio.main.BaseActivity;
import com.galrovio.main.R;
import com.galrovio.utils.AppPreferences;
import com.galrovio.utils.MyDialog;
import com.galrovio.utils.NetworkUtils;

public class UpdateNickNameActivity extends BaseActivity {
	/* 昵称编辑框 */
	EditText nickNameEdit;
	/* 昵称值 */
	String nickName;
	/* 提交按钮 */
	private Button submitButton;
	/* 关闭按钮 */
	LinearLayout returnLayout;
	
	private Button saveButton;
	/* 当前会员对象 */
	private Members member = null;
	/* 修改昵称任务对象 */
	private SaveNickNameTask saveTask = null;
	/* 进度对话框 */
	private ProgressDialog progressDialog = null;

	/**
	 * Each listener gets the activity so it can read its fields and call startSaveNickName.
	 */
	private View.OnClickListener submitClickListener = new NickNameSaveListener(
			UpdateNickNameActivity.this);
	
	private View.OnClickListener returnClickListener = new NickNameBackListener(
			UpdateNickNameActivity.this);
	
	private View.OnClickListener saveClickListener = new NickNameClearListener(
			UpdateNickNameActivity.this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_update_nickname);
		// The member must be loaded before bindViews, which reads its nickname into the edit box.
		member = AppPreferences.getMembers(UpdateNickNameActivity.this);
		bindViews();
		bindListeners();
	}

	/**
	 * 绑定视图控件
	 */
	private void bindViews() {
		nickNameEdit = (EditText) findViewById(R.id.updatenickname_edittext1);
		
		returnLayout = (LinearLayout) findViewById(R.id.returnLin);

		submitButton = (Button) findViewById(R.id.updatenickname__button2);
		
		saveButton = (Button) findViewById(R.id.updatenickname_button3);
		
		
		nickNameEdit.setText(member.getNickName());
	}

	/**
	 * 注册界面相关控件监听程序
	 */
	private void bindListeners() {
		submitButton.setOnClickListener(submitClickListener);
		
		returnLayout.setOnClickListener(returnClickListener);
		
		saveButton.setOnClickListener(saveClickListener);
	}

	
	
	
	/**
	 * With no network a dialog is shown and no task starts, so the progress dialog never appears.
	 */
	final void startSaveNickName() {

		MyDialog myDialog = new MyDialog(UpdateNickNameActivity.this);
		// 判断网络是否可用
		if (!NetworkUtils.isNetworkAvailable(UpdateNickNameActivity.this)) {
			myDialog.showInfoDialog("提示", "网络不可用，请检查！");
		} else {
			saveTask = new SaveNickNameTask();
			saveTask.execute(new String[0]);
		}
	}

	/**
	 * 显示进度对话框
	 */
	private void showLoadingDialog() {
			// A cancelable dialog lets Back dismiss it, but the request still finishes and
			// handleSaveResult still runs.
			progressDialog = ProgressDialog.show(
					UpdateNickNameActivity.this, null, "处理中，请稍候...", true,
					true);
		}

	/**
	 * 处理保存昵称后的结果
	 * 
	 * @param result
	 *            保存Nickname动作的结果
	 */
	private void handleSaveResult(Result result) {

		MyDialog myDialog = new MyDialog(UpdateNickNameActivity.this);
		// A null result covers a request that returned nothing at all.
		if (result == null) {
			Log.v("修改昵称", "======1======");
			myDialog.showInfoDialog("提示", "修改失败，请重试！");
		} else if (result.getCode() == 1) {
			if (result.getCode() == 1) {
				Toast.makeText(getApplicationContext(), "修改成功！",
						Toast.LENGTH_LONG).show();
				Log.v("修改昵称", "======2======");
				// The stored nickname is the nickName field, the value that was sent to the server.
				String nickName = this.nickName;
				// The updated member is written back to AppPreferences so other screens reading
				// the cached member see the new nickname.
				member.setNickName(nickName);
				AppPreferences.saveMembers(
						UpdateNickNameActivity.this, member);
			}

		} else {
			myDialog.showInfoDialog("提示", "修改失败，请重试！");
		}
	}

	/**
	 * 更新昵称任务类
	 *
	 */
	private class SaveNickNameTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object... params) {
			return callSaveNickNameApi((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onSaveResult((Result) result);
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog();
			super.onPreExecute();
		}

		protected Result callSaveNickNameApi(String... params) {
			// The request sends whatever the nickName field holds when the task runs, not the
			// current text of the edit box.
			return MembersApi.modifyNickName(member.getId(),
					nickName);
		}

		protected void onSaveResult(Result result) {
			// Dismissed before the result is handled, so the toast or dialog is not shown under
			// the spinner.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			handleSaveResult(result);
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
	public void onBackPressed() {
		super.onBackPressed();
	}
}
