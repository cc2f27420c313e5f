package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for Google Mobile Ads' banner AdView (no ad service is reachable here):
 * a plain View for the layout, loading through the stand-in AdRequest.
 */
public class AdView extends View {

	private AdListener adListener = new AdListener() {
	};

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		adRequest.load(getContext(), adListener);
	}

	public void resume() {
	}

	public void pause() {
	}

	public void destroy() {
	}
}
