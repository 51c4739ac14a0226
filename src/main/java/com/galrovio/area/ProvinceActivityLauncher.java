/*
 * Click handler that, on any click, passes SelectProvinceActivity.class to MyApplication's
 * finishActivitiesOfClass through the application singleton, whichever view was clicked.
 */
package com.galrovio.area;

import android.view.View;

import com.galrovio.location.MyApplication;

class  ProvinceActivityLauncher implements View.OnClickListener{
	 final  SelectProvinceActivity selectProvinceActivity;

	 
	 ProvinceActivityLauncher(SelectProvinceActivity selectProvinceActivity) {
	       this.selectProvinceActivity =selectProvinceActivity;}

		@Override
		public void onClick(View v) {
			MyApplication.getInstance().finishActivitiesOfClass(SelectProvinceActivity.class);
		}
		
}
