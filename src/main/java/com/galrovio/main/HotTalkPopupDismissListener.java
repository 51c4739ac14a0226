/*
 * When a popup is dismissed, restores the activity window to full opacity and also closes
 * secondaryPopup if one exists.
 */
package com.galrovio.main;

import android.view.WindowManager;
import android.widget.PopupWindow.OnDismissListener;

class HotTalkPopupDismissListener implements OnDismissListener
{
    HotTalkPopupDismissListener(HotTalkActivity activity)
    {
        _activity = activity;
    }

    @Override
    public void onDismiss()
    {
        WindowManager.LayoutParams lp = _activity.getWindow().getAttributes();
        // An alpha of 1.0 undoes any dimming of the window.
        lp.alpha = 1.0F;
        _activity.getWindow().setAttributes(lp);
        if (_activity.secondaryPopup != null)
        {
            _activity.secondaryPopup.dismiss();
        }
    }

    final HotTalkActivity _activity;
}
