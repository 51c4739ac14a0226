/*
 * Closes the publish screen, first setting DEFAULT_RESULT_CODE so the caller's activity result
 * sees that code.
 */
package com.galrovio.main;

import android.view.View;
import android.view.View.OnClickListener;

class PublishTalkCloseListener implements OnClickListener
{
    PublishTalkCloseListener(PublisTalkActivity activity)
    {
        _activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        _activity.setResult(PublisTalkActivity.DEFAULT_RESULT_CODE);
        _activity.finish();
    }

    final PublisTalkActivity _activity;
}
