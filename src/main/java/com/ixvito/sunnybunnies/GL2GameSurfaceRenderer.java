/*
 * Drives the game on the GL thread: onDrawFrame first updates the current screen and whichever
 * popup is on top, which may switch screens, then clears and draws that screen with its popups
 * over it. Touches go straight to the top popup or the screen, while the back key and a closed
 * interstitial only set flags that the next frame reads and clears. The GL callbacks and these
 * entry points are all synchronized on the renderer, so a touch or back press never runs in the
 * middle of a frame. Textures are loaded per screen and per popup, unloaded when these close, and
 * loaded again for the current state on each new GL context.
 */
package com.ixvito.sunnybunnies;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.view.Gravity;
import android.view.MotionEvent;

import com.ixvito.sunnybunnies.data.DataSource;
import com.ixvito.sunnybunnies.data.TextureSource;
import com.ixvito.sunnybunnies.screen.CreditScreen;
import com.ixvito.sunnybunnies.screen.FullScreenAdPopup;
import com.ixvito.sunnybunnies.screen.HelpPopup;
import com.ixvito.sunnybunnies.screen.LevelSelectionScreen;
import com.ixvito.sunnybunnies.screen.LevelTransitionPopup;
import com.ixvito.sunnybunnies.screen.PlayScreen;
import com.ixvito.sunnybunnies.screen.QuitPopup;
import com.ixvito.sunnybunnies.screen.StartScreen;
import com.ixvito.sunnybunnies.sound.SoundManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's renderer: it owns the screens and popups, and leads the game from one to
 * another. GL work happens in the Renderer callbacks; a touch or the back key only sets
 * what the next frame reads.
 */
public class GL2GameSurfaceRenderer implements GLSurfaceView.Renderer {
	private static final String TAG = "GL2GameSurfaceRenderer";

	/** Every screen is laid out on this game space, origin top-left, y downward */
	public static final float GAME_WIDTH = 800.0f;
	public static final float GAME_HEIGHT = 480.0f;

	/**
	 * Values of screen; every switch on screen ignores any other value.
	 */
	private static final int SCREEN_START = 1;
	private static final int SCREEN_CREDIT = 2;
	private static final int SCREEN_LEVEL = 3;
	private static final int SCREEN_PLAY = 4;

	/**
	 * Positions go through the single uVPMatrix and texture coordinates pass unchanged to the
	 * fragment stage.
	 */
	private static final String VERTEX_SHADER =
			"uniform mat4 uVPMatrix;" +
			"attribute vec4 aPosition;" +
			"attribute vec2 aTexCoords;" +
			"varying vec2 vTexCoords;" +
			"void main() {" +
			"  gl_Position = uVPMatrix * aPosition;" +
			"  vTexCoords = aTexCoords;" +
			"}";

	/**
	 * The whole texel, colour and alpha, is scaled by uAlpha, which suits premultiplied textures:
	 * uAlpha 0.5 halves both a sprite's colour and its coverage.
	 */
	private static final String FRAGMENT_SHADER =
			"precision mediump float;" +
			"varying vec2 vTexCoords;" +
			"uniform sampler2D sTexture;" +
			"uniform float uAlpha;" +
			"void main() {" +
			"  gl_FragColor = texture2D(sTexture, vTexCoords) * uAlpha;" +
			"}";

	/**
	 * Public so the screens, popups and SoundManager, which are all handed this renderer, can
	 * reach them.
	 */
	public Context context;
	public TextureSource textureSource;
	public SoundManager soundManager;
	public DataSource dataSource;

	// shader handles
	public int iPosition;
	public int iTexCoords;
	public int iVPMatrix;
	public int iTexLoc;
	public int iAlpha;

	// matrices
	public float[] m_fIdentity = new float[16];
	public float[] m_fVPMatrix = new float[16];
	/**
	 * View and projection are set in onSurfaceCreated.
	 */
	public float[] m_fViewMatrix = new float[16];
	public float[] m_fProjMatrix = new float[16];

	/**
	 * Surface size in pixels from onSurfaceChanged; until then it equals the game space, so touch
	 * scaling is 1:1.
	 */
	private int screenWidth = (int) GAME_WIDTH;
	private int screenHeight = (int) GAME_HEIGHT;

