/*
 * Closes the activity's menu popup on click, using its shared menuPopup field.
 */
package com.galrovio.main;

import android.view.View;
import android.view.View.OnClickListener;

class ActiveDetailsMenuCancelListener implements OnClickListener
{
    ActiveDetailsMenuCancelListener(ActiveDetailsActivityNew activity)
    {
        _activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        // The null check lets a click before the popup exists do nothing.
        if (_activity.menuPopup != null)
        {
            _activity.menuPopup.dismiss();
        }
    }

    final ActiveDetailsActivityNew _activity;
}
