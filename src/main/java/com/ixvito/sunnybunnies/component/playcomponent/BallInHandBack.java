/*
 * Draws the bar behind the waiting balls as three pieces: a middle strip whose vertex buffer is
 * rebuilt to fit the current width, plus fixed left and right end caps. Widths of MIN_WIDTH or
 * less are ignored, so the bar never gets narrower than the default. All three pieces share one
 * index buffer and the same shader inputs, and draw leaves blending disabled.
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

public class BallInHandBack
{
	private static final String TAG = "BallInHandBack";
	private static final float MIN_WIDTH = 7f * 6f;
	/**
	 * Width of each end cap; the middle strip gets the width minus both caps.
	 */
	private static final float SIDE_GRAPHIC_WIDTH = 11f;
	
	public PointF position;
	private FloatBuffer middleVertexBuffer;
	private FloatBuffer sideVertexBuffer;
	private ShortBuffer drawListBuffer;
	private float alpha = 1.0f;
	private float width = MIN_WIDTH;
	
	public BallInHandBack(GL2GameSurfaceRenderer aRenderer, PointF aPosition, float aWidth)
	{
		position = aPosition;
		
		// An initial width of 42 or less keeps the default MIN_WIDTH.
		if(aWidth > MIN_WIDTH)
		{
			width = aWidth;
		}
		
		createMiddleVertex();
		
		sideVertexBuffer = OpenGLUtils.createVertexBuffer(-12, 0, 52, 16);
		drawListBuffer = OpenGLUtils.createDrawListBuffer();
	}
	
	/**
	 * Each accepted width allocates a new middle buffer, and BallInHandContainer calls this on
	 * every update while its balls slide.
	 */
	public void setWidth(float aWidth)
	{
		if(aWidth > MIN_WIDTH)
		{
			width = aWidth;
			createMiddleVertex();
		}
	}
	
	public void setPosition(PointF aPosition)
	{
		position = aPosition;
	}
	
	private void createMiddleVertex()
	{
		// For width 130 the middle strip gets 130 - 22 = 108 as its fourth bound, where each cap
		// passes 16.
		float right = width - SIDE_GRAPHIC_WIDTH * 2;
		middleVertexBuffer = OpenGLUtils.createVertexBuffer(-12, 0, 52, right);
	}
	
	public void draw(GL2GameSurfaceRenderer aRender)
	{
		GLES20.glEnable(GLES20.GL_BLEND);//For alpha
		
		((Buffer) middleVertexBuffer).position(0);
		GLES20.glVertexAttribPointer(aRender.iPosition, 3, GLES20.GL_FLOAT, false, 5 * 4, middleVertexBuffer);

		((Buffer) middleVertexBuffer).position(3);
		GLES20.glVertexAttribPointer(aRender.iTexCoords, 2, GLES20.GL_FLOAT, false, 5 * 4, middleVertexBuffer);
		
		GLES20.glUniform1f(aRender.iAlpha, alpha);

		Matrix.setIdentityM(aRender.m_fIdentity, 0);
		// The middle strip's translation uses position.x plus one cap width, so it sits past the
		// left cap.
		Matrix.translateM(aRender.m_fIdentity, 0, -(position.x + SIDE_GRAPHIC_WIDTH), -position.y, 1);

		Matrix.multiplyMM(aRender.m_fVPMatrix, 0, aRender.m_fViewMatrix, 0, aRender.m_fIdentity, 0);
		Matrix.multiplyMM(aRender.m_fVPMatrix, 0, aRender.m_fProjMatrix, 0, aRender.m_fVPMatrix, 0);
		GLES20.glUniformMatrix4fv(aRender.iVPMatrix, 1, false, aRender.m_fVPMatrix, 0);

		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, aRender.textureSource.playScreenTextures[TextureSource.BALL_IN_HAND_BACK_CENTER]);
		GLES20.glUniform1i(aRender.iTexLoc, 0);

		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
		
		((Buffer) sideVertexBuffer).position(0);
		GLES20.glVertexAttribPointer(aRender.iPosition, 3, GLES20.GL_FLOAT, false, 5 * 4, sideVertexBuffer);

		((Buffer) sideVertexBuffer).position(3);
		GLES20.glVertexAttribPointer(aRender.iTexCoords, 2, GLES20.GL_FLOAT, false, 5 * 4, sideVertexBuffer);

		Matrix.setIdentityM(aRender.m_fIdentity, 0);
		// The left cap's translation uses position.x minus 5.
		Matrix.translateM(aRender.m_fIdentity, 0, -(position.x - 5), -position.y, 1);

		Matrix.multiplyMM(aRender.m_fVPMatrix, 0, aRender.m_fViewMatrix, 0, aRender.m_fIdentity, 0);
		Matrix.multiplyMM(aRender.m_fVPMatrix, 0, aRender.m_fProjMatrix, 0, aRender.m_fVPMatrix, 0);
		GLES20.glUniformMatrix4fv(aRender.iVPMatrix, 1, false, aRender.m_fVPMatrix, 0);

		GLES20.glEnable(GLES20.GL_BLEND);//For alpha
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, aRender.textureSource.playScreenTextures[TextureSource.BALL_IN_HAND_BACK_LEFT]);
		GLES20.glUniform1i(aRender.iTexLoc, 0);

		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);


		Matrix.setIdentityM(aRender.m_fIdentity, 0);
		// The right cap starts one cap width before the bar's end: with x 0 and width 130 that is
		// 119.
		Matrix.translateM(aRender.m_fIdentity, 0, -(position.x + width - SIDE_GRAPHIC_WIDTH), -position.y, 1);

		Matrix.multiplyMM(aRender.m_fVPMatrix, 0, aRender.m_fViewMatrix, 0, aRender.m_fIdentity, 0);
		Matrix.multiplyMM(aRender.m_fVPMatrix, 0, aRender.m_fProjMatrix, 0, aRender.m_fVPMatrix, 0);
		GLES20.glUniformMatrix4fv(aRender.iVPMatrix, 1, false, aRender.m_fVPMatrix, 0);

		GLES20.glEnable(GLES20.GL_BLEND);//For alpha
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, aRender.textureSource.playScreenTextures[TextureSource.BALL_IN_HAND_BACK_RIGHT]);
		GLES20.glUniform1i(aRender.iTexLoc, 0);

		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
		
		// Turning blending off here affects whatever is drawn next, unlike Ball and BallInHand,
		// which leave it on.
		GLES20.glDisable(GLES20.GL_BLEND);
	}
	
	public void destroy()
	{
		
	}
}
