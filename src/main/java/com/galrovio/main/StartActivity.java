/*
 * Splash screen: it starts the location service, shows a local cover bitmap, wires a close button,
 * runs a cover-fetch AsyncTask and posts a navigation runnable for two seconds later. checkStartup
 * picks the next screen from a stored marker, going to the main frame or to the welcome guide, and
 * finishes itself either way. onDestroy cancels the pending runnable and stops the location
 * service.
 */
package com.galrovio.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galrovio.image.DisplayOptions;
import com.galrovio.location.LocationService;
import com.galrovio.member.LoginActivity;
import com.galrovio.utils.AppPreferences;
import com.galrovio.utils.NetworkUtils;
import com.lidroid.xutils.HttpUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class StartActivity extends BaseActivity {

    private static final int MSG_LOAD = 100;
    private static final int MSG_NEXT = 200;
    private static final int MSG_ERROR = 300;
    Intent serviceIntent;
    ImageView splashImage;
    FrameLayout closeLayout;
    String savedText;
    int timeout = 4000;
    private int retryCount = 0;
    boolean delayElapsed = false;
    boolean autoLogin = false;
    boolean memberLoaded = false;
    private boolean firstRun = false;
    String cachedUrl = null;
    private String cachedText = "";
    ImageLoader imageLoader;
    Handler handler = new Handler();
    Runnable splashRunnable = new StartNavigateRunnable(this);
    private HttpUtils httpUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_start);
        // 启动定位服务
        serviceIntent = new Intent(this, LocationService.class);
        startService(serviceIntent);
        splashImage = (ImageView) findViewById(R.id.imageView1);
        try {
            //先加载本地封面
            Bitmap bt = ImageLoader.getInstance().loadImageSync("drawable://2130837796",
                    DisplayOptions.cachedExactOptions());
            splashImage.setImageBitmap(bt);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //初始化关闭按钮
        closeLayout = (FrameLayout) findViewById(R.id.closeLayout);
        closeLayout.setOnClickListener(new StartRetryClickListener(this));
        //启动后台任务
        this.loadTask.execute(new Void[0]);
        // 延时2秒执行
        handler.postDelayed(splashRunnable, 2000);

    }


    AsyncTask<Void, Void, String> loadTask = new CoverStoryFetchTask(this);
    Handler messageHandler = new StartMessageHandler(this);



    public void reset() {

    }

    private Handler dialogHandler = new StartStateHandler(this);
    protected void fetchData(String url) {
        new CoverImageLoadTask(this).execute(new String[]{url});
    }

    protected void checkStartup() {
        String mask = AppPreferences.getMarking(this);
        // 标记为"1"时进入主界面，否则进入引导页
        if (mask.equals("1")) {
            firstRun = NetworkUtils.isNetworkAvailable(this);
            goToMainFrame();

        } else {
            startActivity(new Intent(this, WelcomeActivity.class));
            finish();
        }
    }
    /**
     * Lazily builds one HttpUtils that later calls reuse, with a 4000 ms timeout and a 1000 ms
     * HTTP cache expiry.
     */
    private HttpUtils getHttpUtils() {
        if (this.httpUtils == null) {
            this.httpUtils = new HttpUtils(4000);
            this.httpUtils.configTimeout(4000);
            this.httpUtils.configCurrentHttpCacheExpiry(1000L);
        }

        return this.httpUtils;
    }

    private void startSplashThread() {
        StartDataFetchThread thread = new StartDataFetchThread(this );
        thread.start();
    }

    private void startLoginThread() {
        StartDelayThread thread = new StartDelayThread(this );
        thread.start();
    }

    /**
     * Passes index 0 to MainFrame and finishes, so Back does not return to the splash.
     */
    final void goToMainFrame() {     // 进入主界面
        Intent intent = new Intent();
        intent.setClass(this, MainFrame.class);
        intent.putExtra("index", 0);
        startActivity(intent);
        finish();
    }

    final void goToLogin() {
        Intent intent = new Intent(StartActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    protected void onDestroy() {
        // Without this, the delayed runnable could still fire and navigate after the activity is
        // gone.
        handler.removeCallbacks(splashRunnable);
        if (serviceIntent != null || !"".equals(serviceIntent)) {
            this.stopService(serviceIntent);
        }
        super.onDestroy();
    }
}
