/*
 * Ends the welcome screen: stores the "1" marking and the server base URL in preferences, opens
 * MainFrame with index extra 0 and finishes itself.
 */
package com.galrovio.main;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.galrovio.utils.AppPreferences;
import com.galrovio.utils.ServerConfig;

class WelcomeStartClickListener implements OnClickListener
{
    WelcomeStartClickListener(WelcomeActivity activity)
    {
        _activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        AppPreferences.setMarking(_activity, "1");
        AppPreferences.setServicePath(_activity, ServerConfig.baseUrl);
        Intent i = new Intent(_activity, MainFrame.class);
        i.putExtra("index", 0);
        _activity.startActivity(i);
        // Finishing keeps the back button from returning to the welcome screen.
        _activity.finish();
    }

    final WelcomeActivity _activity;
}
