/*
 * Builds PromtionUrlActivity from the intent that showWebView starts, then checks three things.
 * The WebView must load the showhtml URL with the package, channel, language, version, entertype
 * and customer id as parameters. A link that carries downloadkey must open its value as a new
 * activity, while any other link loads in the same WebView. The back key must finish the page.
 */
package com.lanrito.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanrito.games.common.activity.F2FGameActivity;
import com.lanrito.games.common.res.CommonConst;
import com.lanrito.games.plug.PromtionUrlActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWebView;

/** The promotion page, started by the intent the Promtion plug's showWebView starts. */
@RunWith(RobolectricTestRunner.class)
public class PromtionUrlActivityTest {

	@Test
	public void pageLoadsTheShowhtmlUrlAndFollowsItsLinks() throws Exception {
		F2FGameActivity game = Shell.launch();
		assertTrue(Shell.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !CommonConst.loadLinkUrl2.equals("");
			}
		}, 10000));
		// An empty package makes showWebView start the page activity instead of a market or
		// browser intent.
		CommonConst.PROMOTION_ONE_PACKANME = "";
		ShadowApplication app = shadowOf(game.getApplication());
		app.clearNextStartedActivities();
		Intent intent = PromtionTest.showWebView(app);

		// setup() runs the whole start-up sequence, so the first URL has been loaded by the time
		// the looper is idled.
		PromtionUrlActivity page = Robolectric.buildActivity(PromtionUrlActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The WebView is expected as the first child of the layout set as the activity's content.
		ViewGroup layout = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		WebView browser = (WebView) layout.getChildAt(0);
		ShadowWebView web = shadowOf(browser);
		assertEquals("http://127.0.0.1:18765/promotionservice/PromtionOptServlet?type=showhtml"
				+ "&packageName=com.dordetix.games.qball.lite&chanelId=02&defautsLang=us&versioncode=1.0.002"
				+ "&entertype=01&userId=" + CommonConst.CUSTOMER_UUID, web.getLastLoadedUrl());
		assertEquals(36, CommonConst.CUSTOMER_UUID.length());

		// the two links of the stand-in's showhtml page
		String download = "http://127.0.0.1:18765/promotionservice/PromtionOptServlet?type=showhtml"
				+ "&downloadkey=market://details?id=com.example.game1";
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(browser, download));
		Intent view = app.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("market://details?id=com.example.game1", view.getDataString());
		String more = "http://127.0.0.1:18765/promotionservice/PromtionOptServlet?type=showhtml&page=2";
		// A link without downloadkey loads in the same WebView and starts no activity.
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(browser, more));
		assertEquals(more, web.getLastLoadedUrl());
		assertEquals(null, app.getNextStartedActivity());

		// The back key must be reported as handled, and it must finish the page.
		assertTrue(page.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		assertTrue(page.isFinishing());
	}
}
