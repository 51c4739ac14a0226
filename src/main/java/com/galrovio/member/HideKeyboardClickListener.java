/*
 * Login button handler: it hides the soft keyboard for both the account and password fields, then
 * calls LoginActivity.startLogin.
 */
package com.galrovio.member;

import android.view.View;

class HideKeyboardClickListener implements View.OnClickListener {
	private final LoginActivity activity;
	HideKeyboardClickListener(LoginActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		// 关闭屏幕输入端
		if (this.activity.inputMethodManager != null) {
			// Both fields' window tokens are passed so the keyboard closes whichever input had
			// focus; without an InputMethodManager the login still starts.
			this.activity.inputMethodManager.hideSoftInputFromWindow(this.activity.accountInput.getWindowToken(), 0);
			this.activity.inputMethodManager.hideSoftInputFromWindow(this.activity.passwordInput.getWindowToken(), 0);
		}

		// 开始登录
		this.activity.startLogin();
	}
}
