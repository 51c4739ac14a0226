/*
 * Turns a tap in a topic's praise area into navigation, with the target chosen by the tapped
 * view's numeric tag. Tags 1 to 5 select the praise record at index tag minus 1 from the
 * activity's topic and open FrientDataActivity for that record's member, passing its id, nickname
 * and picture. Tag 6 opens TopicBrowsePeopleActivity for the whole topic. The list is read fresh
 * from activity.topic on every tap.
 */
package com.galrovio.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galrovio.base.TopicPraiseRecords;
import com.galrovio.member.FrientDataActivity;

import java.util.List;

// Referenced classes of package com.galrovio.main:
//            HotTalkDetailsActivityNew

class HotTalkPraiseClickListener
    implements android.view.View.OnClickListener
{

    final HotTalkDetailsActivityNew activity;

    HotTalkPraiseClickListener(HotTalkDetailsActivityNew hottalkdetailsactivitynew)
    {
        activity = hottalkdetailsactivitynew;
    }

    @Override
    public void onClick(View view)
    {
    	Intent intent;
    	List<TopicPraiseRecords> list=activity.topic.getTopicPraiseRecordsList();
    	// The tag is parsed through toString, so it may be an Integer or a numeric String. A
    	// non-numeric tag throws NumberFormatException, and numbers outside 1 to 6 match no case
    	// and do nothing.
    	switch(Integer.parseInt(view.getTag().toString())) 
    	{
    	case 1:
    		// Nothing opens when the list, the chosen record or its member is null; for tag 1 the
    		// record is list.get(0).
    		if (list!=null && list.get(0)!=null &&
    		list.get(0).getMembers()!=null) {
    			
    			 intent = new Intent();
    		     // Concatenating with an empty string passes the id as a String extra, so the
    		     // receiver must read memberid as a string.
    		     intent.putExtra("memberid",""+list.get(0).getMembers().getId());
    		     intent.putExtra("nickname",list.get(0).getMembers().getNickName());
    		     intent.putExtra("picture",list.get(0).getMembers().getImg());
    		     intent.setClass(activity.getApplicationContext(),FrientDataActivity.class);
    		     activity.startActivity(intent);
    		
    		}
    	break;
    	case 2:
    	// Cases 2 to 5 repeat case 1 with index tag minus 1; for example, tag 3 reads list.get(2).
    	if (list!=null && list.get(1)!=null &&
       		list.get(1).getMembers()!=null) {
       			
       	    intent = new Intent();
       		     intent.putExtra("memberid",""+list.get(1).getMembers().getId());
       		     intent.putExtra("nickname",list.get(1).getMembers().getNickName());
       		     intent.putExtra("picture",list.get(1).getMembers().getImg());
       		     intent.setClass(activity.getApplicationContext(),FrientDataActivity.class);
       		     activity.startActivity(intent);
       		
       		}
    	break;
    	case 3: 
    	if (list!=null && list.get(2)!=null &&
           		list.get(2).getMembers()!=null) {
           			
           	     intent = new Intent();
           		     intent.putExtra("memberid",""+list.get(2).getMembers().getId());
           		     intent.putExtra("nickname",list.get(2).getMembers().getNickName());
           		     intent.putExtra("picture",list.get(2).getMembers().getImg());
           		     intent.setClass(activity.getApplicationContext(),FrientDataActivity.class);
           		     activity.startActivity(intent);
           		
           		}
    	break;
    	case 4:
    	if (list!=null && list.get(3)!=null &&
           		list.get(3).getMembers()!=null) {
           			
           		 intent = new Intent();
           		     intent.putExtra("memberid",""+list.get(3).getMembers().getId());
           		     intent.putExtra("nickname",list.get(3).getMembers().getNickName());
           		     intent.putExtra("picture",list.get(3).getMembers().getImg());
           		     intent.setClass(activity.getApplicationContext(),FrientDataActivity.class);
           		     activity.startActivity(intent);
           		
           		}
    	break;
    	case 5:
    	if (list!=null && list.get(4)!=null &&
           		list.get(4).getMembers()!=null) {
           			
           		 intent = new Intent();
           		     intent.putExtra("memberid",""+list.get(4).getMembers().getId());
           		     intent.putExtra("nickname",list.get(4).getMembers().getNickName());
           		     intent.putExtra("picture",list.get(4).getMembers().getImg());
           		     intent.setClass(activity.getApplicationContext(),FrientDataActivity.class);
           		     activity.startActivity(intent);
           		
           		}
    	break;
    	case 6:
    		intent=new Intent(activity, TopicBrowsePeopleActivity.class);
    		Bundle bundle=new Bundle();
    		// The topic id travels inside a nested Bundle under the "bundle" extra, so the
    		// receiver reads that Bundle first and then topicId.
    		bundle.putInt("topicId", activity.topic.getTopicId());
    		intent.putExtra("bundle", bundle);
    		activity.startActivity(intent);
    	
    	}
    } 
}
