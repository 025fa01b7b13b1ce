/*
 * Plugs the Tapjoy SDK into the plugin framework. newInstance copies the app id and secret key
 * from the properties into CommonConfig and connects Tapjoy. invokeHashMap answers the showTapJoy
 * command by posting to a handler that opens the offer wall. The notifier callbacks only log point
 * balances, spends, earnings and errors.
 */
package com.lanrito.games.plug;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lanrito.games.common.config.CommonConfig;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyEarnedPointsNotifier;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;

import java.util.HashMap;
import java.util.Properties;

public class Tayjoy extends PlugObject implements TapjoyNotifier, TapjoySpendPointsNotifier, TapjoyEarnedPointsNotifier{
	
	@Override
	public boolean newInstance(Activity pActivity, Properties pHaspMap) {
		boolean retValue = super.newInstance(pActivity, pHaspMap);
		// A missing key leaves null in CommonConfig, and that value is passed on to the connect
		// call.
		CommonConfig.TAPJOY_APP_ID = pHaspMap.getProperty("appid");
		CommonConfig.TAPJOY_SECRET_KEY = pHaspMap.getProperty("secretkey");
		
		loadTapjoy();
		
		return retValue;
	}

	private void loadTapjoy(){
		TapjoyConnect.requestTapjoyConnect(mActivity.getApplicationContext(), CommonConfig.TAPJOY_APP_ID, CommonConfig.TAPJOY_SECRET_KEY);
	}
	
	@Override
	public HashMap<String, String> invokeHashMap(String pMethod, HashMap<String, String> pParameterMap) {
		// Any other method name is ignored, and the result is always null.
		if(pMethod.equals("showTapJoy"))
			showTapjoyOfferHandle.sendEmptyMessage(0);

		return null;
	}
	
	/**
	 * Posting runs showOffers on the thread whose looper created this handler, not on the caller's
	 * thread.
	 */
	public Handler showTapjoyOfferHandle = new Handler() {
		public void handleMessage(Message msg) {
			showTapjoyOffer();
		}
	};
	
	private void showTapjoyOffer(){
		TapjoyConnect.getTapjoyConnectInstance().showOffers();
	}
	
	@Override
	public void getUpdatePoints(String pCurrencyName, int pPoints) {
		Log.i("Tapjoy_getUpdatePoints", pCurrencyName + " : " + String.valueOf(pPoints));
	}

	@Override
	public void getUpdatePointsFailed(String pError) {
		Log.e("Tapjoy_getUpdatePointsFailed", pError);
		
	}

	@Override
	public void getSpendPointsResponse(String pCurrencyName, int pPoints) {
		Log.i("Tapjoy_getSpendPointsResponse", pCurrencyName + " : " + String.valueOf(pPoints));
	}

	@Override
	public void getSpendPointsResponseFailed(String pError) {
		Log.e("Tapjoy_getSpendPointsResponseFailed", pError);
	}

	@Override
	public void earnedTapPoints(int pPoints) {
		Log.i("Tapjoy_earnedTapPoints", String.valueOf(pPoints));
	}
}
