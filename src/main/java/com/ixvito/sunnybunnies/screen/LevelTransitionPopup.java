/*
 * Builds and runs a popup drawn over the game for one of three outcomes: level completed, level
 * failed, or paused. The constructor chooses the background texture and buttons by type, placing
 * each at an offset from a fixed popup origin above a full-screen cover. While the popup is
 * enabled, onTouchEvent forwards touches to that type's buttons. Once per call, update turns the
 * button touch states into public clicked flags and disables the popup once a choice is made. draw
 * renders the cover, the popup and its items, and the paused popup also toggles sound through the
 * data source and sound manager.
 */
package com.ixvito.sunnybunnies.screen;

import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.ixvito.sunnybunnies.GL2GameSurfaceRenderer;
import com.ixvito.sunnybunnies.R;
import com.ixvito.sunnybunnies.component.screencomponent.Background;
import com.ixvito.sunnybunnies.component.screencomponent.InnockButton;
import com.ixvito.sunnybunnies.component.screencomponent.OnOffButton;
import com.ixvito.sunnybunnies.component.screencomponent.PopupLevelNum;
import com.ixvito.sunnybunnies.component.screencomponent.PopupStar;
import com.ixvito.sunnybunnies.data.TextureSource;

public class LevelTransitionPopup {
	
	private static final String TAG = LevelTransitionPopup.class.getSimpleName();
	
	/**
	 * Each of the four switches in this class handles exactly these three values.
	 */
	public static final int TYPE_SUCCEEDED = 1;
	public static final int TYPE_FAILED = 2;
	public static final int TYPE_PAUSED = 3;
	private int type;
	
	/**
	 * Origin of the popup; every child is placed relative to it. For example, the second star sits
	 * at x = 144 + 152 + 80 * 1 = 376.
	 */
	private PointF position = new PointF(144, 112);
	private Background background;
	/**
	 * Always three slots, but they are filled only for TYPE_SUCCEEDED, and only that type draws
	 * them.
	 */
	private PopupStar[] popupStars = new PopupStar[3];
	private PopupLevelNum popupLevelNum;
	private InnockButton restartButton;
	private InnockButton playButton;
	private InnockButton nextButton;
	private InnockButton levelButton;
	private InnockButton helpButton;
	private OnOffButton soundButton;
	
	/**
	 * These flags are cleared at the start of every update, and at most one of them is set per
	 * call, so they describe only the latest update.
	 */
	public boolean isLevelButtonClicked = false;
	public boolean isRestartButtonClicked = false;
	public boolean isNextButtonClicked = false;
	public boolean isPlayButtonClicked = false;
	public boolean isHelpButtonClicked = false;
	
	/**
	 * Gates onTouchEvent. It becomes true at the end of the constructor and is cleared by update
	 * when a button choice is made, so later touches are ignored.
	 */
	private boolean enabled = false;
	
	private Background trBackground;
	private GL2GameSurfaceRenderer renderer;
	
