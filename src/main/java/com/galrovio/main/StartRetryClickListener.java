/*
 * On click, cancels any pending splashRunnable post on the handler and runs checkStartup at once.
 */
package com.galrovio.main;

import android.view.View;
import android.view.View.OnClickListener;

class StartRetryClickListener implements OnClickListener
{
    StartRetryClickListener(StartActivity activity)
    {
        _activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        _activity.handler.removeCallbacks(_activity.splashRunnable);
        _activity.checkStartup();
    }

    final StartActivity _activity;
}
