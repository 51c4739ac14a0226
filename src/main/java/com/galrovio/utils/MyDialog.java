/*
 * Builds and shows an AlertDialog with a title, a message and one OK button, using the context and
 * optional listener fixed at construction; showMessage and show both delegate to showInfoDialog.
 */
package com.galrovio.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示对话框：标题、内容和一个"确定"按钮。按下按钮时调用构造时传入的监听器（可以没有）。
 */
public class MyDialog {

	private final Context context;
	/**
	 * May be null, in which case the button just dismisses the dialog.
	 */
	private final DialogInterface.OnClickListener listener;

	public MyDialog(Context context) {
		this(context, null);
	}

	public MyDialog(Context context, DialogInterface.OnClickListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * 显示提示对话框
	 */
	public void showInfoDialog(String title, String message) {
		// A new dialog is built on every call; the context must be able to host a dialog, normally
		// an Activity.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("确定", listener).show();
	}

	/**
	 * 同 showInfoDialog
	 */
	public void showMessage(String title, String message) {
		showInfoDialog(title, message);
	}

	/**
	 * 同 showInfoDialog
	 */
	public void show(String title, String message) {
		showInfoDialog(title, message);
	}
}
