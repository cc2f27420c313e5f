package com.ixvito.sunnybunnies.component.screencomponent;

import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Bundle;
import android.view.MotionEvent;

import com.ixvito.sunnybunnies.GL2GameSurfaceRenderer;
import com.ixvito.sunnybunnies.OpenGLUtils;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * A textured button. A press counts only on ACTION_UP inside touchRect, offset by (x, y).
 */
public class InnockButton {

	// debugging
	private final static String TAG = "InnockButton";

	// non-static data
	public float x = 0;
	public float y = 0;
	private boolean isTouched = false;
	private float alpha = 1.0f;

	private int texture;
	private FloatBuffer vertexBuffer;
	private ShortBuffer drawListBuffer;
	private RectF touchRect;
	private RectF textureRect;

	// constructor
	public InnockButton(GL2GameSurfaceRenderer renderer, float x, float y,
			int texture, RectF touchRect, RectF textureRect) {
		this.x = x;
		this.y = y;

		// The rects are kept by reference, so later changes to them by the caller move the hit
		// area or quad.
		this.touchRect = touchRect;
		this.textureRect = textureRect;

		this.texture = texture;

		// vertex buffer
		vertexBuffer = OpenGLUtils
				.createVertexBuffer(textureRect.top, textureRect.left,
						textureRect.bottom, textureRect.right);

		// draw list buffer
		drawListBuffer = OpenGLUtils.createDrawListBuffer();

		// init is public and empty here. A subclass override runs during this constructor, before
		// the subclass's own field initialisers.
		init(renderer);
	}

	public void init(GL2GameSurfaceRenderer renderer) {
	}

	/**
	 * Returns a new empty Bundle on every call.
	 */
	public Bundle getDataBundle() {
		return new Bundle();
	}

	public void setAlpha(float value) {
		alpha = value;
	}

	// touch state
	public boolean getIsTouched() {
		return isTouched;
	}
	
	// update
	public void update() {
		// Clears the press each frame. Callers must read getIsTouched after onTouchEvent and
		// before update, or the press is lost.
		isTouched = false;
	}

	// touch event
	public void onTouchEvent(int touchAction, PointF touchLocation) {

		switch (touchAction) {
		case MotionEvent.ACTION_DOWN:
			break;

		case MotionEvent.ACTION_MOVE:
			break;

		// DOWN and MOVE are ignored, so a touch that starts outside but lifts inside still counts.
		// The inequalities are strict, so a touch exactly on an edge does not count.
		case MotionEvent.ACTION_UP:
			// check touch location
			if (touchLocation.x > x + touchRect.left
					&& touchLocation.x < x + touchRect.right
					&& touchLocation.y > y + touchRect.top
					&& touchLocation.y < y + touchRect.bottom) {
				isTouched = true;
			}
			break;

		}
	}

	// draw method
	public void draw(GL2GameSurfaceRenderer renderer) {

		// Prepare the coordinate data
		vertexBuffer.position(0);
		// set up vertexArray pointer
		GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT,
				false, 20, vertexBuffer);

		// Stride 20 bytes = 3 position floats + 2 texture coordinates per vertex.
		vertexBuffer.position(3);
		// set up vertexArray pointer
		GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT,
				false, 20, vertexBuffer);

		// set alpha
		GLES20.glUniform1f(renderer.iAlpha, alpha);
		
		// initialize Identity matrix
		Matrix.setIdentityM(renderer.m_fIdentity, 0);
		
		// translate identity matrix as we want to set the position
		Matrix.translateM(renderer.m_fIdentity, 0, -x, -y, 1.0f);

		/*
		 * multiply viewMatrix & identity to get model matrix
		 */
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0,
				renderer.m_fIdentity, 0);
		// multiply projectionMatrix & new VPmatrix
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0,
				renderer.m_fVPMatrix, 0);

		// this will be used to pass in the transformation matrix
		GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false,
				renderer.m_fVPMatrix, 0);

		// bind texture
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);

		// Tell the texture uniform sampler to use this texture in the shader by
		// binding to texture unit 0.
		GLES20.glUniform1i(renderer.iTexLoc, 0);

		// Draw the button
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT,
				drawListBuffer);
	}
}
