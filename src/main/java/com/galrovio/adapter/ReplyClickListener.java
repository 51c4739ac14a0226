/*
 * Turns a click on a view tagged with click_type, item_possion1 and item_possion2 into a handler
 * Message after showing a toast. click_type 1 sends what 5 and any other value sends 3; the two
 * position tags become arg1 and arg2.
 */
package com.galrovio.adapter;

import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.galrovio.main.R;

class ReplyClickListener implements View.OnClickListener {
    final HotTalkDetailAdapter adapter;
    ReplyClickListener(HotTalkDetailAdapter adapter){
    	this.adapter=adapter;
    }

    @Override
    public void onClick(View v) {
    	Toast.makeText(adapter.context, "点击了", 1000).show();
    	int type=Integer.parseInt(v.getTag(R.id.click_type).toString());
    	Message msg=new Message();
    	if(type==1){
    		msg.what=5;
    	}else{
    		msg.what=3;
    	}
        int arg1=(Integer) v.getTag(R.id.item_possion1);
    	int arg2=(Integer) v.getTag(R.id.item_possion2);
    	msg.arg1=arg1;
    	msg.arg2=arg2;
    	adapter.handler.sendMessage(msg);
    }
 }
