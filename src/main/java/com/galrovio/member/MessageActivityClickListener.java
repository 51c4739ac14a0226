/*
 * Calls removeActivity on the MyApplication singleton with MessageActivity when the attached view
 * is clicked.
 */
package com.galrovio.member;

import android.view.View;

import com.galrovio.location.MyApplication;

/**
 * 点击时移除当前Activity
 */
class MessageActivityClickListener implements View.OnClickListener {
    final MessageActivity activity;
    MessageActivityClickListener(MessageActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        MyApplication.getInstance().removeActivity(activity);
    }
}
