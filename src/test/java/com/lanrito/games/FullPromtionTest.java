/*
 * Tests the full-screen promotion end to end and its parts one by one. With the launched game, the
 * FullPromtion plug loads the description through FullPromotionHandler, builds a view from a
 * composed picture, closes it and opens the promoted game's link. The later tests check each piece
 * alone: when the picture is fetched, the failure paths that add no view, and
 * BasePromationEntity's parsing and enablePromotion. The @After step restores the server's
 * showFullPromotion answer to the file's default.
 */
package com.lanrito.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.dordetix.games.qball.lite.R;
import com.lanrito.games.common.activity.F2FGameActivity;
import com.lanrito.games.common.jni.F2FJNIInterface;
import com.lanrito.games.common.res.CommonConst;
import com.lanrito.games.plug.BasePromationEntity;
import com.lanrito.games.plug.FullPromotionHandler;
import com.lanrito.games.plug.FullPromtion;
import com.lanrito.games.plug.MyDialog;
import com.lanrito.games.plug.PlugFactory;

import java.io.File;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/** The FullPromtion plug, FullPromotionHandler and BasePromationEntity. */
@RunWith(RobolectricTestRunner.class)
public class FullPromtionTest {
	/**
	 * Background picture the description names; the handler's pBgPath must equal it.
	 */
	private static final String BG = "http://127.0.0.1:18765/promotionservice/pics/bg.png";

	@After
	public void restore() {
		Shell.server().answer("PromtionOptServlet", "showFullPromotion", null);
	}

	private static String bridge(String pMethod, String pKey) {
		// Calls a FullPromtion bridge method with no parameters and reads one key of the returned
		// map.
		return F2FJNIInterface.invokeJavaMethod("FullPromtion", pMethod, null).get(pKey);
	}

