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
 * Draws the credits logo quad and the names quad one after the other. Both use the same position
 * and share one index buffer.
 */
public class CreditDetails {
    
    // debugging
    private static final String TAG = "CreditDetails";

    // non-static data
    public PointF position;
    public float height = 1142.0f;
    private float alpha = 1.0f;

    /**
     * The logo quad is 128 high by 512 wide and the names quad is 1024 high by 512 wide. Both have
     * their top-left corner at the local origin.
     */
    private FloatBuffer logoVertexBuffer;
    private FloatBuffer namesVertexBuffer;
    /**
     * One six-index list serves both quads because every quad uses the same triangle order.
     */
    private ShortBuffer drawListBuffer;

    // constructor
    public CreditDetails(GL2GameSurfaceRenderer renderer, PointF position) {
        
        // position
        this.position = position;
        
        // logo
        logoVertexBuffer = OpenGLUtils.createVertexBuffer(0.0f,
                                                        0.0f,
                                                        128.0f,
                                                        512.0f);

        // names
        namesVertexBuffer = OpenGLUtils.createVertexBuffer(0.0f,
                                                            0.0f,
                                                            1024.0f,
                                                            512.0f);

        // draw list buffer
        drawListBuffer = OpenGLUtils.createDrawListBuffer();
    }

    // draw method
    public void draw(GL2GameSurfaceRenderer renderer) {

        // Prepare the logo data
        // position & texture coords
        logoVertexBuffer.position(0);
        // Stride 20 bytes = 3 position floats + 2 texture floats. The attribute pointers must be
        // re-pointed for each quad because each quad has its own vertex buffer.
        GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT,
                false, 20, logoVertexBuffer);
        // Position 3 makes the texture-coordinate pointer start after the first vertex's x, y, z.
        logoVertexBuffer.position(3);
        GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT,
                false, 20, logoVertexBuffer);
        // set alpha
        GLES20.glUniform1f(renderer.iAlpha, alpha);
        // initialize Identity matrix
        Matrix.setIdentityM(renderer.m_fIdentity, 0);
        // translate
        Matrix.translateM(renderer.m_fIdentity, 0, -position.x, -position.y, 1.0f);
        // calculate VP matrix
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
        // calculate MVP matrix
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
        // this will be used to pass in the transformation matrix (MVPmatrix)
        GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
        // apply blending
        GLES20.glEnable(GLES20.GL_BLEND);
        // set the active texture unit to texture unit 0
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // bind the texture to this unit
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.creditScreenTextures[TextureSource.CREDIT_LOGO]);
        // Tell the texture uniform sampler to use this texture in the shader by binding to texture unit 0.
        GLES20.glUniform1i(renderer.iTexLoc, 0);
        // Draw
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);

        // Prepare the namelist data
        // position & texture coords
        namesVertexBuffer.position(0);
        // The names pass repeats the whole logo sequence with the names buffer. Its translation
        // adds 128, the logo quad's height, so the two quads meet without overlapping.
        GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT,
                false, 20, namesVertexBuffer);
        namesVertexBuffer.position(3);
        GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT,
                false, 20, namesVertexBuffer);
        // set alpha
        GLES20.glUniform1f(renderer.iAlpha, alpha);
        // initialize Identity matrix
        Matrix.setIdentityM(renderer.m_fIdentity, 0);
        // translate
        Matrix.translateM(renderer.m_fIdentity, 0, -position.x, -(position.y + 128), 1.0f);
        // calculate VP matrix
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
        // calculate MVP matrix
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
        // this will be used to pass in the transformation matrix (MVPmatrix)
        GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
        // apply blending
        GLES20.glEnable(GLES20.GL_BLEND);
        // set the active texture unit to texture unit 0
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // bind the texture to this unit
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.creditScreenTextures[TextureSource.CREDIT_NAME1]);
        // Tell the texture uniform sampler to use this texture in the shader by binding to texture unit 0.
        GLES20.glUniform1i(renderer.iTexLoc, 0);
        // Draw
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
    }

    // destroy
    public void destroy() {
    }
}
