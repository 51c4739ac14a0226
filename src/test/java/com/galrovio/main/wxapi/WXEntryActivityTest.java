/*
 * Creates the WeChat entry screen twice. With a bare intent, it must start the app's start screen.
 * With text under the extension-info extra, that text must appear as the latest toast.
 */
package com.galrovio.main.wxapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galrovio.AppTestCase;
import com.galrovio.main.StartActivity;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class WXEntryActivityTest extends AppTestCase {

	@Test
	public void weChatsRequestStartsTheAppAndItsMessageIsShown() throws Exception {
		Intent request = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, request).create().get();
		// getNextStartedActivity hands back the first intent started and not yet taken, so this is
		// the screen's first launch.
		Intent launch = shadowOf(entry).getNextStartedActivity();
		assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());

		Intent message = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
		message.putExtra(WechatHandlerActivity.EXTRA_EXT_INFO, "来自微信的消息");
		// Only create() runs here, so the toast has to be shown during creation.
		Robolectric.buildActivity(WXEntryActivity.class, message).create();
		assertEquals("来自微信的消息", ShadowToast.getTextOfLatestToast());
	}
}
