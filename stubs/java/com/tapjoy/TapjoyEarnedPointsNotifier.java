package com.tapjoy;

/**
 * Stand-in for the Tapjoy SDK's earned-points notifier (not the SDK).
 */
public interface TapjoyEarnedPointsNotifier {

	public void earnedTapPoints(int pPoints);
}
