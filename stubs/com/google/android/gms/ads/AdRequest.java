package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Mobile Ads' AdRequest (no ad network is reachable here):
 * a request loads when the device has a connected network and fails when it has none,
 * answering on the main thread as the real service does.
 */
public class AdRequest {

	public static final int ERROR_CODE_NETWORK_ERROR = 2;

	void load(Context context, final AdListener listener) {
		NetworkInfo networkInfo = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		final boolean isConnected = networkInfo != null && networkInfo.isConnected();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (isConnected) {
					listener.onAdLoaded();
				} else {
					listener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
				}
			}
		});
	}

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
