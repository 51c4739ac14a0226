package com.galrovio.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrovio.base.Members;
import com.galrovio.base.OpenState;
import com.galrovio.fragment4app.MainHintFragment;
import com.galrovio.image.DisplayOptions;
import com.galrovio.utils.AppPreferences;
import com.galrovio.utils.ServerConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 个人中心: tab 4 of MainFrame, also opened on its own from MainFrame's centre button. It shows the
 * logged-in member's avatar, nickname, account and usable coupon count, and its rows open the
 * member's profile, works, follows, coupons, messages, invitations and settings.
 */
public class PersonalCentre extends BaseActivity {

	View rootView;
	MainHintFragment hintFragment;
	/** Null while nobody is logged in (the tab is built with MainFrame before any login). */
	Members currentMember;
	/** 可用优惠券数量 */
	TextView discountView;
	private TextView nicknameView;
	private TextView accountView;
	private ImageView avatarView;

	/** Closes the hint overlay (its "I know" image). */
	View.OnClickListener headerClickListener = new PersonalCentreRefreshListener(this);
	/** Receives the coupon count from CouponCountLoader. */
	Handler uiHandler = new CouponCountHandler(this);
	/** A logout closes this screen. */
	Handler countHandler = new PersonalCentreExitHandler(this);
	Handler messageHandler = new PersonalCentreFinishHandler(this);

	private BroadcastReceiver logoutReceiver = new PersonalCentreRefreshReceiver(this);
	private PersonalInfoHintReceiver hintReceiver;

	/**
	 * As a tab this page is not resumed when MainFrame comes back, so a member changed on another
	 * screen (profile, nickname...) is shown from here.
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener memberListener =
			new SharedPreferences.OnSharedPreferenceChangeListener() {
		@Override
		public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
			if ("member".equals(key)) {
				refreshUserInfo();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_personal_cetre_layout);
		rootView = findViewById(R.id.rootPersonalCenter);
		bindViews();
		// Sent after the member's data is cleared (logout, or binding another phone).
		registerReceiver(logoutReceiver, new IntentFilter(
				"com.galrovio.main.PersonalCentre.BroadcastReceiver"));
		getSharedPreferences(AppPreferences.prefsName, MODE_PRIVATE)
				.registerOnSharedPreferenceChangeListener(memberListener);

		// The hint overlay is shown on the first visit only.
		OpenState state = AppPreferences.getOpenState(this);
		if (state != null) {
			if (!Boolean.TRUE.equals(state.getPeronalCenterState())) {
				registerHintReceiver();
				state.setPeronalCenterState(true);
				AppPreferences.saveOpenState(this, state);
			}
		} else {
			// The tab is built with MainFrame, often before any other screen: only this hint
			// counts as seen.
			registerHintReceiver();
			state = new OpenState();
			state.setActivityDetailsState(false);
			state.setInviterState(false);
			state.setLoginState(false);
			state.setMainFrameState(false);
			state.setPeronalCenterState(true);
			state.setPeronalInfoState(false);
			state.setSelecteActivityState(false);
			AppPreferences.saveOpenState(this, state);
		}
	}

	private void bindViews() {
		Button backButton = (Button) findViewById(R.id.btn_back_personal_centre);
		// As a tab of MainFrame, finishing this page would close MainFrame too.
		if (getParent() != null) {
			backButton.setVisibility(View.GONE);
		}
		backButton.setOnClickListener(new PersonalCentreBackClickListener(this));
		nicknameView = (TextView) findViewById(R.id.tv_personal_nickname);
		accountView = (TextView) findViewById(R.id.tv_personal_count);
		avatarView = (ImageView) findViewById(R.id.iv_personal_headphoto_1);
		discountView = (TextView) findViewById(R.id.tv_personal_youhuiquan);

		((RelativeLayout) findViewById(R.id.personal_centre_rl_2))
				.setOnClickListener(new PersonalCentreInfoClickListener(this));
		((RelativeLayout) findViewById(R.id.personal_centre_rl_3))
				.setOnClickListener(new PersonalCentreDollerClickListener(this));
		((RelativeLayout) findViewById(R.id.personal_centre_rl_4))
				.setOnClickListener(new PersonalCentreDynamicClickListener(this));
		((RelativeLayout) findViewById(R.id.personal_centre_rl_5))
				.setOnClickListener(new PersonalCentreFocusClickListener(this));
		((RelativeLayout) findViewById(R.id.personal_centre_rl_6))
				.setOnClickListener(new PersonalCentreMessageClickListener(this));
		((RelativeLayout) findViewById(R.id.personal_centre_rl_7))
				.setOnClickListener(new PersonalCentreInstallClickListener(this));
		((RelativeLayout) findViewById(R.id.personal_centre_rl_8))
				.setOnClickListener(new PersonalCentreInviteClickListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshUserInfo();
	}

	/**
	 * Shows the stored member and reloads its coupon count. MainFrame calls it each time this tab
	 * is selected.
	 */
	public void refreshUserInfo() {
		currentMember = AppPreferences.getMembers(this);
		if (currentMember == null) {
			return;
		}
		nicknameView.setText(currentMember.getNickName());
		accountView.setText(currentMember.getName());
		if (currentMember.getImg() != null && !"".equals(currentMember.getImg())) {
			ImageLoader.getInstance().displayImage(ServerConfig.imageBaseUrl + currentMember.getImg(),
					avatarView, DisplayOptions.roundedAvatarOptions());
		}
		// The loader sends nothing when no coupon is left, so the old count is cleared first.
		discountView.setText("");
		new Thread(new CouponCountLoader(this)).start();
	}

	private void registerHintReceiver() {
		hintReceiver = new PersonalInfoHintReceiver();
		registerReceiver(hintReceiver, new IntentFilter(
				"com.galrovio.main.PersonalCentre.PersonalInfoHintReceiver"));
		Handler handler = new Handler();
		handler.postDelayed(new PersonalCentreHintRunnable(this, handler), 500);
	}

	/**
	 * Unregisters the hint receiver and removes the hint fragment.
	 */
	final void removeHintFragment() {
		if (hintReceiver != null) {
			unregisterReceiver(hintReceiver);
			hintReceiver = null;
		}
		if (hintFragment != null) {
			getFragmentManager().beginTransaction().remove(hintFragment).commit();
		}
	}

	/**
	 * 1 closes the hint; 2 closes it and opens the member's profile.
	 */
	private class PersonalInfoHintReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			switch (intent.getIntExtra("clickview", 0)) {
			case 1:
				removeHintFragment();
				break;
			case 2:
				removeHintFragment();
				if (AppPreferences.getMembers(PersonalCentre.this) != null) {
					startActivity(new Intent(PersonalCentre.this, PersonalInfo.class));
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(logoutReceiver);
		getSharedPreferences(AppPreferences.prefsName, MODE_PRIVATE)
				.unregisterOnSharedPreferenceChangeListener(memberListener);
		if (hintReceiver != null) {
			unregisterReceiver(hintReceiver);
		}
		super.onDestroy();
	}
}
