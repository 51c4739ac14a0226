/*
 * Clears UpdateNickNameActivity's nickNameEdit field on click by setting empty text; nothing else,
 * such as the stored nickName field, is changed.
 */
package com.galrovio.member;

import android.view.View;
import android.view.View.OnClickListener;

class NickNameClearListener implements OnClickListener {
    final UpdateNickNameActivity activity;

    NickNameClearListener(UpdateNickNameActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.nickNameEdit.setText("");
    }//清空修改昵称页面的默认呢称
}
