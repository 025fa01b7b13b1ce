package com.tapjoy;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Stand-in for the Tapjoy SDK's connection (not the SDK): keeps and logs the app id and key of the
 * last connect; showOffers only shows a toast "Offers" and logs the app id.
 */
public class TapjoyConnect {
	private static TapjoyConnect instance = null;
	private Context mContext;
	private String mAppId;
	private String mSecretKey;

	private TapjoyConnect(Context pContext, String pAppId, String pSecretKey) {
		mContext = pContext;
		mAppId = pAppId;
		mSecretKey = pSecretKey;
	}

	public static void requestTapjoyConnect(Context pContext, String pAppId, String pSecretKey) {
		Log.i("TapjoyConnect", "connect appId " + pAppId + " secretKey " + pSecretKey);
		instance = new TapjoyConnect(pContext, pAppId, pSecretKey);
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	public void showOffers() {
		Log.i("TapjoyConnect", "showOffers appId " + mAppId);
		Toast.makeText(mContext, "Offers", Toast.LENGTH_SHORT).show();
	}
}
