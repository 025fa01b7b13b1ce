package com.lanrito.games.plug;

import android.util.Log;

/**
 * Creates a plug from its full class name.
 */
public class PlugFactory
{
	/**
	 * Returns null when the class cannot be found or created, or is not a PlugObject.
	 */
	public static PlugObject getInstance(String pClassName)
	{
		try
		{
			Object plug = Class.forName(pClassName).newInstance();
			if (plug instanceof PlugObject)
			{
				return (PlugObject) plug;
			}
			Log.e("PlugFactory_getInstance", pClassName + " is not a PlugObject");
		}
		catch (Exception e)
		{
			Log.e("PlugFactory_getInstance", e.toString());
		}
		return null;
	}
}
