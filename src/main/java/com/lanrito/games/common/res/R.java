package com.lanrito.games.common.res;

import android.content.Context;

/**
 * Resources of the app read by name.
 */
public class R {

	/**
	 * The string resource called pName, "" when there is none.
	 */
	public static String getString(Context pContext, String pName) {
		int id = pContext.getResources().getIdentifier(pName, "string", pContext.getPackageName());
		if (id == 0) {
			return "";
		}
		return pContext.getString(id);
	}
}
