/*
 * Draws one waiting ball as a textured quad at a plain pixel position, with no rotation, world
 * scaling or physics.
 */
package com.ixvito.sunnybunnies.component.playcomponent;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.ixvito.sunnybunnies.GL2GameSurfaceRenderer;
import com.ixvito.sunnybunnies.OpenGLUtils;
import com.ixvito.sunnybunnies.data.TextureSource;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class BallInHand
{
	private static final String TAG = "BallInHand";
	
	public PointF position;
	/**
	 * These buffers are static, so all instances share them and each constructor call rebuilds
	 * them for every BallInHand; every call passes the same arguments, so the quads stay alike.
	 */
	private static FloatBuffer vertexBuffer;
	private static ShortBuffer drawListBuffer;
	private float alpha = 1.0f;
	
	public BallInHand(GL2GameSurfaceRenderer aRenderer, PointF aPosition)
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
	 * Uses the same 5-float vertex layout as Ball, position at offset 0 and texture coordinates at
	 * offset 3 in a 20-byte stride, and leaves blending enabled afterwards.
	 */
	public void draw(GL2GameSurfaceRenderer aRender)
	{
		((Buffer) vertexBuffer).position(0);
		GLES20.glVertexAttribPointer(aRender.iPosition, 3, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);

		((Buffer) vertexBuffer).position(3);
		GLES20.glVertexAttribPointer(aRender.iTexCoords, 2, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);
		
		GLES20.glUniform1f(aRender.iAlpha, alpha);

		Matrix.setIdentityM(aRender.m_fIdentity, 0);
		Matrix.translateM(aRender.m_fIdentity, 0, -position.x, -position.y, 1);

		Matrix.multiplyMM(aRender.m_fVPMatrix, 0, aRender.m_fViewMatrix, 0, aRender.m_fIdentity, 0);
		Matrix.multiplyMM(aRender.m_fVPMatrix, 0, aRender.m_fProjMatrix, 0, aRender.m_fVPMatrix, 0);
		GLES20.glUniformMatrix4fv(aRender.iVPMatrix, 1, false, aRender.m_fVPMatrix, 0);

		GLES20.glEnable(GLES20.GL_BLEND);//For alpha
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, aRender.textureSource.playScreenTextures[TextureSource.BALL_IN_HAND]);
		GLES20.glUniform1i(aRender.iTexLoc, 0);

		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
	}
	
	public void destroy()
	{
		
	}
}
