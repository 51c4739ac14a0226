/*
 * Works out from the layout's size changes whether the soft keyboard has opened or closed, and
 * switches the host activity's reply controls and scroll-to-top image to match. A taller layout
 * counts as the keyboard closing; any other change counts as it opening. Shared fields on the
 * activity (reply mode, the ignore-click flag, whether the top image was showing) carry this state
 * between calls and the touch listener.
 */
package com.galrovio.main;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.galrovio.utils.CustomLinearLayout;

class HotTalkLayoutListener implements CustomLinearLayout.OnSizeChangedListener {
    final HotTalkDetailsActivityNew activity;

    HotTalkLayoutListener(HotTalkDetailsActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onSizeChanged2(int width, int height, int oldWidth, int oldHeight) {
        // 布局变高：软键盘收起
        if (height > oldHeight) {
            activity.replyMode = 0;
            // Getting taller resets replyMode to 0, and the plain comment button comes back only
            // if the reply button was visible (0 is View.VISIBLE).
            if (activity.replySendButton.getVisibility() == 0) {
                activity.replySendButton.setVisibility(View.GONE);
                activity.sendButton.setVisibility(View.VISIBLE);
                activity.inputEdit.setText("");
                activity.inputEdit.setHint("评论");
            }
            if (activity.isTopImageShown) {
                activity.scrollToTopImage.setVisibility(View.VISIBLE);
            }
            activity.isItemClickIgnored = false;
        } else {
            // 布局变矮：软键盘弹出
            if (activity.inputMethodManager == null) {
                activity.inputMethodManager = ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE));
            }
            activity.isItemClickIgnored = true;
            if (activity.scrollToTopImage.getVisibility() == 0) {
                activity.isTopImageShown = true;
            }
            activity.scrollToTopImage.setVisibility(View.GONE);
            // Modes 1, 2 and 3 keep the reply send button; any other mode falls back to the plain
            // send button with the comment hint.
            if ((activity.replyMode == 1) || (activity.replyMode == 2) || (activity.replyMode == 3)) {
                activity.replySendButton.setVisibility(View.VISIBLE);
                activity.sendButton.setVisibility(View.GONE);
                activity.inputEdit.setText("");
            } else {
                activity.replySendButton.setVisibility(View.GONE);
                activity.sendButton.setVisibility(View.VISIBLE);
                activity.inputEdit.setText("");
                activity.inputEdit.setHint("评论");
            }
        }
    }
}
