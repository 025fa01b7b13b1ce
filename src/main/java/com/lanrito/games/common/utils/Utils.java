package com.lanrito.games.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lanrito.games.common.config.CommonConfig;
import com.lanrito.games.common.jni.AnalyticXBridge;
import com.lanrito.games.common.res.CommonConst;
import com.lanrito.games.common.table.CustomerTable;
import com.lanrito.games.plug.FullPromotionHandler;
import com.lanrito.games.plug.MyDialog;
import com.lanrito.games.plug.PromtionUrlActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

/**
 * Static helpers of the shell. Every file path is relative to external storage.
 */
public class Utils {

	private static final int TIMEOUT = 5000;

	/**
	 * The customer id stored by CustomerTable; a new UUID is stored when there is none yet.
	 */
	public static String getCustomerUUId(Context pContext) {
		CustomerTable table = new CustomerTable();
		try {
			table.load(pContext);
		} catch (Exception e) {
			Log.e("getCustomerUUId", e.toString());
		}
		if (isNull(table.getCustomerId())) {
			table.setCustomerId(UUID.randomUUID().toString());
			try {
				table.write(pContext);
			} catch (Exception e) {
				Log.e("getCustomerUUId", e.toString());
			}
		}
		return table.getCustomerId();
	}

	/**
	 * The package segment after "games": "com.dordetix.games.qball.lite" gives "qball". Without such
	 * a segment, the last one.
	 */
	public static String getGameName(String pPackageName) {
		String[] items = pPackageName.split("\\.");
		for (int i = 0; i < items.length - 1; i++) {
			if (items[i].equals("games")) {
				return items[i + 1];
			}
		}
		return items[items.length - 1];
	}

	/**
	 * Key chanelId of assets/config/f2fpropers.properties, else F2F_CHANNEL_VERSION.
	 */
	public static String getChanelId(Context pContext) {
		String chanelId = CommonConst.F2F_CHANNEL_VERSION;
		try {
			Properties pro = new Properties();
			InputStream is = pContext.getAssets().open("config/f2fpropers.properties");
			pro.load(is);
			is.close();
			String value = pro.getProperty("chanelId");
			if (!isNull(value)) {
				chanelId = value.trim();
			}
		} catch (IOException e) {
			Log.e("getChanelId", e.toString());
		}
		return chanelId;
	}

	/**
	 * Reads the full-screen promotion description on a worker thread and keeps the promoted package
	 * and its market and web links.
	 */
	public static void updateServerPromotionInfo(final Activity pActivity) {
		new Thread(new Runnable() {
			public void run() {
				String url = CommonConst.PROMOTION_SERVER_PATH
						+ "PromtionOptServlet?type=showFullPromotion&packageName="
						+ pActivity.getPackageName() + "&chanelId="
						+ CommonConst.F2F_CHANNEL_VERSION + "&launchMode="
						+ (CommonConst.SCREEN_LANDSCAPE ? "l" : "p");
				try {
					FullPromotionHandler handler = new FullPromotionHandler();
					handler.showPromtion(pActivity, url);
					CommonConst.PROMOTION_ONE_PACKANME = handler.promationEntity.packageName;
					CommonConst.loadLinkUrl = handler.pURLString;
					CommonConst.loadLinkUrl2 = handler.pURLString2;
				} catch (Exception e) {
					Log.e("updateServerPromotionInfo", e.toString());
				}
			}
		}).start();
	}

	public static void showGameOverDialog(final Activity pActivity) {
		pActivity.runOnUiThread(new Runnable() {
			public void run() {
				new MyDialog(pActivity).show();
			}
		});
	}

