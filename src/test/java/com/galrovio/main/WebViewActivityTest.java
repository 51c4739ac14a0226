/*
 * Opens the web-view screen the way the feed's banner opens an outside-link ad. The ad list comes
 * from the server, and the launching intent carries the page name, the serialized ad and its URL.
 * The test checks that the loaded page is the ad's content path. It then opens the share row,
 * picks the first platform in the popup's grid and waits for the success toast. Last, it checks
 * that the back button finishes the activity.
 */
package com.galrovio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.galrovio.AppTestCase;
import com.galrovio.base.Advertisement;
import com.galrovio.base.AdvertisementList;
import com.galrovio.utils.HttpUtil;
import com.galrovio.utils.ObjectSerializer;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class WebViewActivityTest extends AppTestCase {

	@Test
	public void anAdsPageOpensAndIsShared() throws Exception {
		// The outside-link ad as the feed's banner opens it.
		AdvertisementList ads = new Gson().fromJson(HttpUtil.getText(root + "client/listAdPositionId"),
				AdvertisementList.class);
		// Index 1 is taken as the outside-link ad. The type assertion that follows fails if the
		// server's list no longer puts that type at this position.
		Advertisement ad = ads.getAdvertisementList().get(1);
		assertEquals("外链", ad.getType());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
		intent.putExtra("page", "HotTalkActivity");
		intent.putExtra("content", ObjectSerializer.serializeObject(ad));
		intent.putExtra("url", ad.getContentPath());
		// setup() runs create, start and resume, so the web view has loaded its URL before the
		// shadow is asked for it.
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		assertEquals(ad.getContentPath(), shadowOf(web.webView).getLastLoadedUrl());

		web.findViewById(R.id.shareLayout).performClick();
		// The test holds no reference to the share popup, so it reads the most recently shown
		// popup window from the application's shadow.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView platforms = (GridView) popup.getContentView().findViewById(R.id.share_gridview);
		// A null view with position 0 and id 0 selects the first platform the grid offers.
		platforms.performItemClick(null, 0, 0);
		assertTrue(waitFor(toastIs("分享成功")));

		web.findViewById(R.id.web_btn).performClick();
		assertTrue(web.isFinishing());
	}
}
