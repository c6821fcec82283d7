/*
 * Stand-in for the ad SDK's interstitial (the SDK is not served here): show() opens a plain
 * full-screen placeholder dialog once a load was asked for. No network.
 */
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class InterstitialAd {
	private final Context mContext;
	private boolean mLoaded;

	public InterstitialAd(Context context) {
		mContext = context;
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
		mLoaded = true;
	}

	public void show() {
		if (mLoaded) {
			mLoaded = false;
			TextView v = new TextView(mContext);
			v.setText("Ad");
			v.setTextColor(Color.WHITE);
			v.setBackgroundColor(Color.DKGRAY);
			Dialog d = new Dialog(mContext, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
			d.setContentView(v);
			d.show();
		}
	}
}
