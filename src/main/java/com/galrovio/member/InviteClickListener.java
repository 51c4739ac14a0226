/*
 * Click handler that closes the invite page's hint overlay through Invitefriend.closeHint.
 */
package com.galrovio.member;

import android.view.View;

class InviteClickListener implements View.OnClickListener {
	private final Invitefriend invitefriend;
	InviteClickListener(Invitefriend invitefriend){
		this.invitefriend = invitefriend;
	}
	@Override
	public void onClick(View v) {
		this.invitefriend.closeHint();
	}
}