	@Test
	public void fullPromotionIsShownClosedAndOpened() throws Exception {
		final F2FGameActivity game = Shell.launch();
		assertTrue(Shell.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// imageView1 exists only once the view was added, which needs a readable
				// description and a reachable picture.
				return game.findViewById(R.id.imageView1) != null;
			}
		}, 10000));
		FullPromotionHandler handler = ((FullPromtion) game.plugMap.get("FullPromtion")).mPromotionHandler;
		assertEquals("Example Promoted", handler.pTitle);
		assertEquals("Race through fifty tracks. Free to play.", handler.pDetail);
		assertEquals(BG, handler.pBgPath);
		assertEquals(PromtionTest.MARKET, handler.pURLString);
		assertEquals(PromtionTest.WEB, handler.pURLString2);
		assertEquals("com.android.vending", handler.appStoreName);
		assertTrue(handler.enableFullPromotion);

		// landscape setting: the picture scaled to 800x480 with the landscape title and detail
		assertTrue(CommonConst.SCREEN_LANDSCAPE);
		ImageView picture = (ImageView) game.findViewById(R.id.imageView1);
		Bitmap composed = ((BitmapDrawable) picture.getDrawable()).getBitmap();
		// The composed picture has the screen size in landscape, 800x480.
		assertEquals(800, composed.getWidth());
		assertEquals(480, composed.getHeight());
		// (Robolectric's legacy graphics: the bitmap tells what was drawn on it)
		String drawn = shadowOf(composed).getDescription();
		assertTrue(drawn, drawn.contains("Bitmap at (0,0) with height=480 and width=800"));
		// Besides the full-size background, two further bitmaps of these fixed sizes are drawn on
		// it. Their positions are not checked.
		assertTrue(drawn, drawn.contains("Bitmap (327 x 100) at (") && drawn.contains("Bitmap (387 x 300) at ("));

		View full = (View) picture.getParent();
		// imageView2 closes the view, which goes GONE once the looper runs.
		game.findViewById(R.id.imageView2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, full.getVisibility());

		// "get it": the web link without the store app, the market page with it
		ShadowApplication app = shadowOf(game.getApplication());
		// Emptying the queue makes the next intent the one from the click.
		app.clearNextStartedActivities();
		game.findViewById(R.id.imageView3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Without the market app the web link opens.
		assertEquals(PromtionTest.WEB, app.getNextStartedActivity().getDataString());
		// With the store package installed, the same click opens the market link aimed at that
		// package.
		PromtionTest.install(game, "com.android.vending");
		game.findViewById(R.id.imageView3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent market = app.getNextStartedActivity();
		assertEquals(PromtionTest.MARKET, market.getDataString());
		assertEquals("com.android.vending", market.getPackage());

		assertEquals(PromtionTest.MARKET, bridge("getAppUrl", "APP_URL"));
		F2FJNIInterface.invokeJavaMethod("FullPromtion", "showGameOverDialog", null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof MyDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/** The loading thread fetches the picture: building the view on the main thread fetches nothing. */
	@Test
	public void thePictureIsFetchedBeforeTheViewIsBuilt() throws Exception {
		F2FGameActivity game = Shell.launch();
		FullPromtion plug = (FullPromtion) PlugFactory.getInstance(FullPromtion.class.getName());
		plug.newInstance(game, Shell.settings());
		// Polls up to 500 times at 20 ms, ten seconds in all, until message 4 is pending on
		// promtionHandler and the main looper has not yet run it.
		for (int i = 0; i < 500 && !plug.promtionHandler.hasMessages(4); i++) {
			Thread.sleep(20);
		}
		assertTrue(plug.promtionHandler.hasMessages(4));
		int fetched = pictureRequests();
		shadowOf(Looper.getMainLooper()).idle();
		// Running the main looper handles the pending message without any new picture request.
		assertEquals(fetched, pictureRequests());
	}

	private static int pictureRequests() {
		int n = 0;
		for (String request : Shell.server().requests()) {
			if (request.contains("pics/bg.png")) {
				n++;
			}
		}
		return n;
	}

	/** Cannot be read: loading ends with no view; picture missing: enablePromotion says no view. */
	@Test
	public void anUnreadableDescriptionOrAMissingPictureAddsNoView() throws Exception {
		// "server busy" is not XML, so loading fails; FULL_KEY still turns "true", but no view is
		// added and the app URL stays empty.
		Shell.server().answer("PromtionOptServlet", "showFullPromotion", "server busy");
		final F2FGameActivity game = Shell.launch();
		assertTrue(Shell.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "true".equals(bridge("getIsLoadFullPromotion", "FULL_KEY"));
			}
		}, 10000));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(game.findViewById(R.id.imageView1));
		assertEquals("", bridge("getAppUrl", "APP_URL"));

		Scanner file = new Scanner(new File("stubs/server/files/PromtionOptServlet/showFullPromotion"), "UTF-8");
		// The \A delimiter reads the whole file as one token; the picture is then swapped for one
		// the server does not have.
		String description = file.useDelimiter("\\A").next();
		file.close();
		Shell.server().answer("PromtionOptServlet", "showFullPromotion",
				description.replace("pics/bg.png", "pics/missing.png"));
		final F2FGameActivity second = Shell.launch();
		final FullPromtion plug = (FullPromtion) second.plugMap.get("FullPromtion");
		assertTrue(Shell.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// isLoadResoure becomes true only after showPromtion has read a complete
				// description.
				return plug.mPromotionHandler != null && plug.mPromotionHandler.isLoadResoure;
			}
		}, 10000));
		// 1.5 s without imageView1 shows that no view is added.
		assertFalse(Shell.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return second.findViewById(R.id.imageView1) != null;
			}
		}, 1500));
		assertFalse(plug.mPromotionHandler.enableFullPromotion);
	}

	private static BasePromationEntity entity(String pShowTimes, String pClosePos, String pActionPos, String pAction) {
		// Passes the 22 constructor arguments in the order FullPromotionHandler uses. Only show
		// times, close position, action position and action vary; actionSize is fixed at "120,40".
		return new BasePromationEntity(pShowTimes, pClosePos, "120,40", "com.example.promoted", "", "", BG, "", "",
				"", "action.png", "", pActionPos, "", pAction, PromtionTest.MARKET, PromtionTest.WEB, "", "", "", "",
				"");
	}

	@Test
	public void entityParsesTheDescriptionValues() {
		// actionSize "120,40" gives width 120 and height 40; "Z:1.5" gives ZOOM with info "1.5".
		BasePromationEntity entity = entity("5", "2", "80,20", "Z:1.5");
		assertEquals(5, entity.showTimes);
		assertEquals(2, entity.closePosType);
		assertEquals(80f, entity.promationActionPicPX, 0f);
		assertEquals(20f, entity.promationActionPicPY, 0f);
		assertEquals(120, entity.actionSzieWidth);
		assertEquals(40, entity.actionSzieHeight);
		assertEquals(CommonConst.PROMATION_TYPE.ZOOM, entity.promationType);
		assertEquals("1.5", entity.promationActionInfo);

		// not numeric: default show times; not "x,y": no position; info kept only for ZOOM
		entity = entity("often", "1", "80", "M:3");
		// Show times that are not a number fall back to 2.
		assertEquals(2, entity.showTimes);
		assertEquals(0f, entity.promationActionPicPX, 0f);
		assertEquals(CommonConst.PROMATION_TYPE.MOVE, entity.promationType);
		assertNull(entity.promationActionInfo);

		assertEquals(CommonConst.PROMATION_TYPE.SHOW, CommonConst.getPromationType("S"));
		// An unknown letter falls back to SHOW.
		assertEquals(CommonConst.PROMATION_TYPE.SHOW, CommonConst.getPromationType("X"));
		try {
			// The close position has no fallback, so "bottom" throws NumberFormatException out of
			// the constructor.
			entity("2", "bottom", "80,20", "S:0");
			fail("a close position that is not a number");
		} catch (NumberFormatException expected) {
		}
	}

	@Test
	public void enablePromotionWantsTitleDetailAndAReachablePicture() {
		// Starts the server so that the BG picture can be reached.
		Shell.server();
		BasePromationEntity entity = entity("2", "1", "80,20", "S:0");
		entity.promotionTitle = "Title";
		entity.promotionDetail = "Detail";
		assertTrue(entity.enablePromotion());
		// A title of only spaces counts as missing.
		entity.promotionTitle = " ";
		assertFalse(entity.enablePromotion());
		entity.promotionTitle = "Title";
		entity.promotionDetail = "";
		assertFalse(entity.enablePromotion());
		entity.promotionDetail = "Detail";
		// An unreachable picture alone is enough to disable the promotion.
		entity.promotionbgPath = "http://127.0.0.1:18765/promotionservice/pics/missing.png";
		assertFalse(entity.enablePromotion());
	}
}
