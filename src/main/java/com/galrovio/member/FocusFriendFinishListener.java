/*
 * Closes MyFocusFriendActivity by calling finish() on it when the attached view is clicked.
 */
package com.galrovio.member;

import android.view.View;

/**
 * 关闭界面点击事件监听器
 */
class FocusFriendFinishListener implements View.OnClickListener {
    final MyFocusFriendActivity activity;
    FocusFriendFinishListener(MyFocusFriendActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
