package com.ixvito.sunnybunnies.component.screencomponent;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.ixvito.sunnybunnies.GL2GameSurfaceRenderer;
import com.ixvito.sunnybunnies.OpenGLUtils;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * A help animation that shows frameColumn * frameRow = 10 frames in a loop. Each frame is a
 * separate texture in helpSpriteTextures, not a cell of one sheet.
 */
public class HelpAnimation {
    
    // debugging
    private static final String TAG = "HelpAnimation";

    // non-static data
    private PointF position;
    private int[] itextIDs = new int[1];
    private float alpha = 1.0f;
    /**
     * The counter starts at 10, so the first frame change comes after 20 updates rather than 30.
     */
    private int gameFrameCount = 10;
    private int frameColumn = 5;
    private int frameRow = 2;
    private int frameIndex = 0;

    private FloatBuffer vertexBuffer;
    private ShortBuffer drawListBuffer;

    // constructor
    public HelpAnimation(GL2GameSurfaceRenderer renderer, PointF position) {
        
        // position
        this.position = position;
        
        // vertex buffer
        vertexBuffer = OpenGLUtils.createVertexBuffer(0.0f,
                                                        0.0f,
                                                        256.0f,
                                                        512.0f);

        // draw list buffer
        drawListBuffer = OpenGLUtils.createDrawListBuffer();
    }
    
    // advance to the next frame every 30 updates, looping over all frames
    public void update() {
        gameFrameCount++;

        // Frames advance once every 30 update calls, so the speed depends on how often update is
        // called.
        if (gameFrameCount >= 30) {
            gameFrameCount = 0;
            frameIndex++;
            
            // Wraps after index 9, so frameIndex stays in 0..9. helpSpriteTextures needs at least
            // 10 entries or draw fails.
            if (frameIndex == frameColumn * frameRow) {
                frameIndex = 0;
            }
        }   
    }

    // draw method
    public void draw(GL2GameSurfaceRenderer renderer) {

        // Prepare the frame data
        // position & texture coords
        vertexBuffer.position(0);
        // Stride 20 bytes = 3 position floats + 2 texture coordinates per vertex.
        GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT,
                false, 20, vertexBuffer);
        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT,
                false, 20, vertexBuffer);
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
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.helpSpriteTextures[frameIndex]);
        // Tell the texture uniform sampler to use this texture in the shader by binding to texture unit 0.
        GLES20.glUniform1i(renderer.iTexLoc, 0);
        // Draw
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
    }

    // destroy
    public void destroy() {
    }
}
