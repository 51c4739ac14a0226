/*
 * Waits for the activity's timeout on a separate thread and then sends a what 100 message to its
 * handler.
 */
package com.galrovio.main;

import android.os.Message;

class StartDelayThread extends Thread
{
    StartDelayThread(StartActivity activity)
    {
        _activity = activity;
    }

    @Override
    public void run()
    {
        try
        {
            // If the sleep is interrupted, no message is sent.
            Thread.sleep(_activity.timeout);
            Message msg = new Message();
            msg.what = 100;
            _activity.handler.sendMessage(msg);
        } catch (Exception e)
        {
            /** do nothing */
        }
    }

    final StartActivity _activity;
}
