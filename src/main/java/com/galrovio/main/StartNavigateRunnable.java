/*
 * Runnable that calls the start activity's checkStartup when it is posted or executed.
 */
package com.galrovio.main;

class StartNavigateRunnable implements Runnable
{
    StartNavigateRunnable(StartActivity activity)
    {
        _activity = activity;
    }

    @Override
    public void run()
    {
        _activity.checkStartup();
    }

    final StartActivity _activity;
}
