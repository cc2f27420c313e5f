package com.ixvito.sunnybunnies.screen;

import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.ixvito.sunnybunnies.GL2GameSurfaceRenderer;
import com.ixvito.sunnybunnies.component.screencomponent.Background;
import com.ixvito.sunnybunnies.component.screencomponent.CreditDetails;
import com.ixvito.sunnybunnies.component.screencomponent.InnockButton;
import com.ixvito.sunnybunnies.data.TextureSource;

/**
 * Credits screen that scrolls by itself while no finger is down. A vertical drag moves it by hand,
 * and the back button ends all input.
 */
public class CreditScreen {

	private static final String TAG = CreditScreen.class.getSimpleName();

	public boolean isBackButtonPressed = false;
	private Background background;
	private CreditDetails creditDetails;
	private InnockButton backButton;

	// parent related references
	private GL2GameSurfaceRenderer renderer;

	// states
	private boolean enabled = true;

	// drag related variables
	private static final int INVALID_POINTER_ID = -1;
	private float lastTouchY;
	private int mActivePointerId = INVALID_POINTER_ID;

	public CreditScreen(GL2GameSurfaceRenderer renderer) {
		this.renderer = renderer;
		background = new Background(renderer, new PointF(0, 0), new PointF(
				1024f, 512f), renderer.textureSource.creditScreenTextures[TextureSource.CREDIT_SCREEN_BG]);
		backButton = new InnockButton(renderer, 20, 400,
				renderer.textureSource.commonTextures[TextureSource.BACK_BTN], new RectF(0, 0, 76,
						76), new RectF(0, 0, 128, 128));
		creditDetails = new CreditDetails(renderer, new PointF(144, 176));
	}

	public void update() {
		// This flag is cleared every update, so it reads true only for the update in which the
		// back button's touch is seen.
		isBackButtonPressed = false;
		if (backButton.getIsTouched()) {
			isBackButtonPressed = true;
			backButton.update();
			// After the back button fires, onTouchEvent ignores every later touch.
			enabled = false;
		}

		// do the y scroll movement if the user is not touching the screen
		if (mActivePointerId == INVALID_POINTER_ID) {
			// Auto-scroll moves the credits up one unit per update, and only while no pointer is
			// tracked.
			creditDetails.position.y -= 1.0f;

			// check for scroll wrap for y
			if (creditDetails.position.y < -creditDetails.height) {
				// Once the block is wholly above the top (y < -height), it restarts at 480, the
				// bottom edge.
				creditDetails.position.y = 480f;
			}
		}
	}

	public void draw(GL2GameSurfaceRenderer renderer) {
		GLES20.glEnable(GLES20.GL_BLEND);
		background.draw(renderer);
		creditDetails.draw(renderer);
		backButton.draw(renderer);
	}

	public void onTouchEvent(MotionEvent event) {
		if (enabled) {
			final int action = event.getAction();
			PointF sl;
			int ptrIndex;
			int pointerId;

			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				sl = renderer.getScaledTouchLocation(event.getX(), event.getY());
				// save the y pos value for drag
				lastTouchY = sl.y;
				// get the pointer id
				mActivePointerId = event.getPointerId(0);
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				if (mActivePointerId != INVALID_POINTER_ID) {
					// Find the index of the active pointer and fetch its
					// position
					ptrIndex = event.findPointerIndex(mActivePointerId);
					sl = renderer.getScaledTouchLocation(
							event.getX(ptrIndex), event.getY(ptrIndex));
					float dy = sl.y - lastTouchY;

					// update the current y position, wrapping around when it
					// leaves the range
					if ((creditDetails.position.y + dy) > 480f) {
						// A drag past the bottom jumps to the top instead. For example, with
						// height 600, y 470 and dy 20, y becomes -600 rather than 490.
						creditDetails.position.y = -creditDetails.height;
					} else if ((creditDetails.position.y + dy) < -creditDetails.height) {
						creditDetails.position.y = 480f;
					} else {
						creditDetails.position.y += dy;
					}
					// update the last pointer location
					lastTouchY = sl.y;
				}
				break;
			}
			case MotionEvent.ACTION_UP: {
				if (mActivePointerId != INVALID_POINTER_ID) {
					ptrIndex = event.findPointerIndex(mActivePointerId);
					sl = renderer.getScaledTouchLocation(
							event.getX(ptrIndex), event.getY(ptrIndex));
					// The back button is only tested on the final lift of the tracked pointer, at
					// its scaled location.
					backButton.onTouchEvent(event.getAction(), sl);
				}
				mActivePointerId = INVALID_POINTER_ID;
				break;
			}

			case MotionEvent.ACTION_CANCEL: {
				mActivePointerId = INVALID_POINTER_ID;
				break;
			}

			case MotionEvent.ACTION_POINTER_UP: {
				ptrIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				pointerId = event.getPointerId(ptrIndex);
				if (pointerId == mActivePointerId) {
					// This was our active pointer going up. Choose a new
					// active pointer and adjust accordingly.
					final int newPointerIndex = ptrIndex == 0 ? 1 : 0;
					sl = renderer.getScaledTouchLocation(event.getX(newPointerIndex), event.getY(newPointerIndex));
					lastTouchY = sl.y;
					mActivePointerId = event.getPointerId(newPointerIndex);
				}
				break;
			}
			}
		}
	}

	public void destroy() {
		// free the memory blocks
		background.destroy();
		creditDetails.destroy();
	}
}