	// screens and popups
	private int screen = SCREEN_START;
	private StartScreen startScreen;
	private CreditScreen creditScreen;
	private LevelSelectionScreen levelSelectionScreen;
	private PlayScreen playScreen;
	private QuitPopup quitPopup;
	private LevelTransitionPopup levelTransitionPopup;
	private HelpPopup helpPopup;
	private FullScreenAdPopup fullScreenAdPopup;
	/**
	 * Index into dataSource.levels; set from the level selection and raised by the Next button.
	 */
	private int levelIndex = 0;

	// what the next frame reads
	private boolean isBackPressed = false;
	/**
	 * Consumed by updateLevelTransitionPopup to enable the popup again.
	 */
	private boolean isInterstitialAdClosed = false;
	/**
	 * Last state sent to the activity, so showHideAdView is only called on a change.
	 */
	private boolean isPopupUp = false;

	/**
	 * Only objects that need no GL context are built here; the program and textures wait for
	 * onSurfaceCreated.
	 */
	public GL2GameSurfaceRenderer(Context context) {
		this.context = context;
		dataSource = new DataSource(context);
		textureSource = new TextureSource(context);
		soundManager = new SoundManager(this);
	}

	/**
	 * Runs on each new GL context: builds the program, reads its locations, sets blending and
	 * matrices, then loads the textures the current state needs.
	 */
	@Override
	public synchronized void onSurfaceCreated(GL10 gl, EGLConfig config) {
		int program = OpenGLUtils.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
		GLES20.glUseProgram(program);
		iPosition = GLES20.glGetAttribLocation(program, "aPosition");
		iTexCoords = GLES20.glGetAttribLocation(program, "aTexCoords");
		iVPMatrix = GLES20.glGetUniformLocation(program, "uVPMatrix");
		iTexLoc = GLES20.glGetUniformLocation(program, "sTexture");
		iAlpha = GLES20.glGetUniformLocation(program, "uAlpha");
		GLES20.glEnableVertexAttribArray(iPosition);
		GLES20.glEnableVertexAttribArray(iTexCoords);

		// textures hold premultiplied alpha
		GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);

		// the sprites' quads stand negated (see OpenGLUtils.createVertexBuffer):
		// this projection turns them back onto the game space, y downward
		Matrix.setLookAtM(m_fViewMatrix, 0, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
		// The x range runs from 0 to -800 and y from -480 to 0, so a game point (800, 480), stored
		// as (-800, -480), lands bottom-right and (0, 0) top-left.
		Matrix.orthoM(m_fProjMatrix, 0, 0.0f, -GAME_WIDTH, -GAME_HEIGHT, 0.0f, -10.0f, 10.0f);

		// a new GL context (first start, or the app coming back) needs its textures again
		textureSource.loadCommonTextures();
		loadScreenTextures();
		// On a later context the existing start screen is kept, and a context made on another
		// screen builds none.
		if (startScreen == null && screen == SCREEN_START) {
			startScreen = new StartScreen(this);
		}
	}

	@Override
	public synchronized void onSurfaceChanged(GL10 gl, int width, int height) {
		// The viewport covers the whole surface, stretching the 800x480 game space to it; the size
		// is kept to map touches back.
		GLES20.glViewport(0, 0, width, height);
		screenWidth = width;
		screenHeight = height;
	}

	@Override
	public synchronized void onDrawFrame(GL10 gl) {
		// Read and cleared once, so only this frame's update sees the press.
		boolean isBack = isBackPressed;
		isBackPressed = false;

		// Update first: it may switch screens, and the draw below then shows the screen chosen
		// this frame.
		switch (screen) {
		case SCREEN_START:
			updateStartScreen(isBack);
			break;
		case SCREEN_CREDIT:
			creditScreen.update();
			if (creditScreen.isBackButtonPressed || isBack) {
				showScreen(SCREEN_START);
			}
			break;
		case SCREEN_LEVEL:
			levelSelectionScreen.update();
			if (levelSelectionScreen.isBackButtonPressed || isBack) {
				showScreen(SCREEN_START);
			} else if (levelSelectionScreen.getSelectedLevelIndex() != -1) {
				levelIndex = levelSelectionScreen.getSelectedLevelIndex();
				showScreen(SCREEN_PLAY);
			}
			break;
		case SCREEN_PLAY:
			updatePlayScreen(isBack);
			break;
		}
		// After the update, so the banner follows popups opened or closed this frame.
		updateAdView();

		// Drawn back to front, so the last popup drawn is the one that gets touches.
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		switch (screen) {
		case SCREEN_START:
			startScreen.draw(this);
			if (quitPopup != null) {
				quitPopup.draw(this);
			}
			break;
		case SCREEN_CREDIT:
			creditScreen.draw(this);
			break;
		case SCREEN_LEVEL:
			levelSelectionScreen.draw(this);
			break;
		case SCREEN_PLAY:
			playScreen.draw(this);
			if (levelTransitionPopup != null) {
				levelTransitionPopup.draw(this);
			}
			if (helpPopup != null) {
				helpPopup.draw(this);
			}
			if (fullScreenAdPopup != null) {
				fullScreenAdPopup.draw(this);
			}
			break;
		}
	}

