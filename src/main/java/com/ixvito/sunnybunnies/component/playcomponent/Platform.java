/*
 * Builds a static platform in one of three sizes: a textured quad for drawing plus a Box2D body
 * made of two stacked rectangles. The constructor's switch chooses the quad size, the texture and
 * the pixel offsets and sizes of both rectangles, which are then converted to meters and attached
 * as fixtures. draw renders the quad at the stored pixel position, and destroy removes the body
 * from the World passed to it.
 */
package com.ixvito.sunnybunnies.component.playcomponent;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.ixvito.sunnybunnies.GL2GameSurfaceRenderer;
import com.ixvito.sunnybunnies.OpenGLUtils;
import com.ixvito.sunnybunnies.data.TextureSource;
import com.ixvito.sunnybunnies.screen.PlayScreen;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

public class Platform {
	private final static String TAG = "Platform";

	private FloatBuffer vertexBuffer;
	private ShortBuffer drawListBuffer;
	private PointF position;
	
	/**
	 * Must be one of the TYPE constants; the switch has no default, so any other value leaves
	 * vertexBuffer unset and both shape sizes at zero.
	 */
	private int type = TYPE_SMALL;
	private int textureID;
	
	public final static int TYPE_SMALL = 0;
	public final static int TYPE_MEDIUM = 1;
	public final static int TYPE_LARGE = 2;
	
	private float alpha = 1.0f;
	
	private Body b2Body;

	public Platform(GL2GameSurfaceRenderer renderer, PointF position, int type, World box2Dworld) {		
		this.position = position;
		this.type = type;
		
		// Centre offsets and full sizes in pixels relative to position; they are halved and
		// divided by WORLD_SCALE when the fixtures are built.
		PointF firstB2ShapePosition = new PointF();
		PointF firstB2ShapeDimention = new PointF();
		PointF secondB2ShapePosition = new PointF();
		PointF secondB2ShapeDimention = new PointF();
		
		switch(type) {
		case TYPE_SMALL:
			vertexBuffer = OpenGLUtils.createVertexBuffer(-32.0f, -64.0f, 32.0f, 64.0f);
			textureID = TextureSource.PLATFORM_SMALL;
			
			// The rectangles stack along y: the wider one spans y -30 to -8 and the narrower one
			// -8 to 30, meeting at -8.
			firstB2ShapePosition.set(0.0f, -19.0f);
			firstB2ShapeDimention.set(116.0f, 22.0f);
			secondB2ShapePosition.set(0.0f, 11.0f);
			secondB2ShapeDimention.set(102.0f, 38.0f);
			
			break;
			
		case TYPE_MEDIUM:
			vertexBuffer = OpenGLUtils.createVertexBuffer(-32.0f, -128.0f, 32.0f, 128.0f);
			textureID = TextureSource.PLATFORM_MEDIUM;

			// Medium: 192 wide from y -29 to -13, then 182 wide from -13 to 29.
			firstB2ShapePosition.set(1.0f, -21.0f);
			firstB2ShapeDimention.set(192.0f, 16.0f);
			secondB2ShapePosition.set(1.0f, 8.0f);
			secondB2ShapeDimention.set(182.0f, 42.0f);
			
			break;
			
		case TYPE_LARGE:
			vertexBuffer = OpenGLUtils.createVertexBuffer(-32.0f, -256.0f, 32.0f, 256.0f);
			textureID = TextureSource.PLATFORM_LARGE;

			// Large: shifted slightly left, 310 wide from y -30 to -10, then 302 wide from -9 to
			// 31.
			firstB2ShapePosition.set(-2.0f, -20.0f);
			firstB2ShapeDimention.set(310.0f, 20.0f);
			secondB2ShapePosition.set(-3.0f, 11.0f);
			secondB2ShapeDimention.set(302.0f, 40.0f);
			
			break;
		}
		
		
		drawListBuffer = OpenGLUtils.createDrawListBuffer();

		// 30 pixels per Box2D meter
		BodyDef bodyDef = new BodyDef();
		bodyDef.position.set(position.x / PlayScreen.WORLD_SCALE, position.y / PlayScreen.WORLD_SCALE);
		// No body type is set, so it stays Box2D's default static body.
		b2Body = box2Dworld.createBody(bodyDef);

		PolygonShape fixtureShape = new PolygonShape();
		// Example for TYPE_SMALL: half-extents of 58 and 11 pixels, centred at (0, -19) pixels,
		// each divided by WORLD_SCALE.
		fixtureShape.setAsBox(firstB2ShapeDimention.x / 2 / PlayScreen.WORLD_SCALE, firstB2ShapeDimention.y / 2 / PlayScreen.WORLD_SCALE, new Vec2(firstB2ShapePosition.x / PlayScreen.WORLD_SCALE,
		firstB2ShapePosition.y / PlayScreen.WORLD_SCALE), 0.0f);

		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = fixtureShape;
		fixtureDef.friction = 1.0f; // 100% friction
		fixtureDef.restitution = 0.3f; // 30% bounce back
		b2Body.createFixture(fixtureDef);
		
		fixtureShape = new PolygonShape();
		fixtureShape.setAsBox(secondB2ShapeDimention.x / 2 / PlayScreen.WORLD_SCALE, secondB2ShapeDimention.y / 2 / PlayScreen.WORLD_SCALE, new Vec2(secondB2ShapePosition.x / PlayScreen.WORLD_SCALE, secondB2ShapePosition.y / PlayScreen.WORLD_SCALE), 0.0f);
		// fixtureDef is reused, so the second rectangle keeps the same friction and restitution.
		fixtureDef.shape = fixtureShape;

		b2Body.createFixture(fixtureDef);
		
		B2BodyUserData bodyUserData = new B2BodyUserData(B2BodyUserData.BODY_TYPE_PLATFORM);
		// Tags the body so contact handling can tell platforms apart from other bodies.
		b2Body.setUserData(bodyUserData);
	}
	
	public void draw(GL2GameSurfaceRenderer renderer) {
		vertexBuffer.position(0);
		GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);

		vertexBuffer.position(3);
		GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);

		// Set the alpha value
		GLES20.glUniform1f(renderer.iAlpha, alpha);
		// Reset world transformation
		Matrix.setIdentityM(renderer.m_fIdentity, 0);
		// Only a translation: the static platform is drawn axis-aligned at its constructor
		// position.
		Matrix.translateM(renderer.m_fIdentity, 0, -(PlayScreen.poRegPoint.x + (position.x * PlayScreen.poScale)), -(PlayScreen.poRegPoint.y + (position.y * PlayScreen.poScale)), 1);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);

		Matrix.scaleM(renderer.m_fVPMatrix, 0, PlayScreen.poScale, PlayScreen.poScale, 0.0f);

		GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);

		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.playScreenTextures[textureID]);
		GLES20.glUniform1i(renderer.iTexLoc, 0);

		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
	}
	
	public void destroy(World box2Dworld) {
		box2Dworld.destroyBody(b2Body);
	}
}
