/*
 * Handles praise status codes for an OpusMyFragmenta. Code 0 runs a background praise request with
 * the fragment's photo, member and type ids plus the stored member id. Code 1 shows an
 * already-praised-today toast, -1 shows a network-error toast, and anything else is ignored. A
 * non-null result goes back to the fragment through handlePraiseResult on the main thread.
 */
package com.galrovio.fragment4app;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.galrovio.api.MembersApi;
import com.galrovio.base.Result;
import com.galrovio.utils.AppPreferences;

class MyFragmentHandler extends Handler
{
	final OpusMyFragmenta fragment;

    MyFragmentHandler(OpusMyFragmenta opuslistfragment)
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
            (new MyFragmentLoadTask()).execute(new String[0]);
            break;

        case 1: // '\001'
        	fragment.showToast("您已经点过赞了,明天再来吧!");
            break;

        case -1: 
        	fragment.showToast("网络异常,请重试");
            break;
        }
    }


	/**
	 * With typed parameters, doInBackground needs no casts; the empty String array from execute is
	 * not read by doRequest.
	 */
	class MyFragmentLoadTask extends AsyncTask<String, Integer, Result>
	{

	    protected void handleResult(Result result)
	    {
	        if(result != null)
	            fragment.handlePraiseResult(result);
	    }

	    protected Result doRequest(String as[])
	    {
	    	 return MembersApi.praiseOpus(fragment.photoId, 
                fragment.memberId, 
                fragment.typeId,
                AppPreferences.getMembers(fragment.getSafeContext()).getId());
	    }

	    protected Result doInBackground(String as[])
	    {
	        return doRequest(as);
	    }

	    protected void onPostExecute(Result result)
	    {
	        handleResult(result);
	    }

	    MyFragmentLoadTask()
	    {
	    	super();
	    }
	}

}
