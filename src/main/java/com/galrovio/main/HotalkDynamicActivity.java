/*
 * Shows the list of topic events kept in AppPreferences and lets the user clear it or open related
 * screens. dynamics is the single list the adapter holds, so each load or clear changes it in
 * place and then notifies the adapter. onResume loads from preferences only while that list is
 * empty. The clear button opens a confirm popup that dims the window; confirming wipes both the
 * stored events and the shown list. Tapping a row opens HotTalkDetailsActivityNew, and a row view
 * with id layout opens the profile of the member that replied.
 */
package com.galrovio.main;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galrovio.adapter.HotalkDynamicAdapter;
import com.galrovio.base.HotalkDynamic;
import com.galrovio.member.FrientDataActivity;
import com.galrovio.utils.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class HotalkDynamicActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener {

	ListView listView;
	List<HotalkDynamic> dynamics;
	/**
	 * Fresh read from preferences; its items are copied into dynamics, which the adapter keeps.
	 */
	List<HotalkDynamic> latestDynamics;
	HotalkDynamicAdapter adapter;
	LinearLayout returnLayout;
	LinearLayout clearLayout;

	PopupWindow popupWindow;

	TextView bindTextView;
	TextView cancelTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotalk_dynamic_list);

		listView = (ListView) findViewById(R.id.listView1);
		clearLayout = (LinearLayout) findViewById(R.id.clearLayout);
		listView.setOnItemClickListener(this);

		returnLayout = (LinearLayout) findViewById(R.id.returnLin);
		returnLayout.setOnClickListener(this);

		clearLayout.setOnClickListener(this);

		dynamics = new ArrayList<HotalkDynamic>();
		// The activity is also passed as click listener, so clicks on row views reach onClick,
		// such as the R.id.layout case.
		adapter = new HotalkDynamicAdapter(this, dynamics, this);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Once a non-empty list is shown, coming back from another screen does not re-read
		// preferences; an empty list is re-read on each resume.
		if (dynamics == null || dynamics.size() == 0) {
			loadDynamics();
		}
	}

	public void loadDynamics() {
		latestDynamics = AppPreferences.getTopicDynamics(HotalkDynamicActivity.this);
		if (latestDynamics != null && latestDynamics.size() > 0) {
            // Clearing and refilling keeps the same list object the adapter was built with.
            dynamics.clear();
			dynamics.addAll(latestDynamics);
			adapter.notifyDataSetChanged();
			clearLayout.setVisibility(View.VISIBLE);
		} else {
            dynamics.clear();
            adapter.notifyDataSetChanged();
            // With nothing stored there is nothing to clear, so the clear control is hidden.
            clearLayout.setVisibility(View.GONE);
        }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnLin:
			finish();
			break;
		case R.id.clearLayout:
			showClearPopup();
			break;
		// Confirm button in the popup: dismissing first restores the window alpha through
		// DismissHandler, then stored and shown events are wiped.
		case R.id.bindTextview:
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			AppPreferences.clearTopicDynamics(HotalkDynamicActivity.this);
			clearLayout.setVisibility(View.GONE);
			if (dynamics != null) {
				dynamics.clear();
				adapter.notifyDataSetChanged();
			}
			Toast.makeText(this, "清空成功", Toast.LENGTH_SHORT).show();
			break;
		case R.id.cancelTextview:
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			break;
		case R.id.layout:
			// The view's tag must hold the row position as text, e.g. "2" opens the member of
			// dynamics.get(2).
			int index = Integer.parseInt(v.getTag().toString());
			Intent friendIntent = new Intent(HotalkDynamicActivity.this,
					FrientDataActivity.class);
            // The member id is sent as a string extra, e.g. 15 becomes "15".
            friendIntent.putExtra("memberid", dynamics.get(index).getReplyMemberId() + "");
            friendIntent.putExtra("nickname", dynamics.get(index).getNickName());
			startActivity(friendIntent);
			break;
		}
	}

	/**
	 * Closes any open popup first, so at most one confirm popup is shown.
	 */
	private void showClearPopup() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.popwindow_verify_dialog, null);

		bindTextView = (TextView) view.findViewById(R.id.bindTextview);
		cancelTextView = (TextView) view.findViewById(R.id.cancelTextview);

		bindTextView.setOnClickListener(this);
		cancelTextView.setOnClickListener(this);

		popupWindow = new PopupWindow(this);
		ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
		popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(view);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(colorDrawable);
		// Dimming happens before showing, and the dismiss listener sets alpha back to 1.0 however
		// the popup closes.
		popupWindow.setOnDismissListener(new DismissHandler());
		dimWindow();
		popupWindow.showAtLocation(listView, Gravity.CENTER, 0, 0);
		popupWindow.update();
	}

	public class DismissHandler implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 1.0f;
			getWindow().setAttributes(lp);
		}
	}

	public void dimWindow() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Makes the whole window 40% opaque while the popup is up.
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, HotTalkDetailsActivityNew.class);
        Bundle bundle = new Bundle();
        // The details screen gets the topic id under "photoid", plus the review id, the event type
        // as "pushType" and a page flag of 3.
        bundle.putInt("photoid", dynamics.get(position).getTopic().getTopicId());
        bundle.putInt("reviewId", dynamics.get(position).getReviewId());
        bundle.putInt("pushType", dynamics.get(position).getType());
        bundle.putInt("pageFlags", 3);
        intent.putExtra("bundle", bundle);
		startActivity(intent);
	}

}
