/*
 * Click handler for entries in the talk screen's photo grid. The tapped entry's position comes
 * from its tag; the last entry opens the add-photo popup, and any other opens ImagePagerActivity
 * on the full path list at that position.
 */
package com.galrovio.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

class PublishTalkImageClickListener implements View.OnClickListener {

	final PublisTalkActivity activity;

	PublishTalkImageClickListener(PublisTalkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(activity.getWindow().peekDecorView().getWindowToken(), 0);
		activity.uploadCount = activity.photoPaths.size();
		// Each entry's tag must be set as an Integer; a missing tag fails when unboxed.
		int position = (Integer) v.getTag();
		// The count includes the last entry, which opens the picker. At 10 or more, tapping
		// that entry only shows the toast.
		if (activity.uploadCount >= 10 && position == activity.photoPaths.size() - 1) {
			Toast.makeText(activity, "亲，最多只能晒九张哦！", Toast.LENGTH_SHORT).show();
		} else {
			// Example: with 4 entries, position 3 opens the popup and positions 0 to 2 open the
			// pager.
			if (position == activity.photoPaths.size() - 1) {
				activity.showPhotoPopup();
			} else {
				Intent it = new Intent(activity, ImagePagerActivity.class);
				Bundle bd = new Bundle();
				bd.putSerializable("bitmap", activity.photoPaths);
				bd.putInt("position", position);
				it.putExtras(bd);
				activity.startActivityForResult(it, 200);
				activity.bitmapUtils.clearMemoryCache();
			}
		}
	}
}
