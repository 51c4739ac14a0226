/*
 * Handles praise status codes for an OpusRankFragment. Code 0 runs a background praise request
 * with the fragment's target photo, target member, rank type and the stored member id. Code 1
 * shows an already-praised-today toast, -1 a network-error toast, and other codes are ignored. A
 * non-null result is passed to handlePraiseResult on the main thread after the request finishes.
 */
package com.galrovio.fragment4app;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.galrovio.api.MembersApi;
import com.galrovio.base.Result;
import com.galrovio.utils.AppPreferences;

class RankFragmentHandler extends Handler
{
	final OpusRankFragment fragment;

    RankFragmentHandler(OpusRankFragment opuslistfragment)
    {
        fragment = opuslistfragment;
    }

    public void handleMessage(Message message)
    {
        switch(message.what)
        {
        default:
            break;

        case 0: // '\0'
            (new RankLoadTask()).execute(new String[0]);
            break;

        case 1: // '\001'
        	fragment.showToast("您已经点过赞了,明天再来吧!");
            break;

        case -1: 
        	fragment.showToast("网络异常,请重试");
            break;
        }
    }

    class RankLoadTask extends AsyncTask
    {

        protected void handleResult(Result result)
        {
            // A null Result is dropped, so the fragment is not called back for it.
            if(result != null)
                fragment.handlePraiseResult(result);
        }

        protected Result doRequest(String param[])
        {
            return MembersApi.praiseOpus(fragment.targetPhotoId, 
            		fragment.targetMemberId, 
                            fragment.rankType, AppPreferences.getMembers(fragment.getHostContext()).getId());
        }

        protected Object doInBackground(Object aobj[])
        {
            // The cast holds because the only execute call, in handleMessage, passes a String
            // array.
            return doRequest((String[])aobj);
        }

        protected void onPostExecute(Object obj)
        {
            handleResult((Result)obj);
        }

        RankLoadTask()
        {
            super();
        }
    }

}
