/*
 * Click handler that launches the system camera to take a photo into a new JPEG file. It first
 * checks for a camera and for mounted external storage. A missing camera gives a toast and missing
 * storage gives an info dialog.
 */
package com.galrovio.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.galrovio.utils.ImageFileUtils;
import com.galrovio.utils.MyDialog;

class InfoDongTaiCameraClickListener implements View.OnClickListener {
	final InfoDongTaiActivity activity;

	InfoDongTaiCameraClickListener(InfoDongTaiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		boolean  has=activity.hasCamera(activity);
		if(has){
			String storageState = Environment.getExternalStorageState();

			if (storageState.equals(Environment.MEDIA_MOUNTED)) {					
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The current time in milliseconds becomes the file name. The file is kept in the
				// activity's photoFile, the camera is told to write to that file's URI, and
				// request code 300 identifies the result.
				String name = System.currentTimeMillis() + "";
				activity.photoFile = ImageFileUtils.createJpgFile("dcim", name);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(activity.photoFile));
				activity.startActivityForResult(intent, 300);

			} else {
				MyDialog myDialog = new MyDialog(activity);
				myDialog.showInfoDialog("提示", "系统检测到手机未插入SD卡！");
			}
		}else{
			Toast.makeText(activity, "您的设备没有摄像设备，无法启动", Toast.LENGTH_SHORT).show();
		}
	}
}
