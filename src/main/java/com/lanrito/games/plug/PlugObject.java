package com.lanrito.games.plug;

import android.app.Activity;
import android.content.res.Configuration;

import java.util.HashMap;
import java.util.Properties;

/**
 * Base of every plug. F2FGameActivity creates plugs by name, calls newInstance with the settings
 * and forwards its lifecycle calls; the base lifecycle hooks do nothing.
 */
public class PlugObject
{
	public Activity mActivity;

	public boolean newInstance(Activity pActivity, Properties pHaspMap)
	{
		mActivity = pActivity;
		return true;
	}

	/**
	 * Called through F2FGameActivity.doPlug. The base plug answers nothing.
	 */
	public HashMap<String, String> invokeHashMap(String pMethod, HashMap<String, String> pParameterMap)
	{
		return null;
	}

	/**
	 * Called through F2FGameActivity.doJavaPlug; goes to invokeHashMap unless a plug overrides it.
	 */
	public HashMap<String, String> invokeHashMapToJava(String pMethod, HashMap<String, String> pParameterMap)
	{
		return invokeHashMap(pMethod, pParameterMap);
	}

	public void onPause()
	{
	}

	public void onResume()
	{
	}

	public void onDestroy()
	{
	}

	public void onConfigurationChanged(Configuration pNewConfig)
	{
	}
}
