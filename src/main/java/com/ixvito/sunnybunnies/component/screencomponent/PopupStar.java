package com.ixvito.sunnybunnies.component.screencomponent;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.ixvito.sunnybunnies.GL2GameSurfaceRenderer;
import com.ixvito.sunnybunnies.OpenGLUtils;
import com.ixvito.sunnybunnies.data.TextureSource;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * One star in the level-transition popup. Filled or empty is fixed at construction, since no
 * method changes isOn afterwards.
 */
public class PopupStar {
	
	private static final String TAG = "PopupStar";
	
	private float alpha = 1.0f;	
	private FloatBuffer vertexBuffer;
	private ShortBuffer drawListBuffer;
	private boolean isOn = false;
	private PointF position;
	
	public PopupStar(GL2GameSurfaceRenderer renderer, PointF position, boolean isOn) {
		
		this.position = position;
		this.isOn = isOn;
		
		// The quad is 128x128, twice the size of the thumbnail stars.
		vertexBuffer = OpenGLUtils.createVertexBuffer(0, 0, 128, 128);		
		drawListBuffer = OpenGLUtils.createDrawListBuffer();
	}
	
	public void draw(GL2GameSurfaceRenderer renderer) {
					
		// Prepare the triangle coordinate data
		vertexBuffer.position(0);
		// Interleaved layout of 3 position floats plus 2 texture floats per vertex. Both pointers
		// use the 20-byte stride.
		GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);

		vertexBuffer.position(3);
		GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);
		
		//set alpha
		GLES20.glUniform1f(renderer.iAlpha, alpha);

		Matrix.setIdentityM( renderer.m_fIdentity, 0 );
		// Position is used as given, without any container offset.
		Matrix.translateM( renderer.m_fIdentity, 0, -position.x, -position.y, 1 );
		Matrix.multiplyMM( renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0 );
		Matrix.multiplyMM( renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0 );
		GLES20.glUniformMatrix4fv( renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0 );

		// Turn on blending
		GLES20.glEnable(GLES20.GL_BLEND);
		// Set the active texture unit to texture unit 0.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		// Bind the filled or empty star texture to this unit.
	    if(isOn)
	    	 GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.levelTransitionPopupTextures[TextureSource.STAR_ON]);
	    else
	    	 GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.levelTransitionPopupTextures[TextureSource.STAR_OFF]);
	    // Tell the texture uniform sampler to use this texture in the shader by binding to texture unit 0.
	    GLES20.glUniform1i(renderer.iTexLoc, 0);

		// Six indices draw the two triangles of the quad.
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);						
	}
	
	public void destroy() {
		
	}
}
