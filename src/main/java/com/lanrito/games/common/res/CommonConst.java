/*
 * Holds the game's shared settings, preference and bundle keys, code tables and small lookup
 * helpers, all as static members. setCommonSettings reads the channel code in F2F_CHANNEL_VERSION
 * and copies that channel's feature flags into CommonConfig, so it has to run after that code is
 * set and before anything reads those flags. The getters turn string codes from push messages into
 * enums and map message types to icon resources and to notification ids taken from MSG_NOTIFYID.
 * getMsgInfoUrl builds a query URL on PROMOTION_SERVER_PATH, fetches it over HTTP and returns that
 * URL only when the reply carries a success marker. Most fields are public and not final, so any
 * caller in the process can change them.
 */
package com.lanrito.games.common.res;

import android.content.Context;

import com.lanrito.games.common.config.CommonConfig;
import com.dordetix.games.qball.lite.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class CommonConst {
	public static boolean DEBUG_MODE = true;
	/**
	 * enable sdcard save file.
	 */
	public static boolean enableSDCard = true;

	public static boolean isAdsShown = false;
	public static int ADS_HEIGHT_DP = 50;
	public static int ADS_WIDTH_DP = 320;
	/**
	 * Default camera size of 800 by 480, a 5:3 ratio; it is a plain public static, so other code
	 * may overwrite it at run time.
	 */
	public static float CAMERA_WIDTH = 800;
	public static float CAMERA_HEIGHT = 480;
	public static int ADS_UPDATE_COUNT = 0;
	public static String CURRENT_SCRREN_NAME = "";
	public static String F2F_GAME_NAME = "gamename";
	/**
	 * Starts as the AM_LITE code "02", which is a compile-time constant, so reading it here during
	 * static initialization is fine; setCommonSettings compares this string against the
	 * CHANNEL_VERSION_CLASS codes, and a value that matches none of them leaves every CommonConfig
	 * flag unchanged.
	 */
	public static String F2F_CHANNEL_VERSION = CommonConst.CHANNEL_VERSION_CLASS.AM_LITE;
	public static String F2F_VERSION = "1.0.002";
	public static String GOOGLE_PLAY_PACKAGE = "com.android.vending";
	public static String UPDATE_GAME_URL_DEFAULTS = "http://download.gamestudio.example/version/";
	public static String UPDATE_GAME_URL_XML = "version.xml";
	public static String MSG_SERVICE_URL_XML = "f2f_msg_service.xml";
	public static String COMMAND_SERVICE_URL_XML = "f2f_command_service.xml";
	public static int INTERVAL_VALUE = 12;
	public static int TIPS_OFFSET_HOURS = 24;

	/**
	 * Final key strings, so every piece of code that stores or reads a value under one of these
	 * names uses the same spelling.
	 */
	public static final String DOWNLOAD_GAMENAME_PREFERENCES = "DOWNLOAD_GAMENAME_PREFERENCES";
	public static final String DOWNLOAD_GAMEVERSION_PREFERENCES = "DOWNLOAD_GAMEVERSION_PREFERENCES";
	public static final String DOWNLOAD_URL_PREFERENCES = "DOWNLOAD_URL_PREFERENCES";
	public static final String DOWNLOAD_FLAG_PREFERENCES = "DOWNLOAD_FLAG_PREFERENCES";
	public static final String DOWNLOAD_PACKAGENAME_PREFERENCES = "DOWNLOAD_PACKAGENAME_PREFERENCES";

	public static String F2FServiceName = "com.lanrito.games.common.service.F2FGameService";

	public static int serviceLoopCount = 21;
	public static int serviceMinute = 20;
	public static int msgLoopCount = 6;

	public static String[] GAME_CHECK_NAME = new String[] { "lanrito",
			"finger2finger", "dordetix", "averygoodgame4you",
			"kidsgamestudio", "applestudio" };
	/**
	 * Each entry holds one %d placeholder, so it is a pattern that must go through String.format
	 * with an integer before it can be used as a URL.
	 */
	public static String[] F2F_MSGIINFO_PATH = new String[] { "http://download.gamestudio.example/service/msg0/%d/" };
	public static String[] F2F_MSGIINFO_TEST_PATH = new String[] { "http://download.gamestudio.example/servicetest/msg0/%d/" };
	public static String[] F2F_PROMOTION_PATH = new String[] { "http://download.gamestudio.example/promotion/msg0/%d/xml_new/" };
	/**
	 * Two different ids, 1 and 2; getnotifyID hands out the second one only for INSTALL_TYPE, so
	 * install notifications do not share an id with the other message notifications.
	 */
	public static int[] MSG_NOTIFYID = new int[] { 0x001, 0x002 };
	public static String JOINT_FACEBOOK_URL = "http://www.facebook.com/examplestudio";
	public static String JOINT_TWITTER_URL = "http://twitter.com/#!/examplestudio";
	public static String JOINT_SINA_URL = "http://e.weibo.com/examplestudio";
	public static String JOINT_RENREN_URL = "http://page.renren.com/000000000";
	public static String SEPARATOR_ITEM_COMMA = ",";
	public static String SEPARATOR_ITEM_BRANCH = ":";
	public static String PROMOTION_URL_DEFAULTS = "";
	public static String PROMOTION_ONE_PACKANME = "";

	public static String GAME_PACKAGE_NAME = "";

	/**
	 * Holds the same base as PROMOTION_SERVER_PATH, and getMsgInfoUrl overwrites it with that
	 * field on every call, so changing only this one has no lasting effect on that request.
	 */
	public static String F2F_PUSH_URL = "http://203.0.113.10:8080/promotionservice/";
	public static String PROMOTION_SERVER_PATH = "http://203.0.113.10:8080/promotionservice/";
	/**
	 * Takes two string arguments; for example, String.format with "qball" and "02" gives
	 * "qball_02_promotion.xml".
	 */
	public static String PROMOTION_XML_NAME = "%s_%s_promotion.xml";
	public static String MARKET_PACKAGE = "com.android.vending";

	public static int gameOverIcon0 = 0;
	public static int gameOverIcon1 = 1;

	public static String SEPARATOR_ITEM = ";";
	public static String SEPARATOR_ITEM_0 = ",";
	public static String SEPARATOR_PATH = "/";
	/**
	 * Built from SEPARATOR_PATH, which must stay declared above this line: the qualified
	 * CommonConst.SEPARATOR_PATH reference would still compile if it came later, but it would read
	 * null and produce a path starting with "nullAndroid". The result starts with a separator and
	 * has none at the end.
	 */
	public static String ROOT_PATH = CommonConst.SEPARATOR_PATH + "Android"
			+ CommonConst.SEPARATOR_PATH + "data" + CommonConst.SEPARATOR_PATH
			+ "gamestudio.example";
	/**
	 * Appends "/promotion_use/xml_new/" to ROOT_PATH and ends with a separator, so a file name can
	 * be joined directly; it depends on ROOT_PATH being initialized first, which textual order
	 * ensures.
	 */
	public static String T_PROMOTION_USE_PATH = ROOT_PATH
			+ CommonConst.SEPARATOR_PATH + "promotion_use"
			+ CommonConst.SEPARATOR_PATH + "xml_new"
			+ CommonConst.SEPARATOR_PATH;
	
	public static boolean SCREEN_LANDSCAPE = false;
	
	public static String loadLinkUrl = "";
	public static String loadLinkUrl2 = "";
	
	public static String CUSTOMER_UUID = "";
	/**
	 * Format pattern with one %s; formatting it with "x" gives the per-item key
	 * "TIPS_DATE_PREFERENCES_x".
	 */
	public static final String TIPS_DATE_PREFERENCES = "TIPS_DATE_PREFERENCES_%s";
	public static final String UPDATE_DATE = "UPDATE_DATE";
	public static final String PUSH_MSGID = "PUSH_MSGID";
	public static final String GAME_INSTALL_RECORD_DATA = "GAME_INSTALL_RECORD_DATA";
	public static int MAX_REQUEST_COUNT = 2;

	public static final String BUNDLE_CHANELID = "BUNDLE_CHANELID";
	public static final String BUNDLE_MSGID = "BUNDLE_MSGID";
	public static final String BUNDLE_MSGTYPE = "BUNDLE_MSGTYPE";
	public static final String BUNDLE_ANALYSIS_ID = "BUNDLE_ANALYSIS_ID";
	public static final String BUNDLE_ENABLE_ANALYSIS = "BUNDLE_ENABLE_ANALYSIS";
	public static final String MASTER_PASSWORD = "<master-password>";

	/**
	 * Standard MIME type of an Android package archive.
	 */
	public static final String INSTALL_ATCHIVE = "application/vnd.android.package-archive";

	public enum DOWNLOAD_GAME_TYPE {
		AM, F2F, URL, UNDINE
	}

	/**
	 * Status codes are one-letter strings rather than an enum, so stored values must be compared
	 * with equals, not ==.
	 */
	public static class DOWNLOAD_STATUS {
		public static final String READY_DOWNLAOD = "R";// ready to download
		public static final String DOWNLOADING = "D";// downloading
		public static final String INSTALL = "I";// install
		public static final String UNDFINE = "U";
	}

	public enum ENUM_LANGUAGE_TYPE {
		EN, CN, JP, TW
	}

	/**
	 * Three states for a promotion file: not present, present but needing an update, or usable.
	 */
	public enum PROMATION_FILE_STATUS {
		NO_EXIST, NEED_UPDATE, ENABLE_USE
	}

	/**
	 * Produced from one-letter codes by getPromationType, which falls back to SHOW.
	 */
	public enum PROMATION_TYPE {
		SHOW, ZOOM, MOVE
	}

	public enum MSG_XML_STATU {
		UNDIFNE, START_STATU, UPDATE_STATU, COMPLETE_STATUS, FAIL_STATUS, SHOW_MSG, READ_F2F_XML, FAIL_F2F_STATUS
	}

	/**
	 * Each constant carries a numeric key and a message; the keys run 0 to 16 in declaration
	 * order, so today mKey equals ordinal(), and inserting a constant in the middle breaks that
	 * match unless later keys are renumbered.
	 */
	public enum ERROR_TYPE {
		SEVICE_VERSION_URL_DISABLE(0, "The version path is disable."), SEVICE_MSG_URL_DISABLE(
				1, "The MsgInfoUrl is disable."), SEVICE_DATE_ERROR(2,
				"The date format is wrong."), SEVICE_MSGTYPE_ERROR(3,
				"The msgtype format is wrong."), SEVICE_MSGTYPE_APK_ERROR(4,
				"The APK name  is wrong."), SEVICE_MSGTYPE_PACKAGE_ERROR(5,
				"The Package name is wrong."), SEVICE_PUSH_ERROR(6,
				"The push time format is wrong."), SEVICE_PUSHTYPE_ERROR(7,
				"The push type  is wrong."), SEVICE_TIMETYPE_ERROR(8,
				"The time type  is wrong."), SEVICE_SCOPETYPE_ERROR(9,
				"The scope type is wrong."), SEVICE_SCOPETYPE_PUSHPACKAGE_ERROR(
				10, "The push packeage is wrong."), GAMEINFO_PACKAGE_ERROR(11,
				"The gameinfo  gameKey is wrong."), GAMEINFO_APKNAME_ERROR(12,
				"The gameinfo  extra is wrong."), GAMEINFO_URL_ERROR(13,
				"The gameinfo url is wrong."), SEVICE_MSGTYPE_VERSIONCODE(14,
				"The msgtype versioncode is wrong."), SEVICE_MSGTYPE_ADSCHANEL(
				15, "The msgtype versioncode is wrong."), SEVICE_ADS_CTRL(16,
				" Control ads  wrong.");

		public final int mKey;
		public final String mValue;

		ERROR_TYPE(int aKey, String aValue) {
			mKey = aKey;
			mValue = aValue;
		}
	}

	/**
	 * The type of push,default is normal.
	 */
	public enum MSG_PUSH_TYPE {
		/**
		 * normal push message
		 */
		IMMEDIATELY_MSG,
		/**
		 * absolute push message
		 */
		ABSOLUTE_MSG,
		/**
		 * Relative push message
		 */
		RELATIVE_MSG,
		/**
		 * PRoMOTION GAME
		 */
		PROMOTION_GAME,
		/**
		 * UPDATE GAME
		 */
		UPDATE_GAME,
		/***
		 * install
		 */
		INSTALL_TYPE,

	}

	/**
	 * Codes are upper case because getLanguageType upper-cases its input before comparing; a
	 * lower-case constant here would never match. ZH and CN both map to CN, and JP and JA both map
	 * to JP.
	 */
	public static class LANGUAGE_TYPE {
		public static final String ZH = "ZH";
		public static final String EN = "EN";
		public static final String JP = "JP";
		public static final String TW = "TW";
		public static final String CN = "CN";
		public static final String JA = "JA";
	};

	/**
	 * getPhoneLangue only compares the upper-cased device country against CN; no other entry here
	 * is read by the code in this class.
	 */
	public static class COUNTRY_TYPE {
		public static final String TW = "TW";
		public static final String CN = "CN";
		public static final String US = "tw";
	};

	public static class READ_MSG_TYPE {
		public static final String MSG_TYPE = "MSG";
		public static final String URL_TYPE = "URL";
		public static final String AM_TYPE = "AM";
		public static final String F2F_TYPE = "F2F";
	}

	/**
	 * Channel codes are two-digit strings compared with equals, so "02" matches AM_LITE but "2"
	 * matches nothing. The numbers are not in declaration order: 53 sits among the lower codes and
	 * 54 comes last.
	 */
	public static class CHANNEL_VERSION_CLASS {
		public static final String AM_FUll = "01";
		public static final String AM_LITE = "02";
		public static final String CN_FULL = "03";
		public static final String CN_LITE = "04";
		public static final String F2F_LITE = "05";
		public static final String FR_FULL = "06";
		public static final String KR_LITE = "07";
		public static final String ISRAEL = "08";
		public static final String MTK = "09";
		public static final String HIAPK = "10";

		public static final String TW_CHT = "11";
		public static final String TW_FET = "12";
		public static final String TW_TWM = "13";
		public static final String SAMSUNG_FREE = "14";
		public static final String LENOVO = "15";
		public static final String HUAWEI = "16";
		public static final String ZTE = "17";
		public static final String CT_HB = "18";

		public static final String HTC = "19";
		public static final String JMO_FULL = "20";
		public static final String JMO_FREE = "21";
		public static final String SAMSUNG_FULL = "22";
		public static final String LENOVO_FULL = "23";
		public static final String CNMOBILE_LITE = "24";
		public static final String AMAZON_LITE = "25";
		public static final String AMAZON_FULL = "26";
		public static final String CNHUBEI_FULL = "27";
		public static final String KOREA_LITE = "28";
		public static final String UUCOM_LITE = "29";
		public static final String UUCOM_FULL = "30";
		public static final String THE9_LITE = "31";
		public static final String F2F_FULL = "32";
		public static final String RENREN_LITE = "33";
		public static final String JUZI_LITE = "34";
		public static final String MIIDI_LITE = "53";

		public static final String SAMSUNG_FREE_High_End_Galaxy_HVGA="35";
		public static final String SAMSUNG_FREE_High_End_Galaxy_Wi_Fi_HVGA="36";
		public static final String SAMSUNG_FREE_Mid_End_Galaxy_LQVGA="37";
		public static final String SAMSUNG_FREE_Mid_End_Galaxy_QVGA="38";
		public static final String SAMSUNG_FREE_New_Tablet_Galaxy_Wi_Fi="39";
		public static final String SAMSUNG_FREE_New_Tablet_Galaxy_WSVGA="40";
		public static final String SAMSUNG_FREE_Premium_Galaxy_HD="41";
		public static final String SAMSUNG_FREE_Premium_Galaxy_WVGA="42";
		public static final String SAMSUNG_FREE_Premium_Galaxy_WXGA="43";
		public static final String SAMSUNG_FREE_Premium_Galaxy_QHD="44";
		public static final String SAMSUNG_FREE_Premium_Wi_Fi_WVGA="45";
		public static final String SAMSUNG_FREE_Tablet_Galaxy_WSVGA="46";
		public static final String SAMSUNG_FREE_Tablet_Galaxy_WXGA="47";
		public static final String SAMSUNG_FREE_Tablet_Wi_Fi_WSVGA="48";
		public static final String SAMSUNG_FREE_Tablet_Wi_Fi_WXGA="49";
		public static final String SAMSUNG_FREE_Galaxy_Nexus_M420S="50";
		public static final String SAMSUNG_FREE_Galaxy_Tab_Wi_Fi="51";
		public static final String SAMSUNG_FREE_Nexus_M200S="52";
		public static final String SAMSUNG_FREE_PREMIUM_GALAXY_HD_WXGA="54";
	}

	/**
	 * getPushMode only produces ONCE_MODEL and EVERY_MODEL; INSTALL_MODEL has to be chosen by
	 * other code.
	 */
	public enum PUSH_MSG_TYPE {
		/** once model push */
		ONCE_MODEL,
		/** every time model */
		EVERY_MODEL,
		/** only install model */
		INSTALL_MODEL
	}

	public enum MSG_TIME_ZONE_TYPE {
		UNIFORM_TIME, LOCAL_TIME
	}

	/**
	 * Walks an if-else chain on F2F_CHANNEL_VERSION, and only the first matching branch runs. A
	 * branch changes only the flags it assigns; all other CommonConfig fields keep their earlier
	 * values, including isSumSung, which no branch sets back to false. Calling String.equals on
	 * the field means it must not be null. With the default "02", the AM_LITE branch sets all six
	 * common flags to true.
	 */
	public static void setCommonSettings() {
		// In branches like this, the order of the assignments does not matter, because each one
		// writes an independent flag.
		if (F2F_CHANNEL_VERSION.equals(CHANNEL_VERSION_CLASS.AM_FUll)) {
			CommonConfig.enableAds = false;
			CommonConfig.enableFlurry = true;
			CommonConfig.enableTwitter = false;
			CommonConfig.enableFaceBook = false;
			CommonConfig.enablePromotion = true;
			CommonConfig.enableStartService = true;
		} else if (F2F_CHANNEL_VERSION.equals(CHANNEL_VERSION_CLASS.AM_LITE)) {
			CommonConfig.enableAds = true;
			CommonConfig.enableFlurry = true;
			CommonConfig.enableTwitter = true;
			CommonConfig.enableFaceBook = true;
			CommonConfig.enablePromotion = true;
			CommonConfig.enableStartService = true;
		} else if (F2F_CHANNEL_VERSION.equals(CHANNEL_VERSION_CLASS.CN_FULL)) {
			// This branch assigns five flags but not enableStartService, so for this channel that
			// flag keeps whatever value CommonConfig already held.
			CommonConfig.enableAds = false;
			CommonConfig.enableFlurry = true;
			CommonConfig.enableTwitter = false;
			CommonConfig.enableFaceBook = false;
			CommonConfig.enablePromotion = true;
		} else if (F2F_CHANNEL_VERSION.equals(CHANNEL_VERSION_CLASS.CN_LITE)) {
			CommonConfig.enableAds = true;
			CommonConfig.enableFlurry = true;
			CommonConfig.enableTwitter = true;
			CommonConfig.enableFaceBook = true;
			CommonConfig.enablePromotion = true;
			CommonConfig.enableStartService = true;

		} else if (F2F_CHANNEL_VERSION.equals(CHANNEL_VERSION_CLASS.F2F_LITE)) {
			CommonConfig.enableAds = true;
			CommonConfig.enableFlurry = true;
			CommonConfig.enableTwitter = true;
			CommonConfig.enableFaceBook = true;
			CommonConfig.enablePromotion = true;
			CommonConfig.enableStartService = true;
		} else if (F2F_CHANNEL_VERSION.equals(CHANNEL_VERSION_CLASS.FR_FULL)) {
			CommonConfig.enableAds = true;
			CommonConfig.enableFlurry = true;
			CommonConfig.enableTwitter = false;
			CommonConfig.enableFaceBook = false;
			CommonConfig.enablePromotion = true;
			CommonConfig.enableStartService = true;
		} else if (F2F_CHANNEL_VERSION.equals(CHANNEL_VERSION_CLASS.KR_LITE)) {
			CommonConfig.enableAds = true;
			CommonConfig.enableFlurry = true;
			CommonConfig.enableTwitter = false;
			CommonConfig.enableFaceBook = false;
			CommonConfig.enablePromotion = true;
			CommonConfig.enableStartService = true;
		} else if (F2F_CHANNEL_VERSION.equals(CHANNEL_VERSION_CLASS.ISRAEL)) {
			CommonConfig.enableAds = false;
			CommonConfig.enableFlurry = true;
			CommonConfig.enableTwitter = false;
			CommonConfig.enableFaceBook = false;
			CommonConfig.enablePromotion = true;
			CommonConfig.enableStartService = true;
		} else if (F2F_CHANNEL_VERSION.equals(CHANNEL_VERSION_CLASS.MTK)) {
			CommonConfig.enableAds = true;
			CommonConfig.enableFlurry = true;
			CommonConfig.enableTwitter = false;
			CommonConfig.enableFaceBook = false;
			CommonConfig.enablePromotion = true;
			CommonConfig.enableStartService = true;
		} else if (F2F_CHANNEL_VERSION.equals(CHANNEL_VERSION_CLASS.HIAPK)) {
			CommonConfig.enableAds = true;
			CommonConfig.enableFlurry = true;
			CommonConfig.enableTwitter = false;
			CommonConfig.enableFaceBook = false;
			CommonConfig.enablePromotion = true;
			CommonConfig.enableStartService = true;
		} else if (F2F_CHANNEL_VERSION.equals(CHANNEL_VERSION_CLASS.TW_CHT)) {
			CommonConfig.enableAds = false;
			CommonConfig.enableFlurry = true;
			CommonConfig.enableTwitter = false;
			CommonConfig.enableFaceBook = false;
			CommonConfig.enablePromotion = true;
			CommonConfig.enableStartService = true;
		} else if (F2F_CHANNEL_VERSION.equals(CHANNEL_VERSION_CLASS.TW_FET)) {
			CommonConfig.enableAds = true;
			CommonConfig.enableFlurry = true;
			CommonConfig.enableTwitter = false;
			CommonConfig.enableFaceBook = false;
			CommonConfig.enablePromotion = true;
			CommonConfig.enableStartService = true;
		} else if (F2F_CHANNEL_VERSION.equals(CHANNEL_VERSION_CLASS.TW_TWM)) {
			CommonConfig.enableAds = true;
			CommonConfig.enableFlurry = true;
			CommonConfig.enableTwitter = true;
			CommonConfig.enableFaceBook = true;
			CommonConfig.enablePromotion = true;
			CommonConfig.enableStartService = true;
		} else if (F2F_CHANNEL_VERSION
				.equals(CHANNEL_VERSION_CLASS.SAMSUNG_FREE)
				|| F2F_CHANNEL_VERSION
						.equals(CHANNEL_VERSION_CLASS.SAMSUNG_FREE_High_End_Galaxy_HVGA)
				|| F2F_CHANNEL_VERSION
				.equals(CHANNEL_VERSION_CLASS.SAMSUNG_FREE_High_End_Galaxy_Wi_Fi_HVGA)
				|| F2F_CHANNEL_VERSION
						.equals(CHANNEL_VERSION_CLASS.SAMSUNG_FREE_Mid_End_Galaxy_LQVGA)
				|| F2F_CHANNEL_VERSION
						.equals(CHANNEL_VERSION_CLASS.SAMSUNG_FREE_Mid_End_Galaxy_QVGA)
				|| F2F_CHANNEL_VERSION
						.equals(CHANNEL_VERSION_CLASS.SAMSUNG_FREE_New_Tablet_Galaxy_Wi_Fi)
				|| F2F_CHANNEL_VERSION
						.equals(CHANNEL_VERSION_CLASS.SAMSUNG_FREE_New_Tablet_Galaxy_WSVGA)
				|| F2F_CHANNEL_VERSION
						.equals(CHANNEL_VERSION_CLASS.SAMSUNG_FREE_Premium_Galaxy_HD)
				|| F2F_CHANNEL_VERSION
						.equals(CHANNEL_VERSION_CLASS.SAMSUNG_FREE_Premium_Galaxy_WVGA)
				|| F2F_CHANNEL_VERSION
						.equals(CHANNEL_VERSION_CLASS.SAMSUNG_FREE_Premium_Galaxy_WXGA)
				|| F2F_CHANNEL_VERSION
						.equals(CHANNEL_VERSION_CLASS.SAMSUNG_FREE_Premium_Galaxy_QHD)
				|| F2F_CHANNEL_VERSION
						.equals(CHANNEL_VERSION_CLASS.SAMSUNG_FREE_Premium_Wi_Fi_WVGA)
				|| F2F_CHANNEL_VERSION
						.equals(CHANNEL_VERSION_CLASS.SAMSUNG_FREE_Tablet_Galaxy_WSVGA)
				|| F2F_CHANNEL_VERSION
						.equals(CHANNEL_VERSION_CLASS.SAMSUNG_FREE_Tablet_Galaxy_WXGA)
				|| F2F_CHANNEL_VERSION
						.equals(CHANNEL_VERSION_CLASS.SAMSUNG_FREE_Tablet_Wi_Fi_WSVGA)
				|| F2F_CHANNEL_VERSION
						.equals(CHANNEL_VERSION_CLASS.SAMSUNG_FREE_Tablet_Wi_Fi_WXGA)
				|| F2F_CHANNEL_VERSION
						.equals(CHANNEL_VERSION_CLASS.SAMSUNG_FREE_Galaxy_Nexus_M420S)
				|| F2F_CHANNEL_VERSION
						.equals(CHANNEL_VERSION_CLASS.SAMSUNG_FREE_Galaxy_Tab_Wi_Fi)
				|| F2F_CHANNEL_VERSION
						.equals(CHANNEL_VERSION_CLASS.SAMSUNG_FREE_Nexus_M200S)
				|| F2F_CHANNEL_VERSION
						.equals(CHANNEL_VERSION_CLASS.SAMSUNG_FREE_PREMIUM_GALAXY_HD_WXGA)) {
			// Reached for code 14, for any code from 35 to 52, or for 54, which is twenty codes in
			// all; these get the full flag set plus isSumSung = true.
			CommonConfig.enableAds = true;
			CommonConfig.enableFlurry = true;
			CommonConfig.enableTwitter = true;
			CommonConfig.enableFaceBook = true;
			CommonConfig.enablePromotion = true;
			CommonConfig.enableStartService = true;
			CommonConfig.isSumSung = true;
		} else if (F2F_CHANNEL_VERSION.equals(CHANNEL_VERSION_CLASS.LENOVO)) {
			CommonConfig.enableAds = true;
			CommonConfig.enableFlurry = true;
			CommonConfig.enableTwitter = false;
			CommonConfig.enableFaceBook = false;
			CommonConfig.enablePromotion = true;
			CommonConfig.enableStartService = true;
		} else if (F2F_CHANNEL_VERSION.equals(CHANNEL_VERSION_CLASS.HUAWEI)) {
			CommonConfig.enableAds = true;
			CommonConfig.enableFlurry = true;
			CommonConfig.enableTwitter = false;
			CommonConfig.enableFaceBook = false;
			CommonConfig.enablePromotion = true;
			CommonConfig.enableStartService = true;
		} else if (F2F_CHANNEL_VERSION.equals(CHANNEL_VERSION_CLASS.ZTE)) {
			CommonConfig.enableAds = true;
			CommonConfig.enableFlurry = true;
			CommonConfig.enableTwitter = false;
			CommonConfig.enableFaceBook = false;
			CommonConfig.enablePromotion = true;
			CommonConfig.enableStartService = true;
		} else if (F2F_CHANNEL_VERSION.equals(CHANNEL_VERSION_CLASS.CT_HB)) {
			CommonConfig.enableAds = false;
			CommonConfig.enableFlurry = true;
			CommonConfig.enableTwitter = false;
			CommonConfig.enableFaceBook = false;
			CommonConfig.enablePromotion = true;
			CommonConfig.enableStartService = true;
		} else if (F2F_CHANNEL_VERSION.equals(CHANNEL_VERSION_CLASS.HTC)) {
			CommonConfig.enableAds = true;
			CommonConfig.enableFlurry = true;
			CommonConfig.enableTwitter = false;
			CommonConfig.enableFaceBook = false;
			CommonConfig.enablePromotion = true;
			CommonConfig.enableStartService = true;
		} else if (F2F_CHANNEL_VERSION.equals(CHANNEL_VERSION_CLASS.JMO_FULL)) {
			CommonConfig.enableAds = false;
			CommonConfig.enableStartService = true;
			CommonConfig.enableFlurry = true;
			CommonConfig.enableTwitter = false;
			CommonConfig.enableFaceBook = false;
			CommonConfig.enablePromotion = true;
		} else if (F2F_CHANNEL_VERSION.equals(CHANNEL_VERSION_CLASS.JMO_FREE)) {
			CommonConfig.enableAds = true;
			CommonConfig.enableFlurry = true;
			CommonConfig.enableTwitter = false;
			CommonConfig.enableFaceBook = false;
			CommonConfig.enablePromotion = true;
			CommonConfig.enableStartService = true;
		} else if (F2F_CHANNEL_VERSION.equals(CHANNEL_VERSION_CLASS.SAMSUNG_FULL)) {
			// Same flags as the branch for twenty codes above, except that ads are off.
			CommonConfig.enableAds = false;
			CommonConfig.enableFlurry = true;
			CommonConfig.enableTwitter = true;
			CommonConfig.enableFaceBook = true;
			CommonConfig.enablePromotion = true;
			CommonConfig.enableStartService = true;
			CommonConfig.isSumSung = true;
		} else if (F2F_CHANNEL_VERSION.equals(CHANNEL_VERSION_CLASS.SAMSUNG_FULL)) {
			CommonConfig.enableAds = false;
			CommonConfig.enableFlurry = true;
			CommonConfig.enableTwitter = true;
			CommonConfig.enableFaceBook = true;
			CommonConfig.enablePromotion = true;
			CommonConfig.enableStartService = true;
			CommonConfig.isSumSung = true;
		} else if (F2F_CHANNEL_VERSION.equals(CHANNEL_VERSION_CLASS.LENOVO_FULL)) {
			CommonConfig.enableAds = false;
			CommonConfig.enableFlurry = true;
			CommonConfig.enableTwitter = false;
			CommonConfig.enableFaceBook = false;
			CommonConfig.enablePromotion = true;
			CommonConfig.enableStartService = true;
		} else if (F2F_CHANNEL_VERSION.equals(CHANNEL_VERSION_CLASS.UUCOM_LITE)) {
			// One of four branches, for codes 29, 30, 34 and 53, that also set the five
			// CPA-related flags. In each, enableCPA is true, exactly one of enableUU, enableJuZi
			// and enableMiidi is true, and enableTapjoy is false; every other branch leaves these
			// five flags as they were.
			CommonConfig.enableCPA=true;
			CommonConfig.enableJuZi=false;
			CommonConfig.enableUU=true;
			CommonConfig.enableTapjoy=false;
			CommonConfig.enableMiidi=false;
			CommonConfig.enableAds = true;
			CommonConfig.enableFlurry = true;
			CommonConfig.enableTwitter = false;
			CommonConfig.enableFaceBook = false;
			CommonConfig.enablePromotion = true;
			CommonConfig.enableStartService = true;
		} else if (F2F_CHANNEL_VERSION.equals(CHANNEL_VERSION_CLASS.UUCOM_FULL)) {
			CommonConfig.enableCPA=true;
			CommonConfig.enableJuZi=false;
			CommonConfig.enableUU=true;
			CommonConfig.enableTapjoy=false;
			CommonConfig.enableMiidi=false;
			// Same as the branch above except that ads are off.
			CommonConfig.enableAds = false;
			CommonConfig.enableFlurry = true;
			CommonConfig.enableTwitter = false;
			CommonConfig.enableFaceBook = false;
			CommonConfig.enablePromotion = true;
			CommonConfig.enableStartService = true;
		}  else if (F2F_CHANNEL_VERSION.equals(CHANNEL_VERSION_CLASS.AMAZON_LITE)) {
			
			CommonConfig.enableAds = true;
			CommonConfig.enableFlurry = true;
			CommonConfig.enableTwitter = true;
			CommonConfig.enableFaceBook = true;
			CommonConfig.enablePromotion = true;
			CommonConfig.enableStartService = true;
		} else if (F2F_CHANNEL_VERSION.equals(CHANNEL_VERSION_CLASS.CNMOBILE_LITE)) {
			
			CommonConfig.enableAds = false;
			CommonConfig.enableFlurry = true;
			CommonConfig.enableTwitter = false;
			CommonConfig.enableFaceBook = false;
			CommonConfig.enablePromotion = true;
			CommonConfig.enableStartService = true;
		} else if (F2F_CHANNEL_VERSION.equals(CHANNEL_VERSION_CLASS.AMAZON_FULL)) {
			
			CommonConfig.enableAds = false;
			CommonConfig.enableFlurry = true;
			CommonConfig.enableTwitter = true;
			CommonConfig.enableFaceBook = true;
			CommonConfig.enablePromotion = true;
			CommonConfig.enableStartService = true;
		} else if (F2F_CHANNEL_VERSION.equals(CHANNEL_VERSION_CLASS.CNHUBEI_FULL)) {
			
			CommonConfig.enableAds = true;
			CommonConfig.enableStartService = true;
			CommonConfig.enableFlurry = true;
			CommonConfig.enableTwitter = false;
			CommonConfig.enableFaceBook = false;
			CommonConfig.enablePromotion = true;
		} else if (F2F_CHANNEL_VERSION.equals(CHANNEL_VERSION_CLASS.KOREA_LITE)) {
			
			CommonConfig.enableAds = true;
			CommonConfig.enableFlurry = true;
			CommonConfig.enableTwitter = true;
			CommonConfig.enableFaceBook = true;
			CommonConfig.enablePromotion = true;
			CommonConfig.enableStartService = true;
		} else if (F2F_CHANNEL_VERSION.equals(CHANNEL_VERSION_CLASS.THE9_LITE)) {
			CommonConfig.enableAds = true;
			CommonConfig.enableFlurry = true;
			CommonConfig.enableTwitter = false;
			CommonConfig.enableFaceBook = false;
			CommonConfig.enablePromotion = true;
			CommonConfig.enableStartService = true;
		}  else if (F2F_CHANNEL_VERSION.equals(CHANNEL_VERSION_CLASS.F2F_FULL)) {
			
			CommonConfig.enableAds = false;
			CommonConfig.enableFlurry = true;
			CommonConfig.enableTwitter = true;
			CommonConfig.enableFaceBook = true;
			CommonConfig.enablePromotion = true;
			CommonConfig.enableStartService = true;
		}  else if (F2F_CHANNEL_VERSION.equals(CHANNEL_VERSION_CLASS.RENREN_LITE)) {
			
			CommonConfig.enableAds = true;
			CommonConfig.enableFlurry = true;
			CommonConfig.enableTwitter = false;
			CommonConfig.enableFaceBook = false;
			CommonConfig.enablePromotion = true;
			CommonConfig.enableStartService = true;
		} else if (F2F_CHANNEL_VERSION.equals(CHANNEL_VERSION_CLASS.JUZI_LITE)) {
			CommonConfig.enableCPA=true;
			CommonConfig.enableJuZi=true;
			CommonConfig.enableUU=false;
			CommonConfig.enableTapjoy=false;
			CommonConfig.enableMiidi=false;
			CommonConfig.enableAds = true;
			CommonConfig.enableFlurry = true;
			CommonConfig.enableTwitter = true;
			CommonConfig.enableFaceBook = true;
			CommonConfig.enablePromotion = true;
			CommonConfig.enableStartService = true;
		}else if (F2F_CHANNEL_VERSION.equals(CHANNEL_VERSION_CLASS.MIIDI_LITE)) {
			CommonConfig.enableCPA=true;
			CommonConfig.enableJuZi=false;
			CommonConfig.enableUU=false;
			CommonConfig.enableTapjoy=false;
			CommonConfig.enableMiidi=true;
			CommonConfig.enableAds = true;
			CommonConfig.enableFlurry = true;
			CommonConfig.enableTwitter = true;
			CommonConfig.enableFaceBook = true;
			CommonConfig.enablePromotion = true;
			CommonConfig.enableStartService = true;
		}
	}

	/**
	 * Maps the codes "1" to "5" onto the first five push types and returns null for anything else;
	 * INSTALL_TYPE is never produced here. pID must not be null, because equals is called on it.
	 */
	public static MSG_PUSH_TYPE getPushTypeByID(String pID) {
		MSG_PUSH_TYPE mType = null;
		if (pID.equals("1")) {
			mType = MSG_PUSH_TYPE.IMMEDIATELY_MSG;
		} else if (pID.equals("2")) {
			mType = MSG_PUSH_TYPE.ABSOLUTE_MSG;
		} else if (pID.equals("3")) {
			mType = MSG_PUSH_TYPE.RELATIVE_MSG;
		} else if (pID.equals("4")) {
			mType = MSG_PUSH_TYPE.PROMOTION_GAME;
		} else if (pID.equals("5")) {
			mType = MSG_PUSH_TYPE.UPDATE_GAME;
		}
		return mType;
	}

	/**
	 * Not the inverse of getPushTypeByID: IMMEDIATELY_MSG, ABSOLUTE_MSG and RELATIVE_MSG all give
	 * "3", so "1" becomes IMMEDIATELY_MSG and comes back as "3". All six constants have a case, so
	 * the initial "1" is never returned for a non-null argument, and a null argument makes the
	 * switch throw NullPointerException.
	 */
	public static String getMsgTypeId(MSG_PUSH_TYPE pType) {
		String retValue = "1";
		switch (pType) {
		case IMMEDIATELY_MSG:
			retValue = "3";
			break;
		case ABSOLUTE_MSG:
			retValue = "3";
			break;
		case RELATIVE_MSG:
			retValue = "3";
			break;
		case PROMOTION_GAME:
			retValue = "4";
			break;
		case UPDATE_GAME:
			retValue = "5";
			break;
		case INSTALL_TYPE:
			retValue = "6";
			break;
		}
		return retValue;
	}

	/**
	 * Formats the query with the game name and channel id as given, without URL-encoding; for
	 * example "qball" and "02" give PROMOTION_SERVER_PATH followed by
	 * "PushInfoOptServlet?type=showPushXml&gameName=qball&chanelID=02". The request runs
	 * synchronously on the calling thread. It returns that request URL, not the response body, and
	 * returns null on a non-200 status, on a reply without the marker, or on any exception, which
	 * is caught and printed.
	 */
	public static final String getMsgInfoUrl(Context pContext,
			String pFilePath, String pChanelId) {
		String retValue = null;
		HttpClient client = new DefaultHttpClient();
		try {
			// Writes the shared static F2F_PUSH_URL as a side effect before the URL is built from
			// it.
			F2F_PUSH_URL = PROMOTION_SERVER_PATH;
			String pushUrl = F2F_PUSH_URL
					+ "PushInfoOptServlet?type=showPushXml&gameName=%s&chanelID=%s";
			String pUrlInfo = String.format(pushUrl, pFilePath, pChanelId);
			HttpGet get = new HttpGet(pUrlInfo);
			HttpResponse response = client.execute(get);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {/*
																				 * 判断返回码
																				 * ==
																				 * 200
																				 * ，请求成功
																				 */
				StringBuilder builder = new StringBuilder();
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(
								response.getEntity().getContent()));
				// readLine drops the line terminators, so the body is joined without newlines; the
				// marker check below still works as long as the marker does not span a line break.
				for (String s = bufferedReader.readLine(); s != null; s = bufferedReader
						.readLine()) {
					builder.append(s);
				}

				// Plain substring test for errorde='0' with single quotes exactly; the same
				// attribute written with double quotes or extra spaces does not count as success.
				if (builder.toString().contains("errorde='0'")) {
					retValue = pUrlInfo;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return retValue;
	}

	/**
	 * Null and the three plain message types give msg0_icon, PROMOTION_GAME gives msg1_icon,
	 * UPDATE_GAME gives msg2_icon, and INSTALL_TYPE falls back to msg0_icon.
	 */
	public static int getMsgIcon(MSG_PUSH_TYPE pMsgType) {
		int retValue = R.drawable.msg0_icon;
		if (pMsgType == null) {
			return retValue;
		}
		switch (pMsgType) {
		case IMMEDIATELY_MSG:
			retValue = R.drawable.msg0_icon;
			break;
		case ABSOLUTE_MSG:
			retValue = R.drawable.msg0_icon;
			break;
		case RELATIVE_MSG:
			retValue = R.drawable.msg0_icon;
			break;
		case PROMOTION_GAME:
			retValue = R.drawable.msg1_icon;
			break;
		case UPDATE_GAME:
			retValue = R.drawable.msg2_icon;
			break;
		case INSTALL_TYPE:
			retValue = R.drawable.msg0_icon;
			break;

		}
		return retValue;
	}

	/**
	 * Only "1" and "2" are recognized; any other code returns null, so callers have to handle a
	 * null mode. A null argument throws, because equals is called on it.
	 */
	public static PUSH_MSG_TYPE getPushMode(String pTypeID) {
		PUSH_MSG_TYPE mType = null;
		if (pTypeID.equals("1")) {
			mType = PUSH_MSG_TYPE.ONCE_MODEL;
		} else if (pTypeID.equals("2")) {
			mType = PUSH_MSG_TYPE.EVERY_MODEL;
		}
		return mType;
	}

	/**
	 * Reads MSG_NOTIFYID at call time, so replacing its entries changes the ids returned. Null and
	 * every type except INSTALL_TYPE give the first entry (1); INSTALL_TYPE gives the second (2).
	 */
	public static int getnotifyID(MSG_PUSH_TYPE pMsgType) {
		int retValue = CommonConst.MSG_NOTIFYID[0];
		if (pMsgType == null) {
			return retValue;
		}
		switch (pMsgType) {
		case IMMEDIATELY_MSG:
			retValue = MSG_NOTIFYID[0];
			break;
		case ABSOLUTE_MSG:
			retValue = MSG_NOTIFYID[0];
			break;
		case RELATIVE_MSG:
			retValue = MSG_NOTIFYID[0];
			break;
		case PROMOTION_GAME:
			retValue = MSG_NOTIFYID[0];
			break;
		case UPDATE_GAME:
			retValue = MSG_NOTIFYID[0];
			break;
		case INSTALL_TYPE:
			retValue = MSG_NOTIFYID[1];
			break;

		}
		return retValue;
	}

	/**
	 * Upper-cases the input and compares it with LANGUAGE_TYPE: "zh" or "cn" give CN, "ja" or "jp"
	 * give JP, "tw" gives TW, "en" gives EN, and anything else, such as "fr", also falls back to
	 * EN. A null argument throws.
	 */
	public static ENUM_LANGUAGE_TYPE getLanguageType(String pType) {
		if (pType.toUpperCase().equals(CommonConst.LANGUAGE_TYPE.ZH)
				|| pType.toUpperCase().equals(CommonConst.LANGUAGE_TYPE.CN)) {
			return ENUM_LANGUAGE_TYPE.CN;
		} else if (pType.toUpperCase().equals(CommonConst.LANGUAGE_TYPE.EN)) {
			return ENUM_LANGUAGE_TYPE.EN;
		} else if (pType.toUpperCase().equals(CommonConst.LANGUAGE_TYPE.JP)
				|| pType.toUpperCase().equals(CommonConst.LANGUAGE_TYPE.JA)) {
			return ENUM_LANGUAGE_TYPE.JP;
		} else if (pType.toUpperCase().equals(CommonConst.LANGUAGE_TYPE.TW)) {
			return ENUM_LANGUAGE_TYPE.TW;
		} else {
			return ENUM_LANGUAGE_TYPE.EN;
		}
	}

	/**
	 * Locale language codes are lower case, so the upper-casing lets them match the upper-case
	 * constants. For Chinese, the country decides: "zh" with "CN" gives CN, while "zh" with "TW",
	 * "HK" or an empty country gives TW. Other languages go straight to getLanguageType; for
	 * example "en" with "US" gives EN.
	 */
	public static ENUM_LANGUAGE_TYPE getPhoneLangue(Context pContext) {
		String language = Locale.getDefault().getLanguage();
		String country = Locale.getDefault().getCountry();
		if (language.toUpperCase().equals(CommonConst.LANGUAGE_TYPE.ZH)) {
			if (country.toUpperCase().equals(CommonConst.COUNTRY_TYPE.CN)) {
				language = CommonConst.LANGUAGE_TYPE.CN;
			} else {
				language = CommonConst.LANGUAGE_TYPE.TW;
			}
		}
		return getLanguageType(language);
	}

	/**
	 * Case-sensitive match on "S", "Z" and "M"; any other value, including lower-case "z", gives
	 * SHOW, and a null argument throws, because equals is called on it.
	 */
	public static PROMATION_TYPE getPromationType(String pTypeValue) {
		if (pTypeValue.equals("S")) {
			return PROMATION_TYPE.SHOW;
		} else if (pTypeValue.equals("Z")) {
			return PROMATION_TYPE.ZOOM;
		} else if (pTypeValue.equals("M")) {
			return PROMATION_TYPE.MOVE;
		} else {
			return PROMATION_TYPE.SHOW;
		}
	}

}
