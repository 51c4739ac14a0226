/*
 * Asks MembersApi for the praise status of the fragment's photo and the stored member. The
 * returned int is posted unchanged as message.what to the fragment's handler, whose switch reads
 * 0, 1 and -1 as codes.
 */
package com.galrovio.fragment4app;

import android.os.Message;

import com.galrovio.api.MembersApi;
import com.galrovio.utils.AppPreferences;

class LatestStatusRunnable implements Runnable{
	final OpusMyFragmenta fragment;
    
    LatestStatusRunnable(OpusMyFragmenta opuslistfragment)
    {
        fragment = opuslistfragment;
    }

    public void run()
    {
    	int i = MembersApi.getPraiseCount(fragment.photoId,
    			AppPreferences.getMembers(fragment.getSafeContext()).getId());
        Message message = new Message();
        message.what = i;
        fragment.handler.sendMessage(message);
    }

}
