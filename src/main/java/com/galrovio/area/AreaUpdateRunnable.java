/*
 * Runs off the main thread. It sends the stored member's id with the picked province, city and
 * area to the server. It then reports the result as a message to the activity's handler: 100 for a
 * non-null returned position, 200 otherwise. All UI work is left to the handler's callback.
 */
package com.galrovio.area;

import android.os.Message;

import com.galrovio.api.AddressApi;
import com.galrovio.base.Position;
import com.galrovio.utils.AppPreferences;

class AreaUpdateRunnable implements Runnable {
    final SelectAreaActivity activity;

    AreaUpdateRunnable(SelectAreaActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {

        // 向服务器发送请求，修改地区，返回新的位置
        Position position = AddressApi.modifyLocation(
                String.valueOf(AppPreferences.getMembers(this.activity)
                        .getId()), activity.province, activity.city, activity.area);
        // 返回正确
        if (position != null && !"".equals(position)) {
            Message msg = new Message();
            msg.what = 100;// 成功
            activity.handler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = 200;// 出错
            activity.handler.sendMessage(msg);
        }
    }
}
