/*
 * Checks the menu screens through GameHost taps and drags: turning level pages, opening locked and
 * unlocked levels, credits scrolling and back navigation, and the quit popup. The state is read
 * from the renderer's screen, popup and level fields.
 */
package com.ixvito.sunnybunnies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixvito.sunnybunnies.component.screencomponent.CreditDetails;
import com.ixvito.sunnybunnies.screen.CreditScreen;
import com.ixvito.sunnybunnies.screen.LevelSelectionScreen;
import com.ixvito.sunnybunnies.screen.PlayScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/**
	 * The values the renderer's "screen" field takes for each screen, in the same order as
	 * PlayGame's SCREENS array.
	 */
	private static final int START = 1, CREDIT = 2, LEVEL = 3, PLAY = 4;

	private static GameHost startScreen() {
		return GameHost.launch(1280, 720).frames(1);
	}

	private static int page(GameHost game) {
		// Zero-based index of the page on show.
		return GameHost.field(game.<LevelSelectionScreen>renderer("levelSelectionScreen"), "pageIndex");
	}

	@Test
	public void levelPagesTurnOnlyWithADragPastTheThreshold() {
		// (607, 219) is the start screen's play button.
		GameHost game = startScreen().tap(607, 219);
		assertEquals(LEVEL, (int) game.renderer("screen"));
		assertEquals(22, game.renderer.dataSource.levels.length);

		// A 20 unit drag leaves page 0, a 200 unit drag left turns to page 1, and the same drag
		// right turns back; the 10 frames let each turn settle.
		game.drag(600, 300, 580, 300).frames(10);
		assertEquals(0, page(game));
		game.drag(600, 300, 400, 300).frames(10);
		assertEquals(1, page(game));
		game.drag(200, 300, 400, 300).frames(10);
		assertEquals(0, page(game));
	}

	@Test
	public void anUnlockedLevelOpensAndALockedOneDoesNot() {
		GameHost game = startScreen().tap(607, 219);

		// (260, 70) is the second level's thumb, locked in a fresh game, so the screen stays on
		// levels; (130, 70) is the first level's thumb.
		game.tap(260, 70);
		assertEquals(LEVEL, (int) game.renderer("screen"));
		game.tap(130, 70);
		assertEquals(PLAY, (int) game.renderer("screen"));
		assertEquals(0, (int) game.renderer("levelIndex"));
		assertNotNull(game.<PlayScreen>renderer("playScreen"));
	}

	@Test
	public void creditsScrollByThemselvesAndByDragAndBackLeadsToStart() {
		// (604, 315) opens the credits.
		GameHost game = startScreen().tap(604, 315);
		CreditDetails details = GameHost.field(game.<CreditScreen>renderer("creditScreen"), "creditDetails");

		float y = details.position.y;
		game.frames(10);
		assertTrue(details.position.y < y);
		y = details.position.y;
		// The drag takes 13 frames in all, and the credits must follow the finger's 100 unit move
		// within 5 units.
		game.drag(400, 300, 400, 200);
		assertEquals(y - 100, details.position.y, 5);

		// (58, 438) is the credits' back button; the system back from credits and from level
		// selection also leads to start.
		game.tap(58, 438);
		assertEquals(START, (int) game.renderer("screen"));
		game.tap(604, 315).back();
		assertEquals(START, (int) game.renderer("screen"));
		game.tap(607, 219).back();
		assertEquals(START, (int) game.renderer("screen"));
	}

	@Test
	public void backOnTheStartScreenAsksToQuit() {
		// On the quit popup, (617, 295) dismisses it and (185, 295) finishes the activity; back on
		// the popup closes it too.
		GameHost game = startScreen().back();
		assertNotNull(game.renderer("quitPopup"));
		game.tap(617, 295);
		assertNull(game.renderer("quitPopup"));
		game.back().back();
		assertNull(game.renderer("quitPopup"));
		assertFalse(game.activity.isFinishing());

		game.back().tap(185, 295);
		assertTrue(game.activity.isFinishing());
	}
}
