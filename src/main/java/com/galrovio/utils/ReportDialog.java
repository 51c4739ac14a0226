/*
 * Builds the popup used to report a post. showReportPopup inflates activity_alert_dialog and gives
 * four of its buttons report-reason labels. It hides the cancel button and configures a full-width
 * PopupWindow with the popuStyle animation. The window and buttons live in static fields, so each
 * call replaces the previous ones and other code reaches them through these fields. The method
 * itself does not display the window.
 */
package com.galrovio.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.galrovio.main.R;

/**
 * 类似对话框的弹出窗口，专门用于帖子的举报，<br/>
 * 显示出4个按钮（取消按钮隐藏）、及相应的背景和动画，<br/>
 * 布局为activity_alert_dialog.xml文件。
 */
public class ReportDialog {

	public static PopupWindow popupWindow;

	public static Button reportButton;
	public static Button pornButton;
	public static Button stealButton;
	public static Button otherButton;
	public static Button extraButton;
	public static Button cancelButton;

	/**
	 * 创建举报弹窗
	 * 
	 * @param mActivity
	 *            ：用于加载布局的Context
	 */
	public static void showReportPopup(Context mActivity) {
		View contentView = LayoutInflater.from(mActivity).inflate(
				R.layout.activity_alert_dialog, null);
		reportButton = (Button) contentView.findViewById(R.id.btn_cance2);
		pornButton = (Button) contentView.findViewById(R.id.btn_cance3);
		stealButton = (Button) contentView.findViewById(R.id.btn_cance4);
		otherButton = (Button) contentView.findViewById(R.id.btn_cance5);
		cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
		cancelButton.setVisibility(View.GONE);

		reportButton.setText("举报");
		pornButton.setText("图片带有色情或政治内容 ");
		stealButton.setText("盗用他人图 ");
		otherButton.setText("其他原因");

		popupWindow = new PopupWindow(mActivity);
		popupWindow.setContentView(contentView);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// FILL_PARENT stretches the popup across its parent's width, while the height follows the
		// inflated content.
		popupWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.popuStyle);
	}

}
