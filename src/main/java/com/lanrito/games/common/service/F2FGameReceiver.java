/*
 * Reacts to any broadcast it is registered for by asking F2FStartService to start the background
 * service, gated by CommonConfig.enableStartService.
 */
package com.lanrito.games.common.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanrito.games.common.config.CommonConfig;

public class F2FGameReceiver extends BroadcastReceiver {
	/**
	 * Created on the first onReceive and reused by later calls on the same receiver instance.
	 */
	public F2FStartService mStartService = null;
	@Override
	public void onReceive(Context context, Intent intent) {
		if (mStartService==null)
		{
			mStartService = new F2FStartService();
		}
		mStartService.startService(context, CommonConfig.enableStartService);
	}
}
