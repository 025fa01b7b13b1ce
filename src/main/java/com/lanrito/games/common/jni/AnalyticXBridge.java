/*
 * Holds the game's activity in a static field and writes each analytics event to the Android log
 * as name=value followed by the given id.
 */
package com.lanrito.games.common.jni;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Analytics events of the game; reported to the log.
 */
public class AnalyticXBridge {
	public static Activity mActivity;

	public static void setInstance(Activity pActivity) {
		mActivity = pActivity;
	}

	public static void setTracker(Context pContext, String pEventName, String pValue, String pFlurryId) {
		Log.i("AnalyticXBridge", pEventName + "=" + pValue + " id=" + pFlurryId);
	}
}
