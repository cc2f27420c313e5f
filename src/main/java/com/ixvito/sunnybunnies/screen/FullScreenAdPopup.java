/*
 * Shows a full-screen house ad with invisible close and download hit areas over it, and alternates
 * between the two ad types on each new instance. onTouchEvent hands lifted touches to both
 * buttons. The next update reads which button was touched: close raises isCloseButtonPressed for
 * one frame and disables input, while download opens a market page for the current type.
 */
package com.ixvito.sunnybunnies.screen;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.view.MotionEvent;

import com.ixvito.sunnybunnies.GL2GameSurfaceRenderer;
import com.ixvito.sunnybunnies.component.screencomponent.Background;
import com.ixvito.sunnybunnies.component.screencomponent.InvisibleButton;

public class FullScreenAdPopup {

	private static final String TAG = FullScreenAdPopup.class.getSimpleName();

	/**
	 * Shared by all instances, so consecutive popups alternate: the first gets type 0, the second
	 * type 1, the third type 0 again.
	 */
	private static int counter = 0;

	private static final int TYPE_REDIRECT = 0;
	private static final int TYPE_BALLOON_PUNCH = 1;

	public boolean isCloseButtonPressed = false;
	private Background background;
	private InvisibleButton closeButton;
	private InvisibleButton downloadButton;

	// states
	private int type = TYPE_REDIRECT;
	private PointF position = new PointF(0, 0);
	private boolean enabled = true;

	// parent related references
	private GL2GameSurfaceRenderer renderer;

	public FullScreenAdPopup(GL2GameSurfaceRenderer renderer) {
		this.renderer = renderer;
		// the two house ads take turns
		type = counter % 2;
		counter++;
		background = new Background(renderer, position, new PointF(1024f, 512f),
				renderer.textureSource.fullScreenAdPopupTextures[type]);
		// Hit areas are placed as offsets from position, which is (0, 0) here, so the close area
		// starts at (720, 10).
		closeButton = new InvisibleButton(renderer, new PointF(position.x + 720,
				position.y + 10), new PointF(70, 70));
		downloadButton = new InvisibleButton(renderer, new PointF(
				position.x + 250, position.y + 340), new PointF(300, 100));
	}

	public void update() {
		isCloseButtonPressed = false;
		// Close is checked first, so if both buttons report a touch in the same frame the download
		// branch is skipped. The flag is cleared at the start of every update, so the caller must
		// read it right after update returns.
		if (closeButton.getIsTouched()) {
			isCloseButtonPressed = true;
			enabled = false;
			closeButton.update();
		} else if (downloadButton.getIsTouched()) {
			// Input stays enabled after a download tap, so the popup can still be closed
			// afterwards.
			downloadButton.update();

			Uri uri = null;
			switch (type) {
			case TYPE_REDIRECT:
				uri = Uri
						.parse("market://details?id=com.example.appone");
				break;
			case TYPE_BALLOON_PUNCH:
				uri = Uri
						.parse("market://details?id=com.example.apptwo");
				break;
			}

			Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
			try {
				renderer.context.startActivity(marketIntent);
			} catch (ActivityNotFoundException e) {
				// no app store on this device: the game goes on
			}
		}
	}

	public void draw(GL2GameSurfaceRenderer renderer) {
		background.draw(renderer);
	}

	public void onTouchEvent(MotionEvent event) {
		if (enabled) {
			// The full action value is compared, so a secondary finger lifting (which carries
			// pointer index bits) never matches and is ignored.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				PointF sl = new PointF(event.getX(), event.getY());
				closeButton.onTouchEvent(sl);
				downloadButton.onTouchEvent(sl);
			}
		}
	}

	public void destroy() {
		// free the memory blocks
		background.destroy();
	}
}
