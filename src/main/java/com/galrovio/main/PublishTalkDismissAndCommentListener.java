/*
 * Closes the activity's popupWindow if it is showing and then opens the camera.
 */
package com.galrovio.main;

import android.view.View;
import android.view.View.OnClickListener;

class PublishTalkDismissAndCommentListener implements OnClickListener
{
    PublishTalkDismissAndCommentListener(PublisTalkActivity activity)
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
        // The camera opens even when no popup exists.
        _activity.openCamera();
    }

    final PublisTalkActivity _activity;
}
