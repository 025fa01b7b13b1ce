/*
 * Adds a debug flag, off by default, to the constants inherited from CommonConst.
 */
package com.lanrito.games.res;

import com.lanrito.games.common.res.CommonConst;

public class Const extends CommonConst {

	/**
	 * Not final, so other code can change it at run time.
	 */
	public static boolean DEBUG_MODE = false; 

}
