/*
 * Logs in with the start activity's saved values off the main thread and always ends by sending a
 * what 200 message with the Members result to the activity's handler.
 */
package com.galrovio.main;

import android.os.Message;

import com.galrovio.api.AppVersionApi;
import com.galrovio.api.MembersApi;
import com.galrovio.base.Members;

class StartDataFetchThread extends Thread
{
    StartDataFetchThread(StartActivity activity)
    {
        _activity = activity;
    }

    @Override
    public void run()
    {
        try 
        {
            // The app version name is sent with the login request.
            String version = AppVersionApi.getVersionName(_activity);
            // Auto-login with saved values. Any exception drops the result, so a 200 message is
            // sent with no members.
            Members members = MembersApi.login(_activity.savedText, _activity.cachedUrl, version);
            Message msg = new Message();
            msg.what = 200;
            msg.obj = members;
            _activity.handler.sendMessage(msg);
        } catch (Exception e)
        {
            Message msg = new Message();
            msg.what = 200;
            msg.obj = null;
            _activity.handler.sendMessage(msg);
        }
    }

    final StartActivity _activity;
}
