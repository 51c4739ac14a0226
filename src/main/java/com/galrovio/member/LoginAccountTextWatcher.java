/*
 * Shows the account clear control while the login account input holds text and hides it once the
 * input is empty; only onTextChanged does any work.
 */
package com.galrovio.member;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

/**
 * 账号输入框文本观察者
 */
class LoginAccountTextWatcher implements TextWatcher {
    
    final LoginActivity activity;
    
    LoginAccountTextWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // TextUtils.isEmpty treats both null and zero-length text as empty, so a fully erased
        // field takes the outer else branch.
        if(!TextUtils.isEmpty(s)) {
            if(s.toString().length() != 0) {
                activity.clearAccountLayout.setVisibility(View.VISIBLE);
            } else {
                activity.clearAccountLayout.setVisibility(View.GONE);
            }
        } else {
            // On empty text the clear control is hidden only if it has already been assigned on
            // the activity.
            if(activity.clearAccountLayout != null) {
                activity.clearAccountLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
