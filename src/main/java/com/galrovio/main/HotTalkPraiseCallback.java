/*
 * Handles the server's answer to a praise request on a topic. The JSON body is parsed into a
 * ResultAll: code 1 means the member already praised, code 0 means success, and any other code is
 * reported as a connection error. On success the topic's praise count and both count labels go up
 * by one, and the current member is added to the praise records unless already listed. The avatars
 * are then redrawn, and when pageFlags is 1 a broadcast tells the list screen which row changed.
 */
package com.galrovio.main;

import android.content.Intent;
import android.widget.Toast;

import com.galrovio.base.Result;
import com.galrovio.base.ResultAll;
import com.galrovio.base.Topic;
import com.galrovio.base.TopicPraiseRecords;
import com.galrovio.utils.AppPreferences;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 话题点赞回调接口
 */
class HotTalkPraiseCallback extends RequestCallBack<String> {
    final HotTalkDetailsActivityNew activity;

    HotTalkPraiseCallback(HotTalkDetailsActivityNew activity) {
        this.activity = activity;
    }

    /**
     * Network failures are ignored, with no toast and no state change.
     */
    @Override
    public void onFailure(HttpException error, String msg) {
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String json = responseInfo.result;

        if (json == null) {
            Toast.makeText(activity, "点赞失败", 1000).show();
        } else {
            Gson gson = new Gson();
            // The token subclass fixes ResultAll as its generic type, so Gson can resolve the
            // target type at runtime.
            TypeToken<ResultAll> token = new ResultAllTypeToken(this);
            ResultAll resultAll = gson.fromJson(json, token.getType());

            if (resultAll != null) {
                Result result = resultAll.getResult();
                if (result.getCode() == 1) {
                    Toast.makeText(activity, "您已经点过赞了", 1000).show();
                } else if (result.getCode() == 0) {
                    Toast.makeText(activity, "点赞成功", 1000).show();

                    // The count is raised on the local topic, and both labels read it back from
                    // there, so they always show the same value.
                    activity.topic.setPraise(activity.topic.getPraise() + 1);
                    activity.prizeText.setText(activity.topic.getPraise() + "");
                    activity.praiseCountText.setText(activity.topic.getPraise() + "");

                    // The new record holds the current member, a Topic carrying only the id, and
                    // the local time as its release date.
                    TopicPraiseRecords topicPraiseRecords = new TopicPraiseRecords();
                    topicPraiseRecords.setMembers(AppPreferences.getMembers(activity));

                    Topic topic = new Topic();
                    topic.setTopicId(activity.topic.getTopicId());
                    topicPraiseRecords.setTopic(topic);
                    topicPraiseRecords.setReleaseDate(new Date().toString());

                    List<TopicPraiseRecords> list = activity.topic.getTopicPraiseRecordsList();

                    // Records whose member id matches the current member are counted, and the new
                    // record is appended only when the count is zero. This keeps one avatar per
                    // member. Example: records for ids 5 and 7 with current id 7 give a count of
                    // 1, so nothing is added.
                    if (list != null) {
                        int count = 0;
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getMembers().getId() == AppPreferences.getMembers(activity).getId()) {
                                count = count + 1;
                            }
                        }
                        if (count == 0) {
                            list.add(topicPraiseRecords);
                            activity.topic.setTopicPraiseRecordsList(list);
                        }
                    } else {
                        List<TopicPraiseRecords> list1 = new ArrayList<TopicPraiseRecords>();
                        list1.add(topicPraiseRecords);
                        activity.topic.setTopicPraiseRecordsList(list1);
                    }

                    activity.showPraiseAvatars(activity.topic.getTopicPraiseRecordsList());

                    // The broadcast carries type 3 and the row position, and it is sent only when
                    // pageFlags is 1.
                    if (activity.pageFlags == 1) {
                        Intent intent = new Intent("com.galrovio.main.HotTalkActivity.BroadcastReceiver");
                        intent.putExtra("type", 3);
                        intent.putExtra("position", activity.position);
                        activity.sendBroadcast(intent);
                    }
                } else {
                    Toast.makeText(activity, "网络连接错误", 1000).show();
                }
            }
        }
    }
}
