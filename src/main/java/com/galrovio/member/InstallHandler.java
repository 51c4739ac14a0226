/*
 * Main-thread side of the version check run by RequestWorker: what 1 shows the progress dialog, 2
 * dismisses it, and 3 toasts the message of the Result carried in obj. Other codes are ignored.
 */
package com.galrovio.member;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.galrovio.base.Result;

class InstallHandler extends Handler {
	private final InstallActivity activity;
	InstallHandler(InstallActivity activity){
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			// The dialog is shown only when progressDialog already exists, so a null field turns
			// message 1 into a no-op.
			if (activity.progressDialog != null) {
				activity.showProcessDialog();
			}
			break;
		case 2:
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}
			break;
		case 3:
			Result result = (Result) msg.obj;
			// Concatenating with an empty string turns a null message into the text null.
			Toast.makeText(activity, "" + result.getMessage(), Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}
