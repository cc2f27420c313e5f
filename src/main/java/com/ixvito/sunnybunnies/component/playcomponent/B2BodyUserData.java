/*
 * Per-body record shared between the contact listener, which writes the public flags and
 * intensities, and game objects such as Ball, which read and reset them on update. The body type
 * is fixed at construction and compared with the BODY_TYPE constants.
 */
package com.ixvito.sunnybunnies.component.playcomponent;

public class B2BodyUserData
{
	public static final int BODY_TYPE_BALL = 0;
	public static final int BODY_TYPE_BOX = 1;
	public static final int BODY_TYPE_PLATFORM = 2;
	public static final int BODY_TYPE_TREE = 3;
	public static final int BODY_TYPE_GROUND = 4;
	public static final int BODY_TYPE_BOUNDRY_WALL = 5;
	
	public boolean hasBallTouchedAything = false;
	public boolean isBallTouchingAnything = false;
	public boolean isBallHittedHardSurface = false;
	public boolean isBoxTouchingGround = false;
	public boolean isBoxHittedByBall = false;
	public boolean isBoxHittedByBox = false;
	public boolean isBoxHittedHardSurface = false;
	public boolean isTouchedBoundryWall = false;
	/**
	 * Each intensity holds the strongest normal impulse of the latest matching postSolve contact
	 * and stays zero until one happens.
	 */
	public float boxHittedByBallIntensity = 0;
	public float ballHitHardSurfaceIntensity = 0;
	public float boxHittedByBoxIntensity = 0;
	public float boxHitHardSurfaceIntensity = 0;
	
	private int bodyType = 0;
	
	public B2BodyUserData(int aBodyType)
	{
		bodyType = aBodyType;
	}
	
	public int getBodyType()
	{
		return bodyType;
	}
}
