/*
 * Holds global, mutable static switches and identifiers that other classes read at run time:
 * whether ads, promotion, analytics and the background start service are on, plus placeholder
 * analytics, ad and offer IDs.
 */
package com.lanrito.games.common.config;

public class CommonConfig {
	public static boolean enableAds = true;
	public static boolean showAds = true;
	/**
	 * Returned as-is by F2FJNIInterface.getPromotionEnable.
	 */
	public static boolean enablePromotion = true;
	public static boolean enableFlurry = true;
	/**
	 * Passed by F2FGameReceiver into F2FStartService.startService; when false, no service check or
	 * launch happens.
	 */
	public static boolean enableStartService = true;
	public static boolean enableTwitter = true;
	public static boolean enableFaceBook = true;
	public static boolean enableCPA = false;
	public static boolean enableJuZi = false;
	public static boolean enableUU = false;
	public static boolean enableTapjoy = false;
	public static boolean enableMiidi = false;
	
	/**
	 * Set to true by F2FStartService once its checks pass, whether it launches the service or
	 * finds one already running.
	 */
	public static boolean isStartF2FService = false;
	
	public static boolean isSumSung = false;
	//service's config
	public static boolean enableServiceFlurry = true;
	public static String ServiceDataAnalyticsID = "YOUR_SERVICE_ANALYTICS_ID";
	public static String GameInfoDataAnalyticsID = "YOUR_SERVICE_ANALYTICS_ID";
	public static String ADSDataAnalyticsID = "YOUR_ADS_ANALYTICS_ID";
	public static String CPADataAnalyticsID = "YOUR_CPA_ANALYTICS_ID";
	//cpa,incent sub-level config
	public static boolean enableCustomSubLevel = false;
	public static int subLevelArrawCount = -1;
	public static int unLockLevel = -1;
	/**
	 * Upper bound on how many running services F2FStartService asks the ActivityManager for;
	 * services beyond this count are not seen.
	 */
	public static int SERVICE_COUNT = 30;
	public static String ADVIEW_ID = "YOUR_ADVIEW_ID";
	
	/**
	 * Passed to AnalyticXBridge.setTracker when the ads update count is reported.
	 */
	public static String FLURRY_ID = "YOUR_FLURRY_ID";
			
	public static String TAPJOY_APP_ID = "YOUR_TAPJOY_APP_ID";
			
	public static String TAPJOY_SECRET_KEY = "YOUR_TAPJOY_SECRET_KEY";
	
	public static int ADS_POSITION_STATUS = 1;
}
