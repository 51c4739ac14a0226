/*
 * Finishes AwardDeclareActivity when the bound view is clicked.
 */
package com.galrovio.member;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	private final AwardDeclareActivity activity;
	FinishClickListener(AwardDeclareActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		this.activity.finish();
	}
}