	public LevelTransitionPopup(GL2GameSurfaceRenderer renderer, int type, int levelIndex, int star) {
		this.renderer = renderer;
		this.type = type;
		// Covers the whole 1024x512 area from (0, 0) and is drawn first, beneath the popup.
		trBackground = new Background(renderer, new PointF(0, 0), new PointF(1024, 512), renderer.textureSource.commonTextures[TextureSource.TRANSPARENT_COVER]);
		switch(type) {
		case TYPE_SUCCEEDED:
			background = new Background(renderer, position, new PointF(512, 256), renderer.textureSource.levelTransitionPopupTextures[TextureSource.LEVEL_TRANSITION_POPUP_COMPLETED_BG]);
			// Star i is on when i < star. For example, star = 2 turns on stars 0 and 1 and leaves
			// star 2 off; star <= 0 leaves all three off, and star >= 3 turns all of them on.
			for(int i=0; i<3; i++) {
				boolean isStarOn = false;
				if(i<star) isStarOn = true;
				popupStars[i] = new PopupStar(renderer, new PointF(position.x + 152 + 80*i, position.y + 88), isStarOn);
			}
			// A next button exists only when levelIndex is not the last entry in
			// dataSource.levels. With 10 levels, index 9 gets no next button, and its level and
			// restart buttons move to the centred offsets 130 and 290, the same as the failed
			// layout.
			if(levelIndex < renderer.dataSource.levels.length-1) {
				levelButton = new InnockButton(renderer, position.x + 50, position.y + 182, renderer.textureSource.commonTextures[TextureSource.LEVEL_BTN], new RectF(0, 0, 128, 64), new RectF(0, 0, 128, 64));
				restartButton = new InnockButton(renderer, position.x + 200, position.y + 182, renderer.textureSource.commonTextures[TextureSource.RESTART_BTN], new RectF(0, 0, 128, 64), new RectF(0, 0, 128, 64));
				nextButton = new InnockButton(renderer, position.x + 355, position.y + 168, renderer.textureSource.commonTextures[TextureSource.NEXT_BTN], new RectF(0, 0, 128, 64), new RectF(0, 0, 128, 64));
			} else {
				levelButton = new InnockButton(renderer, position.x + 130, position.y + 182, renderer.textureSource.commonTextures[TextureSource.LEVEL_BTN], new RectF(0, 0, 128, 64), new RectF(0, 0, 128, 64));
				restartButton = new InnockButton(renderer, position.x + 290, position.y + 182, renderer.textureSource.commonTextures[TextureSource.RESTART_BTN], new RectF(0, 0, 128, 64), new RectF(0, 0, 128, 64));
			}
			break;
		case TYPE_FAILED:
			background = new Background(renderer, position, new PointF(512, 256), renderer.textureSource.levelTransitionPopupTextures[TextureSource.LEVEL_TRANSITION_POPUP_FAILED_BG]);
			levelButton = new InnockButton(renderer, position.x + 130, position.y + 182, renderer.textureSource.commonTextures[TextureSource.LEVEL_BTN], new RectF(0, 0, 128, 64), new RectF(0, 0, 128, 64));
			restartButton = new InnockButton(renderer, position.x + 290, position.y + 182, renderer.textureSource.commonTextures[TextureSource.RESTART_BTN], new RectF(0, 0, 128, 64), new RectF(0, 0, 128, 64));
			break;
		case TYPE_PAUSED:
			background = new Background(renderer, position, new PointF(512, 256), renderer.textureSource.levelTransitionPopupTextures[TextureSource.LEVEL_TRANSITION_POPUP_PAUSED_BG]);
			levelButton = new InnockButton(renderer, position.x + 50, position.y + 182, renderer.textureSource.commonTextures[TextureSource.LEVEL_BTN], new RectF(0, 0, 128, 64), new RectF(0, 0, 128, 64));
			restartButton = new InnockButton(renderer, position.x + 200, position.y + 182, renderer.textureSource.commonTextures[TextureSource.RESTART_BTN], new RectF(0, 0, 128, 64), new RectF(0, 0, 128, 64));
			playButton = new InnockButton(renderer, position.x + 355, position.y + 168, renderer.textureSource.commonTextures[TextureSource.PLAY_BTN], new RectF(0, 0, 128, 64), new RectF(0, 0, 128, 64));
			// The help button is a 64x64 square, unlike the 128x64 buttons.
			helpButton = new InnockButton(renderer, position.x + 182, position.y + 105, renderer.textureSource.commonTextures[TextureSource.HELP_BTN], new RectF(0, 0, 64, 64), new RectF(0, 0, 64, 64));
			soundButton = new OnOffButton(renderer, OnOffButton.TYPE_SMALL, new PointF(position.x+272, position.y+105), renderer.dataSource.getIsSoundOn(), renderer.textureSource.commonTextures[TextureSource.OBJECT_SOUND_SMALL_BTN_ON], renderer.textureSource.commonTextures[TextureSource.OBJECT_SOUND_SMALL_BTN_OFF]);
			break;
		}
		
		// The level number is created for every type, just left of the popup origin.
		popupLevelNum = new PopupLevelNum(renderer, new PointF(position.x - 7, position.y + 18), levelIndex);
		
		enabled = true;
	}
	
	public int getType() {
		return type;
	}
	
	public boolean getEnabled() {
		return enabled;
	}
	
	public void setEnabled(boolean value) {
		enabled = value;
	}
	
