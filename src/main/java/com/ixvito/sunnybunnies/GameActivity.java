/*
 * Hosts the game's full-screen OpenGL surface and manages a banner ad and an interstitial ad
 * around it. onCreate hides the title, status and navigation bars, attaches listeners to both ads
 * and starts loading them. It also registers a receiver that retries both loads when a
 * "NetworkReceiverBroadcast" intent arrives. The public ad methods post their work with
 * runOnUiThread, so callers on other threads can use them. interstitialAdStatus tracks the
 * interstitial request. Pause and resume go to the ad view and surface view, and back presses and
 * closed interstitials are passed to the GL2GameSurfaceRenderer.
 */
package com.ixvito.sunnybunnies;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class GameActivity extends Activity {

	private static final String TAG = "GameActivity";
	/**
	 * Values for interstitialAdStatus: REQUESTED while a load is in flight, NOT_LOADED after a
	 * failure, LOADED once an ad is ready.
	 */
	private static final int AD_STATUS_REQUESTED = 0;
	private static final int AD_STATUS_NOT_LOADED = 1;
	private static final int AD_STATUS_LOADED = 2;
	public AssetManager assetManager;
	private GameSurfaceView gameSurfaceView;
	private InterstitialAd mInterstitialAd;
	private AdView adView;
	private int adPosition = Gravity.CENTER_HORIZONTAL;
	/**
	 * Holds the last visibility asked for through showHideAdView, so a newly loaded banner keeps
	 * that choice.
	 */
	private boolean bannerAdIsVisible = true;
	private int interstitialAdStatus = AD_STATUS_REQUESTED;
	/**
	 * Each received broadcast retries the interstitial only if its last load failed, but always
	 * requests a new banner.
	 */
	NetworkReceiver broadcastReceiver = new NetworkReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle extras = intent.getExtras();
			String statusText = extras.getString("net_status");
			Log.d(TAG, "net_status: " + statusText);
			triggerInterstitialAdLoad();
			loadBannerAd();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Makes the volume keys change the game's music stream while this activity is in front.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		assetManager = getAssets();
		setContentView(R.layout.activity_game);
		hideNavigationButtons();
		gameSurfaceView = (GameSurfaceView) findViewById(R.id.gameScreen);

		adView = (AdView) findViewById(R.id.adView);
		adView.setAdListener(new AdListener(){
			@Override
			public void onAdLoaded() {
				// Hides the banner and then shows it again only if it was visible before, so a
				// hidden banner stays hidden when a new ad arrives.
				boolean wasVisble= bannerAdIsVisible;
				showHideAdView(false);
				if(wasVisble){
					showHideAdView(true);
				}
			}
		});

		loadBannerAd();

		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
                ((GL2GameSurfaceRenderer) gameSurfaceView.getRenderer()).onInterstitialAdClosed();
				// After the renderer is told, a new interstitial is requested so one can be ready
				// for the next show.
				loadInterstitialAd();
			};

            @Override
            public void onAdLoaded() {
                Log.d(TAG, "Interstitial ad loaded...");
                interstitialAdStatus = AD_STATUS_LOADED;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // This is the only state in which triggerInterstitialAdLoad will retry.
                interstitialAdStatus = AD_STATUS_NOT_LOADED;
            }
        });
		loadInterstitialAd();

		// Register broadcast receiver
		registerReceiver(broadcastReceiver, new IntentFilter("NetworkReceiverBroadcast"));
	}
	/**
	 * Sticky immersive mode applies from KitKat on. onResume calls this again so the bars are
	 * hidden again after the activity returns.
	 */
	public void hideNavigationButtons() {
		int currentApiVersion = android.os.Build.VERSION.SDK_INT;
		if (currentApiVersion >= android.os.Build.VERSION_CODES.KITKAT) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav
							// bar
							| View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
			| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}

	private void loadBannerAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	/**
	 * position is a Gravity value applied to the banner's FrameLayout params. For example,
	 * Gravity.TOP | Gravity.CENTER_HORIZONTAL puts it at the top centre.
	 */
	public void changeAdPosition(final int position){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AdView adView = (AdView) findViewById(R.id.adView);
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) adView.getLayoutParams();
				layoutParams.gravity = position;
				adView.setLayoutParams(layoutParams);
			}
		});
	}

	public void showHideAdView(final boolean toShow) {
		// The flag changes at once on the calling thread, but the view change runs later on the UI
		// thread.
		bannerAdIsVisible = toShow;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (toShow){
					adView.setVisibility(View.VISIBLE);
				} else {
					adView.setVisibility(View.GONE);
				}
			}
		});
	}

	public void triggerInterstitialAdLoad(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Skips REQUESTED and LOADED, so a pending or ready ad is not requested again.
				if (interstitialAdStatus == AD_STATUS_NOT_LOADED){
					loadInterstitialAd();
				}
			}
		});
	}

	private void loadInterstitialAd(){
		// The status is reset before the request, so triggerInterstitialAdLoad will not start a
		// second request while this one is pending.
		interstitialAdStatus = AD_STATUS_REQUESTED;
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
	}

	public boolean isInterstitialAdLoaded(){
		return interstitialAdStatus == AD_STATUS_LOADED;
	}

	public void showInterstitial() {
		runOnUiThread(new Runnable() {
			public void run() {
				// Uses the ad object's own loaded flag. Nothing is shown when no ad is ready.
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int currentApiVersion = android.os.Build.VERSION.SDK_INT;
		// onBackPressed is only called automatically from Eclair on, so on older versions a first
		// press of the back key is routed to it by hand.
		if (currentApiVersion < android.os.Build.VERSION_CODES.ECLAIR
				&& keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * Replaces the default behaviour of finishing the activity. The renderer decides what a back
	 * press does.
	 */
	public void onBackPressed() {
		((GL2GameSurfaceRenderer) gameSurfaceView.getRenderer()).onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		adView.resume();
		hideNavigationButtons();
		gameSurfaceView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		adView.pause();
		gameSurfaceView.onPause();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(broadcastReceiver);
		adView.destroy();
		super.onDestroy();
	}
}
