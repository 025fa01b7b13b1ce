/*
 * Drives F2FGameService directly under Robolectric against the server that setUp starts through
 * Shell.server, with the CommonConst statics set for the qball game on channel 02 and external
 * storage mounted. Tests fetch the push XML with chkWebInfo, show due messages with
 * selectMsgFromPools, or walk a promoted APK's row through its status codes with chkDownLoadInfo
 * and chkUnloadGame. Each test then reads back the semicolon-separated table files under
 * TablePath.T_LOG_PATH and the shadow NotificationManager. The helpers row, tip and installed seed
 * the download table, the tip table and the package manager, while status, logStatus and column
 * read single fields back.
 */
package com.lanrito.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.dordetix.games.qball.lite.R;
import com.lanrito.games.common.activity.F2FGameActivity;
import com.lanrito.games.common.activity.F2FMsgActivity;
import com.lanrito.games.common.res.CommonConst;
import com.lanrito.games.common.service.F2FGameService;
import com.lanrito.games.common.service.MsgDateRecordInfoTable;
import com.lanrito.games.common.service.ServiceMsgInfoTable;
import com.lanrito.games.common.service.TipDownloadInfoTable;
import com.lanrito.games.common.service.TipRecordInfo;
import com.lanrito.games.common.utils.OriginalDataProcess;
import com.lanrito.games.common.utils.TablePath;
import com.lanrito.games.common.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

