/*
 * Dialog click listener with an empty body; a button using it triggers no action of its own.
 */
package com.galrovio.main;

import android.content.DialogInterface;

class ReleaseOpusNoopListener implements DialogInterface.OnClickListener
{
    ReleaseOpusNoopListener(ReleaseOpusActivity activity)
    {
        _activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    }

    final ReleaseOpusActivity _activity;
}
