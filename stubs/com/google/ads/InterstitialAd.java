// Stand-in for the legacy Google AdMob SDK's InterstitialAd: loadAd answers its listener with
// onReceiveAd on the main thread, and show() shows a plain dialog in place of the full-screen ad.
package com.google.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
	private final Activity activity;
	private AdListener listener;

	public InterstitialAd(Activity activity, String adUnitId) {
		// The ad unit id is ignored.
		this.activity = activity;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				// Always reports a received ad, whatever the request, where the SDK can call
				// onFailedToReceiveAd.
				listener.onReceiveAd(InterstitialAd.this);
			}
		});
	}

	public void show() {
		new AlertDialog.Builder(activity).setMessage("Interstitial ad (stand-in)")
				.setPositiveButton("Close", null).show();
	}
}