/** F2FGameService against the stand-in push server (showPushXml: P1001 promotion, M1002 plain). */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
	/**
	 * A DownLoadInfo row for message P1001 and package com.example.promoted. The first %s is the
	 * status in column 4 that status() reads, and the second is the server path in front of the
	 * APK's URL; row() appends the current time as the last column. The 3 in column 6 is the
	 * version that installed(3) is expected to match and installed(2) is not.
	 */
	private static final String APK_ROW = "P1001;02;com.example.promoted;qball;%s;0;3;%sapk/game.apk;";
	private Application app;
	private NotificationManager notes;
	/**
	 * Saved in setUp so that tearDown can restore the default locale, which the notification test
	 * switches to CHINA.
	 */
	private Locale locale;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		locale = Locale.getDefault();
		// Taken from the game's settings file so that the APK URLs built by row() point at the
		// server started below.
		CommonConst.PROMOTION_SERVER_PATH = Shell.setting("PROMOTION_SERVER_PATH");
		CommonConst.F2F_GAME_NAME = "qball";
		CommonConst.F2F_CHANNEL_VERSION = "02";
		CommonConst.DEBUG_MODE = false;
		// The retry test backdates its last tip by 25 hours, so that it lies just past this
		// offset.
		CommonConst.TIPS_OFFSET_HOURS = 24;
		CommonConst.INTERVAL_VALUE = 12;
		// Together with the mounted state below, this keeps the tables in files on external
		// storage; the no-SD test turns both off.
		CommonConst.enableSDCard = true;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Shell.server();
	}

	@After
	public void tearDown() {
		Locale.setDefault(locale);
	}

	@Test
	public void dueMessagesFromTheServerBecomeNotificationsOnceAndOpenF2FMsgActivity() throws Exception {
		// The P1001 title and text expected below are the Chinese ones, while M1002 is expected to
		// fall back to its English title.
		Locale.setDefault(Locale.CHINA);
		ServiceController<F2FGameService> first = Robolectric.buildService(F2FGameService.class).create();
		F2FGameService service = first.get();
		// Creating the service alone is expected to create every one of these table files.
		String[] tables = { "ServiceMsgInfo", "DownLoadInfo", "MsgDateInfo", "TipInstallRecord", "TipDownloadInfo", "LogMsgInfo" };
		for (int i = 0; i < tables.length; i++) {
			assertTrue(tables[i], sd(TablePath.T_LOG_PATH + tables[i] + ".txt").isFile());
		}
		// Before chkWebInfo has cached any XML there is no message list, so the selection reports
		// false.
		assertFalse("no list before the fetch", service.selectMsgFromPools(23, 59));

		service.chkWebInfo();
		// The cached file name is expected with channel 02 written as 2.
		assertTrue(sd(TablePath.T_SERVICE_USE_PATH + "2_qball_service.xml").isFile());
		// each shown message is stored, and its notification (one id for all: the latest) opens it in F2FMsgActivity
		HashMap<String, Notification> shown = new HashMap<String, Notification>();
		HashMap<String, Intent> opened = new HashMap<String, Intent>();
		// Two rounds, one per message in the server's XML. Each selection is expected to show one
		// message, and since all notifications share one id, entry 0 is the one just shown.
		for (int i = 0; i < 2; i++) {
			assertTrue(service.selectMsgFromPools(23, 59));
			Notification n = shadowOf(notes).getAllNotifications().get(0);
			// This is the intent that the notification's PendingIntent would send, and it carries
			// the message id as PUSH_MSGID.
			Intent open = shadowOf(n.contentIntent).getSavedIntent();
			String id = open.getStringExtra("PUSH_MSGID");
			shown.put(id, n);
			ServiceMsgInfoTable stored = new ServiceMsgInfoTable(app);
			stored.load(app);
			assertTrue(stored.serviceInfo.containsKey(id));
			assertEquals(F2FMsgActivity.class.getName(), open.getComponent().getClassName());
			// Creating F2FMsgActivity with that intent is expected to start the message's target:
			// a market link for P1001 and F2FGameActivity for M1002.
			Robolectric.buildActivity(F2FMsgActivity.class, open).create();
			opened.put(id, shadowOf(app).getNextStartedActivity());
		}
		Notification promotion = shown.get("P1001");
		assertEquals("试试新游戏", promotion.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("一款新的赛车游戏，点此下载。", promotion.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(R.drawable.msg1_icon, promotion.icon);
		assertEquals("market://details?id=com.example.promoted", opened.get("P1001").getDataString());
		assertEquals("EN fallback", "QBall misses you", shown.get("M1002").extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(R.drawable.msg0_icon, shown.get("M1002").icon);
		assertEquals(F2FGameActivity.class.getName(), opened.get("M1002").getComponent().getClassName());

		first.destroy();
		// Destroying the service must leave no pending loop message on LoopRunHander.
		assertFalse("the loop ends with the service", service.LoopRunHander.hasMessages(0));
		F2FGameService again = Robolectric.buildService(F2FGameService.class).create().get();
		// A fresh service reads the cached XML instead of fetching, so a list exists again. Both
		// messages are recorded as read, so no notification is expected.
		assertTrue("list read from the cached XML", again.selectMsgFromPools(23, 59));
		assertEquals("read messages stay read", 0, shadowOf(notes).getAllNotifications().size());
	}

	@Test
	public void aMessageThatFailedToShowIsShownByTheNextSelection() throws Exception {
		F2FGameService service = Robolectric.buildService(F2FGameService.class).create().get();
		service.chkWebInfo();
		// Replacing the ServiceMsgInfo file with an empty directory makes storing the shown
		// message fail with an IOException.
		File table = sd(TablePath.T_LOG_PATH + "ServiceMsgInfo.txt");
		assertTrue(table.delete() && table.mkdir());
		try {
			service.selectMsgFromPools(23, 59);
			fail("the shown message cannot be stored");
		} catch (IOException expected) {
		}
		// With the directory gone the table can be written again, and the message whose storing
		// failed is expected to still be due and shown.
		assertTrue(table.delete());
		assertTrue(service.selectMsgFromPools(23, 59));
		assertEquals(1, shadowOf(notes).getAllNotifications().size());
	}

	/** The web check of a new hour starts while the message loop's count is mid-cycle. */
	@Test
	public void bothLoopsEndTheirCycleWhenTheWebCheckStartsMidCycle() throws Exception {
		F2FGameService service = Robolectric.buildService(F2FGameService.class).create().get();
		// Setting lastHour to the current hour and running one loopRun put the message loop
		// mid-cycle before the web check is switched on below.
		service.lastHour = Calendar.getInstance().getTime().getHours();
		service.loopRun();
		service.enableChkWebLoop = true;
		// Sixty more runs are expected to finish both cycles, leaving the web check flag cleared
		// and time back below 60.
		for (int i = 0; i < 60; i++) {
			service.loopRun();
		}
		assertFalse(service.enableChkWebLoop);
		assertTrue(service.time < 60);
	}

	@Test
	public void withoutSdCardTheTablesLiveAesEncodedInThePreferences() throws Exception {
		// Without an SD card the tables are expected to go AES-encoded into the qball preferences,
		// with nothing under external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		CommonConst.enableSDCard = false;
		// as from Android 7 on: world-readable preferences throw; the date table opens them first
		app.getApplicationInfo().targetSdkVersion = 24;
		new MsgDateRecordInfoTable(app).load(app);
		ServiceController<F2FGameService> first = Robolectric.buildService(F2FGameService.class).create();
		first.get().chkWebInfo();
		first.get().selectMsgFromPools(23, 59);
		first.get().selectMsgFromPools(23, 59);

		assertFalse(sd(TablePath.T_LOG_PATH).exists());
		assertFalse(sd(TablePath.T_SERVICE_USE_PATH).exists());
		// Each pair is a preference key and a text that its decoded rows must contain; the rows
		// are joined into the failure message to show what was stored.
		String[][] keys = { { "MsgDateInfo", "lastShowMsgTime" }, { "ServiceMsgInfo", "P1001;" }, { "MsgReadInfo", "P1001;" } };
		for (int i = 0; i < keys.length; i++) {
			String stored = app.getSharedPreferences("qball", Context.MODE_PRIVATE).getString(keys[i][0], "");
			String rows = Arrays.toString(OriginalDataProcess.AES1282Strings(stored));
			assertTrue(keys[i][0] + rows, rows.contains(keys[i][1]));
		}
		assertEquals(1, shadowOf(notes).getAllNotifications().size());
		first.destroy();
		F2FGameService again = Robolectric.buildService(F2FGameService.class).create().get();
		// After destroy, a new service fetches and selects again, and the messages read before are
		// expected to stay read.
		again.chkWebInfo();
		again.selectMsgFromPools(23, 59);
		assertEquals("read messages stay read", 0, shadowOf(notes).getAllNotifications().size());
	}

	@Test
	public void aPromotedGameIsDownloadedNotifiedInstalledAndSeenUninstalled() throws Exception {
		Utils.createDir(TablePath.T_LOG_PATH);
		// Seeded before the service is built, so its tables see a P1001 row with status 0. The row
		// is dated now, which keeps it inside the table's aging window.
		Utils.writeFile(TablePath.T_LOG_PATH + "DownLoadInfo.txt", new String[] { row("0") });
		final F2FGameService service = Robolectric.buildService(F2FGameService.class).create().get();
		// chkDownLoadInfo hands the download to another thread. waitFor idles the main looper
		// every 20 ms, for up to 10 seconds, until the row reads 3 and the LogInfo flags read
		// 1100000.
		service.chkDownLoadInfo();
		// the download thread's last write is the LogInfo row
		assertTrue("3 once the APK is in", Shell.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return status("P1001").equals("3") && logStatus().equals("1100000");
			}
		}, 10000));
		// The stored APK, named package_msgid_channel.apk, must be as long as the file the server
		// serves.
		assertEquals(new File("stubs/server/files/apk/game.apk").length(),
				sd(TablePath.APK_DOWNLOAD_USE_PATH + "com.example.promoted_P1001_02.apk").length());

		// A second check on the downloaded row moves it to 4 and posts the download-over
		// notification. That notification's intent opens the APK by the package-archive MIME type.
		service.chkDownLoadInfo();
		assertEquals("4", status("P1001"));
		Notification n = shadowOf(notes).getAllNotifications().get(0);
		assertEquals(app.getString(R.string.service_download_over), n.tickerText.toString());
		Intent install = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getDataString().endsWith(TablePath.APK_DOWNLOAD_USE_PATH + "com.example.promoted_P1001_02.apk"));

		// Version 2 is below the row's version 3, so the row stays at 4. Version 3 then moves it
		// to 6 and adds the installed flag, giving 1111000.
		installed(2);
		service.chkDownLoadInfo();
		assertEquals("an older version is not the promoted one", "4", status("P1001"));
		installed(3);
		service.chkDownLoadInfo();
		assertEquals("6", status("P1001"));
		assertEquals("1111000", logStatus());
		// chkUnloadGame changes nothing while the package is installed. After the package is
		// removed, the fifth flag is set, which is the one TablesTest maps from code 12.
		service.chkUnloadGame();
		assertEquals("1111000", logStatus());
		shadowOf(app.getPackageManager()).deletePackage("com.example.promoted");
		service.chkUnloadGame();
		assertEquals("1111100", logStatus());
	}

	@Test
	public void aFailedDownloadIsRetriedAfterTheTipIntervalAndGivenUpAfterThreeTips() throws Exception {
		Utils.createDir(TablePath.T_LOG_PATH);
		// The row starts in status 5; with no tip older than TIPS_OFFSET_HOURS, it is left alone.
		Utils.writeFile(TablePath.T_LOG_PATH + "DownLoadInfo.txt", new String[] { row("5") });
		F2FGameService service = Robolectric.buildService(F2FGameService.class).create().get();
		service.chkDownLoadInfo();
		assertEquals("within the interval", "5", status("P1001"));

		// This is 25 hours back, one past the 24-hour offset. With 0 tips so far, the row returns
		// to 0 and the tip count, column 2 of TipDownloadInfo, becomes 1.
		long dayAgo = System.currentTimeMillis() - Utils.getMillisSencod(25);
		tip(dayAgo, 0);
		service.chkDownLoadInfo();
		assertEquals("0", status("P1001"));
		assertEquals("tips counted", "1", column(TablePath.T_LOG_PATH + "TipDownloadInfo.txt", "P1001", 0, 2));

		// Once set back to 5 with three tips already given, the row is expected to move to 11
		// instead of 0.
		service.updateDownLoadApkInfo("P1001", "5", "1");
		tip(dayAgo, 3);
		service.chkDownLoadInfo();
		assertEquals("11", status("P1001"));
	}

	private String row(String pStatus) {
		return String.format(APK_ROW, pStatus, CommonConst.PROMOTION_SERVER_PATH) + System.currentTimeMillis();
	}

	/**
	 * Puts P1001's tip record, holding its last tip time and count, into the tip table and writes
	 * it, so that the next chkDownLoadInfo reads it.
	 */
	private void tip(long pLastTip, int pCount) throws Exception {
		TipDownloadInfoTable tips = new TipDownloadInfoTable(app);
		tips.recordInfo.put("P1001", new TipRecordInfo("P1001", String.valueOf(pLastTip), pCount));
		tips.write(app);
	}

	/**
	 * Registers com.example.promoted in the shadow package manager with the given versionCode.
	 */
	private void installed(int pVersion) {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.promoted";
		info.versionCode = pVersion;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/**
	 * TablePath values are relative to the external storage directory.
	 */
	private static File sd(String pPath) {
		return new File(Environment.getExternalStorageDirectory(), pPath);
	}

	/** Column 4 of the stored row; read only, as the download thread may write meanwhile. */
	private static String status(String pMsgId) throws Exception {
		return column(TablePath.T_LOG_PATH + "DownLoadInfo.txt", pMsgId, 0, 4);
	}

	/**
	 * LogMsgInfo rows hold the package in column 2 and the seven flags in column 4.
	 */
	private static String logStatus() throws Exception {
		return column(TablePath.T_LOG_PATH + "LogMsgInfo.txt", "com.example.promoted", 2, 4);
	}

	/**
	 * Returns field pColumn of the first row whose field pKeyColumn equals pKey. When no row
	 * matches it returns an empty string, so a missing row fails an equals assertion rather than
	 * throwing.
	 */
	private static String column(String pPath, String pKey, int pKeyColumn, int pColumn) throws Exception {
		String[] lines = Utils.readFile(pPath);
		for (int i = 0; i < lines.length; i++) {
			String[] item = lines[i].split(";");
			if (item[pKeyColumn].equals(pKey)) {
				return item[pColumn];
			}
		}
		return "";
	}
}
