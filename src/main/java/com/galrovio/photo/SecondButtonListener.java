/*
 * Opens the camera from PhotosAllActivity once external storage is mounted and a camera is
 * present; otherwise it shows a toast or a dialog. The current activityId is saved to preferences
 * first, and the output file is kept in cameraFile for the result of request 300.
 */
package com.galrovio.photo;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.galrovio.utils.AppPreferences;
import com.galrovio.utils.FileUtils;
import com.galrovio.utils.MyDialog;

class SecondButtonListener implements View.OnClickListener {
	final PhotosAllActivity activity;

	SecondButtonListener(PhotosAllActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Takes a photo for this activity: the camera writes to cameraFile and answers request
		// 300, which hands the file on to PhotographReleaseActivity.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			if (activity.hasCamera(activity)) {
				AppPreferences.setActivityId(activity, activity.activityId);
				Intent take = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The file name is the current time in milliseconds, so each capture gets a new
				// file under dcim and cameraFile is replaced on every tap.
				activity.cameraFile = FileUtils.createFile("dcim", String.valueOf(System.currentTimeMillis()));
				take.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(activity.cameraFile));
				activity.startActivityForResult(take, 300);
			} else {
				Toast.makeText(activity, "您的设备没有摄像设备，无法启动", Toast.LENGTH_SHORT).show();
			}
		} else {
			new MyDialog(activity).showMessage("提示", "系统检测到手机未插入SD卡！");
		}
	}
}
