package com.tapjoy;

/**
 * Stand-in for the Tapjoy SDK's spend-points notifier (not the SDK).
 */
public interface TapjoySpendPointsNotifier {

	public void getSpendPointsResponse(String pCurrencyName, int pPoints);

	public void getSpendPointsResponseFailed(String pError);
}
