package com.galrovio.main;

import android.view.View;
import android.widget.Button;

/**
 * Clicks of HotTalkDetailsActivity: back, comment, report, and the buttons of the report popup
 * (each reason sends its own text; cancel closes the popup).
 */
class MainClickListener implements View.OnClickListener {
	final HotTalkDetailsActivity activity;

	MainClickListener(HotTalkDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_parent_btn:
			activity.onBackPressed();
			break;
		case R.id.hottalk_commite_ll:
			activity.onInviteButtonClik2(v);
			break;
		case R.id.repot_tv:
			activity.showReportDialog();
			break;
		case R.id.btn_cance3:
		case R.id.btn_cance4:
		case R.id.btn_cance5:
			activity.reportTopic(((Button) v).getText().toString().trim());
			break;
		case R.id.btn_cance6:
			if (activity.popupWindow != null) {
				activity.popupWindow.dismiss();
			}
			break;
		default:
			break;
		}
	}
}
