/*
 * Draws a textured dot at a pixel position (x, y), with no physics body, using the same quad and
 * matrix pipeline as the other play components. Its texture is picked from isLarge once in the
 * constructor, so later changes to isLarge do not change what is drawn. x and y are public and are
 * read on every draw.
 */
package com.ixvito.sunnybunnies.component.playcomponent;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.ixvito.sunnybunnies.GL2GameSurfaceRenderer;
import com.ixvito.sunnybunnies.OpenGLUtils;
import com.ixvito.sunnybunnies.data.TextureSource;
import com.ixvito.sunnybunnies.screen.PlayScreen;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class PathDot {
	private final static String TAG = "PathDot";
	
	private FloatBuffer vertexBuffer;
	private ShortBuffer drawListBuffer;

	/**
	 * Pixel coordinates, converted to screen space with poRegPoint and poScale in draw.
	 */
	public float x, y;
	public boolean isLarge = false;
	
	private float alpha = 1.0f;
	private int textureID;

	public PathDot(GL2GameSurfaceRenderer renderer, float x, float y, boolean isLarge) {
		this.x = x;
		this.y = y;
		this.isLarge = isLarge;
		
		if(isLarge) {
			textureID = TextureSource.LARGE_DOT;
		} else {
			textureID = TextureSource.SMALL_DOT;
		}
		
		// An 8-unit quad before the poScale scaling applied in draw.
		vertexBuffer = OpenGLUtils.createVertexBuffer(-4.0f, -4.0f, 4.0f, 4.0f);
		drawListBuffer = OpenGLUtils.createDrawListBuffer();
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
		// Only a translation; unlike Box there is no rotation step, so the dot stays axis-aligned.
		Matrix.translateM(renderer.m_fIdentity, 0, -(PlayScreen.poRegPoint.x + (x * PlayScreen.poScale)), -(PlayScreen.poRegPoint.y + (y * PlayScreen.poScale)), 1);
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

	public static void destroy() {
		
	}
}
