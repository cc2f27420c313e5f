/*
 * Draws one tile of a level-selection grid with OpenGL ES 2.0 and records taps on it. The
 * constructor builds three quads (tile, number, star) and an index buffer once, and draw reuses
 * them, picking textures from the LevelData lock state and star count. onTouchEvent sets isTouched
 * when a point lands inside the tile, getIsTouched reports it, and update clears it, so a touch
 * shows only until the next update. draw overwrites the renderer's shared matrix arrays for every
 * quad it emits.
 */
package com.ixvito.sunnybunnies.component.screencomponent;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.ixvito.sunnybunnies.GL2GameSurfaceRenderer;
import com.ixvito.sunnybunnies.OpenGLUtils;
import com.ixvito.sunnybunnies.data.LevelData;
import com.ixvito.sunnybunnies.data.TextureSource;
import com.ixvito.sunnybunnies.screen.LevelSelectionScreen;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class LevelThumb {
	
	private static final String TAG = "LevelThumb";

	private FloatBuffer baseVertexBuffer;
	private FloatBuffer numVertexBuffer;
	private FloatBuffer starVertexBuffer;
	private ShortBuffer drawListBuffer;
	private int levelNo;
	
	private float alpha = 1.0f;
	/**
	 * Offset relative to LevelSelectionScreen.thumbHolderPos; draw adds the two, while
	 * onTouchEvent uses this value alone.
	 */
	private PointF position;
	/**
	 * Hit box for onTouchEvent, fixed at 100 by 100 and not taken from the vertex buffers.
	 */
	private PointF dimention = new PointF(100,100);
	private boolean isTouched = false;
	private LevelData data;
	
	public LevelThumb(GL2GameSurfaceRenderer renderer, PointF position, LevelData data, int levelNo) {		
		
		this.position = position;
		this.data = data;
		this.levelNo = levelNo;
		
		baseVertexBuffer = OpenGLUtils.createVertexBuffer(0, 0, 128, 128);
		numVertexBuffer = OpenGLUtils.createVertexBuffer(0, 0, 64, 128);
		starVertexBuffer = OpenGLUtils.createVertexBuffer(0, 0, 32, 32);
		drawListBuffer = OpenGLUtils.createDrawListBuffer();
	}
	
	public PointF getPosition() {
		return position;
	}
	
	public boolean getIsTouched() {
		return isTouched;
	}
	
	public boolean getIsLocked() {
		return data.isLocked;
	}
	
	public void update() {
		isTouched = false;
	}
	
	/**
	 * Bounds are strict, so edges miss: with position (0,0), a point at x 50 hits and x 100 does
	 * not. The thumbHolderPos offset is not added here, so location must be in the same frame as
	 * position. A miss leaves the flag unchanged.
	 */
	public void onTouchEvent(PointF location) {
		if( (location.x > position.x) && (location.x < (position.x + dimention.x)) && 
			(location.y > position.y) && (location.y < (position.y + dimention.y)) ) {
			isTouched = true;
		}
	}
	
	public void draw(GL2GameSurfaceRenderer renderer) {
		
		//set alpha
		GLES20.glUniform1f(renderer.iAlpha, alpha);
		// Turn on blending
		GLES20.glEnable(GLES20.GL_BLEND);
		// Set the active texture unit to texture unit 0.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		
		PointF transformedPos = new PointF(LevelSelectionScreen.thumbHolderPos.x + position.x, LevelSelectionScreen.thumbHolderPos.y + position.y);
		
		//draw background image		
		// Prepare the triangle coordinate data
		baseVertexBuffer.position(0);
		// Vertices hold 3 position floats then 2 texture floats, so the stride is 5*4 = 20 bytes
		// and buffer position 3 starts the texture coordinates.
		GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 5 * 4, baseVertexBuffer);

		baseVertexBuffer.position(3);
		GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 5 * 4, baseVertexBuffer);

		// The model matrix is a translation by the negated position at z 1, and the result is
		// projection * view * model. It is rebuilt from identity because other drawn quads share
		// these arrays.
		Matrix.setIdentityM( renderer.m_fIdentity, 0 );
		Matrix.translateM( renderer.m_fIdentity, 0, -transformedPos.x, -transformedPos.y, 1 );
		Matrix.multiplyMM( renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0 );
		Matrix.multiplyMM( renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0 );
		GLES20.glUniformMatrix4fv( renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0 );

		// Bind the texture to this unit.
		if(data.isLocked)
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.levelScreenTextures[TextureSource.LEVEL_THUMB_LOCK]);
		else
		    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.levelScreenTextures[TextureSource.LEVEL_THUMB_BG]);
		
	    // Tell the texture uniform sampler to use this texture in the shader by binding to texture unit 0.
	    GLES20.glUniform1i(renderer.iTexLoc, 0);

		// Six indices draw the quad as two triangles.
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
		
		//draw number		
		if( !data.isLocked ) {
			// A locked tile shows only the lock background. The number is placed at (x - 10, y +
			// 20) from transformedPos, and levelNo indexes levelNumTextures directly, so it must
			// be a valid index there.
			numVertexBuffer.position(0);
			GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 5 * 4, numVertexBuffer);

			numVertexBuffer.position(3);
			GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 5 * 4, numVertexBuffer);

			Matrix.setIdentityM( renderer.m_fIdentity, 0 );
			Matrix.translateM( renderer.m_fIdentity, 0, -(transformedPos.x - 10), -(transformedPos.y + 20), 1 );
			Matrix.multiplyMM( renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0 );
			Matrix.multiplyMM( renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0 );
			GLES20.glUniformMatrix4fv( renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0 );

			// Bind the texture to this unit.
		    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.levelNumTextures[levelNo]);

		    // Tell the texture uniform sampler to use this texture in the shader by binding to texture unit 0.
		    GLES20.glUniform1i(renderer.iTexLoc, 0);

			GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);						
		}
		
		//draw stars
		if( !data.isLocked ) {
			
			// The three star slots sit at offsets (25,102), (50,98) and (75,94), which are 25
			// apart in x and 4 apart in y. Slot i is filled when i < starCount, so a count of 2
			// fills slots 0 and 1 and leaves slot 2 empty.
			for(int i = 0; i < 3; i++) {
				starVertexBuffer.position(0);
				GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 5 * 4, starVertexBuffer);
	
				starVertexBuffer.position(3);
				GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 5 * 4, starVertexBuffer);
	
				Matrix.setIdentityM( renderer.m_fIdentity, 0 );
				Matrix.translateM( renderer.m_fIdentity, 0, -(transformedPos.x + 25 + (i*25)), -(transformedPos.y + (102 - (i*4))), 1 );
				Matrix.multiplyMM( renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0 );
				Matrix.multiplyMM( renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0 );
				GLES20.glUniformMatrix4fv( renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0 );
	
				// Bind the filled or empty star texture to this unit.
				if(i < data.starCount)
			        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.levelScreenTextures[TextureSource.LEVEL_THUMB_ON_STAR]);
				else
					GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.levelScreenTextures[TextureSource.LEVEL_THUMB_OFF_STAR]);
			    // Tell the texture uniform sampler to use this texture in the shader by binding to texture unit 0.
			    GLES20.glUniform1i(renderer.iTexLoc, 0);				
	
				GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);						
			}			
		}				
	}
	
	public void destroy() {
		
	}
}
