/*
 * Dismisses the report overlay popup on click, reaching the activity through the menu listener
 * that created this listener.
 */
package com.galrovio.main;

import android.view.View;
import android.view.View.OnClickListener;

class HotTalkPopupCloseListener implements OnClickListener
{
    HotTalkPopupCloseListener(HotTalkMenuClickListener menu)
    {
        _menu = menu;
    }

    @Override
    public void onClick(View v)
    {
        if (_menu._activity.secondaryPopup != null)
        {
            _menu._activity.secondaryPopup.dismiss();
        }
    }

    final HotTalkMenuClickListener _menu;
}
