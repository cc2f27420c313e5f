/*
 * Gives a hit-test rectangle with no drawing. onTouchEvent raises a flag for a point strictly
 * inside the area from position to position plus dimention, and update clears the flag. Callers
 * read getIsTouched between those two calls.
 */
package com.ixvito.sunnybunnies.component.screencomponent;

import android.graphics.PointF;

import com.ixvito.sunnybunnies.GL2GameSurfaceRenderer;

public class InvisibleButton {

	// debugging
	private final static String TAG = "InvisibleButton";

	// non-static data
	private boolean isTouched = false;
	private PointF position;
	private PointF dimention;

	// constructor
	public InvisibleButton(GL2GameSurfaceRenderer renderer,
			PointF position, PointF dimention) {
		this.position = position;
		this.dimention = dimention;
	}

	// touch state
	public boolean getIsTouched() {
		return isTouched;
	}
	
	// update
	public void update() {
		isTouched = false;
	}

	// touch event
	public void onTouchEvent(PointF touchLocation) {

			// check touch location
			if (touchLocation.x > position.x
					&& touchLocation.x < position.x + dimention.x
					&& touchLocation.y > position.y
					&& touchLocation.y < position.y + dimention.y) {
				// Only set here; stays true until the next update call.
				isTouched = true;
			}
	}
}
