/*
 * Checks a new post before sending it. A logged-in member with text or enough photos triggers
 * readTopicAndSubmit; otherwise the user is asked for content or sent to log in.
 */
package com.galrovio.main;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.galrovio.member.LoginActivity;

class PublishTalkSubmitListener implements OnClickListener
{
    PublishTalkSubmitListener(PublisTalkActivity activity)
    {
        _activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        // A null currentMember means nobody is logged in.
        if (_activity.currentMember != null)
        {
            if (TextUtils.isEmpty(_activity.contentEdit.getText().toString().trim()))
            {
                // Empty or blank text is accepted only when photoPaths has more than one entry.
                // Otherwise a toast asks for content.
                if (_activity.photoPaths != null && _activity.photoPaths.size() > 1)
                {
                    // For example, blank text with two entries in photoPaths submits, while one
                    // entry shows the toast.
                    _activity.readTopicAndSubmit();
                } else
                {
                    Toast.makeText(_activity, "您没有输入任何的内容", 1000).show();
                }
            } else
            {
                _activity.readTopicAndSubmit();
            }
        } else
        {
            Intent intent = new Intent(_activity, LoginActivity.class);
            // Login starts with request code 1000, so its result comes back under 1000.
            _activity.startActivityForResult(intent, 1000);
        }
    }

    final PublisTalkActivity _activity;
}