	/**
	 * While the quit popup is open it takes the whole update and the start screen is frozen: Yes
	 * finishes the activity, No or back closes it.
	 */
	private void updateStartScreen(boolean isBack) {
		if (quitPopup != null) {
			quitPopup.update();
			if (quitPopup.isYesButtonPressed) {
				((Activity) context).finish();
			} else if (quitPopup.isNoButtonPressed || isBack) {
				quitPopup.destroy();
				quitPopup = null;
				textureSource.unloadQuitPopupTextures();
			}
			return;
		}

		startScreen.update();
		if (startScreen.isPlayButtonPressed) {
			showScreen(SCREEN_LEVEL);
		} else if (startScreen.isCreditButtonPressed) {
			showScreen(SCREEN_CREDIT);
		} else if (isBack) {
			textureSource.loadQuitPopupTextures();
			quitPopup = new QuitPopup(this);
		}
	}

	/**
	 * Only the top popup updates, in the order ad, help, transition; the play screen itself runs
	 * only with no popup open.
	 */
	private void updatePlayScreen(boolean isBack) {
		if (fullScreenAdPopup != null) {
			fullScreenAdPopup.update();
			if (fullScreenAdPopup.isCloseButtonPressed || isBack) {
				fullScreenAdPopup.destroy();
				fullScreenAdPopup = null;
				textureSource.unloadFullScreenAdPopupTextures();
			}
		} else if (helpPopup != null) {
			helpPopup.update();
			if (helpPopup.isOkButtonPressed || isBack) {
				helpPopup.destroy();
				helpPopup = null;
				textureSource.unloadHelpPopupTextures();
				// Closing help always leads back to a paused popup with 0 stars, whatever type of
				// popup opened help.
				levelTransitionPopup = new LevelTransitionPopup(this, LevelTransitionPopup.TYPE_PAUSED, levelIndex, 0);
			}
		} else if (levelTransitionPopup != null) {
			updateLevelTransitionPopup(isBack);
		} else {
			playScreen.update();
			// Back only pauses a running level; the paused status is seen just below, so the
			// paused popup opens this same frame.
			if (isBack && playScreen.getLevelStatus() == PlayScreen.LEVEL_STATUS_RUNNING) {
				playScreen.pause();
			}

			if (playScreen.getLevelStatus() == PlayScreen.LEVEL_STATUS_PAUSED) {
				levelTransitionPopup = new LevelTransitionPopup(this, LevelTransitionPopup.TYPE_PAUSED, levelIndex, 0);
			} else if (playScreen.getLevelStatus() == PlayScreen.LEVEL_STATUS_FINISHED) {
				if (playScreen.getLevelFinishStatus() == PlayScreen.LEVEL_FINISH_STATUS_SUCCESS) {
					soundManager.playSound(soundManager.levelCompletedID, false, 1.0f);
					// Saved before the popup is built, so dataSource.levels already holds the new
					// stars and unlock.
					dataSource.saveLevelSuccess(levelIndex, playScreen.successStar);
					levelTransitionPopup = new LevelTransitionPopup(this, LevelTransitionPopup.TYPE_SUCCEEDED, levelIndex, playScreen.successStar);
				} else {
					soundManager.playSound(soundManager.levelFailedID, false, 1.0f);
					levelTransitionPopup = new LevelTransitionPopup(this, LevelTransitionPopup.TYPE_FAILED, levelIndex, 0);
				}
				// After the popup exists, as showLevelEndAd may disable it.
				showLevelEndAd();
			}
		}
	}

