/*
 * Closes the activity's popupWindow if present, then opens the gallery; the gallery opens even
 * when no popup exists.
 */
package com.galrovio.main;

import android.view.View;
import android.view.View.OnClickListener;

class PublishTalkDismissAndTopicListener implements OnClickListener
{
    PublishTalkDismissAndTopicListener(PublisTalkActivity activity)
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
        _activity.openGallery();
    }

    final PublisTalkActivity _activity;
}
