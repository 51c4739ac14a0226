/*
 * Click handler for the camera option: it closes the popup, then takes a photo through PhotoUtils
 * only when external storage is mounted and the device has a camera.
 */
package com.galrovio.main;

import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.galrovio.utils.MyDialog;
import com.galrovio.utils.PhotoUtils;

class PersonalInfoCameraListener implements View.OnClickListener {

	final PersonalInfo info;

	PersonalInfoCameraListener(PersonalInfo info) {
		this.info = info;
	}

	@Override
	public void onClick(View v) {
		info.popupWindow.dismiss();
		String status = Environment.getExternalStorageState();
		// Without mounted external storage a dialog is shown instead of a toast, and the camera
		// check is skipped.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			boolean is3gOn = info.hasCamera(info);
			if (is3gOn) {
				PhotoUtils.takePhoto(info);
			} else {
				Toast.makeText(info, "您的设备没有摄像设备，无法启动", Toast.LENGTH_SHORT).show();
			}
		} else {
			MyDialog dg = new MyDialog(info);
			dg.showInfoDialog("提示", "系统检测到手机未插入SD卡！");
		}
	}
}
