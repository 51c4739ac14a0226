/*
 * Shows a paged list of people who browsed a topic, fetched from the server by topic id. onResume
 * loads when the list is empty, and an idle scroll to the bottom advances pageIndex and loads
 * again. An inner AsyncTask fetches and parses JSON off the UI thread, then replaces or extends
 * topicList, which the adapter shares. isLoading and isLoadEnd gate further loads, and a floating
 * top image that returns the list to its first row shows while dragging upward.
 */
package com.galrovio.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galrovio.adapter.PraiseRecordAdapter;
import com.galrovio.base.TopicPraiseRecords;
import com.galrovio.base.TopicPraiseRecordsList;
import com.galrovio.member.FrientDataActivity;
import com.galrovio.utils.HttpUtil;
import com.galrovio.utils.Logger;
import com.galrovio.utils.MyDialog;
import com.galrovio.utils.NetworkUtils;
import com.galrovio.utils.ServerConfig;

import java.util.ArrayList;
import java.util.List;

public class TopicBrowsePeopleActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    ListView listView;
    private LinearLayout backParent;
    private PraiseRecordAdapter adapter;

    private PeopleLoadTask loadTask;

    private int topicId;
    private int memberId;
    private String nickname;
    private String headPhoto;

    ImageView topImage;
    private int lastScrollY;
    boolean isRefreshing = false;
    boolean isLoading = false;

    private ProgressDialog progressDialog = null;
    /**
     * pageIndex is the server page requested; page only decides whether results replace (1) or
     * append (any other value).
     */
    private int pageIndex = 1;
    private boolean isLoadEnd = false;


    /**
     * The adapter holds this same instance, so it is changed in place and never reassigned.
     */
    private List<TopicPraiseRecords> topicList = new ArrayList<TopicPraiseRecords>();
    int page = 1;
    private boolean isScrolling = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_peoplelist);
        initViews();
        backParent.setOnClickListener(this);
        //获取话题的id
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");
        // Expects a "bundle" extra with an int "topicId"; getInt yields 0 when the key is missing.
        topicId = bundle.getInt("topicId");
        adapter = new PraiseRecordAdapter(this, topicList);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        // 设置item 的点击监听
        listView.setOnItemClickListener(this);
        topImage.setOnClickListener(this);
    }


    public void initViews() {
        listView = (ListView) findViewById(R.id.hottalk_people_lv);
        backParent = (LinearLayout) findViewById(R.id.back_parent_btn);
        topImage = (ImageView) findViewById(R.id.lististopImg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lististopImg:
                if (topImage.getVisibility() == View.VISIBLE) {
                    topImage.setVisibility(View.GONE);
                }
                listView.setSelection(0);
                break;
            case R.id.back_parent_btn:
                finish();
                break;
            default:
                break;

        }

    }


    @Override
    protected void onResume() {
        // Loads only while the list is empty, so coming back from a profile screen keeps the pages
        // already shown.
        if (topicList == null || topicList.size() == 0) {
            loadTopics();
        }
        super.onResume();
    }

    private void loadTopics() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            new MyDialog(TopicBrowsePeopleActivity.this).showInfoDialog("提示", "网络不可用，请检查");
        } else {
            loadTask = new PeopleLoadTask();
            loadTask.execute();
        }
    }


    /**
     * Called from doInBackground. A null response, one shorter than 5 characters, or a null parsed
     * wrapper returns null, which the task reads as end of data. Example: pageIndex 2 and topicId
     * 37 request "...?page=2&topicId=37".
     */
    public static List<TopicPraiseRecords> fetchPraiseRecords(int pageIndex, int topicId) {
        List<TopicPraiseRecords> list = null;

        String url = ServerConfig.BASE_URL + "client/getAllListTopicPraBrowse?page=" + pageIndex + "&topicId=" + topicId;
        Logger.logError("TopicBrowsePeopleActivity", "浏览列表的url " + url);
        String getText = HttpUtil.getText(url);
        Logger.logError("TopicBrowsePeopleActivity", "浏览话题头像的result" + getText);

        //解析浏览列表
        if (getText != null && getText.length() >= 5) {
            com.google.gson.Gson gson = null;
            gson = new com.google.gson.Gson();
            TopicPraiseRecordsList topicPraisList = gson.fromJson(getText, new TopicPraiseRecordsListType().getType());
            if (topicPraisList != null) {
                list = topicPraisList.getTopicPraiseRecordsList();
            }
        }

        return list;
    }


    @Override
    public void onRefresh() {
        // Resetting both counters makes the next result clear topicList before adding.
        page = 1;
        pageIndex = 1;
        loadTask = new PeopleLoadTask();
        loadTask.execute();
    }


    private void showLoading() {
        // Indeterminate and cancelable; the task dismisses it on completion or cancellation.
        progressDialog = ProgressDialog.show(this, null, "数据加载中...", true, true);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // Direction is tracked only while a finger drags. A larger first visible row hides the
        // image and a smaller one shows it; for example, going from row 5 to row 3 shows it.
        // lastScrollY holds a row position, not pixels.
        if (isScrolling) {
            if (firstVisibleItem > lastScrollY && topImage.getVisibility() == View.VISIBLE) {
                topImage.setVisibility(View.GONE);
            }
            if (firstVisibleItem < lastScrollY && topImage.getVisibility() == View.GONE) {
                topImage.setVisibility(View.VISIBLE);
            }

            if (firstVisibleItem != lastScrollY) {
                lastScrollY = firstVisibleItem;
            }
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Logger.logInfo("TopicBrowsePeopleActivity", "refresh  onScrollStateChanged" + "isLoading = " + isLoading + " loadEnd = " + isLoadEnd);
        switch (scrollState) {
            // 当不滚动时
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // At idle on the first row there is nothing above to jump to, so the image is
                // hidden.
                if (listView.getFirstVisiblePosition() == 0) {
                    topImage.setVisibility(View.GONE);
                }
                // 判断滚动到底部
                if (NetworkUtils.isNetworkAvailable(this) && view.getLastVisiblePosition() == (view.getCount() - 1)) {
                    if (!isLoading && !isLoadEnd) {
                        page = 2;
                        pageIndex++;
                        loadTopics();
                    }
                }

                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                isScrolling = true;
                break;

            default:
                // Flinging, the remaining state, stops direction tracking; idle leaves the flag as
                // it was.
                isScrolling = false;
                break;
        }

    }


    /**
     * 浏览列表的item点击监听
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //获取点击item的id,传值
        Intent intent = new Intent(TopicBrowsePeopleActivity.this, FrientDataActivity.class);
        Bundle bundle = new Bundle();
        // position indexes topicList directly, matching the adapter built on it; the id is sent as
        // a string under "memberid".
        memberId = topicList.get(position).getMembers().getId();
        Logger.logInfo("TopicBrowsePeopleActivity", "memberid = " + topicList.get(position).getMembers().getId());
        nickname = topicList.get(position).getMembers().getNickName();
        headPhoto = topicList.get(position).getMembers().getImg();
        bundle.putString("memberid", memberId + "");
        bundle.putString("nickname", nickname);
        bundle.putString("headPhoto", headPhoto);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 浏览列表的异步加载
     */
    private class PeopleLoadTask extends AsyncTask<String, Void, List<TopicPraiseRecords>> {
        @Override
        protected void onPreExecute() {
            // The dialog appears only for the first page of an empty list, so paging loads
            // silently.
            if (pageIndex == 1 && topicList.size() == 0) {
                showLoading();
            }
            isLoading = true;
            super.onPreExecute();
        }

        @Override
        protected List<TopicPraiseRecords> doInBackground(String... params) {
            isLoading = true;
            List<TopicPraiseRecords> list = null;
            try {

                list = fetchPraiseRecords(pageIndex, topicId);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<TopicPraiseRecords> list) {
            onRecordsLoaded(list);
        }

        /**
         * Runs on the UI thread through onPostExecute; isLoading is cleared first so the next
         * bottom scroll can trigger.
         */
        protected void onRecordsLoaded(List<TopicPraiseRecords> list) {
            isLoading = false;
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            appendRecords(list);
        }

        // 绑定数据
        private void appendRecords(List<TopicPraiseRecords> list) {
            try {
                // A null result, whether from a network error or a short or unparsable response,
                // sets isLoadEnd, so bottom scrolls stop requesting pages.
                if (list == null) {
                    isLoadEnd = true;
                    return;
                }

                if (page == 1) {
                    topicList.clear();
                }
                topicList.addAll(list);
                adapter.notifyDataSetChanged();
                // Fewer than 10 items is taken as the last page; a full page of 10 leaves paging
                // open.
                if (list.size() < 10) {
                    isLoadEnd = true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void onCancelled() {
            // onPostExecute does not run after cancellation, so the dialog is closed here.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            super.onCancelled();
        }


    }
}