	/**
	 * Back leaves to level selection from a finished-level popup only while it is enabled, and on
	 * the paused popup resumes play instead.
	 */
	private void updateLevelTransitionPopup(boolean isBack) {
		if (isInterstitialAdClosed) {
			// Consumed before update, so the popup is enabled again in the same frame the close is
			// seen.
			isInterstitialAdClosed = false;
			levelTransitionPopup.setEnabled(true);
		}
		levelTransitionPopup.update();

		boolean isPaused = levelTransitionPopup.getType() == LevelTransitionPopup.TYPE_PAUSED;
		if (levelTransitionPopup.isLevelButtonClicked
				|| (isBack && !isPaused && levelTransitionPopup.getEnabled())) {
			showScreen(SCREEN_LEVEL);
		} else if (levelTransitionPopup.isRestartButtonClicked || levelTransitionPopup.isNextButtonClicked) {
			if (levelTransitionPopup.isNextButtonClicked) {
				levelIndex++;
			}
			// The popup's textures stay loaded with the play screen and go only when play is left.
			closeLevelTransitionPopup();
			playScreen.reset();
			playScreen.loadLevel(dataSource.levels[levelIndex]);
		} else if (levelTransitionPopup.isPlayButtonClicked || (isBack && isPaused)) {
			closeLevelTransitionPopup();
			playScreen.resume();
		} else if (levelTransitionPopup.isHelpButtonClicked) {
			closeLevelTransitionPopup();
			textureSource.loadHelpPopupTextures();
			helpPopup = new HelpPopup(this);
		}
	}

	/**
	 * Textures are kept; a transition popup must be open, as it is destroyed without a check.
	 */
	private void closeLevelTransitionPopup() {
		levelTransitionPopup.destroy();
		levelTransitionPopup = null;
	}

	/**
	 * The interstitial when one is loaded, with the level end popup held until it closes;
	 * otherwise the house ad over the popup, while another interstitial is asked for
	 */
	private void showLevelEndAd() {
		GameActivity activity = (GameActivity) context;
		if (activity.isInterstitialAdLoaded()) {
			// Stays disabled until onInterstitialAdClosed sets the flag that
			// updateLevelTransitionPopup reads; meanwhile back does not leave to level selection.
			levelTransitionPopup.setEnabled(false);
			activity.showInterstitial();
		} else {
			activity.triggerInterstitialAdLoad();
			textureSource.loadFullScreenAdPopupTextures();
			fullScreenAdPopup = new FullScreenAdPopup(this);
		}
	}

	/**
	 * The banner is hidden while a popup is up
	 */
	private void updateAdView() {
		boolean popupUp = quitPopup != null || levelTransitionPopup != null
				|| helpPopup != null || fullScreenAdPopup != null;
		if (popupUp != isPopupUp) {
			isPopupUp = popupUp;
			((GameActivity) context).showHideAdView(!popupUp);
		}
	}

