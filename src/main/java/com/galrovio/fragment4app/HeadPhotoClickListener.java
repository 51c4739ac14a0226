/*
 * Opens FrientDataActivity for the poster of the first photo in OpusSearchFragment's list, passing
 * member id as a string, nickname and head photo. It reads index 0, so the list must be non-empty,
 * as it is when showPhotos attaches it.
 */
package com.galrovio.fragment4app;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.galrovio.member.FrientDataActivity;

class HeadPhotoClickListener implements OnClickListener {

	HeadPhotoClickListener(OpusSearchFragment opusSearchFragment) {
		this.fragment = opusSearchFragment;
	}

	final OpusSearchFragment fragment;

	@Override
	public void onClick(View v) {
		String memberId = fragment.photos.get(0).getMemberId() + "";
		String nickname = fragment.photos.get(0).getNickname();
		String headPhoto = fragment.photos.get(0).getHeadPhoto();
		Intent intent = new Intent();
		intent.putExtra("memberid", memberId);
		intent.putExtra("nickname", nickname);
		intent.putExtra("picture", headPhoto);
		intent.setClass(fragment.getHostContext(), FrientDataActivity.class);
		fragment.startActivity(intent);
	}

}
