/*
 * Waits until LoginActivity's root view has a positive width, then creates a MainHintFragment and
 * adds it to the R.id.rootLogin container. While the width is still zero, the same instance
 * reposts itself through the given handler.
 */
package com.galrovio.member;

import android.os.Handler;

import com.galrovio.fragment4app.MainHintFragment;
import com.galrovio.main.R;

/**
 * 添加提示碎片任务，由于窗口大小还未初始化，所以如果直接获取肯定失败，所以有
 * 此段代码，每100ms判断一次窗口是否完成初始化，只能的加载提示碎片
 */
class LoginHintFragmentRunnable implements Runnable {
    final LoginActivity activity;
    private final Handler handler;
    LoginHintFragmentRunnable(LoginActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }
    @Override
    public void run() {
        if(activity.rootView.getWidth() > 0) {
            activity.hintFragment = new MainHintFragment(activity, activity.rootView, activity.clearListener, "LoginActivity");
            activity.getFragmentManager().beginTransaction().add(R.id.rootLogin, activity.hintFragment).commit();
        } else {
            // Reposting goes on for as long as the width stays zero; once the fragment is added
            // the chain stops, so each chain adds it once.
            handler.postDelayed(this, 100);
        }
    }
}
