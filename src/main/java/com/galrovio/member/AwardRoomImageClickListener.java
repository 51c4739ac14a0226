/*
 * Opens the image of one award record in ImageActivity when its view is clicked, finding the
 * record by the number at the front of the view's colon-separated String tag.
 */
package com.galrovio.member;

import android.content.Intent;
import android.view.View;

/**
 * 上传分享图片点击事件监听
 */
class AwardRoomImageClickListener implements View.OnClickListener {
    final AwardRoomActivity activity;
    AwardRoomImageClickListener(AwardRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String item = (String) v.getTag();// 取出TAG
        String[] strs = item.split(":");// 分割字符串
        int whichItem = 0;// 取出点击的哪一项的项号
        // 取出当前记录的图片url
        String url = activity.awards.get(Integer.parseInt(strs[whichItem])).getImage();
        Intent intent = new Intent(activity, ImageActivity.class);
        intent.putExtra("data", url);
        activity.startActivity(intent);
    }
}
