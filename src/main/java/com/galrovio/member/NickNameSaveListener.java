/*
 * Save handler for UpdateNickNameActivity: it reads the edit text into the activity's nickName
 * field and starts saving only after the value passes two checks.
 */
package com.galrovio.member;

import android.view.View;
import android.view.View.OnClickListener;

import com.galrovio.utils.FormValidator;
import com.galrovio.utils.MyDialog;

class NickNameSaveListener implements OnClickListener {
    final UpdateNickNameActivity activity;

    NickNameSaveListener(final UpdateNickNameActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        final MyDialog dialog = new MyDialog(activity);
        activity.nickName = activity.nickNameEdit.getText().toString();
        // Empty input shows an info dialog; non-empty input must also pass
        // FormValidator.validateNickname before startSaveNickName runs.
        if (activity.nickName == null || activity.nickName.equals("")) {
            dialog.showInfoDialog("提示", "请输入要修改的昵称！");
        } else {
            if (FormValidator.validateNickname(activity, activity.nickName)) {
                activity.startSaveNickName();
            }
        }
    }//修改昵称，保存按钮
}
