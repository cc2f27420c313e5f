/*
 * A slingshot projectile that is first only a sprite and later a JBox2D body. In
 * PHASE_ON_SLINGSHOT its pixel position follows updatePositionWithSlingShot; shoot creates the
 * body, tags it as a ball and switches to PHASE_ON_MISSION. Each update then copies the body's
 * position and angle back into pixels and reads the listener's flags, fading out once the ball
 * rests in contact, or going straight to removal after a boundary wall. update and
 * hasBallTouchedAnything read b2Body, so shoot must come first.
 */
package com.ixvito.sunnybunnies.component.playcomponent;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.ixvito.sunnybunnies.GL2GameSurfaceRenderer;
import com.ixvito.sunnybunnies.OpenGLUtils;
import com.ixvito.sunnybunnies.data.TextureSource;
import com.ixvito.sunnybunnies.screen.PlayScreen;
import com.ixvito.sunnybunnies.sound.SoundManager;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

public class Ball
{
	private static final String TAG = "Ball";
	
	public static final int PHASE_ON_SLINGSHOT = 0;
	public static final int PHASE_ON_MISSION = 1;
	public static final int PHASE_FADING_OUT = 2;
	public static final int PHASE_TO_BE_REMOVED = 3;
	
	private static final float DISTANCE_FROM_SEAT = 12; 
	
	public PointF position = null;//in pixel coordinate
	private float angleDegree = 0;
	/**
	 * Consecutive mission-phase updates with the ball in contact; one update without contact
	 * resets it to zero.
	 */
	private int continuousTouchCount = 0;
	private Body b2Body = null;
	
	private FloatBuffer vertexBuffer;
	private ShortBuffer drawListBuffer;
	private float alpha = 1.0f;
	
	public int phase = PHASE_ON_SLINGSHOT; 
	
	public Ball(GL2GameSurfaceRenderer aRenderer, PointF aPosition)
	{
		position = aPosition;
		
		vertexBuffer = OpenGLUtils.createVertexBuffer(-16, -16, 16, 16);
		drawListBuffer = OpenGLUtils.createDrawListBuffer();
	}
	
	public void setPosition(PointF aPosition)
	{
		position = aPosition;
	}
	
	/**
	 * Writes into the existing PointF, so any holder of the same object sees the move; angleRad 0
	 * with the seat at (100, 200) puts the ball at (112, 200).
	 */
	public void updatePositionWithSlingShot(PointF aSeatPosition, float angleRad)
	{
		position.x = aSeatPosition.x + DISTANCE_FROM_SEAT * (float)Math.cos(angleRad);
		position.y = aSeatPosition.y + DISTANCE_FROM_SEAT * (float)Math.sin(angleRad);
	}
	
	public void shoot(World box2Dworld, float force, float angleRad)
	{
		BodyDef ballBodyDef = new BodyDef();
		// Pixels are divided by WORLD_SCALE to get physics units; update multiplies by it to get
		// back.
		ballBodyDef.position.set(position.x / PlayScreen.WORLD_SCALE, position.y / PlayScreen.WORLD_SCALE);
		ballBodyDef.type = BodyType.DYNAMIC;
		ballBodyDef.bullet = true;
		ballBodyDef.angularDamping = 0.5f;
		b2Body = box2Dworld.createBody(ballBodyDef);
		
		CircleShape shape = new CircleShape();
		shape.m_radius = 0.4f;
		
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.density = 0.8f;
		fixtureDef.shape = shape;
		fixtureDef.restitution = 0.7f;//Bounciness
		fixtureDef.friction = 1.0f;
		b2Body.createFixture(fixtureDef);
		
		// Force 10 at angle 0 gives (90, 0); it is applied once, at the centre of mass.
		float scaledForce = 9.0f * force;
		Vec2 impactVelocity = new Vec2(scaledForce * (float)Math.cos(angleRad), scaledForce * (float)Math.sin(angleRad));
		b2Body.applyForce(impactVelocity, b2Body.getWorldCenter());
		
		// Without this user data the contact listener would skip the ball entirely.
		B2BodyUserData bodyUserData = new B2BodyUserData(B2BodyUserData.BODY_TYPE_BALL);
		b2Body.setUserData(bodyUserData);
		
		phase = PHASE_ON_MISSION;
	}
	
