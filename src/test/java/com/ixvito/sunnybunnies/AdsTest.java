/*
 * Checks where the ad banner sits, and what a level's end shows online and offline. Each test
 * drives the game through GameHost at 1280x720 by taps, back presses, throws and frames. It then
 * reads the adView's visibility and gravity, the renderer's popup fields and the activity's
 * interstitial flag. Tests that need the device offline call network(false) before
 * GameHost.launch, so the game starts with no connection.
 */
package com.ixvito.sunnybunnies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.ixvito.sunnybunnies.screen.LevelTransitionPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	/**
	 * Only swaps the active network of Robolectric's connectivity shadow for a wifi network with
	 * the given connected flag; nothing is broadcast, so the game notices at launch or after a
	 * CONNECTIVITY_ACTION broadcast.
	 */
	private static void network(boolean isConnected) {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null,
				ConnectivityManager.TYPE_WIFI, 0, true, isConnected));
	}

	/** The banner's place, or GONE while it is hidden */
	private static int banner(GameHost game) {
		View adView = game.activity.findViewById(R.id.adView);
		// Any state but VISIBLE, INVISIBLE included, reads as GONE, so the assertions cannot tell
		// a hidden banner from a removed one.
		if (adView.getVisibility() != View.VISIBLE) {
			return View.GONE;
		}
		return ((FrameLayout.LayoutParams) adView.getLayoutParams()).gravity;
	}

	private static LevelTransitionPopup popup(GameHost game) {
		// Null while no level transition popup stands over the level.
		return game.renderer("levelTransitionPopup");
	}

	@Test
	public void bannerSitsBelowOnMenusAboveInPlayAndHidesUnderPopups() {
		int bottom = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		GameHost game = GameHost.launch(1280, 720).frames(1);
		assertEquals(bottom, banner(game));
		// The first back opens the quit popup, which hides the banner; the second closes it and
		// the banner returns to the bottom.
		assertEquals(View.GONE, banner(game.back()));
		assertEquals(bottom, banner(game.back()));

		game.openFirstLevel();
		assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, banner(game));
		// Pause (756, 48), then help (358, 249), then closing help back to the paused popup: the
		// banner stays hidden under each popup.
		assertEquals(View.GONE, banner(game.tap(756, 48)));
		assertEquals(View.GONE, banner(game.tap(358, 249)));
		assertEquals(View.GONE, banner(game.tap(547, 339)));
		assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, banner(game.tap(563, 312)));

		// Pause, then the button that leads to the level selection screen, a menu again, so the
		// banner goes back to the bottom.
		game.tap(756, 48).tap(258, 326);
		assertEquals(bottom, banner(game));
	}

	@Test
	public void aLevelEndOnlineShowsTheInterstitialBeforeThePopupTakesTouches() throws InterruptedException {
		GameHost game = GameHost.launch(1280, 720).frames(1).openFirstLevel().shoot(20, 65);
		assertTrue(game.activity.isInterstitialAdLoaded());

		// the GL thread's frames, with the interstitial's close still waiting on the UI thread
		while (popup(game) == null) {
			// Only the renderer runs here, not the main looper, so tasks posted to the UI thread
			// stay queued until game.frames idles it.
			game.renderer.onDrawFrame(null);
			Thread.sleep(16);
		}
		assertFalse(popup(game).getEnabled());
		assertNull(game.renderer("fullScreenAdPopup"));

		// frames idles the main looper, which lets the popup take touches, and the interstitial is
		// loaded again.
		game.frames(2);
		assertTrue(popup(game).getEnabled());
		assertTrue(game.activity.isInterstitialAdLoaded());
	}

	@Test
	public void aLevelEndOfflineShowsTheHouseAdsInTurn() {
		network(false);
		// The third and fourth arguments are pull angle and tension; shoot(20, 65) is the throw
		// that wins the first level, and framesUntilPopup waits up to 600 frames for its end.
		GameHost game = GameHost.launch(1280, 720).frames(1).openFirstLevel().shoot(20, 65).framesUntilPopup(600);
		assertFalse(game.activity.isInterstitialAdLoaded());
		assertNotNull(game.renderer("fullScreenAdPopup"));
		assertEquals(View.GONE, banner(game));

		// (400, 390) opens the house ad's store link, checked by scheme only; (755, 45) closes the
		// ad.
		game.tap(400, 390);
		Intent first = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, first.getAction());
		assertEquals("market", first.getData().getScheme());
		game.tap(755, 45);
		assertNull(game.renderer("fullScreenAdPopup"));

		// Restart (408, 326) and win again: the second house ad opens a different link, and back
		// closes it to leave the success popup.
		game.tap(408, 326).shoot(20, 65).framesUntilPopup(600).tap(400, 390);
		Intent second = shadowOf(game.activity).getNextStartedActivity();
		assertNotEquals(first.getData(), second.getData());
		game.back();
		assertNull(game.renderer("fullScreenAdPopup"));
		assertEquals(LevelTransitionPopup.TYPE_SUCCEEDED, popup(game).getType());
	}

	@Test
	public void theHouseAdsDownloadWithNoAppStoreLeavesItOpenToClose() {
		network(false);
		GameHost game = GameHost.launch(1280, 720).frames(1).openFirstLevel().shoot(20, 65).framesUntilPopup(600);
		// With checkActivities on, Robolectric makes startActivity fail for an intent that no
		// installed activity handles, as with no app store; closing must still remove the popup.
		shadowOf(game.activity.getApplication()).checkActivities(true);

		game.tap(400, 390).tap(755, 45);
		assertNull(game.renderer("fullScreenAdPopup"));
	}

	@Test
	public void adsLoadOnceTheNetworkComesBack() {
		network(false);
		GameHost game = GameHost.launch(1280, 720).frames(1);
		assertFalse(game.activity.isInterstitialAdLoaded());

		network(true);
		game.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Running the main looper delivers the broadcast, after which the interstitial is loaded.
		game.idle();
		assertTrue(game.activity.isInterstitialAdLoaded());
	}
}
