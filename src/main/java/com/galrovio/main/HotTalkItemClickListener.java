/*
 * Shows the same short toast for any tapped item, whatever its position or id; nothing else
 * happens.
 */
package com.galrovio.main;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Toast;

class HotTalkItemClickListener implements OnItemClickListener
{
    HotTalkItemClickListener(HotTalkActivity activity)
    {
        _activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Toast.makeText(_activity, "图片", 1000).show();
    }

    final HotTalkActivity _activity;
}
