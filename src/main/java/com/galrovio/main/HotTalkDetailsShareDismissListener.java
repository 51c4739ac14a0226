/*
 * Restores the activity window to full opacity when the share popup closes: it reads the window's
 * layout params, sets alpha to 1.0 and writes them back, since the new alpha takes effect only
 * through setAttributes.
 */
package com.galrovio.main;

// Referenced classes of package com.galrovio.main:
//            HotTalkDetailsActivityNew

class HotTalkDetailsShareDismissListener
    implements android.widget.PopupWindow.OnDismissListener
{

    final HotTalkDetailsActivityNew activity;

    HotTalkDetailsShareDismissListener(HotTalkDetailsActivityNew hottalkdetailsactivitynew)
    {
        activity = hottalkdetailsactivitynew;
    }

    @Override
    public void onDismiss()
    {
        android.view.WindowManager.LayoutParams layoutparams = activity.getWindow().getAttributes();
        layoutparams.alpha = 1.0F;
        activity.getWindow().setAttributes(layoutparams);
    }
}