	/**
	 * Leave the current screen, unloading its textures, and open the next one
	 */
	private void showScreen(int nextScreen) {
		// Play is only left from updateLevelTransitionPopup, where help and ad popups are null and
		// the transition popup is open, as closeLevelTransitionPopup needs.
		switch (screen) {
		case SCREEN_START:
			startScreen.destroy();
			startScreen = null;
			textureSource.unloadStartScreenTextures();
			break;
		case SCREEN_CREDIT:
			creditScreen.destroy();
			creditScreen = null;
			textureSource.unloadCreditScreenTextures();
			break;
		case SCREEN_LEVEL:
			levelSelectionScreen.destroy();
			levelSelectionScreen = null;
			textureSource.unloadLevelScreenTextures();
			break;
		case SCREEN_PLAY:
			closeLevelTransitionPopup();
			playScreen.destroy();
			playScreen = null;
			textureSource.unloadPlayScreenTextures();
			textureSource.unloadLevelTransitionPopupTextures();
			((GameActivity) context).changeAdPosition(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			break;
		}

		// Set first so loadScreenTextures loads the next screen's textures, before its object is
		// built.
		screen = nextScreen;
		loadScreenTextures();
		switch (screen) {
		case SCREEN_START:
			startScreen = new StartScreen(this);
			break;
		case SCREEN_CREDIT:
			creditScreen = new CreditScreen(this);
			break;
		case SCREEN_LEVEL:
			levelSelectionScreen = new LevelSelectionScreen(this, dataSource.levels);
			break;
		case SCREEN_PLAY:
			playScreen = new PlayScreen(this);
			// Needs levelIndex already set, from the level selection.
			playScreen.loadLevel(dataSource.levels[levelIndex]);
			((GameActivity) context).changeAdPosition(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			break;
		}
	}

	/**
	 * Load the textures of the current screen and of its open popups
	 */
	private void loadScreenTextures() {
		switch (screen) {
		case SCREEN_START:
			textureSource.loadStartScreenTextures();
			break;
		case SCREEN_CREDIT:
			textureSource.loadCreditScreenTextures();
			break;
		case SCREEN_LEVEL:
			textureSource.loadLevelScreenTextures();
			break;
		case SCREEN_PLAY:
			textureSource.loadPlayScreenTextures();
			textureSource.loadLevelTransitionPopupTextures();
			break;
		}

		// Popups are checked by object, so after a context loss only open ones reload; transition
		// popup textures come with the play screen whether it is open or not.
		if (quitPopup != null) {
			textureSource.loadQuitPopupTextures();
		}
		if (helpPopup != null) {
			textureSource.loadHelpPopupTextures();
		}
		if (fullScreenAdPopup != null) {
			textureSource.loadFullScreenAdPopupTextures();
		}
	}

	/**
	 * Game space point of a screen point
	 */
	public PointF getScaledTouchLocation(float x, float y) {
		// Scaled per axis: on a 1600x960 surface a touch at (400, 240) becomes (200, 120).
		return new PointF(x * GAME_WIDTH / screenWidth, y * GAME_HEIGHT / screenHeight);
	}

	/**
	 * Rewrite the event's location in game space
	 */
	public void scaleTouchEvent(MotionEvent event) {
		PointF location = getScaledTouchLocation(event.getX(), event.getY());
		event.setLocation(location.x, location.y);
	}

	/**
	 * Only the top popup or the screen gets the event; the ad and transition popups get it
	 * rescaled in place to game space, the others get pixel coordinates as received.
	 */
	public synchronized void onTouchEvent(MotionEvent event) {
		switch (screen) {
		case SCREEN_START:
			// startScreen may still be null before the first surface is created.
			if (quitPopup != null) {
				quitPopup.onTouchEvent(event);
			} else if (startScreen != null) {
				startScreen.onTouchEvent(event);
			}
			break;
		case SCREEN_CREDIT:
			creditScreen.onTouchEvent(event);
			break;
		case SCREEN_LEVEL:
			levelSelectionScreen.onTouchEvent(event);
			break;
		case SCREEN_PLAY:
			if (fullScreenAdPopup != null) {
				scaleTouchEvent(event);
				fullScreenAdPopup.onTouchEvent(event);
			} else if (helpPopup != null) {
				helpPopup.onTouchEvent(event);
			} else if (levelTransitionPopup != null) {
				scaleTouchEvent(event);
				levelTransitionPopup.onTouchEvent(event);
			} else {
				playScreen.onTouchEvent(event);
			}
			break;
		}
	}

	public synchronized void onBackPressed() {
		// Acted on by the next onDrawFrame, where GL calls can be made.
		isBackPressed = true;
	}

	public synchronized void onInterstitialAdClosed() {
		// Read on a later frame, as with the back key.
		isInterstitialAdClosed = true;
	}

	/**
	 * The activity pauses: a running level is paused and the music stops
	 */
	public synchronized void onSurfacePaused() {
		// With no popup open, the next frame sees the paused status and opens the paused popup.
		if (playScreen != null && playScreen.getLevelStatus() == PlayScreen.LEVEL_STATUS_RUNNING) {
			playScreen.pause();
		}
		soundManager.stopBackgroundSound();
	}

	public synchronized void onSurfaceResume() {
		// Paired with stopBackgroundSound in onSurfacePaused.
		soundManager.loadAndPlayBackgroundSound(R.raw.background);
	}
}