	/**
	 * Each button's touched state is read before that button's update is called. The else-if chain
	 * means that when several buttons report a touch, only the first one in this order counts:
	 * level, restart, then next, play, help, and finally the sound toggle.
	 */
	public void update() {
		isLevelButtonClicked = false;
		isRestartButtonClicked = false;
		isNextButtonClicked = false;
		isPlayButtonClicked = false;
		isHelpButtonClicked = false;
		switch(type) {
		case TYPE_SUCCEEDED:
			if(levelButton.getIsTouched()) {
				isLevelButtonClicked = true;
				enabled = false;
			} else if(restartButton.getIsTouched()) {
				isRestartButtonClicked = true;
				enabled = false;
			} else if(nextButton!=null) {
				if(nextButton.getIsTouched()) {
					isNextButtonClicked = true;
					enabled = false;
				}
			}
			levelButton.update();
			restartButton.update();
			if(nextButton != null) {
				nextButton.update();
			}
			break;
		case TYPE_FAILED:
			if(levelButton.getIsTouched()) {
				isLevelButtonClicked = true;
				enabled = false;
			} else if(restartButton.getIsTouched()) {
				isRestartButtonClicked = true;
				enabled = false;
			}
			levelButton.update();
			restartButton.update();
			break;
		case TYPE_PAUSED:
			if(levelButton.getIsTouched()) {
				isLevelButtonClicked = true;
				enabled = false;
			} else if(restartButton.getIsTouched()) {
				isRestartButtonClicked = true;
				enabled = false;
			} else if(playButton.getIsTouched()) {
				isPlayButtonClicked = true;
				enabled = false;
			} else if(helpButton.getIsTouched()) {
				isHelpButtonClicked = true;
				enabled = false;
			} else if(soundButton.getIsStateChanged()) {
				soundButton.update();
				if(soundButton.getIsOn()) {
					renderer.dataSource.setIsSoundOn(true);
					renderer.soundManager.loadAndPlayBackgroundSound(R.raw.background);
				} else {
					renderer.dataSource.setIsSoundOn(false);
					renderer.soundManager.stopBackgroundSound();
				}
			}
			levelButton.update();
			restartButton.update();
			playButton.update();
			helpButton.update();
			break;
		}
	}
	
	public void draw(GL2GameSurfaceRenderer renderer) {
		// Blending is turned on so the cover and the popup textures are composited over the scene.
		// Drawing order is back to front: cover, background, level number, then the items for the
		// type.
		GLES20.glEnable(GLES20.GL_BLEND);
		trBackground.draw(renderer);
		background.draw(renderer);
		popupLevelNum.draw(renderer);
		switch(type) {
		case TYPE_SUCCEEDED:
			for(int i=0; i<3; i++) {
				popupStars[i].draw(renderer);
			}
			restartButton.draw(renderer);
			levelButton.draw(renderer);
			if(nextButton != null) {
				nextButton.draw(renderer);
			}
			break;
		case TYPE_FAILED:
			restartButton.draw(renderer);
			levelButton.draw(renderer);
			break;
		case TYPE_PAUSED:
			levelButton.draw(renderer);
			restartButton.draw(renderer);
			playButton.draw(renderer);
			helpButton.draw(renderer);
			soundButton.draw(renderer);
			break;
		}
	}
	
	public void destroy() {
		
	}
	
	/**
	 * Uses the raw event coordinates as the touch position. Each InnockButton receives every
	 * action, while the sound toggle receives the position only on ACTION_UP.
	 */
	public void onTouchEvent(MotionEvent event) {
		// After update disables the popup because of a choice, all further touches are dropped
		// until setEnabled(true) is called.
		if(enabled) {
			PointF touchPosition = new PointF(event.getX(), event.getY());
			switch(type) {
			case TYPE_SUCCEEDED:
				restartButton.onTouchEvent(event.getAction(), touchPosition);
				levelButton.onTouchEvent(event.getAction(), touchPosition);
				if(nextButton != null) {
					nextButton.onTouchEvent(event.getAction(), touchPosition);
				}
				break;
			case TYPE_FAILED:
				restartButton.onTouchEvent(event.getAction(), touchPosition);
				levelButton.onTouchEvent(event.getAction(), touchPosition);
				break;
			case TYPE_PAUSED:
				levelButton.onTouchEvent(event.getAction(), touchPosition);
				restartButton.onTouchEvent(event.getAction(), touchPosition);
				playButton.onTouchEvent(event.getAction(), touchPosition);
				helpButton.onTouchEvent(event.getAction(), touchPosition);
				if(event.getAction()==MotionEvent.ACTION_UP) {
					soundButton.onTouchEvent(touchPosition);
				}
				break;
			}
		}
	}

}
