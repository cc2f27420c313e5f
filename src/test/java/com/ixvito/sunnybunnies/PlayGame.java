/*
 * Runs as a JUnit test but asserts nothing. It launches the game at the -Dsize surface, and
 * -Dmoves is cut at each ';' and split into words. Each move is applied through GameHost or the
 * activity controller, then one line of what the player would see is printed. describe reads that
 * line from the renderer's fields, the saved levels, the sound manager, the ad view and the
 * activity.
 */
package com.ixvito.sunnybunnies;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.net.ConnectivityManager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.ixvito.sunnybunnies.component.playcomponent.SlingShot;
import com.ixvito.sunnybunnies.component.screencomponent.CreditDetails;
import com.ixvito.sunnybunnies.screen.PlayScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

/**
 * Starts the game under Robolectric and plays the moves given in -Dmoves, separated by ';',
 * printing what the player would see after each:
 *   tap X Y | drag X1 Y1 X2 Y2 | pinch X Y GAP1 GAP2 | frames N | back | pause | resume | offline | online
 * (points in the 800x480 game space; the surface is -Dsize=WIDTHxHEIGHT pixels, 1280x720 by default)
 */
@RunWith(RobolectricTestRunner.class)
public class PlayGame {

	/**
	 * Indexed by the renderer's screen value and by the level status; both start at 1, so index 0
	 * is empty.
	 */
	private static final String[] SCREENS = { "", "start", "credits", "levels", "play" };
	private static final String[] STATUS = { "", "running", "paused", "finished" };

	@Test
	public void play() {
		// "1280x720" splits into "1280" and "720", the surface's pixel width and height.
		String[] size = System.getProperty("size", "1280x720").split("x");
		GameHost game = GameHost.launch(Integer.parseInt(size[0]), Integer.parseInt(size[1])).frames(2);
		System.out.println("start: " + describe(game));

		// An unset property gives one empty move, whose first word "" falls to default, so only
		// the start line prints.
		for (String move : System.getProperty("moves", "").split(";")) {
			// Leading spaces after ';' are trimmed and words may be split by any run of
			// whitespace, as in "tap 607 219; frames 10".
			String[] words = move.trim().split("\\s+");
			switch (words[0]) {
			case "tap":
				game.tap(number(words[1]), number(words[2]));
				break;
			case "drag":
				game.drag(number(words[1]), number(words[2]), number(words[3]), number(words[4]));
				break;
			case "pinch":
				game.pinch(number(words[1]), number(words[2]), number(words[3]), number(words[4]));
				break;
			case "frames":
				game.frames((int) number(words[1]));
				break;
			case "back":
				game.back();
				break;
			case "pause":
				// pause and resume only move the activity's lifecycle; no frame runs until a later
				// move.
				game.controller.pause();
				break;
			case "resume":
				game.controller.resume();
				break;
			case "offline":
			case "online":
				// Sets the connected flag and broadcasts the change, then one frame runs the main
				// looper so the game sees it.
				ConnectivityManager connectivity = (ConnectivityManager) game.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
				shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0,
						true, words[0].equals("online")));
				game.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
				game.frames(1);
				break;
			default:
				// An unknown move is skipped and nothing is printed for it.
				continue;
			}
			System.out.println(move.trim() + ": " + describe(game));
		}
	}

	private static float number(String word) {
		return Float.parseFloat(word);
	}

	private static String describe(GameHost game) {
		StringBuilder text = new StringBuilder();
		// The screen and level fields are ints.
		int screen = game.renderer("screen");
		text.append("screen=").append(SCREENS[screen]);
		for (String popup : new String[] { "quitPopup", "levelTransitionPopup", "helpPopup", "fullScreenAdPopup" }) {
			// Every popup that stands is listed, so more than one can show.
			if (game.renderer(popup) != null) {
				text.append(" popup=").append(popup);
			}
		}
		if (game.renderer("levelSelectionScreen") != null) {
			// The page is shown from 1, though the field counts from 0.
			text.append(" page=").append((int) GameHost.field(game.renderer("levelSelectionScreen"), "pageIndex") + 1);
		}
		if (game.renderer("creditScreen") != null) {
			CreditDetails details = GameHost.field(game.renderer("creditScreen"), "creditDetails");
			text.append(" creditsY=").append(Math.round(details.position.y));
		}
		PlayScreen playScreen = game.renderer("playScreen");
		if (playScreen != null) {
			SlingShot slingShot = GameHost.field(playScreen, "slingShot");
			// The slingshot centre in game space: the view origin plus the level position times
			// the zoom, as in GameHost.shoot.
			PointF sling = new PointF(PlayScreen.poRegPoint.x + slingShot.centerPosition.x * PlayScreen.poScale,
					PlayScreen.poRegPoint.y + slingShot.centerPosition.y * PlayScreen.poScale);
			text.append(" level=").append((int) game.renderer("levelIndex") + 1)
					.append(" status=").append(STATUS[playScreen.getLevelStatus()])
					.append(" thrown=").append((int) GameHost.field(playScreen, "ballShootedCount"))
					.append(" boxes=").append(((List<?>) GameHost.field(playScreen, "boxes")).size())
					.append(" stars=").append(playScreen.successStar)
					.append(" sling=(").append(Math.round(sling.x)).append(",").append(Math.round(sling.y)).append(")")
					.append(" scale=").append(PlayScreen.poScale)
					.append(" view=(").append(Math.round(PlayScreen.poRegPoint.x)).append(",").append(Math.round(PlayScreen.poRegPoint.y)).append(")");
		}
		text.append(" levels=");
		for (int i = 0; i < game.renderer.dataSource.levels.length; i++) {
			// One character a level: L if locked, else its star count.
			text.append(game.renderer.dataSource.levels[i].isLocked ? "L" : String.valueOf(game.renderer.dataSource.levels[i].starCount));
		}
		text.append(" sound=").append(game.renderer.dataSource.getIsSoundOn() ? "on" : "off")
				.append(" music=").append(game.music() == null ? "off" : "on");
		View adView = game.activity.findViewById(R.id.adView);
		// The gravity is printed even while the banner is hidden; any vertical gravity but TOP
		// reads as bottom.
		int gravity = ((FrameLayout.LayoutParams) adView.getLayoutParams()).gravity;
		text.append(" banner=").append(adView.getVisibility() == View.VISIBLE ? "shown" : "hidden")
				.append((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP ? "/top" : "/bottom")
				.append(" interstitial=").append(game.activity.isInterstitialAdLoaded() ? "loaded" : "none");
		// Robolectric's getNextStartedActivity takes the intent off its queue, so each link opened
		// is printed once.
		Intent started = shadowOf(game.activity).getNextStartedActivity();
		if (started != null) {
			text.append(" opened=").append(started.getData());
		}
		if (game.activity.isFinishing()) {
			text.append(" finished");
		}
		return text.toString();
	}
}
