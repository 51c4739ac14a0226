/*
 * Opens province selection with the "activityArea" flag and finishes the current activity.
 */
package com.galrovio.main;

import android.content.DialogInterface;
import android.content.Intent;

import com.galrovio.area.SelectProvinceActivity;

class ReleaseOpusSelectAreaListener implements DialogInterface.OnClickListener
{
    ReleaseOpusSelectAreaListener(ReleaseOpusActivity activity)
    {
        _activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogue, int which)
    {
        Intent intent = new Intent();
        intent.putExtra("flag", "activityArea");
        intent.setClass(_activity, SelectProvinceActivity.class);
        _activity.startActivity(intent);
        // Finishing right after startActivity removes this screen from the back stack, so
        // returning from the selection does not come back here.
        _activity.finish();
    }

    final ReleaseOpusActivity _activity;
}
