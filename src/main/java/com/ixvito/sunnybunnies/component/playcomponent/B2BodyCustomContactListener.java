/*
 * Turns JBox2D contact callbacks into flags and impulse values on the B2BodyUserData attached to
 * each body, so game objects can read them on their next update instead of acting inside the
 * physics step. beginContact marks balls as touching and boxes as grounded. endContact clears the
 * ball's touching mark and records boundary-wall touches. postSolve stores the strongest normal
 * impulse of ball, box and hard-surface hits. Contacts where either body has no user data are
 * ignored, and the postSolve flags are only ever set here, so the reader must reset them, as Ball
 * does.
 */
package com.ixvito.sunnybunnies.component.playcomponent;

import org.jbox2d.callbacks.ContactImpulse;
import org.jbox2d.callbacks.ContactListener;
import org.jbox2d.collision.Manifold;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.contacts.Contact;

public class B2BodyCustomContactListener implements ContactListener
{
	/**
	 * The branches are exclusive and checked in order, so a ball on side A wins: in a ball–ball
	 * contact only the A ball is updated, and the box–ground check is reached only when neither
	 * body is a ball.
	 */
	@Override
	public void beginContact(Contact contact)
	{
		Body bodyA = contact.m_fixtureA.m_body;
		Body bodyB = contact.m_fixtureB.m_body;
		
		// The cast expects each body's user data to be null or a B2BodyUserData; any other object
		// throws ClassCastException here.
		B2BodyUserData bodyAData = (B2BodyUserData) bodyA.getUserData();
		B2BodyUserData bodyBData = (B2BodyUserData) bodyB.getUserData();
		
		if(bodyAData != null && bodyBData != null)
		{
			if(bodyAData.getBodyType() == B2BodyUserData.BODY_TYPE_BALL)
			{
				// hasBallTouchedAything is never reset in this listener, so it means "touched
				// something at least once", while isBallTouchingAnything is cleared again in
				// endContact.
				bodyAData.hasBallTouchedAything = true;
				bodyAData.isBallTouchingAnything = true;
			}
			else if(bodyBData.getBodyType() == B2BodyUserData.BODY_TYPE_BALL)
			{
				bodyBData.hasBallTouchedAything = true;
				bodyBData.isBallTouchingAnything = true;
			}
			else if(bodyAData.getBodyType() == B2BodyUserData.BODY_TYPE_BOX && bodyBData.getBodyType() == B2BodyUserData.BODY_TYPE_GROUND)
			{
				bodyAData.isBoxTouchingGround = true;
			}
			else if(bodyBData.getBodyType() == B2BodyUserData.BODY_TYPE_BOX && bodyAData.getBodyType() == B2BodyUserData.BODY_TYPE_GROUND)
			{
				bodyBData.isBoxTouchingGround = true;
			}
		}
	}
	
	/**
	 * The first chain clears the ball's touching flag, and the second, independent chain marks a
	 * ball or box as having touched a boundary wall, so that flag is raised when the contact ends,
	 * not when it begins.
	 */
	@Override
	public void endContact(Contact contact)
	{
		Body bodyA = contact.m_fixtureA.m_body;
		Body bodyB = contact.m_fixtureB.m_body;
		
		B2BodyUserData bodyAData = (B2BodyUserData) bodyA.getUserData();
		B2BodyUserData bodyBData = (B2BodyUserData) bodyB.getUserData();
		
		if(bodyAData != null && bodyBData != null)
		{
			if(bodyAData.getBodyType() == B2BodyUserData.BODY_TYPE_BALL)
			{
				bodyAData.isBallTouchingAnything = false;
			}
			else if(bodyBData.getBodyType() == B2BodyUserData.BODY_TYPE_BALL)
			{
				bodyBData.isBallTouchingAnything = false;
			}
			
			if(bodyAData.getBodyType() == B2BodyUserData.BODY_TYPE_BALL &&  bodyBData.getBodyType() == B2BodyUserData.BODY_TYPE_BOUNDRY_WALL)
			{
				bodyAData.isTouchedBoundryWall = true;
			}
			else if(bodyBData.getBodyType() == B2BodyUserData.BODY_TYPE_BALL &&  bodyAData.getBodyType() == B2BodyUserData.BODY_TYPE_BOUNDRY_WALL)
			{
				bodyBData.isTouchedBoundryWall = true;
			}
			else if(bodyAData.getBodyType() == B2BodyUserData.BODY_TYPE_BOX && bodyBData.getBodyType() == B2BodyUserData.BODY_TYPE_GROUND)
			{
				bodyAData.isBoxTouchingGround = false;
			}
			else if(bodyBData.getBodyType() == B2BodyUserData.BODY_TYPE_BOX && bodyAData.getBodyType() == B2BodyUserData.BODY_TYPE_GROUND)
			{
				bodyBData.isBoxTouchingGround = false;
			}
			else if(bodyAData.getBodyType() == B2BodyUserData.BODY_TYPE_BOX && bodyBData.getBodyType() == B2BodyUserData.BODY_TYPE_BOUNDRY_WALL)
			{
				bodyAData.isTouchedBoundryWall = true;
			}
			else if(bodyBData.getBodyType() == B2BodyUserData.BODY_TYPE_BOX && bodyAData.getBodyType() == B2BodyUserData.BODY_TYPE_BOUNDRY_WALL)
			{
				bodyBData.isTouchedBoundryWall = true;
			}
		}
	}
	
