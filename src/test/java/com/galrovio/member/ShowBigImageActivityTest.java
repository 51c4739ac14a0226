package com.galrovio.member;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;

import com.galrovio.AppTestCase;
import com.galrovio.main.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** ShowBigImageActivity started with the relative image path it reads from "getImg". */
public class ShowBigImageActivityTest extends AppTestCase {

	@Test
	public void showsTheServersImageFullScreen() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowBigImageActivity.class);
		intent.putExtra("getImg", "images/avatar/bob.png");
		ShowBigImageActivity big = Robolectric.buildActivity(ShowBigImageActivity.class, intent)
				.setup().get();
		final ImageView image = (ImageView) big.findViewById(R.id.image_view_bigimg);
		// The server's pictures are 96 pixels square; the loading placeholder is smaller.
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() == 96;
			}
		}));
	}
}
