/*
 * Builds a full-size hint overlay chosen by the mode string passed to the constructor.
 * onCreateView inflates the layout for that mode and hooks the caller's close listener to its
 * close image, and for the invite-friend hint to extra areas too. It gives other areas step
 * listeners that receive this fragment, then sizes the root to the anchor view. The mode is
 * cleared after one build, so the fragment yields a view at most once. A null or unknown mode
 * gives no view.
 */
package com.galrovio.fragment4app;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.galrovio.main.R;

public class MainHintFragment extends Fragment {
	/**
	 * Read by onCreateView to pick the layout, then set back to null once a view is built.
	 */
	String mode = null;
	Context context;
	View anchorView;
	View.OnClickListener closeListener;
	ImageView closeImage;
	RelativeLayout contentLayout;

	/**
	 * Leaves mode and every other field null, so onCreateView on an instance made this way returns
	 * null.
	 */
	public MainHintFragment() {
	}

	public MainHintFragment(Context context, View anchorView,
			View.OnClickListener closeListener, String mode) {
		this.context = context;
		this.anchorView = anchorView;
		this.closeListener = closeListener;
		this.mode = mode;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mode != null) {
			// Each branch matches by reference or by equals, so a string equal to the name matches
			// whether or not it is the same object.
			if (mode == "MainFrame" || "MainFrame".equals(mode)) {
				// One listener instance is shared by contentLayout, layout2, layout3 and layout4,
				// so all four clicks take the same path.
				MainFrameHintTwoListener mainFrameHintTwoListener = new MainFrameHintTwoListener(
						this);
				// Inflated with no parent, the root has no layout params from its XML; the
				// explicit LayoutParams set below supply them.
				View v = inflater
						.inflate(R.layout.dialog_mainframe, null);
				closeImage = (ImageView) v.findViewById(R.id.IKnowImage);
				closeImage.setOnClickListener(closeListener);
				contentLayout = (RelativeLayout) v
						.findViewById(R.id.camereLayout);
				contentLayout.setOnClickListener(mainFrameHintTwoListener);
				RelativeLayout layout2 = (RelativeLayout) v
						.findViewById(R.id.camereLayout2);
				RelativeLayout layout3 = (RelativeLayout) v
						.findViewById(R.id.camereLayout3);
				Button layout4 = (Button) v.findViewById(R.id.camereLayout4);
				layout2.setOnClickListener(mainFrameHintTwoListener);
				layout3.setOnClickListener(mainFrameHintTwoListener);
				layout4.setOnClickListener(mainFrameHintTwoListener);
				// The size is the anchor's current width and height; an anchor not yet laid out
				// gives 0 by 0.
				v.setLayoutParams(new ViewGroup.LayoutParams(anchorView
						.getWidth(), anchorView.getHeight()));
				// Taps on the root that no clickable child takes go to the step-one listener.
				v.setOnClickListener(new MainFrameHintOneListener(
						this));
				// Clearing mode means a later onCreateView on this instance, such as after its
				// view is destroyed and rebuilt, falls through to null.
				mode = null;
				return v;
			} else if (mode == "LoginActivity"
					|| "LoginActivity".equals(mode)) {
				View v = inflater.inflate(
						R.layout.dialog_login, null);
				// Looked up inside this freshly inflated layout only; the personal-info hint uses
				// the same id within its own layout.
				closeImage = (ImageView) v.findViewById(R.id.IKnowImagelogin);
				closeImage.setOnClickListener(closeListener);
				v.setLayoutParams(new ViewGroup.LayoutParams(anchorView
						.getWidth(), anchorView.getHeight()));
				v.setOnClickListener(new LoginHintOneListener(
						this));
				// The two login areas get separate listeners, steps two and three, while the root
				// gets step one.
				LinearLayout qq = (LinearLayout) v.findViewById(R.id.qq_login);
				qq.setOnClickListener(new LoginHintTwoListener(this));
				LinearLayout weibo = (LinearLayout) v
						.findViewById(R.id.sina_login);
				weibo.setOnClickListener(new LoginHintThreeListener(this));
				mode = null;
				return v;
			} else if (mode == "PersonalInfo" || "PersonalInfo".equals(mode)) {
				View v = inflater.inflate(
						R.layout.dialog_personal_info, null);
				closeImage = (ImageView) v.findViewById(R.id.IKnowImagelogin);
				closeImage.setOnClickListener(closeListener);
				// Only this one content area gets the step-two listener; every other tap reaches
				// the root's step-one listener.
				contentLayout = (RelativeLayout) v
						.findViewById(R.id.updateAddressLayout);
				contentLayout
						.setOnClickListener(new PersonalHintTwoListener(this));
				v.setLayoutParams(new ViewGroup.LayoutParams(anchorView
						.getWidth(), anchorView.getHeight()));
				v.setOnClickListener(new PersonalHintOneListener(
						this));
				mode = null;
				return v;
			} else if (mode == "PersonalCentre"
					|| "PersonalCentre".equals(mode)) {
				View v = inflater.inflate(
						R.layout.dialog_personal_center, null);
				closeImage = (ImageView) v
						.findViewById(R.id.IKnowImagePersonalCenter);
				closeImage.setOnClickListener(closeListener);
				contentLayout = (RelativeLayout) v
						.findViewById(R.id.personCenterLayout);
				contentLayout
						.setOnClickListener(new PersonalInfoHintTwoListener(this));
				v.setLayoutParams(new ViewGroup.LayoutParams(anchorView
						.getWidth(), anchorView.getHeight()));
				v.setOnClickListener(new PersonalInfoHintOneListener(
						this));
				mode = null;
				return v;
			} else if (mode == "Invitefriend"
					|| "Invitefriend".equals(mode)) {
				View v = inflater.inflate(
						R.layout.dialog_invitefriend, null);
				
				closeImage = (ImageView) v
						.findViewById(R.id.IKnowImageInvitefriend);
				closeImage.setOnClickListener(closeListener);
				
				// In the invite-friend hint the scroll view and linearLayout9 also carry the close
				// listener, so tapping them dismisses just as the close image does.
				ScrollView sv = (ScrollView) v
						.findViewById(R.id.ScrollView3);
				sv.setOnClickListener(closeListener);
				
				LinearLayout ll = (LinearLayout) v.findViewById(R.id.linearLayout9);
				ll.setOnClickListener(closeListener);
				
				LinearLayout ll2 = (LinearLayout) v.findViewById(R.id.et_invitefriend_input);
				// The input row and rl_invitefriend lead on to steps two and three.
				ll2.setOnClickListener(new InvitefriendHintTwoListener(this));
				
				contentLayout = (RelativeLayout) v
						.findViewById(R.id.rl_invitefriend);
				contentLayout
						.setOnClickListener(new InvitefriendHintThreeListener(this));
				v.setLayoutParams(new ViewGroup.LayoutParams(anchorView
						.getWidth(), anchorView.getHeight()));
				v.setOnClickListener(new InvitefriendHintOneListener(
						this));
				mode = null;
				return v;
			} else if (mode == "ActiveDetails"
					|| "ActiveDetails".equals(mode)) {
				// Three listeners are made once and each is shared. listenerTwo serves the three
				// take-photo views, listenerThree the two show-all views, and listenerOne three
				// layouts plus the root.
				View v = inflater.inflate(
						R.layout.dialog_active_details, null);
				// 点击事件监听器
				ActiveDetailsHintTwoListener listenerTwo = new ActiveDetailsHintTwoListener(
						this);
				// 点击事件监听器
				ActiveDetailsHintThreeListener listenerThree = new ActiveDetailsHintThreeListener(
						this);
				// 点击事件监听器
				ActiveDetailsHintOneListener listenerOne = new ActiveDetailsHintOneListener(
						this);
				closeImage = (ImageView) v
						.findViewById(R.id.IKnowImageActivityDetails);
				closeImage.setOnClickListener(closeListener);
				LinearLayout ll = (LinearLayout) v
						.findViewById(R.id.btn_takePhoto_active_derails3);
				ll.setOnClickListener(listenerTwo);

				LinearLayout ll2 = (LinearLayout) v
						.findViewById(R.id.btn_takePhoto_active_derails2);
				ll2.setOnClickListener(listenerTwo);

				Button btn = (Button) v
						.findViewById(R.id.btn_takePhoto_active_derails);
				btn.setOnClickListener(listenerTwo);

				LinearLayout ll3 = (LinearLayout) v
						.findViewById(R.id.btn_showall_photo2);
				Button btn2 = (Button) v.findViewById(R.id.btn_showall_photo);
				ll3.setOnClickListener(listenerThree);
				btn2.setOnClickListener(listenerThree);

				RelativeLayout rll = (RelativeLayout) v
						.findViewById(R.id.rl_details_33);
				rll.setOnClickListener(listenerOne);
				RelativeLayout rl2 = (RelativeLayout) v
						.findViewById(R.id.rl_active_mb);
				rl2.setOnClickListener(listenerOne);
				LinearLayout ll4 = (LinearLayout) v
						.findViewById(R.id.fr_active_details);
				ll4.setOnClickListener(listenerOne);
				v.setLayoutParams(new ViewGroup.LayoutParams(anchorView
						.getWidth(), anchorView.getHeight()));
				v.setOnClickListener(listenerOne);
				mode = null;
				return v;
			} else if (mode == "PhotographReleaseActivity"
					|| "PhotographReleaseActivity".equals(mode)) {
				View v = inflater.inflate(
						R.layout.dialog_photograph_release, null);
				// This hint has only the close image and a root listener, with no intermediate
				// steps.
				closeImage = (ImageView) v.findViewById(R.id.IKnowImagePhotograph);
				closeImage.setOnClickListener(closeListener);
				
				v.setLayoutParams(new ViewGroup.LayoutParams(anchorView
						.getWidth(), anchorView.getHeight()));
				v.setOnClickListener(new PhotographReleaseHintOneListener(
						this));
				mode = null;
				return v;
			}
		}
		// Reached when mode is null or matches none of the names, including every call after a
		// branch has consumed it.
		return null;
	}
}
