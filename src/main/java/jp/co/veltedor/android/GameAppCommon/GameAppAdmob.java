/*
 * Loads a banner into a given AdView and one interstitial, and limits how often the interstitial
 * is shown. initAdmob must run first; until it does, showAdMobInterstitialAd skips the ad but
 * still posts the runnable. The interval is a static shared by all instances, and the last show
 * time is kept per instance.
 */
package jp.co.veltedor.android.GameAppCommon;

import android.app.Activity;
import android.os.Handler;
import android.os.SystemClock;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The banner and the interstitial ad.
 */
public class GameAppAdmob {
	/**
	 * Static, so it is shared by every instance.
	 */
	private static double sInterstitialAdIntervalTime = 60.0;

	private InterstitialAd mInterstitialAd;
	/**
	 * -1 means no interstitial has been shown yet, so the first call shows one.
	 */
	private long mLastInterstitialTime = -1;
	private Runnable mUpdateAdviewLayoutCallback;

	/**
	 * The least time in seconds between two interstitials.
	 */
	public static void setInterstitialAdIntervalTime(double seconds) {
		sInterstitialAdIntervalTime = seconds;
	}

	public void setUpdateAdviewLayoutCallback(Runnable callback) {
		mUpdateAdviewLayoutCallback = callback;
	}

	public void initAdmob(Activity activity, AdView adView, String bannerId, String interstitialId) {
		if (adView != null) {
			adView.setAdUnitId(bannerId);
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					// Lets the activity redo its layout once the banner has content.
					if (mUpdateAdviewLayoutCallback != null) {
						mUpdateAdviewLayoutCallback.run();
					}
				}
			});
			adView.loadAd(new AdRequest.Builder().build());
		}
		mInterstitialAd = new InterstitialAd(activity);
		mInterstitialAd.setAdUnitId(interstitialId);
		mInterstitialAd.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Shows the interstitial unless one was shown less than the interval ago, then posts the
	 * runnable to the handler.
	 */
	public void showAdMobInterstitialAd(Handler handler, Runnable runnable) {
		// elapsedRealtime is monotonic, so changes to the wall clock do not shorten or lengthen
		// the interval.
		long now = SystemClock.elapsedRealtime();
		if (mInterstitialAd != null
				&& (mLastInterstitialTime < 0 || now - mLastInterstitialTime >= sInterstitialAdIntervalTime * 1000.0)) {
			mLastInterstitialTime = now;
			mInterstitialAd.show();
			// The next interstitial starts loading right after the show, ready for the next
			// interval.
			mInterstitialAd.loadAd(new AdRequest.Builder().build());
		}
		if (handler != null && runnable != null) {
			// The runnable is posted whether or not an ad was shown.
			handler.post(runnable);
		}
	}
}
