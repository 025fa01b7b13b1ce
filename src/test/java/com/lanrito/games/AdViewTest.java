/*
 * Drives the AdView plug through a launched F2FGameActivity and the bridge calls that native code
 * makes, checking the banner against the promotion server's showAdview answer. Each test sets that
 * answer before Shell.launch, then waits until the server has logged one more showAdview request
 * than before, so the plug's check is known to have run. tearDown puts the answer back to null so
 * later tests get the file's default. Bridge calls change views only once the main looper runs, so
 * the tests call idle() before checking a view.
 */
package com.lanrito.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.adview.AdViewLayout;
import com.lanrito.games.common.activity.F2FGameActivity;
import com.lanrito.games.common.config.CommonConfig;
import com.lanrito.games.common.jni.F2FJNIInterface;
import com.lanrito.games.common.res.CommonConst;
import com.lanrito.games.plug.AdView;
import com.lanrito.games.plug.PlugFactory;

import java.util.HashMap;
import java.util.Properties;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.PromotionServer;

/**
 * The screen is 800x480 at density 1 (robolectric.properties), the ad 320x50 dp, the settings
 * AD_IS_TOP=1, AdViewVAlUE=2, AdViewPAY_TYPE=PayVip.
 */
@RunWith(RobolectricTestRunner.class)
public class AdViewTest {
	/**
	 * Shared promotion server from Shell; its request log is what launch and checks count.
	 */
	private PromotionServer server;
	private F2FGameActivity game;

	@Before
	public void setUp() {
		server = Shell.server();
		// These settings are static and outlive a test. showAds true lets the overlay show as soon
		// as it is built, and the empty screen name keeps the first banner click from logging.
		CommonConfig.showAds = true;
		CommonConst.CURRENT_SCRREN_NAME = "";
	}

	@After
	public void tearDown() {
		// null brings back the file's answer (isShowAd 1), so a switch-off answer cannot leak into
		// the next test.
		server.answer("PromtionOptServlet", "showAdview", null);
	}

	@Test
	public void serverSwitchOnBuildsTheBannerThatTheBridgeShowsHidesAndMoves() throws Exception {
		AdView ad = launch(null);
		// The check is a POST whose form body carries the package name and the channel version.
		assertTrue(server.requests().contains("POST /promotionservice/PromtionOptServlet?type=showAdview"
				+ " body=adviewPageName=com.dordetix.games.qball.lite&chaneId=" + CommonConst.F2F_CHANNEL_VERSION));
		assertTrue(bannerShown(ad));
		// CommonConfig.showAds is true, so the overlay (a TempView) shows as soon as it is built.
		assertTrue(ad.layout.getParent() == game.findViewById(android.R.id.content));
		assertEquals(View.VISIBLE, ad.layout.getVisibility());
		assertTrue(banner(ad).getHeight() > 0);
		assertEquals(1, CommonConst.ADS_UPDATE_COUNT);
		// getIsShowAds reports the server's switch under IS_SHOWADS, "1" here because the check
		// turned ads on.
		assertEquals("1", F2FJNIInterface.invokeMethod("AdView", "getIsShowAds", null).get("IS_SHOWADS"));

		F2FJNIInterface.hideAds();
		// hideAds reaches the overlay only when the main looper runs, hence idle() before the
		// check.
		idle();
		assertEquals(View.GONE, ad.layout.getVisibility());
		assertFalse(F2FJNIInterface.isAdsShown());
		F2FJNIInterface.showAds();
		idle();
		assertEquals(View.VISIBLE, ad.layout.getVisibility());
		assertTrue(F2FJNIInterface.isAdsShown());

		// x: (2*0.25-1)*(800-320) = -240, y: (1-0.5)*(480-50) = 215; icon at (480*0.5-120, 22+215).
		// The banner is centred in the padded area -240..800, so it is drawn at 120..440.
		F2FJNIInterface.setAdsPos(0.25f, 0.5f);
		idle();
		assertEquals(-240, banner(ad).getPaddingLeft());
		assertEquals(215, banner(ad).getPaddingTop());
		assertEquals(120, banner(ad).getChildAt(0).getLeft());
		assertEquals(120, ad.myImage.getPaddingLeft());
		assertEquals(237, ad.myImage.getPaddingTop());

		ad.onDisplayAd(); // the SDK's next ad
		assertEquals(2, CommonConst.ADS_UPDATE_COUNT);

		banner(ad).performClick();
		// No screen name is set yet, so this click logs nothing.
		assertFalse(logged("AdClick="));
		F2FJNIInterface.setCurrentScreenName("Level3");
		banner(ad).performClick();
		assertTrue(logged("AdClick=Level3 id=" + CommonConfig.FLURRY_ID));
	}

