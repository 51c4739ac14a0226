/*
 * Click handler that, on any click, passes SelectCityActivity.class to MyApplication's
 * finishActivitiesOfClass through the application singleton, whichever view was clicked.
 */
package com.galrovio.area;

import android.view.View;

import com.galrovio.location.MyApplication;

class CityActivityLauncher implements View.OnClickListener{
	final SelectCityActivity selectCityActivity;

	CityActivityLauncher(SelectCityActivity selectCityActivity) {
       this.selectCityActivity = selectCityActivity;}

	@Override
	public void onClick(View v) {
		MyApplication.getInstance().finishActivitiesOfClass(SelectCityActivity.class);
	}

}
