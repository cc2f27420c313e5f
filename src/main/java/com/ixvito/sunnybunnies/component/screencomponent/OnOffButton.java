/*
 * A toggle button drawn as one textured OpenGL quad that shows the on or off texture for its
 * state. The constructor sets the quad and hit box from the type. Each touch inside the box flips
 * isOn and sets isStateChanged, which stays true until update clears it, so callers read
 * getIsStateChanged and getIsOn before calling update.
 */
package com.ixvito.sunnybunnies.component.screencomponent;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.ixvito.sunnybunnies.GL2GameSurfaceRenderer;
import com.ixvito.sunnybunnies.OpenGLUtils;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class OnOffButton {
	
	private static final String TAG = "OnOffButton";
	
	public static final int TYPE_SMALL = 1;
	public static final int TYPE_BIG = 2;
	
	private float alpha = 1.0f;	
	private FloatBuffer vertexBuffer;
	private ShortBuffer drawListBuffer;
	private boolean isStateChanged = false;
	private boolean isOn = true;
	private PointF position;
	private PointF dimention;
	private int onTextureID, offTextureID;
	
	public OnOffButton(GL2GameSurfaceRenderer renderer, int type, PointF position, boolean isOn, int onTextureID, int offTextureID) {		
		
		this.position = position;
		this.isOn = isOn;
		this.onTextureID = onTextureID; 
		this.offTextureID = offTextureID;
		
		// TYPE_SMALL uses a 64 by 64 quad and hit box, while TYPE_BIG builds a 128 by 128 quad
		// with a 76 by 76 hit box. Any other type leaves vertexBuffer and dimention null, so only
		// these two values are usable.
		switch(type) {
			case TYPE_SMALL: {
				vertexBuffer = OpenGLUtils.createVertexBuffer(0, 0, 64, 64);
				dimention = new PointF(64, 64);
			}
			break;
			case TYPE_BIG: {
				vertexBuffer = OpenGLUtils.createVertexBuffer(0, 0, 128, 128);				
				dimention = new PointF(76, 76);
			}
			break;
			default: {
				
			}
			break;		
		}
		
		drawListBuffer = OpenGLUtils.createDrawListBuffer();
	}
	
	public boolean getIsStateChanged() {
		return isStateChanged;
	}
	
	public boolean getIsOn() {
		return isOn;
	}
	
	public void update() {
		isStateChanged = false;
	}
	
	/**
	 * Every hit toggles, so two touches before update leave isOn where it started but still leave
	 * isStateChanged true. The strict comparisons exclude the edges.
	 */
	public void onTouchEvent(PointF location) {
		if( (location.x > position.x) && (location.x < (position.x + dimention.x)) && 
			(location.y > position.y) && (location.y < (position.y + dimention.y)) ) {
			isOn = !isOn;
			isStateChanged = true;
		}
	}
	
	public void draw(GL2GameSurfaceRenderer renderer) {
		
		//set alpha
		GLES20.glUniform1f( renderer.iAlpha, alpha );
							
		// Prepare the triangle coordinate data
		vertexBuffer.position(0);
		GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);

		vertexBuffer.position(3);
		GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);

		Matrix.setIdentityM( renderer.m_fIdentity, 0 );
		// Unlike LevelThumb, position is the screen offset itself. It is negated at z 1, then
		// combined as projection * view * model in the renderer's shared arrays.
		Matrix.translateM( renderer.m_fIdentity, 0, -position.x, -position.y, 1 );
		Matrix.multiplyMM( renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0 );
		Matrix.multiplyMM( renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0 );
		GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
		
		// Turn on blending
		GLES20.glEnable(GLES20.GL_BLEND);
		// Set the active texture unit to texture unit 0.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		// Bind the texture to this unit.	    
		if(isOn)
	        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, onTextureID);
	    else
	    	GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, offTextureID);
	    // Tell the texture uniform sampler to use this texture in the shader by binding to texture unit 0.
	    GLES20.glUniform1i(renderer.iTexLoc, 0);

		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);						
	}
	
	public void destroy() {
		
	}
}
