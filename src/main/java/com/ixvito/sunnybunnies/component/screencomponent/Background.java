package com.ixvito.sunnybunnies.component.screencomponent;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.ixvito.sunnybunnies.GL2GameSurfaceRenderer;
import com.ixvito.sunnybunnies.OpenGLUtils;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * A textured quad drawn at a fixed position, with no physics and no touch handling.
 */
public class Background {
    
    // debugging
    private static final String TAG = "Background";

    // non-static data
    public PointF position = new PointF();
    /**
     * No setter exists, so the alpha sent to the shader is always 1.
     */
    private float alpha = 1.0f;

    /**
     * Built with top 0, left 0, bottom dimention.y, right dimention.x. Height is passed before
     * width in this argument order.
     */
    private FloatBuffer vertexBuffer;
    private ShortBuffer drawListBuffer;
    private int textureID;

    // constructor
    public Background(GL2GameSurfaceRenderer renderer, PointF position, PointF dimention, int textureID) {

        // textureID
        this.textureID = textureID;

        // position
        this.position = position;

        // vertex buffer
        vertexBuffer = OpenGLUtils.createVertexBuffer(0.0f,
                                                        0.0f,
                                                        dimention.y,
                                                        dimention.x);

        // draw list buffer
        drawListBuffer = OpenGLUtils.createDrawListBuffer();
    }

    // draw method
    public void draw(GL2GameSurfaceRenderer renderer) {

        // set alpha
        GLES20.glUniform1f(renderer.iAlpha, alpha);

        // Prepare the background coordinate data
        vertexBuffer.position(0);
        // set up vertexArray pointer
        GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT,
                false, 20, vertexBuffer);
        // Skips the x, y, z of the first vertex; stride 20 = 5 floats. Unlike the other
        // components, draw makes no glActiveTexture or GL_BLEND call, so whatever GL state earlier
        // draws left applies. textureID here is a GL texture name used directly, not an index into
        // a texture array.
        vertexBuffer.position(3);
        // set up vertexArray pointer
        GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT,
                false, 20, vertexBuffer);

        // initialize Identity matrix
        Matrix.setIdentityM(renderer.m_fIdentity, 0);
        // translate identity matrix as we want to set the position
        Matrix.translateM(renderer.m_fIdentity, 0, -position.x, -position.y, 1.0f);
         /*
          * multiply viewMatrix & identity to get model matrix
          */
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
        // multiply projectionMatrix & new VPmatrix
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
        // this will be used to pass in the transformation matrix
        GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
        // bind the texture
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID);
        // Tell the texture uniform sampler to use this texture in the shader by binding to texture unit 0.
        GLES20.glUniform1i(renderer.iTexLoc, 0);
        // Draw
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
    }

    // destroy method
    public void destroy() {
        // clear all buffers
        vertexBuffer = null;
        // Only the Java references are dropped; no GL call is made. Calling draw after destroy
        // throws NullPointerException.
        drawListBuffer = null;
    }
}
