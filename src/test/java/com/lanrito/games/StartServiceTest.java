/*
 * Checks when the manifest's receiver starts F2FGameService. started() clears the shadow's list of
 * started services, sends a broadcast and polls with Shell.waitFor, because the receiver starts
 * the service from another thread. setUp sets the CommonConst and CommonConfig statics and keeps
 * the server, so a test can change its showPushXml answer. tearDown passes null to restore the
 * answer the other tests rely on.
 */
package com.lanrito.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.lanrito.games.common.config.CommonConfig;
import com.lanrito.games.common.res.CommonConst;
import com.lanrito.games.common.service.F2FGameService;
import com.lanrito.games.common.service.F2FStartService;
import com.lanrito.games.common.utils.TablePath;
import com.lanrito.games.common.utils.Utils;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.PromotionServer;

/** A broadcast to the manifest's F2FGameReceiver starts F2FGameService through F2FStartService. */
@RunWith(RobolectricTestRunner.class)
public class StartServiceTest {
	private Application app;
	/**
	 * Kept so that answer() can swap the reply of a servlet method during a test.
	 */
	private PromotionServer server;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		CommonConst.PROMOTION_SERVER_PATH = Shell.setting("PROMOTION_SERVER_PATH");
		CommonConst.F2F_GAME_NAME = "qball";
		CommonConst.F2F_CHANNEL_VERSION = "02";
		CommonConfig.enableStartService = true;
		server = Shell.server();
	}

	@After
	public void tearDown() {
		server.answer("PushInfoOptServlet", "showPushXml", null);
	}

	@Test
	public void aBroadcastStartsTheServiceUnlessOneRuns() throws Exception {
		// A boot broadcast with no service running is expected to start F2FGameService.
		assertTrue(started(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(F2FGameService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// Each name in turn is made the only running service, and with either one running no start
		// is expected. The test expects this match even though the package differs.
		String[] running = { CommonConst.F2FServiceName, "com.averygoodgame4you.push.MsgService" };
		for (int i = 0; i < running.length; i++) {
			ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
			info.service = new ComponentName("other.pkg", running[i]);
			shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Arrays.asList(info));
			// Reset so that waitFor can see the receiver's check set it again before the absence
			// of a start is asserted.
			CommonConfig.isStartF2FService = false;
			app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
			assertTrue("the check ran", Shell.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return CommonConfig.isStartF2FService;
				}
			}, 5000));
			assertNull(running[i], shadowOf(app).getNextStartedService());
		}
	}

	@Test
	public void channels22And14StartOnlyWithSdCardAndCachedXmlOrTheServersOk() throws Exception {
		// chkEnableStartService is called directly for channels 22 and 14. It returns false
		// without an SD card, or when the server reports errorde 1 and no XML is cached. A cached
		// XML or the server's default answer lets the broadcast start the service.
		F2FStartService start = new F2FStartService();
		String[] chanels = { "22", "14" };
		for (int i = 0; i < chanels.length; i++) {
			CommonConst.F2F_CHANNEL_VERSION = chanels[i];
			String cached = TablePath.T_SERVICE_USE_PATH + chanels[i] + "_qball_service.xml";
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
			assertFalse("no SD card", start.chkEnableStartService(app));

			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			server.answer("PushInfoOptServlet", "showPushXml", "<Message errorde='1'/>");
			assertFalse("server not OK, nothing cached", start.chkEnableStartService(app));
			Utils.createDir(TablePath.T_SERVICE_USE_PATH);
			Utils.writeFile(cached, new String[] { "<Message/>" });
			assertTrue("cached XML", started(Intent.ACTION_BOOT_COMPLETED));

			// With the cache deleted, only the server's restored answer can allow the start.
			Utils.deleteFile(cached);
			server.answer("PushInfoOptServlet", "showPushXml", null);
			assertTrue("server's errorde='0'", started(Intent.ACTION_BOOT_COMPLETED));
		}
	}

	/** Sends the broadcast as the system does and waits for the receiver's thread to start the service. */
	private boolean started(String pAction) throws Exception {
		shadowOf(app).clearStartedServices();
		app.sendBroadcast(new Intent(pAction));
		return Shell.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(app).peekNextStartedService() != null;
			}
		}, 5000);
	}
}
