package com.adview;

/**
 * Stand-in for the AdView banner SDK's listener (not the SDK): what the banner reports.
 */
public interface AdViewInterface {

	public void onClickAd();

	public void onDisplayAd();
}
