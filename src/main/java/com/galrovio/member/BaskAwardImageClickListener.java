/*
 * Handles taps on the image tiles of Bask_awardActivity, using each view's Integer tag as its
 * position in the bitmaps list. The last position opens the photo-source popup, and any other
 * position opens ImagePagerActivity on imagePaths for request code 200.
 */
package com.galrovio.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.galrovio.main.ImagePagerActivity;

class BaskAwardImageClickListener implements OnClickListener {
    final Bask_awardActivity activity;

    BaskAwardImageClickListener(Bask_awardActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // imageCount is refreshed from bitmaps here, so the limit check below sees the current
        // list size.
        activity.imageCount = activity.bitmaps.size();
        int position = (Integer) v.getTag();
        // At ten or more bitmaps, every tap, including one meant only to view an image, just shows
        // the limit toast.
        if (activity.imageCount >= 10) {
            Toast.makeText(activity, "亲，最多只能晒九张哦！", Toast.LENGTH_LONG).show();
        } else {
            // Example: with four bitmaps, position 3 opens the popup and positions 0 to 2 open the
            // pager.
            if (position == activity.bitmaps.size() - 1) {
                activity.showPopup();//弹出拍照图片Popup
            } else {
                Intent intent = new Intent(activity, ImagePagerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bitmap", activity.imagePaths);
                bundle.putInt("position", position);
                intent.putExtras(bundle);
                activity.startActivityForResult(intent, 200);
            }
        }
    }
}
