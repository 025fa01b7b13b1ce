/*
 * Launches the game through Shell.launch and expects CommonConfig's TAPJOY_APP_ID and
 * TAPJOY_SECRET_KEY to hold the settings file's appid and secretkey, as logged at connect. It then
 * calls showTapJoy through F2FJNIInterface from a plain thread. It expects no throw, and an Offers
 * toast once the main looper runs.
 */
package com.lanrito.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanrito.games.common.config.CommonConfig;
import com.lanrito.games.common.jni.F2FJNIInterface;

import java.io.FileInputStream;
import java.util.Properties;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TayjoyTest {

	@Test
	public void connectsWithTheSettingsKeysAndShowsOffersOnTheMainThread() throws Exception {
		Properties settings = new Properties();
		FileInputStream in = new FileInputStream("src/main/assets/config/f2fpropers.properties");
		settings.load(in);
		in.close();
		// Nulled first so that the values checked can only come from the launch.
		CommonConfig.TAPJOY_APP_ID = null;
		CommonConfig.TAPJOY_SECRET_KEY = null;

		Shell.launch();

		assertEquals(settings.getProperty("appid"), CommonConfig.TAPJOY_APP_ID);
		assertEquals(settings.getProperty("secretkey"), CommonConfig.TAPJOY_SECRET_KEY);
		assertEquals("connect appId " + settings.getProperty("appid") + " secretKey " + settings.getProperty("secretkey"),
				ShadowLog.getLogsForTag("TapjoyConnect").get(0).msg);

		// Native code calls from its own thread; a toast made there would throw (no looper).
		final Throwable[] failed = new Throwable[1];
		// failed keeps whatever the thread throws, since an exception there would not fail the
		// test by itself.
		Thread gl = new Thread(new Runnable() {
			public void run() {
				try {
					F2FJNIInterface.invokeMethod("Tayjoy", "showTapJoy", null);
				} catch (Throwable e) {
					failed[0] = e;
				}
			}
		});
		gl.start();
		gl.join();
		assertNull(failed[0]);
		assertTrue(Shell.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "Offers".equals(ShadowToast.getTextOfLatestToast());
			}
		}, 2000));
	}
}
