/*
 * Pairs a dynamic 40-pixel Box2D box with a 64-pixel textured quad and runs its life cycle. Each
 * update copies the body's position and angle into pixel units and reacts to collision flags
 * stored on the body's B2BodyUserData by playing a sound and showing a hit face. It also moves the
 * box from PHASE_ON_MISSION through PHASE_FADING_OUT to PHASE_TO_BE_REMOVED. draw renders whatever
 * state update last produced, so update should run before draw in a frame; destroy removes the
 * body from the World.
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

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

public class Box {
	private final static String TAG = "Box";

	private FloatBuffer vertexBuffer;
	private ShortBuffer drawListBuffer;

	private PointF position;

	private float angleDegree = 0.0f;
	
	private int type = TYPE_BLUE;
	private int textureID;

	/**
	 * Number of consecutive updates with the ground-touching flag set; any update without the flag
	 * resets it to 0.
	 */
	private int continuousTouchCount = 0;
	private float alpha = 1.0f;
	/**
	 * Face shown: 0 normal, 1 after a hard hit, 2 while fading out; updateTextureID must be called
	 * after changing it.
	 */
	private int faceIndex = 0;
	/**
	 * Updates spent on face 1; once it reaches 50 the face reverts to 0.
	 */
	private int faceChangeWaitCount = 0;

	/**
	 * Read by the owner to decide when to drop the box; PHASE_TO_BE_REMOVED is final, since update
	 * never changes the phase again from there.
	 */
	public int phase = PHASE_ON_MISSION;
	public final static int PHASE_ON_MISSION = 0;
	public final static int PHASE_FADING_OUT = 1;
	public final static int PHASE_TO_BE_REMOVED = 2;
	
	/**
	 * True when the last update moved the box by any amount; the comparison is exact, so only
	 * identical positions count as rest.
	 */
	public boolean isInMotion = false;

	public final static int TYPE_BLUE = 0;
	public final static int TYPE_GREEN = 1;
	public final static int TYPE_ORANGE = 2;

	private Body b2Body;

	public Box(GL2GameSurfaceRenderer renderer, PointF position, int type, World box2Dworld) {		
		this.position = position;
		this.type = type;
		
		// Quad extends 32 units around the centre, larger than the 20-unit half-extent of the
		// physics box below.
		vertexBuffer = OpenGLUtils.createVertexBuffer(-32.0f, -32.0f, 32.0f, 32.0f);
		drawListBuffer = OpenGLUtils.createDrawListBuffer();

		updateTextureID();
		
		// 30 pixels per Box2D meter
		BodyDef bodyDef = new BodyDef();
		bodyDef.position.set(position.x / PlayScreen.WORLD_SCALE, position.y / PlayScreen.WORLD_SCALE);
		bodyDef.type = BodyType.DYNAMIC;
		b2Body = box2Dworld.createBody(bodyDef);

		PolygonShape fixtureShape = new PolygonShape();
		// Half-extents, so the collision box is 40 by 40 pixels before conversion to meters.
		fixtureShape.setAsBox(20.0f / PlayScreen.WORLD_SCALE, 20.0f / PlayScreen.WORLD_SCALE);

		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.density = 0.3f;
		fixtureDef.shape = fixtureShape;
		fixtureDef.restitution = 0.3f; // 30% bounce back
		b2Body.createFixture(fixtureDef);
		
		B2BodyUserData bodyUserData = new B2BodyUserData(B2BodyUserData.BODY_TYPE_BOX);
		b2Body.setUserData(bodyUserData);
	}

	public void update(SoundManager mgr) {
		Vec2 pos = b2Body.getPosition();
		// Copy taken before overwriting, because position is the caller's PointF and is updated in
		// place.
		PointF prePosition = new PointF(position.x, position.y);
		position.x = pos.x * PlayScreen.WORLD_SCALE;
		position.y = pos.y * PlayScreen.WORLD_SCALE;
		
		if(position.equals(prePosition.x, prePosition.y)) {
			isInMotion = false;
		} else {
			isInMotion = true;	
		}
		
		// Box2D angles are radians; rotateM in draw expects degrees, so PI/2 becomes 90.
		angleDegree = b2Body.getAngle() * 180.0f / (float) Math.PI;

		if (phase == PHASE_ON_MISSION) {
			// Hit-face countdown: with faceIndex 1 the counter climbs to 50 and the next update
			// restores face 0.
			if (faceIndex == 1) {
				if (faceChangeWaitCount < 50) {
					faceChangeWaitCount++;
				} else {
					faceIndex = 0;
					updateTextureID();
					faceChangeWaitCount = 0;
				}
			}
			
			// Flags and intensities on the user data are written by contact handling; each block
			// below clears its flag and zeroes its intensity, so one collision is acted on only
			// once.
			B2BodyUserData userData = (B2BodyUserData) b2Body.getUserData();
			
			if (userData.isBoxHittedByBox) {
				userData.isBoxHittedByBox = false;

				// Only impacts with intensity above 2.0 make a sound and show the hit face; weaker
				// ones are consumed silently.
				if (userData.boxHittedByBoxIntensity > 2.0f) {
					mgr.playSound(mgr.boxHitBoxID, false, userData.boxHittedByBoxIntensity);
				}
				
				if (userData.boxHittedByBoxIntensity > 2.0f) {
					faceIndex = 1;
					updateTextureID();
				}
				userData.boxHittedByBoxIntensity = 0.0f;
			}
			
			if (userData.isBoxHittedByBall) {
				userData.isBoxHittedByBall = false;

				if (userData.boxHittedByBallIntensity > 2.0f) {
					mgr.playSound(mgr.ballHitBoxID, false, userData.boxHittedByBallIntensity);
				}
				
				if (userData.boxHittedByBallIntensity > 2.0f) {
					faceIndex = 1;
					updateTextureID();
				}
				userData.boxHittedByBallIntensity = 0.0f;
			}
			
			if (userData.isBoxHittedHardSurface) {
				userData.isBoxHittedHardSurface = false;

				if (userData.boxHitHardSurfaceIntensity > 2.0f) {
					mgr.playSound(mgr.boxHitPlatformID, false, userData.boxHitHardSurfaceIntensity);
				}
				
				if (userData.boxHitHardSurfaceIntensity > 2.0f) {
					faceIndex = 1;
					updateTextureID();
				}
				userData.boxHitHardSurfaceIntensity = 0.0f;
			}
			
			// Touching a boundary wall skips the fade and marks the box for removal at once.
			if(userData.isTouchedBoundryWall) {
				phase = PHASE_TO_BE_REMOVED;
			} else {
				if (userData.isBoxTouchingGround) {
					continuousTouchCount++;
				} else {
					continuousTouchCount = 0;
				}
				
				// Six updates in a row on the ground start the fade with face 2; hit handling then
				// stops because it only runs in PHASE_ON_MISSION.
				if (continuousTouchCount > 5) {
					phase = PHASE_FADING_OUT;
					faceIndex = 2;
					updateTextureID();
				}
			}
		} else if(phase == PHASE_FADING_OUT) {
			// Alpha drops 0.05 per update, so starting from 1.0 the box reaches removal after
			// about 20 updates.
			alpha -= 0.05;
			if(alpha < 0.0f) {
				phase = PHASE_TO_BE_REMOVED;
			}
		}
	}
	
	/**
	 * Maps type and faceIndex to a texture slot; a type or face outside the known constants leaves
	 * textureID unchanged.
	 */
	private void updateTextureID() {
		switch (type) {
		case TYPE_BLUE:
			switch(faceIndex) {
			case 0:
			textureID = TextureSource.BOX_BLUE_1;
			break;
			
			case 1:
				textureID = TextureSource.BOX_BLUE_2;
				break;
			
			case 2:
				textureID = TextureSource.BOX_BLUE_3;
			}
			break;

		case TYPE_GREEN:
			switch(faceIndex) {
			case 0:
			textureID = TextureSource.BOX_GREEN_1;
			break;
			
			case 1:
				textureID = TextureSource.BOX_GREEN_2;
				break;
			
			case 2:
				textureID = TextureSource.BOX_GREEN_3;
			}
			break;

		case TYPE_ORANGE:
			switch(faceIndex) {
			case 0:
			textureID = TextureSource.BOX_ORANGE_1;
			break;
			
			case 1:
				textureID = TextureSource.BOX_ORANGE_2;
				break;
			
			case 2:
				textureID = TextureSource.BOX_ORANGE_3;
			}
			break;
		}
	}

	public void draw(GL2GameSurfaceRenderer renderer) {
		vertexBuffer.position(0);
		// Each vertex holds five floats, three for position then two for texture coordinates,
		// hence the 20-byte stride and the offset of 3 below.
		GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);

		vertexBuffer.position(3);
		GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);
		
		// Set the alpha value
		GLES20.glUniform1f(renderer.iAlpha, alpha);
		// Reset world transformation
		Matrix.setIdentityM(renderer.m_fIdentity, 0);
		// Model matrix: move to the screen-space centre (poRegPoint plus pixel position times
		// poScale), then rotate about that centre.
		Matrix.translateM(renderer.m_fIdentity, 0, -(PlayScreen.poRegPoint.x + (position.x * PlayScreen.poScale)), -(PlayScreen.poRegPoint.y + (position.y * PlayScreen.poScale)), 1);
		Matrix.rotateM(renderer.m_fIdentity, 0, angleDegree, 0, 0, 1f);
		// Result is projection times view times model.
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);

		// Post-multiplying scales the quad's own vertices by poScale before the model transform; a
		// z scale of 0 flattens depth.
		Matrix.scaleM(renderer.m_fVPMatrix, 0, PlayScreen.poScale, PlayScreen.poScale, 0.0f);

		GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);

		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.playScreenTextures[textureID]);
		GLES20.glUniform1i(renderer.iTexLoc, 0);

		// Six indices draw the quad as two triangles.
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
	}
	
	/**
	 * Must be given the World that created the body.
	 */
	public void destroy(World box2Dworld) {
		box2Dworld.destroyBody(b2Body);
	}
}