	@Test
	public void paidCloseAsksThePriceAndOnlyAPaidAnswerClosesAdsForGood() throws Exception {
		AdView ad = launch(null);
		assertTrue(bannerShown(ad));
		assertEquals(View.VISIBLE, ad.myImage.getVisibility());

		ad.myImage.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Pay 2 to close the ads for good?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// The yes button ends in this toast and leaves the overlay visible.
		assertEquals("Payment is not available.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, ad.layout.getVisibility());
		assertTrue(F2FJNIInterface.isAdsShown());

		HashMap<String, String> paid = new HashMap<String, String>();
		paid.put("errorcode", "0");
		// errorcode 0 is the paid answer; it reaches AdView through invokeJavaMethod, the same
		// path a payment result takes.
		F2FJNIInterface.invokeJavaMethod("AdView", "callback", paid);
		idle();
		assertEquals(View.GONE, ad.layout.getVisibility());
		assertFalse(F2FJNIInterface.isAdsShown());

		AdView later = launch(null);
		// The paid close outlives the activity: a fresh launch builds no banner within a second.
		assertFalse(bannerBuilt(later, 1000));
	}

	@Test
	public void callbackBranches() throws Exception {
		AdView ad = launch(null);
		assertTrue(bannerShown(ad));

		HashMap<String, String> other = new HashMap<String, String>();
		other.put("errorcode", "2");
		other.put("errormsg", "ignored");
		F2FJNIInterface.invokeJavaMethod("AdView", "callback", other);
		idle();
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, ad.layout.getVisibility());

		HashMap<String, String> support = new HashMap<String, String>();
		support.put("functionName", "isSupportPay");
		support.put("KEY_SUPPORT", "1");
		F2FJNIInterface.invokeJavaMethod("AdView", "callback", support);
		assertEquals(View.GONE, ad.myImage.getVisibility());
		ad.myImage.performClick();
		// The hidden icon takes no click, so no pay dialog opens.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		support.put("KEY_SUPPORT", "0");
		F2FJNIInterface.invokeJavaMethod("AdView", "callback", support);
		assertEquals(View.VISIBLE, ad.myImage.getVisibility());
	}

	@Test
	public void inBottomModeABannerRefreshKeepsHiddenAdsHidden() throws Exception {
		assertTrue(bannerShown(launch(null)));
		Properties settings = Shell.settings();
		settings.setProperty("AD_IS_TOP", "0");
		// Created by class name as the activity creates plugs; newInstance then reads the changed
		// settings.
		AdView bottom = (AdView) PlugFactory.getInstance(AdView.class.getName());
		bottom.newInstance(game, settings);
		assertTrue(bannerBuilt(bottom, 5000));
		bottom.invokeHashMap("hideAds", null);
		idle();
		bottom.onDisplayAd(); // the SDK's next ad
		assertEquals(View.GONE, bottom.layout.getVisibility());
	}

	@Test
	public void serverSwitchOffOrFailedFallsBackToTheManifestDefault() throws Exception {
		AdView ad = launch("{\"errorcode\":\"0\",\"isShowAd\":\"0\"}");
		// Absence waits 1000 ms. Presence waits up to 5000 ms so a slow build still counts.
		assertFalse(bannerBuilt(ad, 1000));
		assertEquals("0", F2FJNIInterface.invokeMethod("AdView", "getIsShowAds", null).get("IS_SHOWADS"));

		// the manifest's own ADVIEW_FLG_DEFAULTS "1"
		assertTrue(bannerBuilt(launch("{\"errorcode\":\"1\"}"), 5000));
		manifestDefault("0");
		assertFalse(bannerBuilt(launch("{\"errorcode\":\"0\",\"isShowAd\":\"2\"}"), 1000));
		manifestDefault(null);
		assertFalse(bannerBuilt(launch(""), 1000));
		// With "01" the banner is built, as with "1".
		manifestDefault("01");
		assertTrue(bannerBuilt(launch("not json"), 5000));
	}

	/** Launches with the given showAdview answer (null: the file's isShowAd 1) and waits for the check. */
	private AdView launch(String pAnswer) throws Exception {
		server.answer("PromtionOptServlet", "showAdview", pAnswer);
		// Counting before the launch lets the wait notice this launch's check even when earlier
		// launches left requests in the log.
		final int before = checks();
		game = Shell.launch();
		assertTrue(Shell.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return checks() > before;
			}
		}, 5000));
		// plugMap holds the activity's plugs by name; AdView sits under "AdView".
		return (AdView) game.plugMap.get("AdView");
	}

	private int checks() {
		// Counts every showAdview request the server has logged, from any launch.
		int n = 0;
		for (String request : server.requests()) {
			if (request.contains("type=showAdview")) {
				n++;
			}
		}
		return n;
	}

	private boolean bannerShown(final AdView pAd) throws Exception {
		return Shell.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Shown needs both the built layout and the bridge's shown flag; bannerBuilt needs
				// only the layout.
				return pAd.layout != null && F2FJNIInterface.isAdsShown();
			}
		}, 5000);
	}

	private boolean bannerBuilt(final AdView pAd, long pMillis) throws Exception {
		return Shell.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pAd.layout != null;
			}
		}, pMillis);
	}

	private AdViewLayout banner(AdView pAd) {
		// The overlay's first child is the SDK's banner layout, and the padding that setAdsPos
		// sets lives on it.
		return (AdViewLayout) pAd.layout.getChildAt(0);
	}

	private void manifestDefault(String pValue) {
		// Edits the installed package's meta-data in place so the next launch reads the new
		// default; null removes the key.
		Bundle meta = shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
				.applicationInfo.metaData;
		if (pValue == null) {
			meta.remove("ADVIEW_FLG_DEFAULTS");
		} else {
			meta.putString("ADVIEW_FLG_DEFAULTS", pValue);
		}
	}

	private boolean logged(String pText) {
		// True if any message under the AnalyticXBridge tag contains the text.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AnalyticXBridge")) {
			if (item.msg.contains(pText)) {
				return true;
			}
		}
		return false;
	}

	private static void idle() {
		// Runs everything queued on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
