/*
 * Decides where the start screen goes once both the startup delay (what 100) and the login result
 * (what 200) are known, whichever comes first. The flags delayElapsed, memberLoaded and
 * _loginFailed record the first event so that the second one can complete the navigation.
 */
package com.galrovio.main;

import android.os.Handler;
import android.os.Message;

import com.galrovio.base.Members;
import com.galrovio.utils.AppPreferences;

class StartStateHandler extends Handler
{
    StartStateHandler(StartActivity activity)
    {
        _activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            // startup delay has elapsed
            case 100:
                _activity.delayElapsed = true;
                if (_activity.autoLogin)
                {
                    if (_activity.memberLoaded)
                    {
                        _activity.goToMainFrame();
                    } else if (_loginFailed)
                    {
                        _activity.goToLogin();
                    }
                } else
                {
                    _activity.goToLogin();
                }
                break;
            // login result has arrived
            case 200:
            	Members members = (Members) msg.obj;
                if (members != null) 
                {
                    _activity.memberLoaded = true;
                    AppPreferences.saveMembers(_activity, members);
                    // Example: login returns at 1 s and the delay ends at 3 s; this check fails,
                    // and the 100 message later sees memberLoaded and opens the main frame.
                    if (_activity.delayElapsed) 
                    {
                        _activity.goToMainFrame();
                    }
                } 
                else 
                {
                    if (_activity.delayElapsed) 
                    {
                        _activity.goToLogin();
                    }
                    _loginFailed = true;
                }
                break;
        }
    }

    final StartActivity _activity;
    /**
     * Set when a null login result arrives, so a later delay message can go to login.
     */
    private boolean _loginFailed;
}
