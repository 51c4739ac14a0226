/*
 * Focus listener for a text field on the talk publishing screen; it shows or hides the soft
 * keyboard through InputMethodManager as the field's focus changes.
 */
package com.galrovio.main;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class PublishTalkFocusListener implements View.OnFocusChangeListener {

	/**
	 * Supplies the input method service and, for hiding, the window token of its decor view.
	 */
	final PublisTalkActivity activity;

	PublishTalkFocusListener(PublisTalkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Gaining focus shows the keyboard for the field. Losing focus always hides it.
		if (hasFocus) {
			// 得到InputMethodManager的实例
			// 显示输入法
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(v, 0);
		} else {
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.getWindow().peekDecorView().getWindowToken(), 0);
		}
	}
}
