/*
 * Timer job, run on the Timer's thread so the network call stays off the handler's thread. When
 * the network is up and a member id is stored, it fetches that member's messages and sends them to
 * the service handler as code 1, with the list in obj. No network, no member, or a null or empty
 * result sends nothing.
 */
package com.galrovio.NotificationPush;

import android.os.Message;

import com.galrovio.api.MessageApi;
import com.galrovio.base.Members;
import com.galrovio.base.Messages;
import com.galrovio.utils.AppPreferences;
import com.galrovio.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

class PollTask extends TimerTask {

	final NotificationPushService service;

	PollTask(NotificationPushService service) {
		this.service = service;
	}

	@Override
	public void run() {
		if (NetworkUtils.isNetworkAvailable(service.context)) {
			Message msg = service.handler.obtainMessage();
			List<Messages> msgList = new ArrayList<Messages>();
			Members members = AppPreferences.getMembers(service.context);
			// -1 marks that no member is stored.
			int userID = -1;
			if (members != null && !"".equals(members)) {
				userID = members.getId();
			}
			if (userID != -1 && !"".equals(userID)) {
				msgList.clear();
				List<Messages> list = new ArrayList<Messages>();
				list = MessageApi.getMessageList(userID, 1);
				if (list != null && list.size() > 0) {
					msgList.addAll(list);
					msg.arg1 = 1;
					msg.obj = msgList;
					service.handler.sendMessage(msg);
				}
			}
		}
	}
}
