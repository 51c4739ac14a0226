/*
 * While the keyboard is up (isItemClickIgnored is set by the layout listener), a touch hides the
 * keyboard, resets the hint and is consumed, so the touched item is not clicked; otherwise the
 * touch passes on.
 */
package com.galrovio.main;

import android.view.MotionEvent;
import android.view.View;

class HotTalkTouchListener implements View.OnTouchListener {
    final HotTalkDetailsActivityNew activity;

    HotTalkTouchListener(HotTalkDetailsActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean handled = false;
        // 软键盘弹出时，触摸收起键盘并消费该事件
        if (activity.isItemClickIgnored) {
            if (activity.inputMethodManager != null) {
                activity.inputMethodManager.hideSoftInputFromWindow(activity.inputEdit.getWindowToken(), 0);
            }
            activity.inputEdit.setHint("评论");
            handled = true;
        }
        return handled;
    }
}
