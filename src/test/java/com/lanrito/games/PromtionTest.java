/*
 * Tests the Promtion plug through F2FJNIInterface.invokeMethod, the way native code calls it. The
 * first test checks the more-games flag, the push service start and the icon downloads. The second
 * checks the server replies that keep more games off. The last checks how showWebView chooses
 * between PromtionUrlActivity, a browser intent and the market app, depending on
 * PROMOTION_ONE_PACKANME and on which packages are installed, and which lines it writes to the
 * log. restore resets the checkMoreGame reply after each test. install and showWebView are
 * package-visible because PromtionUrlActivityTest uses them too.
 */
package com.lanrito.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import com.dordetix.games.qball.lite.R;
import com.lanrito.games.common.activity.F2FGameActivity;
import com.lanrito.games.common.jni.F2FJNIInterface;
import com.lanrito.games.common.res.CommonConst;
import com.lanrito.games.common.service.F2FGameService;
import com.lanrito.games.common.utils.TablePath;
import com.lanrito.games.common.utils.Utils;
import com.lanrito.games.plug.PromotionInfo;
import com.lanrito.games.plug.PromtionUrlActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;

/** The Promtion plug ("more games") against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PromtionTest {
	static final String MARKET = "market://details?id=com.example.promoted";
	static final String WEB = "http://127.0.0.1:18765/promotionservice/apk/game.apk";

	@After
	public void restore() {
		Shell.server().answer("PromtionOptServlet", "checkMoreGame", null);
	}

	static String showMoreGame() {
		// The bridge returns a map of results; IS_SHOWMOREGAME is expected to read "1" when more
		// games are on and "0" when they are off.
		return F2FJNIInterface.invokeMethod("Promtion", "iShowMoreGame", null).get("IS_SHOWMOREGAME");
	}

	static void install(F2FGameActivity pGame, String pPackage) {
		PackageInfo info = new PackageInfo();
		info.packageName = pPackage;
		// The package is registered with Robolectric's package manager, so the plug sees it as
		// installed.
		shadowOf(pGame.getPackageManager()).installPackage(info);
	}

	@Test
	public void moreGamesStartsThePushServiceAndDownloadsBothIcons() throws Exception {
		final F2FGameActivity game = Shell.launch();
		final ShadowApplication app = shadowOf(game.getApplication());
		// Waits until the service has started and both icons are downloaded, since both happen
		// after the launch returns.
		assertTrue(Shell.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				List<PromotionInfo> list = game.mPromtionList;
				return app.peekNextStartedService() != null && list.size() == 2 && list.get(0).isDownloadIcon
						&& list.get(1).isDownloadIcon;
			}
		}, 10000));
		assertEquals(F2FGameService.class.getName(), app.getNextStartedService().getComponent().getClassName());
		assertEquals("1", showMoreGame());
		for (int i = 0; i < 2; i++) {
			PromotionInfo info = game.mPromtionList.get(i);
			assertEquals("com.example.game" + (i + 1), info.packageName);
			// Each icon is stored under T_PROMOTION_USE_PATH as "qballc" plus its position, so the
			// second entry uses "qballc2.png"; the file on external storage must not be empty.
			assertEquals(CommonConst.T_PROMOTION_USE_PATH + "qballc" + (i + 1) + ".png", info.iconName);
			assertTrue(new File(Environment.getExternalStorageDirectory(), info.iconName).length() > 0);
		}
	}

	/** isShowMoreGame 0, and an errorcode other than 0, leave more games and the full promotion off. */
	@Test
	public void noMoreGamesWhenTheServerSaysNoOrFails() throws Exception {
		// One reply turns more games off, and one is an error that claims more games is on; both
		// must leave it off.
		String[] answers = { "{\"errorcode\":\"0\",\"isShowMoreGame\":\"0\"}",
				"{\"errorcode\":\"1\",\"isShowMoreGame\":\"1\"}" };
		for (int i = 0; i < answers.length; i++) {
			Shell.server().answer("PromtionOptServlet", "checkMoreGame", answers[i]);
			// The request log keeps growing across launches, so the count is taken before each
			// launch and compared against it.
			final int before = checks();
			final F2FGameActivity game = Shell.launch();
			final ShadowApplication app = shadowOf(game.getApplication());
			// Promtion and FullPromtion both ask
			assertTrue(Shell.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return checks() >= before + 2;
				}
			}, 10000));
			// Waiting is expected to fail here: for 1500 ms, no service may start and no full
			// promotion view (imageView1) may appear.
			assertFalse(answers[i], Shell.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return app.peekNextStartedService() != null || game.findViewById(R.id.imageView1) != null;
				}
			}, 1500));
			assertEquals("0", showMoreGame());
		}
	}

	private static int checks() {
		int n = 0;
		for (String request : Shell.server().requests()) {
			// Counts the POST requests that carry type=checkMoreGame.
			if (request.startsWith("POST") && request.contains("type=checkMoreGame")) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void showWebViewOpensThePageOrThePromotedGame() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Blanked so the wait below can see when the launch's own fetch has written it; only after
		// that are the statics overwritten.
		CommonConst.loadLinkUrl2 = "";
		F2FGameActivity game = Shell.launch();
		// the start's updateServerPromotionInfo sets the statics; wait for it, then set them
		assertTrue(Shell.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !CommonConst.loadLinkUrl2.equals("");
			}
		}, 10000));
		CommonConst.loadLinkUrl = MARKET;
		CommonConst.loadLinkUrl2 = WEB;
		CommonConst.enableSDCard = true;
		ShadowApplication app = shadowOf(game.getApplication());
		// Drops the intents the launch started, so showWebView's single intent can be checked.
		app.clearNextStartedActivities();
		install(game, "com.example.installed");

		// Both an empty package and an already installed package must open PromtionUrlActivity.
		String[] pageCases = { "", "com.example.installed" };
		for (int i = 0; i < pageCases.length; i++) {
			CommonConst.PROMOTION_ONE_PACKANME = pageCases[i];
			Intent page = showWebView(app);
			assertEquals(PromtionUrlActivity.class.getName(), page.getComponent().getClassName());
		}

		// For a package that is not installed, showWebView must give a browser intent for WEB with
		// no package set, and after the market package is installed, an intent for MARKET bound to
		// that package.
		CommonConst.PROMOTION_ONE_PACKANME = "com.example.promoted";
		Intent web = showWebView(app);
		assertEquals(WEB, web.getDataString());
		assertNull(web.getPackage());
		install(game, CommonConst.MARKET_PACKAGE);
		Intent market = showWebView(app);
		assertEquals(MARKET, market.getDataString());
		assertEquals(CommonConst.MARKET_PACKAGE, market.getPackage());

		List<String> logged = new ArrayList<String>();
		for (String line : Utils.readFile(TablePath.T_LOG_PATH + "PromtionLog.txt")) {
			if (line.startsWith("iconpromotion;")) {
				// Each line is kept only up to its last ';', which drops the final field so the
				// rest can be compared exactly.
				logged.add(line.substring(0, line.lastIndexOf(';')));
			}
		}
		// Of the four calls, exactly two left an iconpromotion line, and the first of those holds
		// MARKET.
		assertEquals(2, logged.size());
		assertEquals("iconpromotion;" + MARKET, logged.get(0));
	}

	/** The bridge's showWebView as the native code calls it; the one intent it starts. */
	static Intent showWebView(ShadowApplication pApp) throws Exception {
		F2FJNIInterface.invokeMethod("Promtion", "showWebView", null);
		// The intent is started by work posted to the main looper, so the looper is run before the
		// intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = pApp.getNextStartedActivity();
		// Each call must start exactly one activity.
		assertNull(pApp.getNextStartedActivity());
		return started;
	}
}
