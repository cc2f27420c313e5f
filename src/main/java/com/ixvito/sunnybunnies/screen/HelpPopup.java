/*
 * Shows a modal help panel over a full-screen cover, with an animated demonstration and an
 * invisible OK hit area. Lifted touches are scaled by the renderer and passed to the OK button.
 * The following update raises isOkButtonPressed for one frame and disables input, while the
 * animation keeps advancing on every update.
 */
package com.ixvito.sunnybunnies.screen;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.ixvito.sunnybunnies.GL2GameSurfaceRenderer;
import com.ixvito.sunnybunnies.component.screencomponent.Background;
import com.ixvito.sunnybunnies.component.screencomponent.HelpAnimation;
import com.ixvito.sunnybunnies.component.screencomponent.InvisibleButton;
import com.ixvito.sunnybunnies.data.TextureSource;

public class HelpPopup {

	private static final String TAG = HelpPopup.class.getSimpleName();

	public boolean isOkButtonPressed = false;
	private Background background;
	private Background trBackground;
	private InvisibleButton okButton;

	private HelpAnimation helpAnimation;

	// states
	private PointF position = new PointF(200, 112);
	private boolean enabled = false;

	// parent related references
	private GL2GameSurfaceRenderer renderer;

	public HelpPopup(GL2GameSurfaceRenderer renderer) {
		this.renderer = renderer;
		trBackground = new Background(renderer, new PointF(0, 0), new PointF(
				1024f, 512f), renderer.textureSource.commonTextures[TextureSource.TRANSPARENT_COVER]);
		background = new Background(renderer, position, new PointF(512f, 256f),
				renderer.textureSource.helpPopupTextures[TextureSource.HELP_POPUP_BG]);
		// The OK area sits at (512, 304), which is (312, 192) from the panel's top-left at (200,
		// 112).
		okButton = new InvisibleButton(renderer, new PointF(position.x + 312,
				position.y + 192), new PointF(70, 70));
		helpAnimation = new HelpAnimation(renderer, new PointF(
				position.x + 0, position.y + 27));
		// Input is accepted only once every part has been built.
		enabled = true;
	}

	public void update() {
		isOkButtonPressed = false;
		if (okButton.getIsTouched()) {
			isOkButtonPressed = true;
			enabled = false;
			okButton.update();
		}
		// The animation still advances after OK is pressed, for as long as the caller keeps
		// calling update.
		helpAnimation.update();
	}

	public void draw(GL2GameSurfaceRenderer renderer) {
		GLES20.glEnable(GLES20.GL_BLEND);
		// The cover is drawn first, so the panel and then the animation are layered above it.
		trBackground.draw(renderer);
		background.draw(renderer);
		helpAnimation.draw(renderer);
	}

	public void onTouchEvent(MotionEvent event) {
		if (enabled) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// Coordinates are read only after renderer.scaleTouchEvent has processed the
				// event, so the OK area is matched in game coordinates.
				renderer.scaleTouchEvent(event);
				PointF sl = new PointF(event.getX(), event.getY());
				okButton.onTouchEvent(sl);
			}
		}
	}

	public void destroy() {
		// free the memory blocks
		background.destroy();
		trBackground.destroy();
		helpAnimation.destroy();
	}
}
