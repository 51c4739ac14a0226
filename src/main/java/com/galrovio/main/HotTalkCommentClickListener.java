/*
 * Handles a tap in the hot-talk details screen in one of two ways, chosen by the activity's
 * isItemClickIgnored flag. When the flag is set, the tap hides the soft keyboard and switches the
 * input from reply mode back to plain comment mode. Otherwise it opens ImageActivity with the
 * topic's image under the "data" extra.
 */
package com.galrovio.main;

import android.content.Intent;
import android.view.View;

import com.galrovio.member.ImageActivity;

// Referenced classes of package com.galrovio.main:
//            HotTalkDetailsActivityNew

class HotTalkCommentClickListener
    implements android.view.View.OnClickListener
{

    final HotTalkDetailsActivityNew activity;

    HotTalkCommentClickListener(HotTalkDetailsActivityNew hottalkdetailsactivitynew)
    {
        activity = hottalkdetailsactivitynew;
    }

    @Override
    public void onClick(View view)
    {
        if(activity.isItemClickIgnored) {
        	
        	if (activity.inputMethodManager!=null) {
        		activity.inputMethodManager.hideSoftInputFromWindow
        		(activity.inputEdit.getWindowToken(), 0);
        	}
        	
        	// replyMode 0 goes with sendButton shown and replySendButton hidden; the next lines
        	// set the views to match.
        	activity.replyMode=0;
        	activity.inputEdit.setHint("评论");
        	activity.sendButton.setVisibility(View.VISIBLE);
        	activity.replySendButton.setVisibility(View.GONE);
        	
        }else {
        
            Intent intent = new Intent(activity, ImageActivity.class);
            intent.putExtra("data",activity.topic.getImg());
            activity.startActivity(intent);
            
        }
    }
}
