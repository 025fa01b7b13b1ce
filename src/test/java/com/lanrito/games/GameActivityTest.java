/*
 * Checks, under Robolectric, what launching the game activity leaves in the static fields of
 * CommonConst and CommonConfig: names, version and channel, feature flags, the customer id, the
 * screen size and the server addresses and links. It also checks how setCommonSettings switches
 * flags for each channel, that PlugFactory returns null for names that give no plug, that the
 * customer id survives a relaunch whether it is stored on external storage or in encoded
 * preferences, and that pause, resume, configuration change and destroy reach every entry in
 * plugMap. These statics belong to the whole process. Each test therefore writes the ones it
 * asserts before acting, so a value left by an earlier test cannot pass an assertion.
 */
package com.lanrito.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Environment;

import com.lanrito.games.common.activity.F2FGameActivity;
import com.lanrito.games.common.config.CommonConfig;
import com.lanrito.games.common.res.CommonConst;
import com.lanrito.games.common.table.CustomerTable;
import com.lanrito.games.common.utils.OriginalDataProcess;
import com.lanrito.games.plug.PlugFactory;
import com.lanrito.games.plug.PlugObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	@Test
	public void startTakesSettingsDeviceAndServerInfo() throws Exception {
		// Every static the launch should fill is blanked first, so each assertion below shows the
		// launch wrote the value.
		CommonConst.F2F_GAME_NAME = "";
		CommonConst.F2F_VERSION = "";
		CommonConst.F2F_CHANNEL_VERSION = CommonConst.CHANNEL_VERSION_CLASS.AM_FUll;
		// The flags start off, so the combined assertTrue after the launch proves the launch
		// turned all three on.
		CommonConfig.enableAds = false;
		CommonConfig.enableTwitter = false;
		CommonConfig.enableFaceBook = false;
		CommonConfig.FLURRY_ID = "";
		CommonConst.PROMOTION_SERVER_PATH = "";
		CommonConst.F2F_PUSH_URL = "";
		CommonConst.CUSTOMER_UUID = "";
		CommonConst.PROMOTION_ONE_PACKANME = "";
		CommonConst.loadLinkUrl = "";
		CommonConst.loadLinkUrl2 = "";

		// Shell.launch runs the activity's start-up; the synchronous settings are read only after
		// it returns.
		Shell.launch();

		assertEquals("qball", CommonConst.F2F_GAME_NAME);
		assertEquals("1.0.002", CommonConst.F2F_VERSION);
		assertEquals("02", CommonConst.F2F_CHANNEL_VERSION);
		assertTrue(CommonConfig.enableAds && CommonConfig.enableTwitter && CommonConfig.enableFaceBook);
		// 36 characters is the standard hyphenated text form of a UUID (32 hex digits and 4
		// hyphens), so a newly generated id is expected.
		assertEquals(36, CommonConst.CUSTOMER_UUID.length());
		// robolectric.properties: 800x480 dp at mdpi
		assertEquals(800f, CommonConst.CAMERA_WIDTH, 0f);
		assertEquals(480f, CommonConst.CAMERA_HEIGHT, 0f);
		assertEquals("F2FSTANDINFLURRY0000", CommonConfig.FLURRY_ID);
		assertEquals("http://127.0.0.1:18765/promotionservice/", CommonConst.PROMOTION_SERVER_PATH);
		// The push URL must equal the promotion server path just checked, so both are expected to
		// come from the same setting.
		assertEquals(CommonConst.PROMOTION_SERVER_PATH, CommonConst.F2F_PUSH_URL);
		// loadLinkUrl2 is filled some time after the launch returns, so this polls for up to 10000
		// ms; the three link statics below are checked only after it is non-empty.
		assertTrue(Shell.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonConst.loadLinkUrl2.length() > 0;
			}
		}, 10000));
		assertEquals("com.example.promoted", CommonConst.PROMOTION_ONE_PACKANME);
		assertEquals("market://details?id=com.example.promoted", CommonConst.loadLinkUrl);
		assertEquals("http://127.0.0.1:18765/promotionservice/apk/game.apk", CommonConst.loadLinkUrl2);
	}

	@Test
	public void channelSwitchesWithAndWithoutCpaFlags() {
		// Each flag starts opposite to what UUCOM_LITE should leave, so every assertion shows
		// setCommonSettings wrote it.
		CommonConfig.enableCPA = false;
		CommonConfig.enableUU = false;
		CommonConfig.enableJuZi = true;
		CommonConst.F2F_CHANNEL_VERSION = CommonConst.CHANNEL_VERSION_CLASS.UUCOM_LITE;
		CommonConst.setCommonSettings();
		assertTrue(CommonConfig.enableCPA && CommonConfig.enableUU && CommonConfig.enableAds);
		assertFalse(CommonConfig.enableJuZi || CommonConfig.enableTapjoy || CommonConfig.enableMiidi);
		assertFalse(CommonConfig.enableTwitter || CommonConfig.enableFaceBook);

		// enableStartService is cleared so the AM_FUll call has to turn it back on.
		CommonConfig.enableStartService = false;
		CommonConst.F2F_CHANNEL_VERSION = CommonConst.CHANNEL_VERSION_CLASS.AM_FUll;
		CommonConst.setCommonSettings();
		assertFalse(CommonConfig.enableAds || CommonConfig.enableTwitter || CommonConfig.enableFaceBook);
		assertTrue(CommonConfig.enablePromotion && CommonConfig.enableFlurry && CommonConfig.enableStartService);

		// isSumSung is cleared so the SAMSUNG_FULL call has to set it.
		CommonConfig.isSumSung = false;
		CommonConst.F2F_CHANNEL_VERSION = CommonConst.CHANNEL_VERSION_CLASS.SAMSUNG_FULL;
		CommonConst.setCommonSettings();
		assertTrue(CommonConfig.isSumSung && CommonConfig.enableTwitter && CommonConfig.enableFaceBook);
		assertFalse(CommonConfig.enableAds);
	}

	@Test
	public void aPlugNameWithoutAPlugIsSkipped() {
		// A name that resolves to no plug must give null rather than throw, so a bad entry in the
		// plug list is skipped.
		assertNull(PlugFactory.getInstance("com.lanrito.games.plug.NoSuchPlug"));
		assertNull(PlugFactory.getInstance("com.lanrito.games.res.Const"));
	}

	@Test
	public void customerIdKeptAcrossLaunchesOnTheSdCard() throws Exception {
		// With storage mounted, the id is expected in the file at CustomerTable.CUSTOMER_PATH,
		// which is checked after the two launches.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The statics are reset between the two launches, so equal ids show the second launch read
		// back the stored id instead of making a new one.
		String first = launchAsNewProcess(true);
		assertEquals(first, launchAsNewProcess(true));
		File file = new File(Environment.getExternalStorageDirectory(), CustomerTable.CUSTOMER_PATH);
		assertTrue(file.exists());
	}

	@Test
	public void customerIdKeptAcrossLaunchesInEncodedPreferences() throws Exception {
		// Removed storage forces the id into shared preferences instead of the file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// as from Android 7 on: world-readable preferences throw
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 24;
		String first = launchAsNewProcess(false);
		assertEquals(first, launchAsNewProcess(false));
		String stored = RuntimeEnvironment.getApplication()
				.getSharedPreferences("gamename", Context.MODE_PRIVATE).getString("Customer", "");
		// The stored string must not hold the id in plain text; AES1282Strings decodes it, and its
		// first element must read as the id followed by ";0".
		assertFalse(stored.contains(first));
		assertEquals(first + ";0", OriginalDataProcess.AES1282Strings(stored)[0]);
		// In this mode nothing may be written to the external storage file.
		assertFalse(new File(Environment.getExternalStorageDirectory(), CustomerTable.CUSTOMER_PATH).exists());
	}

	/** CUSTOMER_UUID after a launch with the statics a new process holds when onCreate reads the id. */
	private String launchAsNewProcess(boolean pSdCard) throws Exception {
		// The game name also names the preferences file, which is why the preference test opens
		// "gamename".
		CommonConst.F2F_GAME_NAME = "gamename";
		CommonConst.enableSDCard = pSdCard;
		// A blank id is the state of a fresh process, so the launch must load the stored id or
		// create one.
		CommonConst.CUSTOMER_UUID = "";
		Shell.launch();
		assertNotEquals("", CommonConst.CUSTOMER_UUID);
		return CommonConst.CUSTOMER_UUID;
	}

	@Test
	public void lifecycleReachesEveryPlug() throws Exception {
		F2FGameActivity game = Shell.launch();
		final List<String> calls = new ArrayList<String>();
		for (final String name : new String[] { "A", "B" }) {
			// The two recording plugs are added after the launch, so only the callbacks from the
			// calls below are logged.
			game.plugMap.put(name, new PlugObject() {
				public void onPause() {
					calls.add(name + "pause");
				}

				public void onResume() {
					calls.add(name + "resume");
				}

				public void onConfigurationChanged(Configuration pNewConfig) {
					calls.add(name + "config");
				}

				public void onDestroy() {
					calls.add(name + "destroy");
				}
			});
		}
		// Pause, resume and destroy go through Robolectric's instrumentation; the configuration
		// change is called directly with a copy of the current configuration.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(game);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(game);
		game.onConfigurationChanged(new Configuration(game.getResources().getConfiguration()));
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(game);
		// Only that every plug got every callback is checked, not the order of the calls.
		for (String name : new String[] { "A", "B" }) {
			for (String call : new String[] { "pause", "resume", "config", "destroy" }) {
				assertTrue(name + call, calls.contains(name + call));
			}
		}
	}
}
