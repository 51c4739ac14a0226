/*
 * Closes LoginActivity by calling finish() on it when the attached view is clicked.
 */
package com.galrovio.member;

import android.view.View;

class LoginFinishListener implements View.OnClickListener {
    final LoginActivity activity;
    LoginFinishListener(LoginActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
