/*
 * Handles the publish tap of PhotographReleaseActivity and, for a member with no phone number,
 * builds the bind-phone popup instead. The popup's views and window are kept in activity fields,
 * where the activity's confirm, cancel and dismiss listeners reach them. dimWindow darkens the
 * screen while the popup shows, and ReleaseDismissListener puts full opacity back when it closes.
 */
package com.galrovio.photo;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galrovio.base.Members;
import com.galrovio.main.R;
import com.galrovio.utils.AppPreferences;

/**
 * The publish button. A member without a bound phone gets the bind-phone popup first; otherwise,
 * with the upload agreement ticked, the description becomes the content and the photo is
 * published.
 */
class PublishClickListener implements View.OnClickListener {
	final PhotographReleaseActivity activity;

	PublishClickListener(PhotographReleaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Members member = AppPreferences.getMembers(activity);
		// A null member skips the phone check and goes on to the agreement check; a null or empty
		// phone number opens the popup and nothing is published.
		if (member != null && TextUtils.isEmpty(member.getTelphone())) {
			showBindPopup();
		} else if (!activity.shareCheckBox.isChecked()) {
			Toast.makeText(activity, "您还没有同意上传协议！", Toast.LENGTH_SHORT).show();
		} else {
			// Only this branch publishes, so both the agreement toast and the popup leave content
			// unchanged.
			activity.content = activity.photoDescription.getText().toString().trim();
			activity.publish();
		}
	}

	private void showBindPopup() {
		// A popup left open from an earlier tap is closed first, so only one is shown; its dismiss
		// listener restores the alpha just before the new popup dims the window again.
		if (activity.bindPopupWindow != null) {
			activity.bindPopupWindow.dismiss();
		}
		View view = LayoutInflater.from(activity).inflate(R.layout.activity_check_dialog, null);
		// These fields are overwritten on every call, so they always refer to the widgets of the
		// newest popup.
		activity.titleText = (TextView) view.findViewById(R.id.check_text);
		activity.contentEdit = (EditText) view.findViewById(R.id.check_edit1);
		activity.backButton = (Button) view.findViewById(R.id.btnOk);
		activity.cancelButton = (Button) view.findViewById(R.id.btnCancen);
		activity.titleText.setText("发布作品前请先绑定手机");
		activity.backButton.setOnClickListener(activity.confirmClickListener);
		activity.cancelButton.setOnClickListener(activity.cancelClickListener);

		activity.bindPopupWindow = new PopupWindow(activity);
		activity.bindPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
		activity.bindPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		activity.bindPopupWindow.setContentView(view);
		activity.bindPopupWindow.setFocusable(true);
		activity.bindPopupWindow.setTouchable(true);
		// A background lets the focusable popup close with back or an outside touch.
		activity.bindPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		// The dismiss listener is set before the popup is shown, so closing it by back, an outside
		// touch or cancel all undo the dimming.
		activity.bindPopupWindow.setOnDismissListener(activity.dismissListener);
		activity.dimWindow();
		activity.bindPopupWindow.showAtLocation(activity.rootView, Gravity.CENTER, 0, 0);
		activity.bindPopupWindow.update();
	}
}
