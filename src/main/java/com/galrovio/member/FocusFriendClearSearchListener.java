/*
 * Clears the search box of MyFocusFriendActivity by setting its text to the empty string when
 * clicked.
 */
package com.galrovio.member;

import android.view.View;

/**
 * 清除搜索框中内容监听器
 */
class FocusFriendClearSearchListener implements View.OnClickListener {
    final MyFocusFriendActivity activity;
    FocusFriendClearSearchListener(MyFocusFriendActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.searchEdit.setText("");
    }
}
