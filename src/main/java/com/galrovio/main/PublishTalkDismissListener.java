/*
 * Only closes the activity's popupWindow; a click when it is null does nothing.
 */
package com.galrovio.main;

import android.view.View;
import android.view.View.OnClickListener;

class PublishTalkDismissListener implements OnClickListener
{
    PublishTalkDismissListener(PublisTalkActivity activity)
    {
        _activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        if (_activity.popupWindow != null)
        {
            _activity.popupWindow.dismiss();
        }
    }

    final PublisTalkActivity _activity;
}
