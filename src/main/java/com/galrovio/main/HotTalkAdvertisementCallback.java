/*
 * Parses the advertisement response with Gson into an AdvertisementList, stores its entries in the
 * activity's advertisements field and tells mainHandler with arg1 1. Failures are ignored.
 */
package com.galrovio.main;

import android.os.Message;

import com.galrovio.base.AdvertisementList;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

class HotTalkAdvertisementCallback extends RequestCallBack<String>
{
    HotTalkAdvertisementCallback(HotTalkActivity activity)
    {
        _activity = activity;
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo)
    {
        String jsonStr = responseInfo.result;
        // Reset to an empty list first, so a null body or a null parse result leaves an empty,
        // non-null list.
        _activity.advertisements = new ArrayList<>();
        if (jsonStr != null)
        {
            Gson gson = new Gson();
            AdvertisementList list = gson.fromJson(jsonStr, new AdvertisementListType(this).getType());
            if (list != null)
            {
                _activity.advertisements = list.getAdvertisementList();
            }
            // No message is sent when the body is null.
            Message msg = Message.obtain();
            msg.arg1 = 1;
            _activity.mainHandler.sendMessage(msg);
        }
    }

    @Override
    public void onFailure(HttpException error, String msg)
    {
    }

    final HotTalkActivity _activity;
}
