/*
 * Exposes static helpers that read config constants, query the device through one stored Context,
 * and pass ad and offer requests to the hosting activity. Every Context-based call needs
 * setInstance to have run first, or mContext is null. Ad, position and offer calls go through
 * invokeMethod, which casts mContext to F2FGameActivity and calls doPlug with a class key, a
 * method name and an optional map of string parameters.
 */
package com.lanrito.games.common.jni;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.lanrito.games.common.activity.F2FGameActivity;
import com.lanrito.games.common.config.CommonConfig;
import com.lanrito.games.common.res.CommonConst;
import com.lanrito.games.common.utils.Utils;
import com.lanrito.games.plug.PromtionUrlActivity;

import java.util.HashMap;

public class F2FJNIInterface {
	/**
	 * Shared by every static method; invokeMethod and invokeJavaMethod also need it to be an
	 * F2FGameActivity.
	 */
	public static Context mContext;

	/**
	 * Logs only when CommonConst.DEBUG_MODE is set; each call starts its own thread just to call
	 * Log.e, so messages from separate calls can come out of order.
	 */
	public static void writeLog(final String pTag, final String pMsg) {
		if (CommonConst.DEBUG_MODE) {
			new Thread(new Runnable() {
				public void run() {
					Log.e(pTag, pMsg);
				}
			}).start();
		}
	}

	public static void setInstance(Context pContext) {
		mContext = pContext;
	}

	public static String getStartActivity(String pPackageName) {
		return PromtionUrlActivity.getStartActivity(mContext, pPackageName);
	}

	public static boolean checkGooglePlayInstall() {
		return PromtionUrlActivity.checkGooglePlayInstall(mContext);
	}

	public static void startIntent(String pMarketPackage, String pActionName,
			String pExtraKey, String pExtraValue) {
		PromtionUrlActivity.startIntent(mContext, pMarketPackage, pActionName, pExtraKey,
				pExtraValue);
	}

	public static String getGameName() {
		return CommonConst.F2F_GAME_NAME;
	}

	/**
	 * Returns the same value as getChannelId; both read CommonConst.F2F_CHANNEL_VERSION.
	 */
	public static String getChanelId() {
		return CommonConst.F2F_CHANNEL_VERSION;
	}

	public static String getChannelId() {
		return CommonConst.F2F_CHANNEL_VERSION;
	}

	public static String getPackageName() {
		return mContext.getPackageName();
	}

	public static boolean getPromotionEnable() {
		return CommonConfig.enablePromotion;
	}
	
	public static boolean checkGameInstall(String pPackageName)
	{
		return Utils.checkGameInstall(mContext, pPackageName);
	}
	
	public static String getSimCountry()
	{
		return Utils.getSimCountry(mContext);
	}
	public static void sharePhoto(final String pSubJectTitle, final String pTextContext,
			final String pPicUrl, final String pLinkUrl) {
		new Thread(new Runnable() {
			public void run() {
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("text/plain");
				share.putExtra(Intent.EXTRA_SUBJECT, pSubJectTitle);
				share.putExtra(Intent.EXTRA_TEXT, pTextContext + "\n" + pLinkUrl);
				String FilePath = pPicUrl;
				if (FilePath != null && !FilePath.equals("")) {
					if(FilePath.charAt(0)!='/' )
					{
						FilePath = "/"+pPicUrl;
					}
					share.putExtra(Intent.EXTRA_STREAM,
							Uri.parse("file://" + FilePath));
				}
				// Starting an activity from a Context that is not an Activity requires
				// FLAG_ACTIVITY_NEW_TASK.
				share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(Intent.createChooser(share, "share"));
			}
		}).start();

	}
	
	public static void showTapjoyOffer()
	{
		String className = "Promtion";
		String method = "showWebView";
		invokeMethod(className, method, null);
	}	
	
	public static void showAds()
	{
		String className = "AdView";
		String method = "showAds";
		invokeMethod(className, method, null);
	}
	
	public static void hideAds()
	{
		String className = "AdView";
		String method = "hideAds";
		invokeMethod(className, method, null);
	}
	
	/**
	 * Reads the shared CommonConst flag; nothing in this class sets it.
	 */
	public static boolean isAdsShown()
	{
		return CommonConst.isAdsShown;
	}
	
	/**
	 * The two fractions travel as strings under the keys PERCENTPX and PERCENTPY, e.g. 0.5f
	 * becomes "0.5".
	 */
	public static void setAdsPos(float pPercentPX, float pPercentPY)
	{
		String className = "AdView";
		String method = "setAdViewPos";
		HashMap<String, String> pParameterMap = new HashMap<String,String>();
		pParameterMap.put("PERCENTPX", String.valueOf(pPercentPX));
		pParameterMap.put("PERCENTPY", String.valueOf(pPercentPY));
		invokeMethod(className, method, pParameterMap);
	}
	
	/**
	 * Multiplies by the screen density, then adds 0.5 before the int cast so positive results
	 * round to nearest, e.g. 50 dp at density 1.5 gives 75.5, which truncates to 75.
	 */
	public static int dip2px(float pDipValue)
	{
		final float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (pDipValue * scale + 0.5f);
	}
	
	public static float getDisplayDensity()
	{
		return mContext.getResources().getDisplayMetrics().density;
	}
	
	public static int getAdsHeightDp()
	{
		return CommonConst.ADS_HEIGHT_DP;
	}
	
	public static int getAdsWidthDp()
	{
		return CommonConst.ADS_WIDTH_DP;
	}
	
	/**
	 * Stores the name in the shared static CommonConst.CURRENT_SCRREN_NAME.
	 */
	public static void setCurrentScreenName(String pScreenName)
	{
		CommonConst.CURRENT_SCRREN_NAME = pScreenName;
	}
	
	/**
	 * Reports CommonConst.ADS_UPDATE_COUNT, as a string, under the key "AdsUpdateCount" with
	 * CommonConfig.FLURRY_ID.
	 */
	public static void setFlurryOfAdsUpdateCount()
	{
		AnalyticXBridge.setTracker(mContext, "AdsUpdateCount", String.valueOf(CommonConst.ADS_UPDATE_COUNT),
				CommonConfig.FLURRY_ID);		
	}
	
	public static void openUrlFun(String pUrl)
	{
		Utils.openUrlFun(mContext, pUrl);
	}
	
	/**
	 * Throws ClassCastException if mContext is not an F2FGameActivity; returns whatever doPlug
	 * returns.
	 */
	public static HashMap<String,String> invokeMethod(String pClassName, String pMethod, HashMap<String,String> pParameterMap)
	{
		return ((F2FGameActivity)mContext).doPlug(pClassName, pMethod, pParameterMap);
	} 
	
	/**
	 * Same cast and contract as invokeMethod, but dispatches to doJavaPlug.
	 */
	public static HashMap<String,String> invokeJavaMethod(String pClassName, String pMethod, HashMap<String,String> pParameterMap)
	{
		return ((F2FGameActivity)mContext).doJavaPlug(pClassName, pMethod, pParameterMap);
	} 
}
