/*
 * Empties the activity's search box on click; no search or reload is started here.
 */
package com.galrovio.main;

import android.view.View;
import android.view.View.OnClickListener;

class HotTalkClearSearchClickListener implements OnClickListener
{
    HotTalkClearSearchClickListener(HotTalkActivity activity)
    {
        _activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        _activity.searchEditText.setText("");
    }

    final HotTalkActivity _activity;
}
