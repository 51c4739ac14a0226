/*
 * Click handler that, on any click, passes SelectAreaActivity.class to MyApplication's
 * finishActivitiesOfClass through the application singleton, whichever view was clicked.
 */
package com.galrovio.area;

import android.view.View;

import com.galrovio.location.MyApplication;

class AreaActivityLauncher implements View.OnClickListener{
	final SelectAreaActivity selectAreaActivity;

	AreaActivityLauncher(SelectAreaActivity selectAreaActivity) {
       this.selectAreaActivity = selectAreaActivity;}
	@Override
	public void onClick(View v) {
		MyApplication.getInstance().finishActivitiesOfClass(SelectAreaActivity.class);
	}

}
