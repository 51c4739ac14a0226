/*
 * Dispatches clicks from the hot talk screen by view id: going back, opening the publish screen,
 * opening the report flow for one topic, sending a report with a chosen reason, and closing the
 * report popups. The report flow builds a full-screen overlay popup in secondaryPopup and then
 * calls showReportDialog. The reason buttons pass the labels of colorButton, stolenButton or
 * otherButton to reportTopic, and btn_cance6 closes both reportPopup and secondaryPopup.
 */
package com.galrovio.main;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.galrovio.base.TopicView;
import com.galrovio.utils.NetworkUtils;

class HotTalkMenuClickListener implements OnClickListener
{
    HotTalkMenuClickListener(HotTalkActivity activity)
    {
        _activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.back_parent_btn:
                _activity.finish();
                break;
            case R.id.hottalk_iv:
                Intent i = new Intent(_activity, PublisTalkActivity.class);
                // The result comes back under PublisTalkActivity.DEFAULT_REQUEST_CODE.
                _activity.startActivityForResult(i, PublisTalkActivity.DEFAULT_REQUEST_CODE);
                break;
            case R.id.hottalk_push_iv:
                // The clicked view's tag must be the topic's position as a numeric String, e.g.
                // "3" selects topics.get(3); the topic is kept in the activity's topic field.
                _activity.topic = (TopicView) _activity.topics.get(Integer.valueOf((String) v.getTag()));
                View popupView;
                _activity.secondaryPopup = new PopupWindow(_activity);
                // The overlay uses the bg_corlor layout and fills the screen, so it covers the
                // list while the report dialog is open.
                popupView = LayoutInflater.from(_activity).inflate(R.layout.bg_corlor, null);
                _activity.secondaryPopup.setContentView(popupView);
                _activity.secondaryPopup.setTouchable(true);
                _activity.secondaryPopup.setOutsideTouchable(false);
                _activity.secondaryPopup.setFocusable(true);
                _activity.secondaryPopup.setBackgroundDrawable(new BitmapDrawable());
                _activity.secondaryPopup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
                _activity.secondaryPopup.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
                _activity.secondaryPopup.setOnDismissListener(_activity.popupDismissListener);
                _activity.secondaryPopup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
                _activity.secondaryPopup.setOnDismissListener(_activity.popupDismissListener);
                // Tapping the overlay itself dismisses it through HotTalkPopupCloseListener.
                popupView.setOnClickListener(new HotTalkPopupCloseListener(this));
                _activity.secondaryPopup.update();
                _activity.showReportDialog();
                break;
            case R.id.btn_cance3:
                // Each reason button checks the network first; without it only a toast is shown
                // and nothing is sent.
                if (NetworkUtils.isNetworkAvailable(_activity) == false)
                {
                    Toast.makeText(_activity, "网络不可用，请检查", Toast.LENGTH_SHORT).show();
                } else
                {
                    // The button's visible label becomes the report reason.
                    _activity.reportTopic(_activity.colorButton.getText().toString());
                }
                break;
            case R.id.btn_cance4:
                if (NetworkUtils.isNetworkAvailable(_activity) == false)
                {
                    Toast.makeText(_activity, "网络不可用，请检查", Toast.LENGTH_SHORT).show();
                } else
                {
                    _activity.reportTopic(_activity.stolenButton.getText().toString());
                }
                break;
            case R.id.btn_cance5:
                if (NetworkUtils.isNetworkAvailable(_activity) == false)
                {
                    Toast.makeText(_activity, "网络不可用，请检查", Toast.LENGTH_SHORT).show();
                } else
                {
                    _activity.reportTopic(_activity.otherButton.getText().toString());
                }
                break;
            case R.id.btn_cance6:
                if (_activity.reportPopup != null)
                {
                    _activity.reportPopup.dismiss();
                }

                if (_activity.secondaryPopup != null)
                {
                    _activity.secondaryPopup.dismiss();
                }
        }
    }

    final HotTalkActivity _activity;
}
