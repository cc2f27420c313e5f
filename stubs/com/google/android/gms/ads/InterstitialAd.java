package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Mobile Ads' InterstitialAd (no ad service is reachable here):
 * it loads through the stand-in AdRequest, and showing a loaded ad ends with onAdClosed().
 */
public class InterstitialAd {

	private Context context;
	private AdListener adListener = new AdListener() {
	};
	private boolean isLoaded = false;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		isLoaded = false;
		adRequest.load(context, new AdListener() {
			@Override
			public void onAdLoaded() {
				isLoaded = true;
				adListener.onAdLoaded();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				adListener.onAdFailedToLoad(errorCode);
			}
		});
	}

	public boolean isLoaded() {
		return isLoaded;
	}

	public void show() {
		if (isLoaded) {
			isLoaded = false;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					adListener.onAdClosed();
				}
			});
		}
	}
}
