/*
 * Checks play through GameHost: winning, losing, next and restart, pause and help, stars, boxes on
 * the ground, balls leaving the field, pinch zoom and balls in hand. Some tests go through the
 * whole game by throws and frames. Others build a PlayScreen from a changed copy of the first
 * level and call update directly, so no drawing or touch takes part.
 */
package com.ixvito.sunnybunnies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PointF;
import android.media.SoundPool;

import com.ixvito.sunnybunnies.component.playcomponent.Ball;
import com.ixvito.sunnybunnies.component.playcomponent.BallInHandContainer;
import com.ixvito.sunnybunnies.component.playcomponent.Box;
import com.ixvito.sunnybunnies.data.BallData;
import com.ixvito.sunnybunnies.data.BoxData;
import com.ixvito.sunnybunnies.data.DataSource;
import com.ixvito.sunnybunnies.data.LevelData;
import com.ixvito.sunnybunnies.screen.HelpPopup;
import com.ixvito.sunnybunnies.screen.LevelTransitionPopup;
import com.ixvito.sunnybunnies.screen.PlayScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {

	/**
	 * Values of the renderer's "screen" field for level selection and play.
	 */
	private static final int LEVEL = 3, PLAY = 4;

	private static GameHost firstLevel() {
		return GameHost.launch(1280, 720).frames(1).openFirstLevel();
	}

	private static PlayScreen playScreen(GameHost game) {
		return game.renderer("playScreen");
	}

	private static LevelTransitionPopup popup(GameHost game) {
		return game.renderer("levelTransitionPopup");
	}

	private static ShadowSoundPool sounds(GameHost game) {
		// Robolectric's shadow of the sound manager's SoundPool records which sound resources were
		// played.
		return shadowOf((SoundPool) GameHost.field(game.renderer.soundManager, "soundPool"));
	}

	private static List<?> boxes(PlayScreen playScreen) {
		return GameHost.field(playScreen, "boxes");
	}

	@Test
	public void winningTheFirstLevelRecordsItsStarsAndUnlocksTheNext() {
		// shoot(20, 65) clears the first level with one throw; framesUntilPopup waits up to 600
		// frames for the success popup.
		GameHost game = firstLevel().shoot(20, 65).framesUntilPopup(600);

		assertEquals(LevelTransitionPopup.TYPE_SUCCEEDED, popup(game).getType());
		assertEquals(3, playScreen(game).successStar);
		assertTrue(sounds(game).wasResourcePlayed(R.raw.ball_throw_sound));
		assertTrue(sounds(game).wasResourcePlayed(R.raw.level_completed));
		// A new DataSource reads the saved state, showing the result was written, not only held in
		// memory.
		LevelData[] saved = new DataSource(game.activity).levels;
		assertEquals(3, saved[0].starCount);
		assertFalse(saved[1].isLocked);

		// (258, 326) on the success popup leads to level selection, where the second thumb (260,
		// 70) now opens level 1.
		game.tap(258, 326);
		assertEquals(LEVEL, (int) game.renderer("screen"));
		game.tap(260, 70);
		assertEquals(PLAY, (int) game.renderer("screen"));
		assertEquals(1, (int) game.renderer("levelIndex"));
	}

	@Test
	public void nextLoadsTheFollowingLevelAndRestartTheSameAfresh() {
		GameHost game = firstLevel().shoot(20, 65).framesUntilPopup(600);

		// (563, 312) is next, which loads level 1 with one box for each of its box entries.
		game.tap(563, 312);
		assertNull(popup(game));
		assertEquals(1, (int) game.renderer("levelIndex"));
		assertEquals(game.renderer.dataSource.levels[1].boxes.length, boxes(playScreen(game)).size());

		// Throw, then pause (756, 48) and restart (408, 326): the throw count goes back to 0 and
		// the level runs again.
		game.shoot(20, 65).frames(5).tap(756, 48).tap(408, 326);
		assertNull(popup(game));
		assertEquals(1, (int) game.renderer("levelIndex"));
		assertEquals(0, (int) GameHost.field(playScreen(game), "ballShootedCount"));
		assertEquals(PlayScreen.LEVEL_STATUS_RUNNING, playScreen(game).getLevelStatus());
	}

	@Test
	public void throwingEveryBallWideLosesTheLevel() {
		GameHost game = firstLevel();
		for (int i = 0; i < game.renderer.dataSource.levels[0].balls.length; i++) {
			// At 160 degrees the ball flies back away from the boxes, and 60 frames let it leave
			// the field before the next throw.
			game.shoot(160, 60).frames(60);
		}
		game.framesUntilPopup(300);

		assertEquals(LevelTransitionPopup.TYPE_FAILED, popup(game).getType());
		assertTrue(sounds(game).wasResourcePlayed(R.raw.level_lost));
		// The first level's single box still stands, and level 1 stays locked on disk; (338, 326)
		// on the failed popup leads to level selection.
		assertEquals(1, boxes(playScreen(game)).size());
		assertTrue(new DataSource(game.activity).levels[1].isLocked);
		game.tap(338, 326);
		assertEquals(LEVEL, (int) game.renderer("screen"));
	}

	@Test
	public void pauseKeepsTheLevelAndHelpReturnsToThePausedPopup() {
		// A weaker pull of 40, so the ball is still in flight after 5 frames.
		GameHost game = firstLevel().shoot(20, 40).frames(5);
		Ball ball = ((List<Ball>) GameHost.field(playScreen(game), "ballsShooted")).get(0);

		game.tap(756, 48);
		assertEquals(LevelTransitionPopup.TYPE_PAUSED, popup(game).getType());
		PointF position = new PointF(ball.position.x, ball.position.y);
		// While paused, frames run but the ball does not move.
		game.frames(10);
		assertEquals(position, ball.position);

		// Help (358, 249) replaces the paused popup; 40 frames move its animation on, and closing
		// it (547, 339) brings the paused popup back.
		game.tap(358, 249);
		assertNull(popup(game));
		HelpPopup help = game.renderer("helpPopup");
		Object animation = GameHost.field(help, "helpAnimation");
		game.frames(40);
		assertTrue((int) GameHost.field(animation, "frameIndex") > 0);
		game.tap(547, 339);
		assertNull(game.renderer("helpPopup"));
		assertEquals(LevelTransitionPopup.TYPE_PAUSED, popup(game).getType());

		// Back on the paused popup resumes, and the same ball moves on from where it stopped.
		game.back();
		assertNull(popup(game));
		assertEquals(PlayScreen.LEVEL_STATUS_RUNNING, playScreen(game).getLevelStatus());
		game.frames(2);
		assertFalse(position.equals(ball.position));
		assertSame(ball, ((List<Ball>) GameHost.field(playScreen(game), "ballsShooted")).get(0));

		// The activity's onPause must pause a running level once frames run.
		game.controller.pause();
		game.frames(2);
		assertEquals(LevelTransitionPopup.TYPE_PAUSED, popup(game).getType());
	}

	@Test
	public void starsCountTheBallsUsedAgainstTheLevelsLimits() {
		GameHost game = GameHost.launch(800, 480);
		// With no boxes the level is won on the first update with no balls thrown. These four rows
		// of star limits give 3, 2, 1 and 0 stars: a count of 0 at or below the first limit gives
		// 3, at or below only the second 2, only the third 1, and above all three 0.
		int[][] limits = { { 0, 1, 2 }, { -1, 0, 1 }, { -2, -1, 0 }, { -3, -2, -1 } };
		for (int i = 0; i < limits.length; i++) {
			LevelData level = levelOne(game);
			level.boxes = new BoxData[0];
			level.successStars = limits[i];
			PlayScreen playScreen = new PlayScreen(game.renderer);
			playScreen.loadLevel(level);
			playScreen.update();

			assertEquals(PlayScreen.LEVEL_FINISH_STATUS_SUCCESS, playScreen.getLevelFinishStatus());
			assertEquals(3 - i, playScreen.successStar);
			playScreen.destroy();
		}
	}

	@Test
	public void aBoxOnTheGroundFadesAndGoesWhileOneOnAPlatformStays() {
		GameHost game = GameHost.launch(800, 480);
		LevelData level = levelOne(game);
		// The level's first box is kept, and a second box is placed 30 units above groundY at x
		// 400, so it lands on the ground.
		level.boxes = new BoxData[] { level.boxes[0], new BoxData(400, level.groundY - 30, 0) };
		PlayScreen playScreen = new PlayScreen(game.renderer);
		playScreen.loadLevel(level);

		Box onGround = (Box) boxes(playScreen).get(1);
		// Within 10 updates the box on the ground starts fading; by 30 more it has been removed,
		// while the other box keeps its mission and the level runs on.
		for (int i = 0; i < 10; i++) {
			playScreen.update();
		}
		assertEquals(Box.PHASE_FADING_OUT, onGround.phase);
		for (int i = 0; i < 30; i++) {
			playScreen.update();
		}
		assertEquals(1, boxes(playScreen).size());
		assertEquals(Box.PHASE_ON_MISSION, ((Box) boxes(playScreen).get(0)).phase);
		assertEquals(PlayScreen.LEVEL_STATUS_RUNNING, playScreen.getLevelStatus());
	}

	@Test
	public void aBallLeavingTheFieldIsRemovedAndTheNextTaken() {
		// The 160 degree throw leaves the field; after 60 frames the list of thrown balls is empty
		// and a next ball is set.
		GameHost game = firstLevel().shoot(160, 60);
		List<?> thrown = GameHost.field(playScreen(game), "ballsShooted");
		assertEquals(1, thrown.size());

		game.frames(60);
		assertTrue(thrown.isEmpty());
		assertNotNull(GameHost.field(playScreen(game), "ballToShoot"));
		assertEquals(PlayScreen.LEVEL_STATUS_RUNNING, playScreen(game).getLevelStatus());
	}

	@Test
	public void aPinchZoomsAboutThePointBetweenTheFingers() {
		GameHost game = firstLevel();
		// the level point under (400, 200) before the pinch
		float x = (400 - PlayScreen.poRegPoint.x) / PlayScreen.poScale;
		// Game space maps to level space by subtracting the view origin and dividing by the zoom.
		float y = (200 - PlayScreen.poRegPoint.y) / PlayScreen.poScale;
		float scale = PlayScreen.poScale;

		// Fingers spread from 100 to 150 units apart about (400, 200): the zoom grows while the
		// level point under that spot stays within half a unit.
		game.pinch(400, 200, 100, 150);
		assertTrue(PlayScreen.poScale > scale);
		assertEquals(x, (400 - PlayScreen.poRegPoint.x) / PlayScreen.poScale, 0.5f);
		assertEquals(y, (200 - PlayScreen.poRegPoint.y) / PlayScreen.poScale, 0.5f);
	}

	@Test
	public void restartWhileTheNextBallIsTakenLoadsItOnTheSlingshot() {
		GameHost game = firstLevel();
		Ball ball = GameHost.field(playScreen(game), "ballToShoot");
		PointF loaded = new PointF(ball.position.x, ball.position.y);
		game.shoot(160, 60);
		// Up to 120 frames, until the tween that takes the next ball from the hand has started.
		for (int i = 0; i < 120 && GameHost.field(playScreen(game), "ballTakeTween") == null; i++) {
			game.frames(1);
		}
		assertNotNull(GameHost.field(playScreen(game), "ballTakeTween"));

		// Pause (756, 48) and restart (408, 326) during that tween; after 30 frames the ball must
		// stand where a fresh level loads it.
		game.tap(756, 48).tap(408, 326).frames(30);
		assertEquals(loaded, ((Ball) GameHost.field(playScreen(game), "ballToShoot")).position);
	}

	@Test
	public void theLastBallInHandLeavesWhileTheOthersSlide() {
		GameHost game = GameHost.launch(800, 480);
		BallData[] balls = { new BallData(BallData.TYPE_NORMAL), new BallData(BallData.TYPE_NORMAL), new BallData(BallData.TYPE_NORMAL) };
		// Three balls in the hand; two are taken out, and after one update a third removal returns
		// null.
		BallInHandContainer container = new BallInHandContainer(game.renderer, new PointF(14, 14), balls);

		assertNotNull(container.removeFirstBall());
		assertNotNull(container.removeFirstBall());
		container.update();
		assertNull(container.removeFirstBall());
	}

	/** A copy of the first level that a rule test may change */
	private static LevelData levelOne(GameHost game) {
		// Each field is assigned, not cloned, so arrays are shared with the loaded level: a test
		// may replace level.boxes or level.successStars, but must not write into their elements.
		LevelData source = game.renderer.dataSource.levels[0];
		LevelData level = new LevelData();
		level.successStars = source.successStars;
		level.areaSize = source.areaSize;
		level.groundY = source.groundY;
		level.minScale = source.minScale;
		level.maxScale = source.maxScale;
		level.startScale = source.startScale;
		level.slingShot = source.slingShot;
		level.balls = source.balls;
		level.boxes = source.boxes;
		level.platforms = source.platforms;
		return level;
	}
}
