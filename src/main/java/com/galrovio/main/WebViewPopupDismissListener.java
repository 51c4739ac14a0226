/*
 * Restores the web view activity's window to full opacity whenever the popup it is attached to is
 * dismissed.
 */
package com.galrovio.main;

import android.view.WindowManager;
import android.widget.PopupWindow;

class WebViewPopupDismissListener implements PopupWindow.OnDismissListener
{
    WebViewPopupDismissListener(WebViewActivity activity)
    {
        _activity = activity;
    }

    @Override
    public void onDismiss()
    {
        WindowManager.LayoutParams lp = _activity.getWindow().getAttributes();
        lp.alpha = 1.0F;
        // setAttributes must be called for the changed alpha to take effect.
        _activity.getWindow().setAttributes(lp);
    }

    final WebViewActivity _activity;
}
