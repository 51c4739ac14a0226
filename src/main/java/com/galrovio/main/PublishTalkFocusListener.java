package com.galrovio.main;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class PublishTalkFocusListener implements View.OnFocusChangeListener {

	final PublisTalkActivity activity;

	PublishTalkFocusListener(PublisTalkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// toggleSoftInput flips the keyboard state instead of forcing it open, so gaining focus
		// while it is shown hides it. Losing focus always hides it.
		if (hasFocus) {
			// 得到InputMethodManager的实例
			// 显示或者隐藏输入法
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} else {
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.getWindow().peekDecorView().getWindowToken(), 0);
		}
	}
}