	public static boolean checkSDCardEnable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean checkNetWork(Context pContext) {
		ConnectivityManager manager = (ConnectivityManager) pContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean checkGameInstall(Context pContext, String pPackageName) {
		return isHaveMarket(pContext, pPackageName);
	}

	/**
	 * Installed with a versionCode of at least pVersionId; a non-numeric pVersionId asks only for the
	 * package.
	 */
	public static boolean checkGameInstall(Context pContext, String pPackageName,
			List<PackageInfo> pPacksList, String pVersionId) {
		for (int i = 0; i < pPacksList.size(); i++) {
			PackageInfo info = pPacksList.get(i);
			if (info.packageName.equals(pPackageName)) {
				try {
					return info.versionCode >= Integer.parseInt(pVersionId);
				} catch (NumberFormatException e) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean chkChanelGameInstall(Context pContext, String pGameKey,
			List<PackageInfo> pPacksList, String pChanel) {
		for (int i = 0; i < pPacksList.size(); i++) {
			if (pPacksList.get(i).packageName.equals(pGameKey)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isHaveMarket(Context pContext, String pPackageName) {
		try {
			pContext.getPackageManager().getPackageInfo(pPackageName, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * True when a GET on the url answers 200.
	 */
	public static boolean isEffectivelink(String pUrl) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(pUrl).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static boolean isNumeric(String pValue) {
		if (pValue == null || pValue.length() == 0) {
			return false;
		}
		for (int i = 0; i < pValue.length(); i++) {
			if (!Character.isDigit(pValue.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	public static boolean isNull(String pValue) {
		return pValue == null || pValue.trim().length() == 0;
	}

	public static boolean isFileExist(String pPath) {
		return getFile(pPath).exists();
	}

	/**
	 * The SIM's country code in upper case, "" when unknown.
	 */
	public static String getSimCountry(Context pContext) {
		TelephonyManager manager = (TelephonyManager) pContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		String country = manager.getSimCountryIso();
		if (country == null) {
			return "";
		}
		return country.toUpperCase();
	}

	/**
	 * Game names of the installed packages of the studio (GAME_CHECK_NAME), comma separated.
	 */
	public static String getF2FShortName(Activity pActivity) {
		List<PackageInfo> packs = pActivity.getPackageManager().getInstalledPackages(0);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < packs.size(); i++) {
			String name = packs.get(i).packageName;
			for (int j = 0; j < CommonConst.GAME_CHECK_NAME.length; j++) {
				if (name.contains(CommonConst.GAME_CHECK_NAME[j])) {
					if (sb.length() > 0) {
						sb.append(CommonConst.SEPARATOR_ITEM_COMMA);
					}
					sb.append(getGameName(name));
					break;
				}
			}
		}
		return sb.toString();
	}

	public static void openUrlFun(Context pContext, String pUrl) {
		link(pContext, pUrl);
	}

	/**
	 * Opens the url in a viewer; false when there is no url or nothing could be started.
	 */
	public static boolean link(Context pContext, String pUrl) {
		if (isNull(pUrl)) {
			return false;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pUrl));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			pContext.startActivity(intent);
			return true;
		} catch (Exception e) {
			Log.e("link", e.toString());
			return false;
		}
	}

	/**
	 * Logs the open and opens the game's page (a market:// url goes to the market app).
	 */
	public static void openGameDetailInfo(Context pContext, String pFrom, String pUrl) {
		writePromtionLog(pContext, pFrom, pUrl);
		try {
			PromtionUrlActivity.startIntent(pContext, "", "", "", pUrl);
		} catch (Exception e) {
			Log.e("openGameDetailInfo", e.toString());
		}
	}

	/**
	 * Opens the url in the given market app and logs it.
	 */
	public static void openNewGameDetailInfo(Context pContext, String pFrom, String pUrl,
			String pMarketPackage) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pUrl));
			intent.setPackage(pMarketPackage);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			pContext.startActivity(intent);
		} catch (Exception e) {
			Log.e("openNewGameDetailInfo", e.toString());
		}
		writePromtionLog(pContext, pFrom, pUrl);
	}

	/**
	 * Starts pPackageName/pClassName, or the package's launch activity when no class is given.
	 */
	public static void startNewActivity(Context pContext, String pPackageName, String pClassName) {
		Intent intent;
		if (isNull(pClassName)) {
			intent = pContext.getPackageManager().getLaunchIntentForPackage(pPackageName);
			if (intent == null) {
				return;
			}
		} else {
			intent = new Intent();
			intent.setClassName(pPackageName, pClassName);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			pContext.startActivity(intent);
		} catch (Exception e) {
			Log.e("startNewActivity", e.toString());
		}
	}

	/**
	 * 0 Facebook, 1 Twitter, 2 Sina, 3 Renren.
	 */
	public static void gotoSns(Context pContext, int pIndex) {
		switch (pIndex) {
		case 0:
			link(pContext, CommonConst.JOINT_FACEBOOK_URL);
			break;
		case 1:
			link(pContext, CommonConst.JOINT_TWITTER_URL);
			break;
		case 2:
			link(pContext, CommonConst.JOINT_SINA_URL);
			break;
		case 3:
			link(pContext, CommonConst.JOINT_RENREN_URL);
			break;
		default:
			break;
		}
	}

	/**
	 * Reports the event and, with an SD card, appends "type;value;millis" to PromtionLog.txt.
	 */
	public static void writePromtionLog(Context pContext, String pType, String pValue) {
		AnalyticXBridge.setTracker(pContext, pType, pValue, CommonConfig.FLURRY_ID);
		if (CommonConst.enableSDCard) {
			Writer writer = null;
			try {
				File file = getFile(TablePath.T_LOG_PATH + "PromtionLog.txt");
				file.getParentFile().mkdirs();
				writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
				writer.write(pType + TablePath.SEPARATOR_ITEM + pValue + TablePath.SEPARATOR_ITEM
						+ System.currentTimeMillis() + "\n");
			} catch (IOException e) {
				Log.e("writePromtionLog", e.toString());
			} finally {
				if (writer != null) {
					try {
						writer.close();
					} catch (IOException e) {
						Log.e("writePromtionLog", e.toString());
					}
				}
			}
		}
	}

	/**
	 * The push server follows the promotion server.
	 */
	public static void setServersUrlPath() {
		CommonConst.F2F_PUSH_URL = CommonConst.PROMOTION_SERVER_PATH;
	}

	public static void createDir(String pPath) throws Exception {
		getFile(pPath).mkdirs();
	}

	/**
	 * True only when the file did not exist and was made now.
	 */
	public static boolean createFile(String pPath) throws Exception {
		File file = getFile(pPath);
		if (file.exists()) {
			return false;
		}
		file.getParentFile().mkdirs();
		return file.createNewFile();
	}

	public static String[] readFile(String pPath) throws Exception {
		ArrayList<String> lines = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				new FileInputStream(getFile(pPath)), "UTF-8"));
		try {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				lines.add(line);
			}
		} finally {
			reader.close();
		}
		return lines.toArray(new String[lines.size()]);
	}

	public static void writeFile(String pPath, String[] pLines) throws Exception {
		Writer writer = new OutputStreamWriter(new FileOutputStream(getFile(pPath)), "UTF-8");
		try {
			for (int i = 0; i < pLines.length; i++) {
				writer.write(pLines[i]);
				writer.write("\n");
			}
		} finally {
			writer.close();
		}
	}

	public static void deleteFile(String pPath) {
		getFile(pPath).delete();
	}

	public static long getMillisSencod(float pHours) {
		return (long) (pHours * 3600000);
	}

	/**
	 * Log status, one flag per index ('1' set):
	 * 0 pushed/opened, 1 downloaded, 2 installed, 3 install notified,
	 * 4 uninstalled, 5 download failed, 6 install given up.
	 * Unknown codes (and "2", downloading) leave the status unchanged.
	 */
	public static String getLogStatus(String pCode, String pStatus) {
		String status = pStatus;
		if (status == null || status.length() != 7) {
			status = "0000000";
		}
		char[] flags = status.toCharArray();
		if ("-1".equals(pCode) || "0".equals(pCode) || "7".equals(pCode)) {
			flags[0] = '1';
		} else if ("3".equals(pCode)) {
			flags[1] = '1';
		} else if ("6".equals(pCode)) {
			flags[2] = '1';
			flags[4] = '0';
		} else if ("4".equals(pCode)) {
			flags[3] = '1';
		} else if ("12".equals(pCode)) {
			flags[4] = '1';
		} else if ("5".equals(pCode) || "9".equals(pCode) || "11".equals(pCode)) {
			flags[5] = '1';
		} else if ("10".equals(pCode)) {
			flags[6] = '1';
		}
		return new String(flags);
	}

	/**
	 * The picture at the url, null when it cannot be read.
	 */
	public static Bitmap getImageFromUrl(String pUrl) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(pUrl).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			InputStream is = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			Log.e("getImageFromUrl", e.toString());
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * A transparent pWidth x pHeight bitmap with the text drawn in lines that fit the width.
	 */
	public static Bitmap getNewBitMap(String pText, int pWidth, int pHeight, int pSize, int pColor,
			boolean pBold) {
		Bitmap bitmap = Bitmap.createBitmap(pWidth, pHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(pColor);
		paint.setTextSize(pSize);
		paint.setFakeBoldText(pBold);
		List<String> lines = wrapText(pText, paint, pWidth);
		float lineHeight = paint.getFontSpacing();
		float y = -paint.ascent();
		for (int i = 0; i < lines.size() && y <= pHeight; i++) {
			canvas.drawText(lines.get(i), 0, y, paint);
			y += lineHeight;
		}
		return bitmap;
	}

	/**
	 * Splits the text at spaces into lines no wider than pWidth; a word too wide is cut.
	 */
	private static List<String> wrapText(String pText, Paint pPaint, int pWidth) {
		List<String> lines = new ArrayList<String>();
		String[] words = pText.split(" ");
		String line = "";
		for (int i = 0; i < words.length; i++) {
			String word = words[i];
			String candidate = line.length() == 0 ? word : line + " " + word;
			if (pPaint.measureText(candidate) <= pWidth) {
				line = candidate;
				continue;
			}
			if (line.length() > 0) {
				lines.add(line);
			}
			while (word.length() > 1 && pPaint.measureText(word) > pWidth) {
				int count = 1;
				while (count < word.length() && pPaint.measureText(word, 0, count + 1) <= pWidth) {
					count++;
				}
				lines.add(word.substring(0, count));
				word = word.substring(count);
			}
			line = word;
		}
		if (line.length() > 0) {
			lines.add(line);
		}
		return lines;
	}

	/**
	 * The picture scaled to 800x480 (landscape) or 480x800, the sizes FullPromtion's title and text
	 * are made for, with title and text on it: landscape on the right half from the top, portrait in
	 * the lower half.
	 */
	public static Bitmap getFullwBitMap(Bitmap pPic, Bitmap pTitle, Bitmap pText, boolean pLandscape)
			throws Exception {
		int width = pLandscape ? 800 : 480;
		int height = pLandscape ? 480 : 800;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		if (pPic != null) {
			canvas.drawBitmap(pPic, null, new Rect(0, 0, width, height), null);
		}
		int left = 0;
		int areaWidth = width;
		int top = height / 2;
		if (pLandscape) {
			left = width / 2;
			areaWidth = width - left;
			top = height / 20;
		}
		if (pTitle != null) {
			canvas.drawBitmap(pTitle, left + (areaWidth - pTitle.getWidth()) / 2, top, null);
			top += pTitle.getHeight();
		}
		if (pText != null) {
			canvas.drawBitmap(pText, left + (areaWidth - pText.getWidth()) / 2, top, null);
		}
		return bitmap;
	}

	private static File getFile(String pPath) {
		return new File(Environment.getExternalStorageDirectory(), pPath);
	}
}
