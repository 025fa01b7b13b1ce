/*
 * Checks the dialog the back key opens on the game activity. When the promotion list holds two
 * games with downloaded icons, the dialog shows their texts, icons and market links. With fewer
 * games it shows a pair of social links chosen by SIM country. back() presses the key and returns
 * the showing MyDialog; tap() clicks a view and returns the intent the click starts; snsPair()
 * checks text, icon resource and URL for both slots. restoreServer runs after each test and undoes
 * the custom getPromtionList reply set by the second test.
 */
package com.lanrito.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dordetix.games.qball.lite.R;
import com.lanrito.games.common.activity.F2FGameActivity;
import com.lanrito.games.common.res.CommonConst;
import com.lanrito.games.plug.MyDialog;
import com.lanrito.games.plug.Promtion;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GameOverDialogTest {
	/**
	 * Set by each test before the helpers run; snsPair and tap both read it.
	 */
	private F2FGameActivity game;

	@After
	public void restoreServer() {
		Shell.server().answer("PromtionOptServlet", "getPromtionList", null);
	}

	@Test
	public void backShowsTheTwoPromotedGames() throws Exception {
		game = Shell.launch();
		// The dialog's content depends on the list and icons fetched in the background, so back is
		// pressed only once both entries exist and both have icons.
		assertTrue(Shell.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return game.mPromtionList.size() == 2 && game.mPromtionList.get(0).isDownloadIcon
						&& game.mPromtionList.get(1).isDownloadIcon;
			}
		}, 10000));

		Dialog dialog = back();
		assertEquals("Roll the ball through ten levels.", text(dialog, R.id.text_value1));
		assertEquals("Stack the blocks before time runs out.", text(dialog, R.id.text_value2));
		for (int id : new int[] { R.id.dialog_title_image, R.id.dialog_title_image2 }) {
			// the stand-in's icons are 48x48
			assertEquals(48, ((BitmapDrawable) dialog.findViewById(id).getBackground()).getBitmap().getWidth());
		}
		assertEquals("market://details?id=com.example.game1", tap(dialog, R.id.dialog_back_image).getDataString());
		assertEquals("market://details?id=com.example.game2", tap(dialog, R.id.dialog_back_image2).getDataString());

		// Cancel must close the dialog and leave the game running.
		dialog.findViewById(R.id.dialog_button_cancel).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void withoutTwoGamesTheSnsPairOfTheSimCountry() throws Exception {
		// A list with one entry, so the two-game layout cannot be chosen.
		Shell.server().answer("PromtionOptServlet", "getPromtionList", "<Message><messageInfo packageName=\"a.b\""
				+ " downloadUrl=\"market://details?id=a.b\" title=\"A\" detail=\"B\" iconUrl=\"http://127.0.0.1/x\"/></Message>");
		game = Shell.launch();
		assertTrue(Shell.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The activity's list becoming the very object the plug holds shows the server
				// reply has been handed over; only then is its size of 1 checked.
				return game.mPromtionList == ((Promtion) game.plugMap.get("Promtion")).mPromtionList;
			}
		}, 10000));
		assertEquals(1, game.mPromtionList.size());
		TelephonyManager phone = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);

		// The SIM country is changed between two back presses on the same activity, so the pair
		// must be chosen each time the dialog opens.
		shadowOf(phone).setSimCountryIso("us");
		snsPair(back(), "str_facebook_content", R.drawable.facebook, CommonConst.JOINT_FACEBOOK_URL,
				"str_tweer_content", R.drawable.twitter, CommonConst.JOINT_TWITTER_URL);
		shadowOf(phone).setSimCountryIso("cn");
		snsPair(back(), "str_sina_content", R.drawable.sina, CommonConst.JOINT_SINA_URL,
				"str_renren_content", R.drawable.renren, CommonConst.JOINT_RENREN_URL);
	}

	private void snsPair(Dialog pDialog, String pText1, int pIcon1, String pUrl1, String pText2, int pIcon2,
			String pUrl2) {
		String pkg = game.getPackageName();
		// Texts are compared through string resources looked up by name, so the check follows
		// whatever text the resources hold.
		assertEquals(game.getString(game.getResources().getIdentifier(pText1, "string", pkg)),
				text(pDialog, R.id.text_value1));
		assertEquals(game.getString(game.getResources().getIdentifier(pText2, "string", pkg)),
				text(pDialog, R.id.text_value2));
		// Icons are compared by the resource id the background drawable was created from.
		assertEquals(pIcon1, shadowOf(pDialog.findViewById(R.id.dialog_title_image).getBackground()).getCreatedFromResId());
		assertEquals(pIcon2, shadowOf(pDialog.findViewById(R.id.dialog_title_image2).getBackground()).getCreatedFromResId());
		assertEquals(pUrl1, tap(pDialog, R.id.dialog_back_image).getDataString());
		assertEquals(pUrl2, tap(pDialog, R.id.dialog_back_image2).getDataString());
		// Dismissed so the second back() checks a newly shown dialog rather than this one.
		pDialog.dismiss();
	}

	/** Back as the player presses it; the dialog then showing. (OK calls System.exit: not pressed here.) */
	private Dialog back() throws Exception {
		// onKeyUp must report the back key as handled.
		assertTrue(game.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		// The condition is true at once and the limit is 0 ms; no waiting is wanted, only the call
		// itself.
		Shell.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return true;
			}
		}, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof MyDialog);
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private static String text(Dialog pDialog, int pId) {
		return ((TextView) pDialog.findViewById(pId)).getText().toString();
	}

	/** The activity a tap on the view starts. */
	private Intent tap(Dialog pDialog, int pId) {
		// Drains intents started earlier, so the one read after the click is the one the click
		// started.
		while (shadowOf(game.getApplication()).getNextStartedActivity() != null) {
		}
		pDialog.findViewById(pId).performClick();
		Intent started = shadowOf(game.getApplication()).getNextStartedActivity();
		// Every link here must open with ACTION_VIEW.
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		return started;
	}
}
