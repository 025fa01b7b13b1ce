/*
 * Calls the static F2FJNIInterface methods as native code does, against an activity that Shell has
 * launched. The @Before step empties the queue of started activities, so next() in each test
 * returns only intents that the test caused. The tests cover names and switches, install checks,
 * the intents the bridge builds, sharing, ad calls that reach AdView, and plug calls by name.
 */
package com.lanrito.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.adview.AdViewLayout;
import com.lanrito.games.common.activity.F2FGameActivity;
import com.lanrito.games.common.res.CommonConst;
import com.lanrito.games.common.jni.F2FJNIInterface;
import com.lanrito.games.plug.PromtionUrlActivity;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The bridge as native code calls it: after the launcher's onCreate has called setInstance. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
	private F2FGameActivity game;

	@Before
	public void launch() throws Exception {
		game = Shell.launch();
		// The launch may start activities of its own. Draining them here keeps them out of each
		// test's next().
		while (shadowOf(game.getApplication()).getNextStartedActivity() != null) {
		}
	}

	@Test
	public void namesSwitchesAndSizes() {
		// The bridge returns the SIM country upper-cased, so "fr" comes back as "FR".
		shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("fr");
		assertEquals("qball", F2FJNIInterface.getGameName());
		assertEquals("02", F2FJNIInterface.getChanelId());
		// Both spellings of the channel getter return the same id.
		assertEquals("02", F2FJNIInterface.getChannelId());
		assertEquals("com.dordetix.games.qball.lite", F2FJNIInterface.getPackageName());
		assertTrue(F2FJNIInterface.getPromotionEnable());
		assertEquals("FR", F2FJNIInterface.getSimCountry());
		assertEquals(320, F2FJNIInterface.getAdsWidthDp());
		assertEquals(50, F2FJNIInterface.getAdsHeightDp());
		F2FJNIInterface.setCurrentScreenName("level3");
		assertEquals("level3", CommonConst.CURRENT_SCRREN_NAME);

		DisplayMetrics metrics = game.getResources().getDisplayMetrics();
		float density = metrics.density;
		try {
			metrics.density = 1.5f;
			assertEquals(1.5f, F2FJNIInterface.getDisplayDensity(), 0f);
			// 25 dp at density 1.5 is 37.5 px, and the bridge returns 38, so the half rounds up.
			assertEquals(38, F2FJNIInterface.dip2px(25));
		} finally {
			// The metrics object is shared by the app's resources, so the density is put back even
			// when an assertion fails.
			metrics.density = density;
		}
	}

	@Test
	public void installChecksAndTheMarketApp() {
		// The game's own package counts as installed, an unknown name does not.
		assertTrue(F2FJNIInterface.checkGameInstall(game.getPackageName()));
		assertFalse(F2FJNIInterface.checkGameInstall("com.example.none"));
		assertFalse(F2FJNIInterface.checkGooglePlayInstall());
		// Without the market app the start activity is empty. installMarket adds a launcher
		// activity, so both answers change.
		assertEquals("", F2FJNIInterface.getStartActivity(CommonConst.GOOGLE_PLAY_PACKAGE));
		installMarket();
		assertTrue(F2FJNIInterface.checkGooglePlayInstall());
		assertEquals("com.android.vending.Start", F2FJNIInterface.getStartActivity(CommonConst.GOOGLE_PLAY_PACKAGE));
	}

	@Test
	public void intents() throws Exception {
		F2FJNIInterface.openUrlFun("http://127.0.0.1/page");
		Intent view = next();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/page", view.getDataString());

		installMarket();
		// With an empty action and a market URI, startIntent opens the link and aims it at the
		// market app's start activity.
		F2FJNIInterface.startIntent("", "", "", "market://details?id=a.b");
		Intent market = next();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=a.b", market.getDataString());
		assertEquals(new ComponentName(CommonConst.GOOGLE_PLAY_PACKAGE, "com.android.vending.Start"),
				market.getComponent());

		// With an action and an extra key, the last argument becomes a string extra, not the
		// intent's data.
		F2FJNIInterface.startIntent("", "a.b.SHOW", "level", "7");
		Intent extra = next();
		assertEquals("a.b.SHOW", extra.getAction());
		assertEquals("7", extra.getStringExtra("level"));
		assertNull(extra.getData());
	}

	@Test
	public void sharePhotoWithAndWithoutPicture() throws Exception {
		// The file is never written; the intent only carries its path as a file URI in
		// EXTRA_STREAM.
		File picture = new File(game.getFilesDir(), "shot.png");
		F2FJNIInterface.sharePhoto("Subject", "Text", picture.getPath(), "http://127.0.0.1/game");
		Intent send = shared();
		assertEquals("Subject", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The link is appended to the text after a newline.
		assertEquals("Text\nhttp://127.0.0.1/game", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.fromFile(picture), send.getParcelableExtra(Intent.EXTRA_STREAM));

		F2FJNIInterface.sharePhoto("Subject", "Text", "", "http://127.0.0.1/game");
		// An empty picture path leaves EXTRA_STREAM out.
		assertFalse(shared().hasExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void adCallsReachAdView() throws Exception {
		// The banner comes only after the ad check, so the test polls the whole view tree for up
		// to ten seconds.
		assertTrue(Shell.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return banner(game.getWindow().getDecorView()) != null;
			}
		}, 10000));
		AdViewLayout banner = banner(game.getWindow().getDecorView());
		View overlay = (View) banner.getParent();

		F2FJNIInterface.hideAds();
		Shell.waitFor(idle(), 0);
		assertFalse(F2FJNIInterface.isAdsShown());
		assertEquals(View.GONE, overlay.getVisibility());
		F2FJNIInterface.showAds();
		Shell.waitFor(idle(), 0);
		assertTrue(F2FJNIInterface.isAdsShown());
		assertEquals(View.VISIBLE, overlay.getVisibility());
		// right edge, bottom: the 320x50 banner on the 800x480 overlay at mdpi
		F2FJNIInterface.setAdsPos(1f, 0f);
		Shell.waitFor(idle(), 0);
		// x: (2*1-1)*(800-320) = 480; y: (1-0)*(480-50) = 430.
		assertEquals(480, banner.getPaddingLeft());
		assertEquals(430, banner.getPaddingTop());

		// Clearing the log first makes the count message the first entry under AnalyticXBridge.
		ShadowLog.clear();
		F2FJNIInterface.setFlurryOfAdsUpdateCount();
		assertTrue(ShadowLog.getLogsForTag("AnalyticXBridge").get(0).msg.startsWith("AdsUpdateCount="));
	}

	@Test
	public void pluginCallsAndAnUnknownPlug() throws Exception {
		assertTrue(Shell.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Both switches turn "1" only some time after launch, so the test polls the two
				// plugs together.
				return "1".equals(F2FJNIInterface.invokeMethod("Promtion", "iShowMoreGame", null).get("IS_SHOWMOREGAME"))
						&& "1".equals(F2FJNIInterface.invokeJavaMethod("AdView", "getIsShowAds", null).get("IS_SHOWADS"));
			}
		}, 10000));
		// An unknown plug name returns null rather than throwing, through both bridge entries.
		assertNull(F2FJNIInterface.invokeMethod("NoSuchPlug", "iShowMoreGame", null));
		assertNull(F2FJNIInterface.invokeJavaMethod("NoSuchPlug", "getIsShowAds", null));

		// Drains the launch's intents so next() below returns the one from showTapjoyOffer.
		while (shadowOf(game.getApplication()).getNextStartedActivity() != null) {
		}
		// the promoted game installed (or none promoted): Promtion opens the promotion page
		PackageInfo promoted = new PackageInfo();
		promoted.packageName = "com.example.promoted";
		shadowOf(game.getPackageManager()).installPackage(promoted);
		CommonConst.PROMOTION_ONE_PACKANME = "";
		F2FJNIInterface.showTapjoyOffer();
		Shell.waitFor(idle(), 0);
		assertEquals(PromtionUrlActivity.class.getName(), next().getComponent().getClassName());
	}

	private void installMarket() {
		// Installs the market package with a MAIN/LAUNCHER activity, so that getStartActivity has
		// a launcher activity to return.
		PackageInfo market = new PackageInfo();
		market.packageName = CommonConst.GOOGLE_PLAY_PACKAGE;
		shadowOf(game.getPackageManager()).installPackage(market);
		ComponentName start = new ComponentName(CommonConst.GOOGLE_PLAY_PACKAGE, "com.android.vending.Start");
		shadowOf(game.getPackageManager()).addActivityIfNotPresent(start);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(game.getPackageManager()).addIntentFilterForActivity(start, filter);
	}

	private Intent next() {
		// Removes and returns the oldest started intent not yet read, or null when none is left.
		return shadowOf(game.getApplication()).getNextStartedActivity();
	}

	/** The ACTION_SEND inside the chooser that sharePhoto starts from its thread. */
	private Intent shared() throws Exception {
		// sharePhoto starts the chooser from its own thread, so the intent is polled for up to
		// five seconds; the array hands it out of the callable.
		final Intent[] started = new Intent[1];
		assertTrue(Shell.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = next();
				return started[0] != null;
			}
		}, 5000));
		assertEquals(Intent.ACTION_CHOOSER, started[0].getAction());
		Intent send = started[0].getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send;
	}

	private static Callable<Boolean> idle() {
		// Always true, so Shell.waitFor has no condition to wait on; the tests pass it after
		// bridge calls before checking views.
		return new Callable<Boolean>() {
			public Boolean call() {
				return true;
			}
		};
	}

	private static AdViewLayout banner(View pView) {
		// Depth-first search for the first AdViewLayout in the tree, null if there is none.
		if (pView instanceof AdViewLayout) {
			return (AdViewLayout) pView;
		}
		if (pView instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) pView).getChildCount(); i++) {
				AdViewLayout found = banner(((ViewGroup) pView).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
