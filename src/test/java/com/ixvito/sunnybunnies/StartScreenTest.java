/*
 * Robolectric tests that launch the game through GameHost at a given screen size and advance a few
 * frames. They then tap points or pause and resume the controller, and check the start screen
 * textures, the saved sound setting, the music player and the intents that were started.
 */
package com.ixvito.sunnybunnies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixvito.sunnybunnies.data.DataSource;
import com.ixvito.sunnybunnies.screen.StartScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

	@Test
	public void launchRunsTheStartScreenWithMusic() {
		GameHost game = GameHost.launch(800, 480).frames(3);

		assertSame(game.renderer, game.view.getRenderer());
		assertNotNull(game.<StartScreen>renderer("startScreen"));
		// GL reserves texture name 0 for no texture, so a nonzero name shows each common texture
		// was loaded.
		for (int texture : game.renderer.textureSource.commonTextures) {
			assertNotEquals(0, texture);
		}
		assertNotEquals(0, game.renderer.textureSource.startScreenTextures[0]);
		assertEquals(R.raw.background, shadowOf(game.music()).getSourceResId());
	}

	@Test
	public void soundButtonTogglesTheSavedSettingAndTheMusic() {
		GameHost game = GameHost.launch(1920, 1080).frames(1);

		game.tap(756, 48);
		// A fresh DataSource reads the stored setting, so this checks what was persisted, not just
		// in-memory state.
		assertFalse(new DataSource(game.activity).getIsSoundOn());
		assertNull(game.music());

		game.tap(756, 48);
		assertTrue(new DataSource(game.activity).getIsSoundOn());
		assertEquals(R.raw.background, shadowOf(game.music()).getSourceResId());
	}

	@Test
	public void moreGamesOpensTheMarket() {
		GameHost game = GameHost.launch(800, 480).frames(1);

		game.tap(606, 391);
		// The shadow records started intents instead of launching them.
		Intent intent = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market", intent.getData().getScheme());
	}

	@Test
	public void moreGamesWithNoAppStoreLeavesTheGameRunning() {
		GameHost game = GameHost.launch(800, 480).frames(1);
		// With checking on, startActivity throws when no activity resolves the intent, as on a
		// device without a store.
		shadowOf(game.activity.getApplication()).checkActivities(true);

		game.tap(606, 391).tap(607, 219);
		assertEquals(3, (int) game.renderer("screen"));
	}

	@Test
	public void musicStopsWhenTheGamePausesAndComesBackOnResume() {
		GameHost game = GameHost.launch(800, 480).frames(1);

		game.controller.pause();
		assertNull(game.music());
		game.controller.resume();
		assertNotNull(game.music());
	}
}
