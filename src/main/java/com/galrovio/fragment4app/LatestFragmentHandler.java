/*
 * Handles praise status codes for an OpusLatestFragment. Code 0 starts a background praise request
 * through MembersApi, 1 shows a toast saying the user has already praised today, and -1 shows a
 * network-error toast. A non-null Result is handed to the fragment's onPraiseResult on the main
 * thread.
 */
package com.galrovio.fragment4app;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.galrovio.api.MembersApi;
import com.galrovio.base.Result;
import com.galrovio.utils.AppPreferences;

class LatestFragmentHandler extends Handler
{
	final OpusLatestFragment fragment;
	
	LatestFragmentHandler(OpusLatestFragment opuslistfragment)
	{
	    fragment = opuslistfragment;
	}

	public void handleMessage(Message message)
	{
	    // Codes other than 0, 1 and -1 fall to default and are ignored.
	    switch(message.what)
	    {
	    default:
	        break;

	    case 0: // '\0'
	        (new LatestLoadTask()).execute(new String[0]);
	        break;

	    case 1: // '\001'
	    	fragment.showToast("您已经点过赞了,明天再来吧!");
	        break;

	    case -1: 
	    	fragment.showToast("网络异常,请重试");
	        break;
	    }
	}

	class LatestLoadTask extends AsyncTask
	{

	    protected void handleResult(Result result)
	    {
	        if(result != null)
	        {
	        	fragment.onPraiseResult(result);
	        }
	    }

	    protected Result doRequest(String param[])
	    {
			  return MembersApi.praiseOpus(fragment.photoId, 
                              fragment.memberId, 
                              fragment.userId,
                              AppPreferences.getMembers(fragment.getHostContext()).getId());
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

	    LatestLoadTask()
	    {
	        super();
	    }
	}

}
