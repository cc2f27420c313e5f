/*
 * Builds a fixed Box2D body for a tree trunk and draws its textured quad each frame. The type
 * picks the quad size, the texture and the pixel geometry of two box fixtures. These pixel values
 * are divided by PlayScreen.WORLD_SCALE to give physics units. draw overwrites the renderer's
 * shared m_fIdentity and m_fVPMatrix before sending them to the shader. destroy must get the same
 * World that was passed to the constructor, because the body belongs to that world.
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

public class Tree {

	// debugging
	private static final String TAG = "Tree";

	// non-static data
	private PointF position;
	/**
	 * Created inside the World given to the constructor and removed only by destroy.
	 */
	private Body b2Body;

	/**
	 * An index into renderer.textureSource.playScreenTextures, not a GL texture name.
	 */
	private int textureID;
	private FloatBuffer vertexBuffer;
	private ShortBuffer drawListBuffer;
	public static final int TYPE_SMALL = 0;
	public static final int TYPE_MEDIUM = 1;
	public static final int TYPE_LARGE = 2;
	/**
	 * Must be one of the three TYPE_ constants; any other value matches no case, leaving
	 * vertexBuffer unset and both boxes at zero size.
	 */
	private int type = TYPE_SMALL;
	/**
	 * Never changed here, so the tree always draws fully opaque.
	 */
	private float alpha = 1.0f;

	// constructor
	public Tree(GL2GameSurfaceRenderer renderer, PointF position, int type,
			World box2Dworld) {
		this.position = position;
		this.type = type;
		// B2shape data
		PointF firstB2ShapePosition = new PointF();
		PointF firstB2ShapeDimention = new PointF();
		PointF secondB2ShapePosition = new PointF();
		PointF secondB2ShapeDimention = new PointF();
		switch (type) {
		case TYPE_SMALL: {
			// Medium and large share the same quad span and differ only in texture and fixture
			// geometry.
			vertexBuffer = OpenGLUtils.createVertexBuffer(-64.0f, -32.0f,
					64.0f, 32.0f);
			textureID = TextureSource.TRUNK_SMALL;
			firstB2ShapePosition.set(-13, -3);
			firstB2ShapeDimention.set(32, 86);
			secondB2ShapePosition.set(6, -23);
			secondB2ShapeDimention.set(30, 10);
			break;
		}
		case TYPE_MEDIUM: {
			vertexBuffer = OpenGLUtils.createVertexBuffer(-128.0f, -32.0f,
					128.0f, 32.0f);
			textureID = TextureSource.TRUNK_MEDIUM;
			firstB2ShapePosition.set(-13, -41);
			firstB2ShapeDimention.set(32, 136);
			secondB2ShapePosition.set(6, -87);
			secondB2ShapeDimention.set(30, 10);
			break;
		}
		case TYPE_LARGE: {
			vertexBuffer = OpenGLUtils.createVertexBuffer(-128.0f, -32.0f,
					128.0f, 32.0f);
			textureID = TextureSource.TRUNK_LARGE;
			firstB2ShapePosition.set(-13, -22);
			firstB2ShapeDimention.set(32, 174);
			secondB2ShapePosition.set(6, -87);
			secondB2ShapeDimention.set(30, 10);
			break;
		}
		}
		drawListBuffer = OpenGLUtils.createDrawListBuffer();
		// initialize b2Body
		BodyDef b2BodyDef = new BodyDef();
		// BodyDef is static by default in Box2D, so the tree never moves once placed.
		b2BodyDef.position.set(position.x / PlayScreen.WORLD_SCALE, position.y / PlayScreen.WORLD_SCALE);
		b2Body = box2Dworld.createBody(b2BodyDef);
		// initialize b2Shape
		PolygonShape b2Shape = new PolygonShape();
		// setAsBox takes half-extents, so the small trunk's 32 x 86 box becomes 16 and 43 pixels,
		// each divided by WORLD_SCALE.
		b2Shape.setAsBox(firstB2ShapeDimention.x / 2.0f / PlayScreen.WORLD_SCALE,
				firstB2ShapeDimention.y / 2.0f / PlayScreen.WORLD_SCALE, new Vec2(
						firstB2ShapePosition.x / PlayScreen.WORLD_SCALE,
						firstB2ShapePosition.y / PlayScreen.WORLD_SCALE), 0.0f);

		// initialize b2FixtureDef
		FixtureDef b2FixtureDef = new FixtureDef();
		b2FixtureDef.shape = b2Shape;
		// The def is reused below, so the tilted box gets the same 0.4 restitution.
		b2FixtureDef.restitution = 0.4f;
		// Box2D copies the shape into the fixture, which lets the code replace b2Shape afterwards.
		b2Body.createFixture(b2FixtureDef);

		// second shape, tilted by -35 degrees
		b2Shape = new PolygonShape();
		b2Shape.setAsBox(secondB2ShapeDimention.x / 2.0f / PlayScreen.WORLD_SCALE,
				secondB2ShapeDimention.y / 2.0f / PlayScreen.WORLD_SCALE, new Vec2(
						secondB2ShapePosition.x / PlayScreen.WORLD_SCALE,
						secondB2ShapePosition.y / PlayScreen.WORLD_SCALE), -0.61086524f);
		// Reusing the def keeps the restitution set above for this second fixture.
		b2FixtureDef.shape = b2Shape;
		b2Body.createFixture(b2FixtureDef);

		// b2Body User data
		B2BodyUserData bodyData = new B2BodyUserData(B2BodyUserData.BODY_TYPE_TREE);
		// Lets contact handling recognise this body as a tree.
		b2Body.setUserData(bodyData);
	}

	// draw method
	public void draw(GL2GameSurfaceRenderer renderer) {
		// insert vertex attribute data(position, textureSource - coordinates)
		vertexBuffer.position(0);
		// Stride 20 bytes = 5 floats per vertex: 3 for position, then 2 for texture coordinates.
		GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT,
				false, 20, vertexBuffer);

		// The Buffer's current position is the attribute's start, so it must be set before each
		// pointer call; 3 skips the xyz floats.
		vertexBuffer.position(3);
		GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT,
				false, 20, vertexBuffer);

		// set alpha
		GLES20.glUniform1f(renderer.iAlpha, alpha);
		
		// initialize Identity matrix
		Matrix.setIdentityM(renderer.m_fIdentity, 0);

		// translate identity matrix as we want to set the position
		Matrix.translateM(renderer.m_fIdentity, 0, -(PlayScreen.poRegPoint.x + position.x
				* PlayScreen.poScale),
				-(PlayScreen.poRegPoint.y + position.y * PlayScreen.poScale),
				1.0f);

		// multiply viewMatrix & identity
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0,
				renderer.m_fIdentity, 0);

		// multiply projectionMatrix & new VPmatrix
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0,
				renderer.m_fVPMatrix, 0);
		
		// scale resultant VPmatrix
		Matrix.scaleM(renderer.m_fVPMatrix, 0, PlayScreen.poScale, PlayScreen.poScale, 0.0f);

		// this will be used to pass in the transformation matrix
		GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false,
				renderer.m_fVPMatrix, 0);

		// apply blending
		GLES20.glEnable(GLES20.GL_BLEND);

		// set the active texture unit to texture unit 0
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

		// bind the texture to this unit
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,
				renderer.textureSource.playScreenTextures[textureID]);

		// Tell the texture uniform sampler to use this texture in the shader by binding to texture unit 0
		GLES20.glUniform1i(renderer.iTexLoc, 0);

		// Draw 
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT,
				drawListBuffer);
	}
	
	// destroy
	public void destroy(World box2Dworld) {
		// destroy b2Body
		box2Dworld.destroyBody(b2Body);
	}
}
