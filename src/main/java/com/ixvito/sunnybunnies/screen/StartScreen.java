/*
 * Runs the start menu. The constructor places a background, three invisible tap areas and a sound
 * toggle at fixed coordinates. onTouchEvent passes each released tap to every button while the
 * screen is enabled. update, which the caller must invoke, turns those touches into actions: play
 * and credit set one-call flags and disable the screen, more-games opens a store search, and the
 * toggle stores the sound setting and starts or stops the background music.
 */
package com.ixvito.sunnybunnies.screen;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.view.MotionEvent;

import com.ixvito.sunnybunnies.GL2GameSurfaceRenderer;
import com.ixvito.sunnybunnies.R;
import com.ixvito.sunnybunnies.component.screencomponent.Background;
import com.ixvito.sunnybunnies.component.screencomponent.InvisibleButton;
import com.ixvito.sunnybunnies.component.screencomponent.OnOffButton;
import com.ixvito.sunnybunnies.data.TextureSource;

public class StartScreen {
	private static final String TAG = "StartScreen";
	
	/** Reference to the main renderer */
	private GL2GameSurfaceRenderer renderer;
	
	/** Background */
	private Background background;
	
	/** Enable flag */
    public boolean enabled = true;
    
	/**
	 * These flags are cleared at the start of every update, so a caller must read them after the
	 * same update call that set them.
	 */
	public boolean isPlayButtonPressed = false;
	public boolean isCreditButtonPressed = false;
	
	/** Buttons */
	private InvisibleButton playButton;
	private InvisibleButton creditButton;
	private InvisibleButton moreGamesButton;
	private OnOffButton soundButton;
	
	public StartScreen(GL2GameSurfaceRenderer renderer) {
		this.renderer = renderer;
		
		background = new Background(renderer, new PointF(0, 0), 
				new PointF(1024, 512), renderer.textureSource.startScreenTextures[TextureSource.START_SCREEN_BG]);
		
		playButton = new InvisibleButton(renderer, new PointF(507, 179), 
				new PointF(200, 80));
		creditButton = new InvisibleButton(renderer, new PointF(522, 283), 
				new PointF(164, 64));
		moreGamesButton = new InvisibleButton(renderer, new PointF(524, 361), 
				new PointF(164, 60));
		// The toggle starts from the stored setting, so it shows the user's last choice.
		soundButton = new OnOffButton(renderer, OnOffButton.TYPE_BIG, new PointF(718, 10), 
				renderer.dataSource.getIsSoundOn(), renderer.textureSource.commonTextures[TextureSource.OBJECT_SOUND_BTN_ON], renderer.textureSource.commonTextures[TextureSource.OBJECT_SOUND_BTN_OFF]);
	}
	
	public void update() {
		isPlayButtonPressed = false;
		isCreditButtonPressed = false;
		
		if(playButton.getIsTouched()) {
			isPlayButtonPressed = true;
			// Turning enabled off makes onTouchEvent drop every later tap, so nothing else on this
			// screen can fire after play or credit.
			enabled = false;
			playButton.update();
		}
		
		if(creditButton.getIsTouched()) {
			isCreditButtonPressed = true;
			enabled = false;
			creditButton.update();
		}
		
		// More-games leaves enabled on, so the menu still takes taps when the user comes back from
		// the store.
		if(moreGamesButton.getIsTouched()) {
			moreGamesButton.update();
			
			Uri marketUri = Uri.parse("market://search?q=pub:Example Studio");
			Intent myIntent = new Intent(Intent.ACTION_VIEW, marketUri);
			try {
				renderer.context.startActivity(myIntent);
			} catch (ActivityNotFoundException e) {
				// no app store on this device: the game goes on
			}
		}

		if(soundButton.getIsStateChanged()) {
			soundButton.update();
			
			if(soundButton.getIsOn()) {
				// The stored flag is written before the music call because
				// loadAndPlayBackgroundSound plays only when getIsSoundOn returns true.
				renderer.dataSource.setIsSoundOn(true);
				renderer.soundManager.loadAndPlayBackgroundSound(R.raw.background);
			} else {
				renderer.dataSource.setIsSoundOn(false);
				renderer.soundManager.stopBackgroundSound();
			}
		}
	}
	
	/**
	 * Draw the screen
	 * @param renderer
	 */
	public void draw(GL2GameSurfaceRenderer renderer) {
		// The three invisible buttons are never drawn here, so only the background image shows
		// them.
		background.draw(renderer);
		soundButton.draw(renderer);
	}
	
	/**
	 * Pick up touch events
	 * @param event
	 */
	public void onTouchEvent(MotionEvent event) {
		if(enabled) {
			// Only finger-up events count, so each tap fires once, when it is released.
			if(event.getAction() == MotionEvent.ACTION_UP) {
				// The event is scaled before getX and getY are read, so the buttons test the
				// scaled point.
				renderer.scaleTouchEvent(event);

				PointF touchPos = new PointF(event.getX(), event.getY());
				playButton.onTouchEvent(touchPos);
				creditButton.onTouchEvent(touchPos);
				moreGamesButton.onTouchEvent(touchPos);
				soundButton.onTouchEvent(touchPos);
			}
		}
	}
	
	/**
	 * Clean up resources
	 */
	public void destroy() {
		// Only the background and the sound button are released; the invisible buttons get no
		// destroy call.
		background.destroy();
		soundButton.destroy();
	}
}
