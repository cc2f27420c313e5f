/*
 * Places a static ground slab under an area and draws it as a row of repeated 1024-pixel texture
 * tiles. The constructor sizes the tiled graphic to cover the area's width or a 5:3 width derived
 * from its height, whichever is larger, and builds a physics slab 200 pixels wider than the area.
 * draw binds the texture once and reuses one quad for every tile, changing only its translation.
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
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

public class Ground {
	private final static String TAG = "Ground";
		
	private FloatBuffer vertexBuffer;
	private ShortBuffer drawListBuffer;
	private PointF position;
	
	private int graphicWidth = 0;
	private int repitition = 1;
	private float alpha = 1.0f;

	private Body b2Body;

	public Ground(GL2GameSurfaceRenderer renderer, World box2Dworld, PointF position, PointF areaSize) {
		this.position = position;
		// 1.6666666 is 5:3. Example: area 1500x600 (ratio 2.5) sizes from 1500, giving 2048 and
		// two tiles; area 800x800 sizes from about 1333, also giving 2048.
		if(areaSize.x / areaSize.y > 1.6666666f) {
			graphicWidth = getPowerOfTwo(areaSize.x);
		} else {
			graphicWidth = getPowerOfTwo(areaSize.y * 1.6666666f);
		}
		
		// the ground texture is tiled in 1024-pixel segments
		repitition = graphicWidth / 1024;
		
		// The 1024 extent matches the step between tiles in draw, so neighbouring tiles abut.
		vertexBuffer = OpenGLUtils.createVertexBuffer(-64.0f, 0, 64.0f, 1024.0f);
		drawListBuffer = OpenGLUtils.createDrawListBuffer();
		
		// 30 pixels per Box2D meter
		BodyDef bodyDef = new BodyDef();
		// Body centre is the horizontal middle of the area, at position.y.
		bodyDef.position.set((position.x + (areaSize.x / 2)) / PlayScreen.WORLD_SCALE, position.y / PlayScreen.WORLD_SCALE);
		b2Body = box2Dworld.createBody(bodyDef);

		PolygonShape fixtureShape = new PolygonShape();
		// Half-width (areaSize.x + 200) / 2 makes the slab overhang 100 px on each side: x 0 and
		// width 1500 span -100 to 1600 px, 20 px thick.
		fixtureShape.setAsBox((areaSize.x + 200.0f) / 2 / PlayScreen.WORLD_SCALE, 10.0f / PlayScreen.WORLD_SCALE);

		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = fixtureShape;
		fixtureDef.restitution = 0.3f; // 30% bounce back
		fixtureDef.friction = 1.0f; // 100% friction
		b2Body.createFixture(fixtureDef);
		
		B2BodyUserData bodyUserData = new B2BodyUserData(B2BodyUserData.BODY_TYPE_GROUND);
		b2Body.setUserData(bodyUserData);
	}
	
	private int getPowerOfTwo(float num) {
		// Smallest power of two that is at least num, never below 1024: 1024 for 900, 2048 for
		// 1500.
		int powerOfTwoNum = 1024;
		while(powerOfTwoNum < num) {
			powerOfTwoNum *= 2;
		}
		return powerOfTwoNum;
	}
	
	public void draw(GL2GameSurfaceRenderer renderer) {
		// Set alpha value
		GLES20.glUniform1f(renderer.iAlpha, alpha);
				
		GLES20.glEnable(GLES20.GL_BLEND);
		
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		// All tiles share this texture, so it is bound once before the loop.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.playScreenTextures[TextureSource.PLAY_GROUND]);

		GLES20.glUniform1i(renderer.iTexLoc, 0);
		
		for(int i = 0; i < repitition; i++) {			
			vertexBuffer.position(0);
			GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);

			vertexBuffer.position(3);
			GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);
						
			// Reset world transformation
			Matrix.setIdentityM(renderer.m_fIdentity, 0);
			// Tile i is offset i * 1024 px along x from position, and the graphic is drawn 26 px
			// further along y than the body.
			Matrix.translateM(renderer.m_fIdentity, 0, -(PlayScreen.poRegPoint.x + ((position.x + i * 1024) * PlayScreen.poScale)), -(PlayScreen.poRegPoint.y + ((position.y + 26.0f) * PlayScreen.poScale)), 1);
			Matrix.rotateM(renderer.m_fIdentity, 0, 0.0f, 0.0f, 0.0f, 1f);
			Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
			Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
	
			// Scales the tile's vertices by poScale and flattens z, as in the other play
			// components.
			Matrix.scaleM(renderer.m_fVPMatrix, 0, PlayScreen.poScale, PlayScreen.poScale, 0.0f);
			
			GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
				
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
		}
	}

	public void destroy(World box2Dworld) {
		box2Dworld.destroyBody(b2Body);
	}
}
