/*
 * Adds the hint fragment to the invite page once its root view has been laid out. While the root
 * view's width is still 0, run() reposts itself on the given Handler every 100 ms, with no retry
 * limit. The first pass that sees a positive width builds MainHintFragment with the activity's
 * click listener and commits it into R.id.rootInvitefriend.
 */
package com.galrovio.member;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Handler;

import com.galrovio.fragment4app.MainHintFragment;
import com.galrovio.main.R;

class AddFragmentRunnable implements Runnable {
	private final Handler handler;
	private final Invitefriend invitefriend;
	AddFragmentRunnable(Invitefriend invitefriend,Handler handler){
		this.invitefriend = invitefriend;
		this.handler = handler;
	}
	@SuppressLint("NewApi")
	@Override
	public void run() {
		// 初始化Fragment，布局尚未完成时稍后重试
		int width = this.invitefriend.rootView.getWidth();
		if (width > 0) {
			this.invitefriend.hintFragment = new MainHintFragment(this.invitefriend, this.invitefriend.rootView, this.invitefriend.clickListener, "Invitefriend");
			FragmentManager fm = this.invitefriend.getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.rootInvitefriend, this.invitefriend.hintFragment);
			ft.commit();
		} else {
			this.handler.postDelayed(this, 100);
		}
	}
}
