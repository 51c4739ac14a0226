/*
 * Handles the outcome messages of an area change on the thread that owns the activity's handler.
 * Code 100 comes from a successful server update: the stored member's province, city and area are
 * replaced with the picked values and saved back to preferences. Code 200 (server failure) and
 * code 300 (posted by the activity itself when values are missing or the flag matches neither
 * case) only show a failure toast. All three codes then close the registered area, province and
 * city picker screens.
 */
package com.galrovio.area;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.galrovio.base.Members;
import com.galrovio.location.MyApplication;
import com.galrovio.utils.AppPreferences;

class AreaUpdateCallback implements Handler.Callback {
    final SelectAreaActivity activity;

    AreaUpdateCallback(SelectAreaActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // 修改成功
        if (msg.what == 100) {
            // activity.province, city and area were set in onItemClick before the update thread
            // started, so they match what was sent to the server.
            Toast.makeText(activity,
                    "修改地区成功", 2).show();
            // 将变更的省市区信息放在preference里面
            Members members = AppPreferences
                    .getMembers(activity
                            .getApplicationContext());
            members.setProvince(activity.province);
            members.setCity(activity.city);
            members.setArea(activity.area);
            AppPreferences.saveMembers(activity
                    .getApplicationContext(), members);
            // 将选择地区界面上面的省和市和区界面销毁
            MyApplication.getInstance()
                    .finishActivitiesOfClass(
                            SelectAreaActivity.class);
            MyApplication.getInstance()
                    .finishActivitiesOfClass(
                            SelectProvinceActivity.class);
            MyApplication.getInstance()
                    .finishActivitiesOfClass(
                            SelectCityActivity.class);
        } else if (msg.what == 200) {
            Toast.makeText(activity,
                    "修改地区失败", 2).show();
            // 将选择地区界面上面的省和市和区界面销毁
            MyApplication.getInstance()
                    .finishActivitiesOfClass(
                            SelectAreaActivity.class);
            MyApplication.getInstance()
                    .finishActivitiesOfClass(
                            SelectProvinceActivity.class);
            MyApplication.getInstance()
                    .finishActivitiesOfClass(
                            SelectCityActivity.class);
        } else if (msg.what == 300) {
            Toast.makeText(activity,
                    "修改地区失败", 2).show();
            // 将选择地区界面上面的省和市和区界面销毁
            MyApplication.getInstance()
                    .finishActivitiesOfClass(
                            SelectAreaActivity.class);
            MyApplication.getInstance()
                    .finishActivitiesOfClass(
                            SelectProvinceActivity.class);
            MyApplication.getInstance()
                    .finishActivitiesOfClass(
                            SelectCityActivity.class);
        }

        // Returning false lets the Handler's own handleMessage run as well; the plain Handler the
        // activity builds does nothing there.
        return false;
    }
}
