/*
 * Shows one contest activity: it reads the activity id and end time from the launching intent,
 * stacks five list fragments in one container, and fetches the activity details on a background
 * task. When the details arrive, showActivity replaces the five fragments with new ones and opens
 * either the ranking tab (running) or the prize tab (ended). Tabs switch by showing the chosen
 * fragment and hiding only the one recorded in currentTab, so currentTab has to track the visible
 * fragment. A footer pull broadcasts a load request named after the current tab, and
 * RefreshBroadcastReceiver stops the spinner when a reply arrives. The add button opens a photo
 * popup, and the picked or captured file goes to ReleaseOpusActivity; a result of 1000 from it
 * reloads the screen.
 */
package com.galrovio.main;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrovio.adapter.ImageUrlAdapter;
import com.galrovio.api.ActivityApi;
import com.galrovio.base.Activities;
import com.galrovio.base.TempActivities;
import com.galrovio.fragment4app.OpusLatestFragment;
import com.galrovio.fragment4app.OpusMyFragmenta;
import com.galrovio.fragment4app.OpusPrizeFragment;
import com.galrovio.fragment4app.OpusRankFragment;
import com.galrovio.fragment4app.OpusSearchFragment;
import com.galrovio.utils.CusomSuspensionScrollView;
import com.galrovio.utils.DateFormatUtils;
import com.galrovio.utils.DensityUtil;
import com.galrovio.utils.ImageFileUtils;
import com.galrovio.utils.MarqueeText;
import com.galrovio.utils.MyDialog;
import com.galrovio.utils.NetworkUtils;
import com.galrovio.utils.NoScrollGridView;
import com.galrovio.utils.ObjectSerializer;
import com.galrovio.utils.PullToRefreshView;
import com.galrovio.utils.ServerConfig;
import com.galrovio.utils.UrlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class ActiveDetailsActivityNew extends BaseFragmentActivity 
        implements View.OnClickListener,AdapterView.OnItemClickListener,CusomSuspensionScrollView.ScrollListener,PullToRefreshView.FooterRefreshListener {
    
    /**
     * Read from the "activityId" extra, and 0 when the extra is missing. The same id goes to every
     * fragment, to the detail API call, to the web page URL and to ReleaseOpusActivity.
     */
    private int activityId = 0;
    /**
     * Raw "time" extra, which may be null. Only initFragments reads it, to pick the first tab
     * before the server details exist.
     */
    private String activityTime = null; // 活动时间
    /**
     * Stays null until the load task returns a result. loadActivityDetails fetches only while it
     * is null, and the details button does nothing while it is null. Setting it back to null
     * forces a fresh fetch.
     */
    private Activities activity = null;
    LinearLayout returnLayout; // 返回
    LinearLayout activityDetailsLayout; // 活动详情
    LinearLayout rankLayout; // 排行作品
    LinearLayout latestLayout; // 最新作品
    LinearLayout myLayout; // 我的作品
    LinearLayout searchLayout; // 搜索 作品
    LinearLayout prizeLayout; // 领取奖品
    LinearLayout imageLayout; // 活动图片
    TextView rankTabText; // 排行作品
    TextView latestTabText; // 最新作品
    TextView myTabText; // 我的作品
    TextView prizeTabText; // 领取我的奖品
    TextView deleteText; // 活动说明
    TextView statusText; // 活动状态
    ImageView latestIcon; //最新作品的图标
    ImageView myIcon; // 我的作品
    public RelativeLayout messageLayout; //滚动信息栏
    private MarqueeText messageText;
    FrameLayout contentFrame; // fragment 加载页面
    /**
     * URLs split from the activity's receive field. The grid adapter and the pager intent in
     * onItemClick both read this list.
     */
    ArrayList<String> imageUrls;
    /**
     * Grid added last time, kept so the next showImageGrid can remove it before adding a new one.
     */
    private NoScrollGridView imageGrid;
    /**
     * Kept so onDestroy can cancel a fetch that is still running.
     */
    LoadActivityTask loadTask;
    
    FragmentManager fragmentManager = null; // fragment 管理类
    OpusRankFragment rankFragment; // 排行创作
    OpusLatestFragment latestFragment; // 最新创作
    OpusMyFragmenta myFragment; // 我的创作
    OpusSearchFragment searchFragment; // 搜索页面
    OpusPrizeFragment prizeFragment; // 奖品页面
    /**
     * Shared field. Each tab switch and each rebuild begins a new transaction here and commits it.
     */
    FragmentTransaction transaction; // fragment事物类
    PullToRefreshView pullToRefreshView;
    RefreshBroadcastReceiver refreshReceiver;
    public CusomSuspensionScrollView scrollView;
    
    private boolean initialized = false;
    /**
     * 1 ranking, 2 prize, 3 latest, 4 mine, 5 search. selectTab hides the fragment for this value,
     * and onFooterRefresh picks its broadcast from it.
     */
    private int currentTab = 1;
    private Button takePhotoButton;
    private Button cancelButton;
    PopupWindow menuPopup;
    private Button closeMenuButton;
    private Button extraButton1;
    private Button extraButton2;
    private Button dialogCancelButton;
    private ImageView addButton; // 添加创作的按钮
    
    /**
     * Target file for the camera. onSaveInstanceState saves its path so the camera result can
     * still find it if the activity is recreated.
     */
    private File photoFile;
    /**
     * Milliseconds at capture start. It is used as the jpg file name, so 12345 gives "12345.jpg".
     */
    private long captureTime;
    /**
     * Shown by LoadActivityTask before the fetch and dismissed when the result arrives.
     */
    ProgressDialog progressDialog;
    LinearLayout praiseLayout;
    
    /**
     * Set only when the search tab opens. onDestroy hides the keyboard only when this is non-null.
     */
    InputMethodManager inputMethodManager;
    
    // 弹出菜单关闭时的监听器
    PopupWindow.OnDismissListener dismissListener = new ActiveDetailsDismissListener(this);
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    
        super.onWindowFocusChanged(hasFocus);
    }
    
    /**
     * The order matters. Views are found before listeners are bound, because the fields are null
     * until then. Extras are read before initFragments so the fragments get the real id and time.
     * Details load last, because showActivity replaces the fragments initFragments built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

       super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datelk_new);
        
        findViews();
        // Looked up here, outside findViews. It has to be set before showActivity adds the image
        // grid to it.
        imageLayout = (LinearLayout) findViewById(R.id.imageLayout);
        
        bindClickListeners();
        readIntentExtras(getIntent());
        initFragments();
        loadActivityDetails();
        registerRefreshReceiver();

    }
    
    /**
     * Listens on this activity's own refresh action. onReceive ends the footer spinner and shows a
     * toast, and onDestroy unregisters the receiver.
     */
    private void registerRefreshReceiver() {

        refreshReceiver = new RefreshBroadcastReceiver();
        registerReceiver(refreshReceiver, new IntentFilter(
            "com.galrovio.main.ActiveDetailsActivityNew.RefreshBroadcastReceiver"));
        
    }
    
    /**
     * 初始化所有帖子fragment
     */
    private void initFragments() {

        try {
            fragmentManager = getSupportFragmentManager();
            transaction = fragmentManager.beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            rankFragment = new OpusRankFragment(this, activityId);
            latestFragment = new OpusLatestFragment(this, activityId);
            myFragment = new OpusMyFragmenta(this, activityId);
            searchFragment = new OpusSearchFragment(this, activityId);
            prizeFragment = new OpusPrizeFragment(this, activityId);
            transaction.add(R.id.id_content, prizeFragment);
            transaction.add(R.id.id_content, rankFragment);
            transaction.add(R.id.id_content, latestFragment);
            transaction.add(R.id.id_content, myFragment);
            transaction.add(R.id.id_content, searchFragment);

            // Only a non-empty time can pick the prize tab. An empty or missing time, or any
            // status text other than "已结束", falls through to the ranking tab.
            if (!TextUtils.isEmpty(activityTime) && "已结束".equals(DateFormatUtils.getRemainingTime(activityTime))) {
                transaction.show(prizeFragment).hide(latestFragment).hide(myFragment).hide(searchFragment)
                    .hide(rankFragment);
                rankLayout.setVisibility(View.GONE);
                prizeLayout.setVisibility(View.VISIBLE);
                initialized = true;
                currentTab = 2;
            } else {
                transaction.show(rankFragment).hide(latestFragment).hide(myFragment).hide(searchFragment)
                    .hide(prizeFragment);
                rankLayout.setVisibility(View.VISIBLE);
                prizeLayout.setVisibility(View.GONE);
                initialized = true;
                currentTab = 1;
            }
            // Unlike commit, commitAllowingStateLoss does not throw after the state has been
            // saved. Such a change is lost if the activity is later restored.
            transaction.commitAllowingStateLoss();
            pullToRefreshView.setIsShowFooterView(true);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // If a footer load is still spinning from before, it is ended so the new tab starts
        // without a stale spinner.
        if (pullToRefreshView.getmFooterState() == PullToRefreshView.getRefreshing()) {
            pullToRefreshView.onRefreshComplete();
        }
    }
    
    /**
     * Needs findViews to have run first, or these fields are null. This activity handles the tab
     * clicks, the add button, footer refresh and scroll callbacks.
     */
    private void bindClickListeners() {

        returnLayout.setOnClickListener(this);
        activityDetailsLayout.setOnClickListener(this);
        rankLayout.setOnClickListener(this);
        latestLayout.setOnClickListener(this);
        myLayout.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        prizeLayout.setOnClickListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);
        addButton.setOnClickListener(this);
        scrollView.setOnScrollListener(this);
    }
    
    private void findViews() {

        returnLayout = (LinearLayout) findViewById(R.id.returnLin);
        activityDetailsLayout = (LinearLayout) findViewById(R.id.activityDetails);
        rankLayout = (LinearLayout) findViewById(R.id.rankOpus);
        prizeLayout = (LinearLayout) findViewById(R.id.prizeOpus);
        latestLayout = (LinearLayout) findViewById(R.id.latestOpus);
        myLayout = (LinearLayout) findViewById(R.id.myOpus);
        searchLayout = (LinearLayout) findViewById(R.id.searchOpus);
        rankTabText = (TextView) findViewById(R.id.textView4);
        latestTabText = (TextView) findViewById(R.id.textView5);
        myTabText = (TextView) findViewById(R.id.textView6);
        deleteText = (TextView) findViewById(R.id.delete);
        statusText = (TextView) findViewById(R.id.cancel);
        messageText = (MarqueeText) findViewById(R.id.message_textview2);
        contentFrame = (FrameLayout) findViewById(R.id.id_content);
        latestIcon = (ImageView) findViewById(R.id.imageView3);
        myIcon = (ImageView) findViewById(R.id.imageView4);
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
        addButton = (ImageView) findViewById(R.id.imageView6);
        scrollView = (CusomSuspensionScrollView) findViewById(R.id.cusomSuspensionScrollView);
        messageLayout = (RelativeLayout) findViewById(R.id.message_relativelayout1);
        praiseLayout = (LinearLayout) findViewById(R.id.hottalk_commit_praise);
        prizeTabText = (TextView) findViewById(R.id.prizeOpusTextView);
    }
    
    /**
     * A missing "activityId" gives 0, and a missing "time" gives null.
     */
    private void readIntentExtras(Intent intent) {

        activityId = intent.getIntExtra("activityId", 0);
        activityTime = intent.getStringExtra("time");
    }
    
    /**
     * Each tab view carries its tab number (1 to 5) as a tag, which is parsed and passed to
     * selectTab. After that, the fragment for that tab is asked to load. A tag that is not an
     * integer throws NumberFormatException here. The search tab only switches and loads nothing.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.returnLin: // 返回
                finish();
                break;
            case R.id.activityDetails: // 活动说明
                // Ignored until the details have loaded, because the intent below needs the
                // activity's fields.
                if (activity == null) {
                    break;
                }
                // WebViewActivity gets a serialized TempActivities (id, content, image) and a
                // server URL with the activity id as its query. The "page" extra names this screen
                // as the caller.
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("page", "ActiveDetailsActivityNew");
                intent.putExtra("content", ObjectSerializer.serializeObject(new TempActivities(activity.getActivityId(),
                    activity.getContent(), activity.getAdimge())));
                intent.putExtra("url", ServerConfig.baseUrl + "/client/getActivityDetailk?activityId="
                    + activity.getActivityId());
                startActivity(intent);
                break;
            case R.id.rankOpus: // 排行创作
                selectTab(Integer.parseInt(view.getTag().toString()));
                rankFragment.loadData();
                break;
            case R.id.prizeOpus: // 领取奖品
                selectTab(Integer.parseInt(view.getTag().toString()));
                prizeFragment.loadPhotos();
                break;
            case R.id.latestOpus: // 最新创作
                selectTab(Integer.parseInt(view.getTag().toString()));
                latestFragment.loadIfEmpty();
                break;
            case R.id.myOpus: // 我的创作
                selectTab(Integer.parseInt(view.getTag().toString()));
                myFragment.loadPhotos();
                break;
            case R.id.searchOpus: // 搜索创作
                selectTab(Integer.parseInt(view.getTag().toString()));
                break;
            case R.id.imageView6:
                showPhotoMenu();
                break;
            default:
                break;
        }
        
    }
    
    /**
     * Each case disables the chosen tab so that a second tap on it is ignored, and marks it with
     * the selected background and text color. The latest and mine icons swap to their highlighted
     * images only for their own tabs. A new transaction shows the target fragment and hides just
     * the one named by currentTab. Example: with currentTab 3, selectTab(1) shows rank, hides
     * latest and sets currentTab to 1. Choosing the tab that is already current hides nothing. A
     * value outside 1 to 5 matches no case and changes nothing.
     */
    private void selectTab(int tabType) {

        switch (tabType) {
            case 1: // 排行创作
                rankLayout.setEnabled(false);
                latestLayout.setEnabled(true);
                myLayout.setEnabled(true);
                searchLayout.setEnabled(true);
                prizeLayout.setEnabled(false);
                rankLayout.setBackgroundResource(R.drawable.bg_textview_activity_selector);
                latestLayout.setBackgroundResource(R.drawable.bg_textview_activity_unselector);
                myLayout.setBackgroundResource(R.drawable.bg_textview_activity_unselector);
                prizeLayout.setBackgroundResource(R.drawable.bg_textview_activity_unselector);
                rankTabText.setTextColor(getResources().getColor(R.color.activity_details_navig_textcolor_selector));
                latestTabText.setTextColor(getResources().getColor(R.color.activity_details_navig_textcolor_unselector));
                myTabText.setTextColor(getResources().getColor(R.color.activity_details_navig_textcolor_unselector));
                prizeTabText.setTextColor(getResources().getColor(R.color.activity_details_navig_textcolor_unselector));
                latestIcon.setBackgroundResource(R.drawable.latestopus);
                myIcon.setBackgroundResource(R.drawable.myopus);
                try {
                    transaction = fragmentManager.beginTransaction();
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    transaction.show(rankFragment);
                    // Only the previous fragment is hidden, so this relies on currentTab naming
                    // the one fragment that is visible.
                    if (currentTab==2) {
                        transaction.hide(prizeFragment);
                    }else if(currentTab==3){
                        transaction.hide(latestFragment);
                    }
                    else if (currentTab == 4) {
                        transaction.hide(myFragment);
                    }
                    else if (currentTab == 5) {
                        transaction.hide(searchFragment);
                    }
                    transaction.commitAllowingStateLoss();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                // Updated after the commit so that the next switch hides this fragment.
                currentTab = 1;
                if (pullToRefreshView.getmFooterState() == PullToRefreshView.getRefreshing()) {
                    pullToRefreshView.onRefreshComplete();
                }
                // The footer stays on for every tab that pages its list.
                pullToRefreshView.setIsShowFooterView(true);
                break;
            case 2: // 领取奖品
                prizeLayout.setEnabled(false);
                rankLayout.setEnabled(true);
                latestLayout.setEnabled(true);
                myLayout.setEnabled(true);
                searchLayout.setEnabled(true);
                
                // The search tab has no background or text reset in any case, so only the four
                // other tabs change style.
                prizeTabText.setTextColor(getResources().getColor(R.color.activity_details_navig_textcolor_selector));
                rankLayout.setBackgroundResource(R.drawable.bg_textview_activity_unselector);
                latestLayout.setBackgroundResource(R.drawable.bg_textview_activity_unselector);
                myLayout.setBackgroundResource(R.drawable.bg_textview_activity_unselector);
                prizeLayout.setBackgroundResource(R.drawable.bg_textview_activity_selector);
                rankTabText.setTextColor(getResources().getColor(R.color.activity_details_navig_textcolor_unselector));
                latestTabText.setTextColor(getResources().getColor(R.color.activity_details_navig_textcolor_unselector));
                myTabText.setTextColor(getResources().getColor(R.color.activity_details_navig_textcolor_unselector));
                latestIcon.setBackgroundResource(R.drawable.latestopus);
                myIcon.setBackgroundResource(R.drawable.myopus);
                try {
                    transaction = fragmentManager.beginTransaction();
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    transaction.show(prizeFragment);
                    if (currentTab == 1) {
                        transaction.hide(rankFragment);
                    }else if(currentTab==3){
                        transaction.hide(latestFragment);
                    }
                    else if (currentTab == 4) {
                        transaction.hide(myFragment);
                    }
                    else if (currentTab == 5) {
                        transaction.hide(searchFragment);
                    }
                    transaction.commitAllowingStateLoss();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                currentTab = 2;
                if (pullToRefreshView.getmFooterState() == PullToRefreshView.getRefreshing()) {
                    pullToRefreshView.onRefreshComplete();
                }
                pullToRefreshView.setIsShowFooterView(true);
                break;
            case 3: // 最新创作
                rankLayout.setEnabled(true);
                latestLayout.setEnabled(false);
                myLayout.setEnabled(true);
                searchLayout.setEnabled(true);
                prizeLayout.setEnabled(true);
                rankLayout.setBackgroundResource(R.drawable.bg_textview_activity_unselector);
                latestLayout.setBackgroundResource(R.drawable.bg_textview_activity_selector);
                myLayout.setBackgroundResource(R.drawable.bg_textview_activity_unselector);
                prizeLayout.setBackgroundResource(R.drawable.bg_textview_activity_unselector);
                rankTabText.setTextColor(getResources().getColor(R.color.activity_details_navig_textcolor_unselector));
                latestTabText.setTextColor(getResources().getColor(R.color.activity_details_navig_textcolor_selector));
                myTabText.setTextColor(getResources().getColor(R.color.activity_details_navig_textcolor_unselector));
                prizeTabText.setTextColor(getResources().getColor(R.color.activity_details_navig_textcolor_unselector));
                latestIcon.setBackgroundResource(R.drawable.latestopus1);
                myIcon.setBackgroundResource(R.drawable.myopus);
                try {
                    transaction = fragmentManager.beginTransaction();
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    transaction.show(latestFragment);
                    if (currentTab == 1) {
                        transaction.hide(rankFragment);
                    }else if(currentTab==2){
                        transaction.hide(prizeFragment);
                    }
                    else if (currentTab == 4) {
                        transaction.hide(myFragment);
                    }
                    else if (currentTab == 5) {
                        transaction.hide(searchFragment);
                    }
                    transaction.commitAllowingStateLoss();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                currentTab = 3;
                if (pullToRefreshView.getmFooterState() == PullToRefreshView.getRefreshing()) {
                    pullToRefreshView.onRefreshComplete();
                }
                pullToRefreshView.setIsShowFooterView(true);
                break;
            case 4: // 我的创作
                rankLayout.setEnabled(true);
                latestLayout.setEnabled(true);
                myLayout.setEnabled(false);
                searchLayout.setEnabled(true);
                prizeLayout.setEnabled(true);
                rankLayout.setBackgroundResource(R.drawable.bg_textview_activity_unselector);
                latestLayout.setBackgroundResource(R.drawable.bg_textview_activity_unselector);
                myLayout.setBackgroundResource(R.drawable.bg_textview_activity_selector);
                prizeLayout.setBackgroundResource(R.drawable.bg_textview_activity_unselector);
                rankTabText.setTextColor(getResources().getColor(R.color.activity_details_navig_textcolor_unselector));
                latestTabText.setTextColor(getResources().getColor(R.color.activity_details_navig_textcolor_unselector));
                myTabText.setTextColor(getResources().getColor(R.color.activity_details_navig_textcolor_selector));
                prizeTabText.setTextColor(getResources().getColor(R.color.activity_details_navig_textcolor_unselector));
                latestIcon.setBackgroundResource(R.drawable.latestopus);
                myIcon.setBackgroundResource(R.drawable.myopus1);
                try {
                    transaction = fragmentManager.beginTransaction();
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    transaction.show(myFragment);
                    if (currentTab == 1) {
                        transaction.hide(rankFragment);
                    }else if(currentTab==2){
                        transaction.hide(prizeFragment);
                    }
                    else if (currentTab == 3) {
                        transaction.hide(latestFragment);
                    }
                    else if (currentTab == 5) {
                        transaction.hide(searchFragment);
                    }
                    transaction.commitAllowingStateLoss();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                currentTab = 4;
                if (pullToRefreshView.getmFooterState() == PullToRefreshView.getRefreshing()) {
                    pullToRefreshView.onRefreshComplete();
                }
                pullToRefreshView.setIsShowFooterView(true);
                break;
            case 5: // 搜索创作
                rankLayout.setEnabled(true);
                latestLayout.setEnabled(true);
                myLayout.setEnabled(true);
                searchLayout.setEnabled(false);
                prizeLayout.setEnabled(true);
                rankLayout.setBackgroundResource(R.drawable.bg_textview_activity_unselector);
                latestLayout.setBackgroundResource(R.drawable.bg_textview_activity_unselector);
                myLayout.setBackgroundResource(R.drawable.bg_textview_activity_unselector);
                prizeLayout.setBackgroundResource(R.drawable.bg_textview_activity_unselector);
                rankTabText.setTextColor(getResources().getColor(R.color.activity_details_navig_textcolor_unselector));
                latestTabText.setTextColor(getResources().getColor(R.color.activity_details_navig_textcolor_unselector));
                myTabText.setTextColor(getResources().getColor(R.color.activity_details_navig_textcolor_unselector));
                prizeTabText.setTextColor(getResources().getColor(R.color.activity_details_navig_textcolor_unselector));
                latestIcon.setBackgroundResource(R.drawable.latestopus);
                myIcon.setBackgroundResource(R.drawable.myopus);
                try {
                    transaction = fragmentManager.beginTransaction();
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    transaction.show(searchFragment);
                    if (currentTab == 1) {
                        transaction.hide(rankFragment);
                    }else if(currentTab==2){
                        transaction.hide(prizeFragment);
                    }
                    else if (currentTab == 3) {
                        transaction.hide(latestFragment);
                    }
                    else if (currentTab == 4) {
                        transaction.hide(myFragment);
                    }
                    transaction.commitAllowingStateLoss();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                currentTab = 5;
                if (pullToRefreshView.getmFooterState() == PullToRefreshView.getRefreshing()) {
                    pullToRefreshView.onRefreshComplete();
                }
                // The search tab pages nothing, so its footer is hidden. onFooterRefresh also just
                // completes for this tab.
                pullToRefreshView.setIsShowFooterView(false);
                // Fetched lazily so onDestroy can hide the keyboard that the search field may have
                // opened.
                if(inputMethodManager == null){
                    inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                }
                break;
        }
    }
    
    /**
     * 加载活动的详细信息
     */
    public void loadActivityDetails() {

        if (activity == null) {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                new MyDialog(this).showInfoDialog("提示", "网络不可用，请检查。");
            }
            else {
                loadTask = new LoadActivityTask();
                loadTask.execute();
            }
        }
    }
    
    /**
     * 显示进度条
     */
    private void showProgressDialog() {

        // Indeterminate and cancelable. If the window is already gone, the failure is only
        // printed.
        try {
            progressDialog = ProgressDialog.show(this, null, "加载中，请稍候", true, true);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 显示活动的详细信息
     * 
     * @param activity
     */
    public void showActivity(Activities activity) {

        if (activity != null) {
            this.activity = activity;
            // The set of five built before (by initFragments or an earlier call) is removed first.
            fragmentManager.beginTransaction().remove(prizeFragment).remove(rankFragment).remove(latestFragment)
                .remove(myFragment).remove(searchFragment).commitAllowingStateLoss();
            // The activity content goes into the scrolling marquee bar.
            messageText.setText(new StringBuilder().append(this.activity.getContent()).toString());
            // The status text is the remaining time, or the ended marker, worked out from the stop
            // time.
            String status = DateFormatUtils.getRemainingTime(new StringBuilder().append(
                this.activity.getStopTime()).toString());
            // This is the only check that decides between the prize layout and the ranking layout
            // after loading.
            if ("已结束".equals(status)) {
                statusText.setText("已结束");
                statusText.setTextColor(Color.parseColor("#cccccc"));
                addButton.setVisibility(View.GONE);
                rankLayout.setVisibility(View.GONE);
                prizeLayout.setVisibility(View.VISIBLE);
                
                // Each call builds a fresh set of five fragments in place of the removed set, adds
                // them to id_content and repoints the fields at the new instances.
                rankFragment = new OpusRankFragment(this, activityId);
                latestFragment = new OpusLatestFragment(this, activityId);
                myFragment = new OpusMyFragmenta(this, activityId);
                searchFragment = new OpusSearchFragment(this, activityId);
                prizeFragment = new OpusPrizeFragment(this, activityId);
                transaction = fragmentManager.beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.add(R.id.id_content, prizeFragment);
                transaction.add(R.id.id_content, rankFragment);
                transaction.add(R.id.id_content, latestFragment);
                transaction.add(R.id.id_content, myFragment);
                transaction.add(R.id.id_content, searchFragment);
                
                transaction.show(prizeFragment).hide(latestFragment).hide(myFragment).hide(searchFragment)
                    .hide(rankFragment);
                
                // Starts the prize list loading for the tab that is about to show.
                prizeFragment.loadPhotos();

                
                currentTab = 2;
            }
            else {
                statusText.setText(status);
                statusText.setTextColor(Color.parseColor("#3CB252"));
                addButton.setVisibility(View.VISIBLE);
                rankLayout.setVisibility(View.VISIBLE);
                prizeLayout.setVisibility(View.GONE);
                
                // The running case builds the same set of five, but opens on the ranking fragment.
                transaction = fragmentManager.beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

                
                rankFragment = new OpusRankFragment(this, activityId);
                latestFragment = new OpusLatestFragment(this, activityId);
                myFragment = new OpusMyFragmenta(this, activityId);
                searchFragment = new OpusSearchFragment(this, activityId);
                prizeFragment = new OpusPrizeFragment(this, activityId);
                transaction.add(R.id.id_content, prizeFragment);
                transaction.add(R.id.id_content, rankFragment);
                transaction.add(R.id.id_content, latestFragment);
                transaction.add(R.id.id_content, myFragment);
                transaction.add(R.id.id_content, searchFragment);
                
                transaction.show(rankFragment).hide(latestFragment).hide(myFragment).hide(searchFragment)
                    .hide(prizeFragment);
                
                rankFragment.loadData();
                
                currentTab = 1;
            }
            // One commit covers whichever branch filled the transaction.
            transaction.commitAllowingStateLoss();
            
            // The explanation text shows only when content1 is non-empty; otherwise it collapses
            // with GONE.
            if (!TextUtils.isEmpty(this.activity.getContent1())) {
                deleteText.setVisibility(View.VISIBLE);
                deleteText.setText(this.activity.getContent1());
            }
            else {
                deleteText.setVisibility(View.GONE);
            }
            
            // The receive field holds the image URLs. The column count depends on the count: 1 to
            // 3 images get that many columns, 4 get 2 columns (two rows of two), and more than 4
            // get 3. Example: 7 images give 3 columns in rows of 3, 3 and 1.
            if (!TextUtils.isEmpty(activity.getReceive())) {
                imageUrls = UrlUtils.splitUrls(activity.getReceive());
                if (imageUrls != null && imageUrls.size() > 0) {
                    imageLayout.setVisibility(View.VISIBLE);
                    if (imageUrls.size() == 1) {
                        // 一个图片
                        showImageGrid(1);
                    }
                    else if (imageUrls.size() == 2) {
                        // 2个图片
                        showImageGrid(2);
                    }
                    else if (imageUrls.size() == 3) {
                        // 3个图片
                        showImageGrid(3);
                    }
                    else if (imageUrls.size() == 4) {
                        // 4个图片
                        showImageGrid(2);
                    }
                    else if (imageUrls.size() > 4) {
                        // 大于4个图片
                        showImageGrid(3);
                    }
                }
                else {
                    imageLayout.setVisibility(View.GONE);
                }
            }
            else {
                imageLayout.setVisibility(View.GONE);
            }
            
        }
        
    }
    
    /**
     * Adds a new grid of imageUrls to imageLayout in place of the grid added before. The 10dp
     * spacing is converted to pixels for the device density, and item taps open the pager in
     * onItemClick.
     */
    private void showImageGrid(int numColumns) {

        if (imageGrid != null) {
            imageLayout.removeView(imageGrid);
        }
        NoScrollGridView gridView = new NoScrollGridView(this);
        imageGrid = gridView;
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        gridView.setLayoutParams(layoutParams);
        gridView.setVerticalSpacing(DensityUtil.dpToPx(this, 10.0F));
        gridView.setHorizontalSpacing(DensityUtil.dpToPx(this, 10.0F));
        // A white selector hides the default highlight on tapped images.
        gridView.setSelector(android.R.color.white);
        gridView.setNumColumns(numColumns);
        ImageUrlAdapter adapter = new ImageUrlAdapter(this, imageUrls);
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The listener is set after the grid is attached. Taps open the pager with the tapped
        // position.
        imageLayout.addView(gridView);
        gridView.setOnItemClickListener(this);
    }
    
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        finish();
    }
    
    /**
     * Sends a broadcast whose action is named after the current tab's fragment, with pageType 1,
     * to ask for the next page. The spinner stays until RefreshBroadcastReceiver gets the reply.
     * The search tab, or any other value, ends the spinner at once, because it has nothing to
     * page.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {

        switch (currentTab) {
            case 1: // 排行创作
                Intent intent = new Intent("com.galrovio.main.OpusRankFragmenta.RefreshBroadcastReceiver");
                intent.putExtra("pageType", 1);
                sendBroadcast(intent);
                break;
            case 2: // 领取奖品
                intent = new Intent("com.galrovio.main.OpusPrizeFragment.RefreshBroadcastReceiver");
                intent.putExtra("pageType", 1);
                sendBroadcast(intent);
                break;
            case 3:
                // 最新创作
                intent = new Intent("com.galrovio.main.OpusLatestFragmenta.RefreshBroadcastReceiver");
                intent.putExtra("pageType", 1);
                sendBroadcast(intent);
                break;
            case 4:
                // 我的创作
                intent = new Intent("com.galrovio.main.OpusMyFragmenta.RefreshBroadcastReceiver");
                intent.putExtra("pageType", 1);
                sendBroadcast(intent);
                break;
            default:
                pullToRefreshView.onRefreshComplete();
                break;
        }
    }
    
    @Override
    protected void onDestroy() {

        // Cancelling with true interrupts the fetch, and AsyncTask then skips onPostExecute, so
        // showActivity does not touch a destroyed screen. All three steps share one try, so a
        // failure in an earlier step skips the later ones, but super.onDestroy still runs.
        try {
            if (loadTask != null) {
                loadTask.cancel(true);
            }
            if (refreshReceiver != null) {
                unregisterReceiver(refreshReceiver);
            }
            if(inputMethodManager != null){
                // Hides the keyboard using the search fragment's edit field token. This runs only
                // if the search tab was opened at some point.
                inputMethodManager.hideSoftInputFromWindow(searchFragment.getSearchEdit().getWindowToken(), 0);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
    
    /**
     * Receives the refresh action registered in onCreate. The spinner always stops first. A "type"
     * of 1 reports that everything is already loaded, and 2 reports that the next page finished.
     * Any other value, including a missing extra that reads as 0, shows no toast.
     */
    public class RefreshBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            pullToRefreshView.onRefreshComplete();
            int resultType = intent.getIntExtra("type", 0);
            switch (resultType) {
                case 1:
                    Toast.makeText(ActiveDetailsActivityNew.this, "已经加载了全部的内容，不需要加载了", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(ActiveDetailsActivityNew.this, "加载更多已完成", Toast.LENGTH_SHORT).show();
                    break;
            }

        }

    }
    
    /**
     * Task to load the activity details from the server.
     */
    private class LoadActivityTask extends AsyncTask<String, Void, Activities> {

        @Override
        protected void onPreExecute() {

            showProgressDialog();
            super.onPreExecute();
        }

        @Override
        protected Activities doInBackground(String... params) {

            return fetchActivity(params);

        }

        @Override
        protected void onPostExecute(Activities activity) {

            onActivityLoaded(activity);
        }

        /**
         * Invokes server API to fetch the activity.
         */
        protected Activities fetchActivity(String... params) {

            // The API takes the id as a string, so 42 becomes "42". Its result, possibly null,
            // goes on to onActivityLoaded.
            return ActivityApi.getActivityDetail(new StringBuilder().append(activityId).toString());

        }

        /**
         * Dismisses the progress dialog and shows the loaded activity.
         */
        protected void onActivityLoaded(Activities activity) {

            // A failed dismiss is only printed, so showActivity still runs with the result.
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            showActivity(activity);
        }

        
    }
    
    @Override
    public void onScrolled(int distance) {

    }
    
    /**
     * Fades the whole activity window to 40% opacity behind the popup menu.
     */
    public void dimBackground() {

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.4f;
        getWindow().setAttributes(params);
    }
    
    /**
     * Dismisses any earlier popup first so that two menus never stack. It then inflates a shared
     * six-button dialog layout, hides three buttons and relabels the other three as take photo,
     * pick from album and cancel. The popup is focusable, fills the width, sits at the bottom, and
     * dims the window once it is shown.
     */
    private void showPhotoMenu() {
        
        if (menuPopup != null) {
            menuPopup.dismiss();
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        View menu = inflater.inflate(R.layout.activity_alert_dialog, null);
        takePhotoButton = (Button) menu.findViewById(R.id.btn_cance2);
        cancelButton = (Button) menu.findViewById(R.id.btn_cance3);
        closeMenuButton = (Button) menu.findViewById(R.id.btn_cance6);
        extraButton1 = (Button) menu.findViewById(R.id.btn_cance4);
        extraButton2 = (Button) menu.findViewById(R.id.btn_cance5);
        dialogCancelButton = (Button) menu.findViewById(R.id.btn_cancel);
        extraButton1.setVisibility(View.GONE);
        extraButton2.setVisibility(View.GONE);
        dialogCancelButton.setVisibility(View.GONE);
        takePhotoButton.setText("拍照");
        cancelButton.setText("从相册选择");
        closeMenuButton.setText("取消");
        // The button held in cancelButton carries the album label and becomes the gallery choice.
        // closeMenuButton is the actual cancel.
        bindMenuButtons(takePhotoButton, cancelButton, closeMenuButton);
        
        menuPopup = new PopupWindow(this);
        menuPopup.setOnDismissListener(dismissListener);
        menuPopup.setContentView(menu);
        menuPopup.setTouchable(true);
        menuPopup.setOutsideTouchable(false);
        menuPopup.setFocusable(true);
        // A background drawable is set on the popup. Without one, a PopupWindow on older platforms
        // does not close on the back key or on outside touches.
        menuPopup.setBackgroundDrawable(new BitmapDrawable());
        menuPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        menuPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        menuPopup.setAnimationStyle(R.style.popuStyle);
        menuPopup.showAtLocation(menu, Gravity.BOTTOM, 0, 0);
        dimBackground();
        menuPopup.update();
        
    }
    
    /**
     * Each listener is built with this activity. The argument order is take photo, pick from
     * gallery, then close.
     */
    private void bindMenuButtons(Button takePhotoButton, Button selectPhotoButton, Button cancelButton) {

        takePhotoButton.setOnClickListener(new ActiveDetailsTakePhotoListener(this));
        selectPhotoButton.setOnClickListener(new ActiveDetailsPickImageListener(this));
        cancelButton.setOnClickListener(new ActiveDetailsMenuCancelListener(this));
    }
    
    /**
     * Needs a camera feature and mounted external storage; each missing one gives its own message.
     * The photo is written to a jpg named by the capture time, and the camera returns to request
     * code 300, where onActivityResult checks that the file is non-empty.
     */
    final void takePhoto() {
        
        // 判断是否有照像机设备
        if (hasCamera(this)) {
            // 判断内存是否已被插入
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

                captureTime = System.currentTimeMillis();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The file is created before the camera starts. EXTRA_OUTPUT makes the camera
                // write the full image there, instead of returning a thumbnail in the result
                // intent.
                photoFile = ImageFileUtils.createJpgFile("dcim", captureTime + ".jpg");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));

                startActivityForResult(intent, 300);
            }
            else {

                new MyDialog(this).showInfoDialog("提示", "系统检测到手机未插入SD卡！");
            }
            
        }
        else {

            Toast.makeText(this, "您的设备没有摄像设备，无法启动", Toast.LENGTH_SHORT).show();
            
        }
    }
    
    /**
     * Asks the package manager for the camera system feature, so no camera is opened to test this.
     */
    public boolean hasCamera(Context context) {

        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }
    
    /**
     * Let user to pick an image from gallery.
     */
    final void pickImage() {

       Intent intent = new Intent();
       intent.setAction(Intent.ACTION_GET_CONTENT);
       intent.setType("image/*");
       startActivityForResult(intent, 400);
    }

    /**
     * Handles three request codes: 400 for a gallery pick, 300 for a camera shot, and 1000 for the
     * publish screen. The picked or captured path goes to ReleaseOpusActivity with the activity
     * id. A result of 1000 from it means a work was posted.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 400) {
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();
                try {
                    String[] projection = { MediaStore.Images.Media.DATA };
                    // Resolves the returned content URI to a file path through the DATA column. A
                    // null cursor ends the flow silently, with no message.
                    Cursor cursor = managedQuery(uri, projection, null, null, null);
                    if (cursor != null) {
                        getContentResolver();
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        // Only the first row is read, because a single pick yields one row.
                        cursor.moveToFirst();
                        String file_url = cursor.getString(column_index);
                        if (file_url != null) {
                            // Only paths ending in jpg, png or jpeg, in any case, pass.
                            String lowerUrl = file_url.toLowerCase(Locale.US);
                            if (lowerUrl.endsWith("jpg") || lowerUrl.endsWith("png")
                                    || lowerUrl.endsWith("jpeg")) {
                                Intent intent = new Intent();
                                intent.putExtra("path", file_url);
                                intent.putExtra("activityId", activityId);
                                intent.setClass(this, ReleaseOpusActivity.class);
                                startActivityForResult(intent, 1000);
                            }
                            else {
                                Toast.makeText(this, "您选择的不是图片，请重新选择", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
                catch (Exception e) {

                    e.printStackTrace();
                    Toast.makeText(this, "您选择的不是图片，请重新选择", Toast.LENGTH_SHORT).show();
                }

            }
        }
        else if (requestCode == 300 && resultCode == RESULT_OK) {

            // photoFile is kept in this field and in the saved instance state. An empty or missing file means no picture was
            // saved, and the result is then ignored.
            if (photoFile != null && photoFile.exists() && photoFile.getAbsoluteFile() != null
                    && photoFile.length() > 0 && photoFile.getAbsolutePath() != null) {
                // The publish screen gets the saved file's absolute path and the activity id, the
                // same extras the gallery branch sends.
                Intent intent = new Intent();
                intent.putExtra("path", photoFile.getAbsolutePath());
                intent.putExtra("activityId", activityId);
                intent.setClass(this, ReleaseOpusActivity.class);
                startActivityForResult(intent, 1000);
                
            }
        }
        else if (requestCode == 1000 && resultCode == 1000) {
            // A new work was entered: back on the ranking tab, the details and the five lists reload.
            selectTab(1);
            activity = null;
            loadActivityDetails();
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putStringArrayListExtra("bitmap", imageUrls);
        intent.putExtra("position", position);
        startActivity(intent);
    }
    
    /**
     * Saves the camera target path so that a recreated activity can still handle the 300 result.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString("photoFile", photoFile.getAbsolutePath());
        }
    }
    
    /**
     * Rebuilds photoFile from the saved path. Without a saved path the field is left as it is.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);
        String photoPath = savedInstanceState.getString("photoFile");
        if (photoPath != null) {
            photoFile = new File(photoPath);
        }
    }
    
}
