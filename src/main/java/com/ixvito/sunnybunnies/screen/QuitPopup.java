/*
 * A quit confirmation popup drawn over a full-screen transparent cover. Two invisible hit areas
 * sit over the yes and no spots of the popup image. onTouchEvent forwards release events to them.
 * update turns a touched button into a one-frame flag for the caller and stops further input.
 */
package com.ixvito.sunnybunnies.screen;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.ixvito.sunnybunnies.GL2GameSurfaceRenderer;
import com.ixvito.sunnybunnies.component.screencomponent.Background;
import com.ixvito.sunnybunnies.component.screencomponent.InvisibleButton;
import com.ixvito.sunnybunnies.data.TextureSource;

public class QuitPopup {

	private static final String TAG = "QuitPopup";
	
	private GL2GameSurfaceRenderer renderer;
	private Background trBackground;
	private Background background;
	
	private InvisibleButton yesButton;
	private InvisibleButton noButton;
	
	/**
	 * Top-left corner of the popup; the image and both hit areas are placed relative to it.
	 */
	private PointF position = new PointF(150.0f, 170.0f);

	public boolean isYesButtonPressed = false;
	public boolean isNoButtonPressed = false;

	private boolean enabled;
	
	public QuitPopup(final GL2GameSurfaceRenderer r)
	{
		renderer = r;
		enabled = true;

		trBackground = new Background(r, new PointF(0, 0), 
				new PointF(1024.0f,
						512.0f), r.textureSource.commonTextures[TextureSource.TRANSPARENT_COVER]);
		
		background = new Background(r, position, 
				new PointF(512.0f,
						256.0f), r.textureSource.quitPopupTextures[TextureSource.QUIT_POPUP_BG]);
		
		yesButton = new InvisibleButton(r,
				new PointF(position.x - 10.0f, position.y + 80.0f),
				new PointF(90.0f, 90.0f));
		
		noButton = new InvisibleButton(r,
				new PointF(position.x + 422.0f, position.y + 80.0f),
				new PointF(90.0f, 90.0f));
	}
	
	/**
	 * The flags are cleared on every call, so each is true only until the next update and the
	 * caller must read them in between. Once either is pressed, enabled goes false and the popup
	 * ignores touches; no shown code sets it back.
	 */
	public void update()
	{
		isYesButtonPressed = false;
		isNoButtonPressed = false;
		
		if (yesButton.getIsTouched() == true)
		{
			isYesButtonPressed = true;
			enabled = false;
			yesButton.update();
		}
		
		if (noButton.getIsTouched() == true)
		{
			isNoButtonPressed = true;
			enabled = false;
			noButton.update();
		}
	}
	
	public void draw(final GL2GameSurfaceRenderer r)
	{
		trBackground.draw(r);
		background.draw(r);
	}
	
	public void onTouchEvent(MotionEvent event)
	{
		// Only ACTION_UP counts, so a tap registers when the finger lifts.
		if (enabled && (event.getAction() == MotionEvent.ACTION_UP))
		{
			// The event goes through the renderer's scaling before its x and y are read for the
			// hit test.
			renderer.scaleTouchEvent(event);
			PointF touchPos = new PointF(event.getX(), event.getY());
			yesButton.onTouchEvent(touchPos);
			noButton.onTouchEvent(touchPos);
		}
	}
	
	public void destroy()
	{
		background.destroy();
		trBackground.destroy();
	}
}