	public void update(SoundManager aSoundManager)
	{
		Vec2 worldPosition = b2Body.getPosition();
		position.x = worldPosition.x * PlayScreen.WORLD_SCALE;
		position.y = worldPosition.y * PlayScreen.WORLD_SCALE;
		angleDegree = b2Body.getAngle() * 180 / (float) Math.PI;
		
		if(phase == PHASE_ON_MISSION)
		{
			B2BodyUserData bodyUserData = (B2BodyUserData) b2Body.getUserData();
			if(bodyUserData.isBallHittedHardSurface)
			{
				bodyUserData.isBallHittedHardSurface = false;
				// Impulses of 2.0 or less stay silent; the intensity is zeroed afterwards so the
				// next hit starts fresh.
				if(bodyUserData.ballHitHardSurfaceIntensity > 2.0)
				{
					aSoundManager.playSound(aSoundManager.ballHitPlatformID, false, bodyUserData.ballHitHardSurfaceIntensity);
				}
				bodyUserData.ballHitHardSurfaceIntensity = 0;
			}
				
			// The wall flag is never cleared, so touching a boundary wall ends the ball for good,
			// skipping the fade.
			if(bodyUserData.isTouchedBoundryWall)
			{
				phase = PHASE_TO_BE_REMOVED;
			}
			else
			{
				if(bodyUserData.isBallTouchingAnything)
				{
					continuousTouchCount += 1;
				}
				else
				{
					continuousTouchCount = 0;
				}
				
				// More than 10 straight updates in contact, with angular velocity strictly between
				// -2 and 2, count as the ball having come to rest.
				if(continuousTouchCount > 10 && b2Body.getAngularVelocity() > -2.0f && b2Body.getAngularVelocity() < 2.0f)
				{
					//slowing down while touching something
					phase = PHASE_FADING_OUT;//IDLE -> Now Fading out
				}
			}
		}
		else if(phase == PHASE_FADING_OUT)
		{
			// From 1.0 at 0.05 per update, alpha goes negative after roughly twenty updates, while
			// the body keeps simulating.
			alpha -= 0.05;
			if(alpha < 0)
			{
				phase = PHASE_TO_BE_REMOVED;//Faded out
			}
		}
	}
	
	public boolean hasBallTouchedAnything()
	{
		B2BodyUserData bodyUserData = (B2BodyUserData) b2Body.getUserData();
		return bodyUserData.hasBallTouchedAything;
	}
	
	/**
	 * Each vertex holds 5 floats, 3 for position and 2 for texture coordinates, hence the 20-byte
	 * stride and offset 3; the pixel position is scaled by poScale and shifted by poRegPoint
	 * before the body angle rotates the quad.
	 */
	public void draw(GL2GameSurfaceRenderer aRender)
	{
		((Buffer) vertexBuffer).position(0);
		GLES20.glVertexAttribPointer(aRender.iPosition, 3, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);

		((Buffer) vertexBuffer).position(3);
		GLES20.glVertexAttribPointer(aRender.iTexCoords, 2, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);
		
		GLES20.glUniform1f(aRender.iAlpha, alpha);

		Matrix.setIdentityM(aRender.m_fIdentity, 0);
		Matrix.translateM(aRender.m_fIdentity, 0, -(PlayScreen.poRegPoint.x + position.x * PlayScreen.poScale), -(PlayScreen.poRegPoint.y + position.y * PlayScreen.poScale), 1);
		Matrix.rotateM(aRender.m_fIdentity, 0, angleDegree, 0, 0, 1);

		Matrix.multiplyMM(aRender.m_fVPMatrix, 0, aRender.m_fViewMatrix, 0, aRender.m_fIdentity, 0);
		Matrix.multiplyMM(aRender.m_fVPMatrix, 0, aRender.m_fProjMatrix, 0, aRender.m_fVPMatrix, 0);
		Matrix.scaleM(aRender.m_fVPMatrix, 0, PlayScreen.poScale, PlayScreen.poScale, 0);
		GLES20.glUniformMatrix4fv(aRender.iVPMatrix, 1, false, aRender.m_fVPMatrix, 0);

		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, aRender.textureSource.playScreenTextures[TextureSource.BALL]);
		GLES20.glUniform1i(aRender.iTexLoc, 0);

		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
	}
	
	public void destroy(World box2Dworld)
	{
		// b2Body stays null until shoot, so a ball still on the slingshot has no body to remove.
		if(b2Body != null)
		{
			box2Dworld.destroyBody(b2Body);
		}
	}
}
