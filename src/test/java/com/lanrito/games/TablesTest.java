/*
 * Writes table files directly under T_LOG_PATH, loads each table class on them and reads the files
 * back. Loading is expected to drop rows dated past the table's window, keep rows dated 0 and
 * write the kept rows back. Constructing a table fills a file only when it is new, and a malformed
 * row stops the load after the rows before it. Utils.getLogStatus is checked as a mapping from the
 * service's status codes onto seven flag characters.
 */
package com.lanrito.games;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.lanrito.games.common.loginfo.LogInfoTable;
import com.lanrito.games.common.res.CommonConst;
import com.lanrito.games.common.service.DownloadInfoTable;
import com.lanrito.games.common.service.MsgDateRecordInfoTable;
import com.lanrito.games.common.service.ServiceMsgInfoTable;
import com.lanrito.games.common.service.ServiceMsgReadInfoTable;
import com.lanrito.games.common.service.TipDownloadInfoTable;
import com.lanrito.games.common.service.TipInstallRecordInfoTable;
import com.lanrito.games.common.utils.TablePath;
import com.lanrito.games.common.utils.Utils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The service's tables on the SD card: aging, seeding, malformed rows; and the LogInfo status codes. */
@RunWith(RobolectricTestRunner.class)
public class TablesTest {
	private static final String LOG = TablePath.T_LOG_PATH;
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		CommonConst.F2F_GAME_NAME = "qball";
		CommonConst.enableSDCard = true;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Every table file lives here, so the directory must exist before rows are written.
		Utils.createDir(LOG);
	}

	@Test
	public void eachTableDropsRowsPastItsWindowAndKeepsZeroTimes() throws Exception {
		// Windows in hours are 360 for DownLoadInfo, 72 for ServiceMsgInfo, 240 for MsgReadInfo
		// and 720 for both tip tables. The time is the last column, except in the tip rows, where
		// it is the second.
		aged("DownLoadInfo.txt", "%s;02;g;qball;0;0;1;url;%s", 360);
		new DownloadInfoTable(app).load(app);
		assertEquals(kept(), ids("DownLoadInfo.txt"));
		aged("ServiceMsgInfo.txt", "%s;02;g;1;4;a;s;d;k;v;u;%s", 72);
		new ServiceMsgInfoTable(app).load(app);
		assertEquals(kept(), ids("ServiceMsgInfo.txt"));
		aged("MsgReadInfo.txt", "%s;02;g;1;4;%s", 240);
		new ServiceMsgReadInfoTable(app).load(app);
		assertEquals(kept(), ids("MsgReadInfo.txt"));
		aged("TipDownloadInfo.txt", "%s;%s;1", 720);
		new TipDownloadInfoTable(app).load(app);
		assertEquals(kept(), ids("TipDownloadInfo.txt"));
		aged("TipInstallRecord.txt", "%s;%s;1", 720);
		new TipInstallRecordInfoTable(app).load(app);
		assertEquals(kept(), ids("TipInstallRecord.txt"));
	}

	@Test
	public void tablesAreSeededOnlyWhenTheirFileIsNew() throws Exception {
		String[] files = { "DownLoadInfo.txt", "ServiceMsgInfo.txt", "MsgReadInfo.txt", "MsgDateInfo.txt", "TipDownloadInfo.txt", "TipInstallRecord.txt" };
		// Constructing each table is expected to seed its new file. After each file is overwritten
		// with mine, constructing again must leave the files alone.
		createTables();
		for (int i = 0; i < files.length; i++) {
			assertTrue(files[i], Utils.readFile(LOG + files[i]).length > 0);
			Utils.writeFile(LOG + files[i], new String[] { "mine" });
		}
		createTables();
		for (int i = 0; i < files.length; i++) {
			assertArrayEquals(files[i], new String[] { "mine" }, Utils.readFile(LOG + files[i]));
		}
	}

	@Test
	public void aMalformedRowEndsTheLoadButKeepsTheRowsReadBefore() throws Exception {
		String now = String.valueOf(System.currentTimeMillis());
		// Row b's time, never, is not a number. Only a is kept, c after it is lost, and the file
		// keeps all 3 rows since nothing is written back.
		Utils.writeFile(LOG + "DownLoadInfo.txt", new String[] { "a;02;g;f;0;0;1;u;" + now, "b;02;g;f;0;0;1;u;never", "c;02;g;f;0;0;1;u;" + now });
		DownloadInfoTable downloads = new DownloadInfoTable(app);
		downloads.load(app);
		assertEquals(new HashSet<String>(Arrays.asList("a")), downloads.serviceInfo.keySet());
		assertEquals("not written back", 3, Utils.readFile(LOG + "DownLoadInfo.txt").length);

		// Here the malformed field is an empty time.
		Utils.writeFile(LOG + "MsgReadInfo.txt", new String[] { "a;02;g;1;4;" + now, "b;02;g;1;4;", "c;02;g;1;4;" + now });
		ServiceMsgReadInfoTable read = new ServiceMsgReadInfoTable(app);
		read.load(app);
		assertEquals(new HashSet<String>(Arrays.asList("a")), read.serviceInfo.keySet());

		// Here the tip count x is not a number.
		Utils.writeFile(LOG + "TipDownloadInfo.txt", new String[] { "a;" + now + ";1", "b;" + now + ";x", "c;" + now + ";1" });
		TipDownloadInfoTable tips = new TipDownloadInfoTable(app);
		tips.load(app);
		assertEquals(new HashSet<String>(Arrays.asList("a")), tips.recordInfo.keySet());

		// The LogInfo row with two fields is malformed. The table's keys join the channel and game
		// columns, as in 02ga.
		Utils.writeFile(LOG + "LogMsgInfo.txt", new String[] { "1;02;ga;Service;1000000;0;0", "2;02", "3;02;gc;Service;1000000;0;0" });
		LogInfoTable log = new LogInfoTable();
		log.load(app);
		assertEquals(new HashSet<String>(Arrays.asList("02ga")), log.LogInfoList.keySet());
	}

	@Test
	public void getLogStatusGivesTheFlagsOfEachCodeTheServiceSets() {
		// Codes 5, 9 and 11 share one flag, and code 2 sets none.
		String[][] codes = { { "0", "1000000" }, { "7", "1000000" }, { "2", "0000000" }, { "3", "0100000" },
				{ "6", "0010000" }, { "4", "0001000" }, { "12", "0000100" }, { "5", "0000010" },
				{ "9", "0000010" }, { "11", "0000010" }, { "10", "0000001" } };
		for (int i = 0; i < codes.length; i++) {
			assertEquals(codes[i][0], codes[i][1], Utils.getLogStatus(codes[i][0], "0000000"));
		}
		// The new flag is added to the old ones: 1101000 plus code 6's 0010000 gives 1111000.
		assertEquals("flags add up", "1111000", Utils.getLogStatus("6", "1101000"));
		// Code 6 after 1000100 also clears the fifth flag, which is the one code 12 sets.
		assertEquals("reinstalled", "1010000", Utils.getLogStatus("6", "1000100"));
		// An empty old status is read as no flags.
		assertEquals("no valid status yet", "0000100", Utils.getLogStatus("12", ""));
	}

	private void createTables() {
		new DownloadInfoTable(app);
		new ServiceMsgInfoTable(app);
		new ServiceMsgReadInfoTable(app);
		new MsgDateRecordInfoTable(app);
		new TipDownloadInfoTable(app);
		new TipInstallRecordInfoTable(app);
	}

	/** Rows "old" (an hour past the window), "fresh" (an hour within it) and "zero" (time "0"). */
	private void aged(String pFile, String pRow, float pHours) throws Exception {
		// pHours plus or minus 1 puts rows an hour either side of the window, for example 361 and
		// 359 hours back for DownLoadInfo.
		long now = System.currentTimeMillis();
		Utils.writeFile(LOG + pFile, new String[] {
				String.format(pRow, "old", now - Utils.getMillisSencod(pHours + 1)),
				String.format(pRow, "fresh", now - Utils.getMillisSencod(pHours - 1)),
				String.format(pRow, "zero", "0") });
	}

	private static Set<String> kept() {
		return new HashSet<String>(Arrays.asList("fresh", "zero"));
	}

	/** First column of each stored row: a load writes the kept rows back. */
	private static Set<String> ids(String pFile) throws Exception {
		Set<String> ids = new HashSet<String>();
		String[] lines = Utils.readFile(LOG + pFile);
		for (int i = 0; i < lines.length; i++) {
			ids.add(lines[i].split(";")[0]);
		}
		return ids;
	}
}
