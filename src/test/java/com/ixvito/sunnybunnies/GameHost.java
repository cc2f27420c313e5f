package com.ixvito.sunnybunnies;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.ixvito.sunnybunnies.component.playcomponent.SlingShot;
import com.ixvito.sunnybunnies.screen.PlayScreen;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The Android host for the game under Robolectric: launches GameActivity on a device that
 * reports OpenGL ES 2.0, plays the GL thread's part by calling the renderer's callbacks,
 * and touches the game's surface view as a player would.
 */
public class GameHost {

	public final ActivityController<GameActivity> controller;
	public final GameActivity activity;
	public final GameSurfaceView view;
	public final GL2GameSurfaceRenderer renderer;
	private final int width;
	private final int height;
	/**
	 * Shared by every event of one gesture. touch() sets it on ACTION_DOWN and pinch() sets it
	 * itself.
	 */
	private long downTime;

	private GameHost(int width, int height) {
		this.width = width;
		this.height = height;
		// any sound resource plays
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));

		controller = Robolectric.buildActivity(GameActivity.class);
		// reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 is ES 2.0. It is
		// set before setup() so that onCreate sees it.
		ConfigurationInfo info = new ConfigurationInfo();
		info.reqGlEsVersion = 0x20000;
		shadowOf((ActivityManager) controller.get().getSystemService(Context.ACTIVITY_SERVICE))
				.setDeviceConfigurationInfo(info);
		controller.setup();
		activity = controller.get();
		view = (GameSurfaceView) activity.findViewById(R.id.gameScreen);
		renderer = (GL2GameSurfaceRenderer) view.getRenderer();
		// No GL thread runs under Robolectric, so the host calls the callbacks itself, passing
		// null for GL10 and EGLConfig.
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, width, height);
		// Runs whatever the launch and the surface callbacks posted to the UI thread.
		idle();
	}

	public static GameHost launch(int width, int height) {
		return new GameHost(width, height);
	}

	/** One frame of the GL thread, then the UI thread's turn, at 60 frames a second */
	public GameHost frames(int count) {
		for (int i = 0; i < count; i++) {
			// The draw comes first, then idle, so UI work the frame posts runs before the next
			// frame.
			renderer.onDrawFrame(null);
			idle();
			try {
				// 16 ms between frames keeps time-based animation near 60 frames a second.
				Thread.sleep(16);
			} catch (InterruptedException e) {
				// Rethrown unchecked so the chained calls need no throws clause.
				throw new RuntimeException(e);
			}
		}
		return this;
	}

	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Touch at a point of the 800x480 game space, on the real surface's pixels */
	public void touch(int action, float x, float y) {
		if (action == MotionEvent.ACTION_DOWN) {
			// Later MOVE and UP events carry the time of the down that began the gesture.
			downTime = SystemClock.uptimeMillis();
		}
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
				x * width / 800f, y * height / 480f, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Tap at a game space point, then let two frames read it */
	public GameHost tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		// The game reads a queued touch on a later frame, so two frames pass before callers
		// inspect the result.
		return frames(2);
	}

	/** Press, move in steps and let go, a frame between each */
	public GameHost drag(float fromX, float fromY, float toX, float toY) {
		touch(MotionEvent.ACTION_DOWN, fromX, fromY);
		frames(1);
		// Ten equal steps. A drag from x 600 to 400 moves 20 per step.
		for (int i = 1; i <= 10; i++) {
			touch(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10);
			frames(1);
		}
		touch(MotionEvent.ACTION_UP, toX, toY);
		return frames(2);
	}

	/** Two fingers about a game space point, spreading from one gap to another, a frame between each step */
	public GameHost pinch(float x, float y, float fromGap, float toGap) {
		// pinchEvent bypasses touch(), so the gesture's down time is set here.
		downTime = SystemClock.uptimeMillis();
		pinchEvent(MotionEvent.ACTION_DOWN, 1, x, y, fromGap);
		// The pointer index in the action bits marks the second finger as the one going down.
		pinchEvent(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, x, y, fromGap);
		frames(1);
		for (int i = 1; i <= 10; i++) {
			pinchEvent(MotionEvent.ACTION_MOVE, 2, x, y, fromGap + (toGap - fromGap) * i / 10);
			frames(1);
		}
		// The second finger lifts first and the first finger ends the gesture.
		pinchEvent(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, x, y, toGap);
		pinchEvent(MotionEvent.ACTION_UP, 1, x, y, toGap);
		return frames(2);
	}

	private void pinchEvent(int action, int pointerCount, float x, float y, float gap) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointerCount];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointerCount];
		for (int i = 0; i < pointerCount; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			// Finger 0 sits at x - gap/2 and finger 1 at x + gap/2. For example, x 400 with gap
			// 100 gives 350 and 450, which are pixels 560 and 720 at 1280 wide.
			coords[i].x = (x + (i == 0 ? -gap : gap) / 2) * width / 800f;
			coords[i].y = y * height / 480f;
		}
		// After the coords come metaState 0, buttonState 0, precision 1 by 1, deviceId 0,
		// edgeFlags 0, source 0 and flags 0.
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, pointerCount,
				properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** From the start screen: play, then the first level's thumb */
	public GameHost openFirstLevel() {
		return tap(607, 219).tap(130, 70);
	}

	/**
	 * Pull the slingshot from its centre by tension (level units) at angle degrees below the
	 * line opposite the throw, and let go: the ball flies angle degrees above the horizontal
	 */
	public GameHost shoot(double angle, float tension) {
		SlingShot slingShot = field(renderer("playScreen"), "slingShot");
		// A level point maps to game space as poRegPoint + point * poScale.
		float x = PlayScreen.poRegPoint.x + slingShot.centerPosition.x * PlayScreen.poScale;
		float y = PlayScreen.poRegPoint.y + slingShot.centerPosition.y * PlayScreen.poScale;
		double radians = Math.toRadians(angle);
		// The pull goes opposite the throw: left by cos and down by sin. For angle 20 and tension
		// 65, that is about 61.1 left and 22.2 down, times poScale.
		return drag(x, y, x - (float) (Math.cos(radians) * tension * PlayScreen.poScale),
				y + (float) (Math.sin(radians) * tension * PlayScreen.poScale));
	}

	/** Frames until a popup stands over the level, at most count */
	public GameHost framesUntilPopup(int count) {
		// Stops as soon as the popup exists. Two more frames follow either way.
		for (int i = 0; i < count && renderer("levelTransitionPopup") == null; i++) {
			frames(1);
		}
		return frames(2);
	}

	public GameHost back() {
		activity.onBackPressed();
		return frames(2);
	}

	/** A field of the game that the player sees the effect of */
	public static <T> T field(Object owner, String name) {
		return ReflectionHelpers.getField(owner, name);
	}

	public <T> T renderer(String name) {
		return field(renderer, name);
	}

	public MediaPlayer music() {
		// Null when music is off, for example with sound off or while paused.
		return field(renderer.soundManager, "mediaPlayer");
	}
}
