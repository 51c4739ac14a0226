/*
 * Keeps the registration next button and the phone clear control in step with the form on every
 * text change. The button is enabled, with the focused background, only when both the phone and
 * code inputs hold text after trimming; otherwise it is disabled with the normal background.
 */
package com.galrovio.member;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.galrovio.main.R;

/**
 * 注册表单输入框完整性监听器
 */
class RegisterFormWatcher implements TextWatcher {
    final RegisterActivityNew activity;
    RegisterFormWatcher(RegisterActivityNew activity) {
        this.activity = activity;
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both inputs are read from the activity rather than from s, so the result is the same
        // whichever field changed.
        if(TextUtils.isEmpty(activity.phoneEdit.getText().toString().trim())
               || TextUtils.isEmpty(activity.codeEdit.getText().toString().trim())) {
            activity.nextButton.setBackgroundResource(R.drawable.bg_textview_normal);
            activity.nextButton.setEnabled(false);
        } else {
            activity.nextButton.setBackgroundResource(R.drawable.bg_textview_focused);
            activity.nextButton.setEnabled(true);
        }
        // Whitespace alone, such as "  ", counts as empty after trimming and keeps the phone clear
        // control hidden.
        if(!TextUtils.isEmpty(activity.phoneEdit.getText().toString().trim())
                   && activity.phoneEdit.getText().toString().trim().length() > 0) {
            activity.clearPhoneLayout.setVisibility(View.VISIBLE);
        } else {
            activity.clearPhoneLayout.setVisibility(View.GONE);
        }
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override
    public void afterTextChanged(Editable s) {}
}
