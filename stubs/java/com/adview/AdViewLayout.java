package com.adview;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Stand-in for the AdView banner SDK's banner view (not the SDK): a plain 320x50 dp "Ad" banner,
 * centred in its padded area. It reports a display once it is first laid out and a click when
 * tapped.
 */
public class AdViewLayout extends RelativeLayout {
	private AdViewInterface mInterface;
	private boolean mDisplayed = false;

	public AdViewLayout(Activity pActivity, String pAdId) {
		super(pActivity);
		Log.i("AdViewLayout", "ad id " + pAdId);
		float density = getResources().getDisplayMetrics().density;
		TextView ad = new TextView(pActivity);
		ad.setText("Ad");
		ad.setTextColor(Color.WHITE);
		ad.setGravity(Gravity.CENTER);
		ad.setBackgroundColor(Color.rgb(40, 120, 200));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(int) (320 * density), (int) (50 * density));
		setGravity(Gravity.CENTER_HORIZONTAL);
		addView(ad, params);
		setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mInterface != null) {
					mInterface.onClickAd();
				}
			}
		});
	}

	public void setAdViewInterface(AdViewInterface pInterface) {
		mInterface = pInterface;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The first layout with a height counts as the ad shown; reported after this pass.
		if (!mDisplayed && getHeight() > 0) {
			mDisplayed = true;
			post(new Runnable() {
				public void run() {
					if (mInterface != null) {
						mInterface.onDisplayAd();
					}
				}
			});
		}
	}
}
