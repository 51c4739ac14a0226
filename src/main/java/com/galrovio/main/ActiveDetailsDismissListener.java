/*
 * Restores the activity window to full opacity when a popup closes, undoing the dim applied while
 * the popup was shown.
 */
package com.galrovio.main;

import android.view.WindowManager;
import android.widget.PopupWindow;

class ActiveDetailsDismissListener implements PopupWindow.OnDismissListener {
    final ActiveDetailsActivityNew activity;

    ActiveDetailsDismissListener(ActiveDetailsActivityNew activity) {
        this.activity = activity;
    }

    // 弹窗关闭时恢复窗口透明度
    @Override
    public void onDismiss() {
        WindowManager.LayoutParams lAttr = this.activity.getWindow().getAttributes();
        lAttr.alpha = 1.0F;
        this.activity.getWindow().setAttributes(lAttr);
    }
}
