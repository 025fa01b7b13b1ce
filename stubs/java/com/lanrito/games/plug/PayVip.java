package com.lanrito.games.plug;

import java.util.HashMap;

import com.lanrito.games.common.jni.F2FJNIInterface;
import com.lanrito.games.common.res.R;

/**
 * Stand-in for the billing plug named by AdViewPAY_TYPE (not a billing SDK): pay is supported,
 * the price is the one asked for, and every order is answered unpaid through the callback the
 * order names. It never answers paid.
 */
public class PayVip extends PlugObject {

	@Override
	public HashMap<String, String> invokeHashMap(String pMethod, HashMap<String, String> pParameterMap) {
		HashMap<String, String> retValue = new HashMap<String, String>();
		if (pMethod.equals("IsHavePay")) {
			retValue.put("KEY_SUPPORT", "0");
		} else if (pMethod.equals("getPayMoney")) {
			retValue.put("KEY_MONEY", pParameterMap.get("KEY_MONEY"));
		} else {
			// Any other method is an order: answered unpaid.
			HashMap<String, String> result = new HashMap<String, String>();
			result.put("errorcode", "1");
			result.put("errormsg", R.getString(mActivity, "pay_no_support"));
			F2FJNIInterface.invokeJavaMethod(pParameterMap.get("CALLBACK_CLA_KEY"),
					pParameterMap.get("CALLBACK_FUN_KEY"), result);
			return null;
		}
		return retValue;
	}
}
