/*
 * Before each test, writes two push messages to the message table. Each test then opens
 * F2FMsgActivity with a message id. For a known id, the activity must write a download row with
 * status "-1", open a page, remove the message and finish. An unknown id must finish and change
 * nothing. downloads() and messages() load fresh tables from storage each time, so the assertions
 * see what the activity wrote, not objects held in memory.
 */
package com.lanrito.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.lanrito.games.common.activity.F2FMsgActivity;
import com.lanrito.games.common.res.CommonConst;
import com.lanrito.games.common.service.DownloadInfo;
import com.lanrito.games.common.service.DownloadInfoTable;
import com.lanrito.games.common.service.ServiceInfo;
import com.lanrito.games.common.service.ServiceMsgInfoTable;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** A pushed message opened from its notification (F2FMsgActivity with PUSH_MSGID). */
@RunWith(RobolectricTestRunner.class)
public class MsgActivityTest {
	private static final String MARKET = "market://details?id=com.example.promoted";
	private static final String PAGE = "http://127.0.0.1:18765/promotionservice/pics/bg.png";
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		CommonConst.F2F_GAME_NAME = "qball";
		CommonConst.enableSDCard = true;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ServiceMsgInfoTable messages = new ServiceMsgInfoTable(app);
		// The fourth argument is the version id that the download row must carry ("3" and "7"); U1
		// adds "web" and PAGE where P1 has empty strings, and U1 is the message expected to open
		// PAGE instead of MARKET.
		messages.serviceInfo.put("P1", new ServiceInfo("P1", "02", "com.example.promoted", "3", "4", "", "", MARKET, "", "", "u", ""));
		messages.serviceInfo.put("U1", new ServiceInfo("U1", "02", "com.example.updated", "7", "5", "", "", MARKET, "web", PAGE, "u", ""));
		// Written to storage so that the activity, which builds its own table object, can read
		// both messages.
		messages.write(app);
	}

	@Test
	public void aStoredGameMessageIsRecordedOpensTheGamesPageAndLeavesTheTable() throws Exception {
		// Each row holds the message id, the URL the opened page must show, and the version id the
		// download row must hold.
		String[][] cases = { { "P1", MARKET, "3" }, { "U1", PAGE, "7" } };
		for (int i = 0; i < cases.length; i++) {
			Activity activity = open(cases[i][0]);
			assertTrue(activity.isFinishing());
			Intent page = shadowOf(app).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, page.getAction());
			assertEquals("extraValue only with extraKey", cases[i][1], page.getDataString());
			DownloadInfo row = downloads().serviceInfo.get(cases[i][0]);
			assertEquals("-1", row.status);
			assertEquals(cases[i][2], row.versionId);
			// Both rows must record MARKET as the download URL, even when the page opened was
			// PAGE.
			assertEquals(MARKET, row.downloadUrl);
			assertFalse(messages().serviceInfo.containsKey(cases[i][0]));
		}
	}

	@Test
	public void anUnknownIdChangesNothing() throws Exception {
		Activity activity = open("X9");
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
		assertNull(downloads().serviceInfo.get("X9"));
		assertTrue(messages().serviceInfo.keySet().containsAll(Arrays.asList("P1", "U1")));
	}

	private Activity open(String pMsgId) {
		Intent intent = new Intent(app, F2FMsgActivity.class);
		intent.putExtra("PUSH_MSGID", pMsgId);
		// Only create() is run, because the activity is expected to finish within onCreate.
		return Robolectric.buildActivity(F2FMsgActivity.class, intent).create().get();
	}

	private DownloadInfoTable downloads() {
		DownloadInfoTable table = new DownloadInfoTable(app);
		table.load(app);
		return table;
	}

	private ServiceMsgInfoTable messages() {
		ServiceMsgInfoTable table = new ServiceMsgInfoTable(app);
		table.load(app);
		return table;
	}
}
