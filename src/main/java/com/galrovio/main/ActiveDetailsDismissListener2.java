package com.galrovio.main;

import android.view.View;
import android.view.View.OnClickListener;

class ActiveDetailsDismissListener2 implements OnClickListener
{
    ActiveDetailsDismissListener2(ActiveDetailsActivityNew activity)
    {
        _activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        // The null check covers clicks that arrive before the menu popup exists.
        if (_activity.menuPopup != null)
        {
            _activity.menuPopup.dismiss();
        }
    }

    final ActiveDetailsActivityNew _activity;
}