	@Override
	public void preSolve(Contact contact, Manifold oldManifold)
	{
		
	}
	
	/**
	 * Only the body that moved gets the strongest normal impulse, stored with its matching flag:
	 * box hit by ball, ball hit by ground, platform or tree, box hit by box, or box hit by ground,
	 * platform or tree.
	 */
	@Override
	public void postSolve(Contact contact, ContactImpulse impulse)
	{
		Body bodyA = contact.m_fixtureA.m_body;
		Body bodyB = contact.m_fixtureB.m_body;
		
		B2BodyUserData bodyAData = (B2BodyUserData) bodyA.getUserData();
		B2BodyUserData bodyBData = (B2BodyUserData) bodyB.getUserData();
		
		if(bodyAData == null || bodyBData == null)
		{
			return;
		}
		
		// Starting at zero keeps negative impulses from counting; for normalImpulses {1.5, 3.2}
		// the loop leaves 3.2.
		float highestImpulse = 0;
		for(int i = 0;i < impulse.normalImpulses.length;i++)
		{
			if(highestImpulse < impulse.normalImpulses[i])
			{
				highestImpulse = impulse.normalImpulses[i];
			}
		}
		
		if(bodyAData.getBodyType() == B2BodyUserData.BODY_TYPE_BALL && bodyBData.getBodyType() == B2BodyUserData.BODY_TYPE_BOX)
		{
			bodyBData.isBoxHittedByBall = true;
			bodyBData.boxHittedByBallIntensity = highestImpulse;
		}
		else if(bodyAData.getBodyType() == B2BodyUserData.BODY_TYPE_BOX && bodyBData.getBodyType() == B2BodyUserData.BODY_TYPE_BALL)
		{
			bodyAData.isBoxHittedByBall = true;
			bodyAData.boxHittedByBallIntensity = highestImpulse;
		}
		else if(bodyAData.getBodyType() == B2BodyUserData.BODY_TYPE_BALL && (bodyBData.getBodyType() == B2BodyUserData.BODY_TYPE_GROUND
			  || bodyBData.getBodyType() == B2BodyUserData.BODY_TYPE_PLATFORM || bodyBData.getBodyType() == B2BodyUserData.BODY_TYPE_TREE))
		{
			bodyAData.isBallHittedHardSurface = true;
			bodyAData.ballHitHardSurfaceIntensity = highestImpulse;
		}
		else if((bodyAData.getBodyType() == B2BodyUserData.BODY_TYPE_GROUND || bodyAData.getBodyType() == B2BodyUserData.BODY_TYPE_PLATFORM
			  || bodyAData.getBodyType() == B2BodyUserData.BODY_TYPE_TREE) && bodyBData.getBodyType() == B2BodyUserData.BODY_TYPE_BALL)
		{
			bodyBData.isBallHittedHardSurface = true;
			bodyBData.ballHitHardSurfaceIntensity = highestImpulse;
		}
		else if(bodyAData.getBodyType() == B2BodyUserData.BODY_TYPE_BOX && bodyBData.getBodyType() == B2BodyUserData.BODY_TYPE_BOX)
		{
			bodyAData.isBoxHittedByBox = true;
			bodyAData.boxHittedByBoxIntensity = highestImpulse;
		}
		else if(bodyAData.getBodyType() == B2BodyUserData.BODY_TYPE_BOX && (bodyBData.getBodyType() == B2BodyUserData.BODY_TYPE_GROUND
				  || bodyBData.getBodyType() == B2BodyUserData.BODY_TYPE_PLATFORM || bodyBData.getBodyType() == B2BodyUserData.BODY_TYPE_TREE))
		{
			bodyAData.isBoxHittedHardSurface = true;
			bodyAData.boxHitHardSurfaceIntensity = highestImpulse;
		}
		else if((bodyAData.getBodyType() == B2BodyUserData.BODY_TYPE_GROUND || bodyAData.getBodyType() == B2BodyUserData.BODY_TYPE_PLATFORM
				  || bodyAData.getBodyType() == B2BodyUserData.BODY_TYPE_TREE) && bodyBData.getBodyType() == B2BodyUserData.BODY_TYPE_BOX)
		{
			bodyBData.isBoxHittedHardSurface = true;
			bodyBData.boxHitHardSurfaceIntensity = highestImpulse;
		}
	}
}
