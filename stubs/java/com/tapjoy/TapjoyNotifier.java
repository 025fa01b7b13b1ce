package com.tapjoy;

/**
 * Stand-in for the Tapjoy SDK's points notifier (not the SDK).
 */
public interface TapjoyNotifier {

	public void getUpdatePoints(String pCurrencyName, int pPoints);

	public void getUpdatePointsFailed(String pError);
}
