/*
 * Dialog button handler for the SelectCityActivity passed in at construction: whichever button is
 * pressed, it dismisses the dialog and then finishes that activity.
 */
package com.galrovio.area;

import android.content.DialogInterface;

class  CityDialogClickListener implements DialogInterface.OnClickListener{
	 final SelectCityActivity selectCityActivity;
	 
	CityDialogClickListener(SelectCityActivity selectCityActivity) {
	       this.selectCityActivity = selectCityActivity;}	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	// The dialog is dismissed first, while the activity that owns it is still running, and only
	// then is the activity finished.
	dialog.dismiss();
	selectCityActivity.finish();
	}

}
