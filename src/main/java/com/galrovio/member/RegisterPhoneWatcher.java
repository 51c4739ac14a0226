/*
 * Keeps the registration next button and the code clear control in step with the form on every
 * text change. The button is enabled, with the focused background, only when both the trimmed
 * phone and code texts are non-empty; otherwise it is disabled with the normal background.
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
class RegisterPhoneWatcher implements TextWatcher {
    final RegisterActivityNew activity;
    RegisterPhoneWatcher(RegisterActivityNew activity) {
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
        // Whitespace alone counts as empty after trimming and keeps the code clear control hidden.
        if(!TextUtils.isEmpty(activity.codeEdit.getText().toString().trim())
                   && activity.codeEdit.getText().toString().trim().length() > 0) {
            activity.clearCodeLayout.setVisibility(View.VISIBLE);
        } else {
            activity.clearCodeLayout.setVisibility(View.GONE);
        }
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override
    public void afterTextChanged(Editable s) {}
}
