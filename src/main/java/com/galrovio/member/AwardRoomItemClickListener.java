/*
 * Reads the Integer stored as the clicked view's tag and passes it to
 * AwardRoomActivity.shareAward; a tag of another type fails the cast.
 */
package com.galrovio.member;

import android.view.View;

/**
 * 分享奖励点击监听器
 */
class AwardRoomItemClickListener implements View.OnClickListener {
    final AwardRoomActivity activity;
    AwardRoomItemClickListener(AwardRoomActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        activity.shareAward(index);
    }
}
