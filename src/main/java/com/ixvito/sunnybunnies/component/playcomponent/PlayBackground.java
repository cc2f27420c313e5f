/*
 * Draws a play-screen background that spans the visible area, tiled horizontally. The constructor
 * chooses the graphic size from the area's aspect ratio. The width is a power of two of at least
 * 1024, and that width sets how many 1024-wide lower tiles are needed. When the graphic is taller
 * than 512 units, the constructor also builds an upper quad. draw renders the lower tiles side by
 * side, then the optional upper quad, each with its own matrix built from PlayScreen's background
 * registration point and scale.
 */
package com.ixvito.sunnybunnies.component.playcomponent;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.ixvito.sunnybunnies.GL2GameSurfaceRenderer;
import com.ixvito.sunnybunnies.OpenGLUtils;
import com.ixvito.sunnybunnies.data.TextureSource;
import com.ixvito.sunnybunnies.screen.PlayScreen;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class PlayBackground
{
    private static final String TAG = "PlayBackground";

    //
    private FloatBuffer     lowerVertexBuffer;
    /**
     * Created only when graphicHeight exceeds 512; draw skips the upper strip while this is null.
     */
    private FloatBuffer     upperVertexBuffer;
    private ShortBuffer     drawListBuffer;

    //
    private float   alpha               =  1.0f;

    //
    private PointF  regPoint            =   new PointF();//from up down
    private int     graphicWidth        =   0;
    private int     graphicHeight       =   0;
    /**
     * Number of lower tiles drawn side by side; set to graphicWidth / 1024, so it is a power of
     * two of at least 1.
     */
    private int     repitition          =   1;
    private PointF  position            =   new PointF(0,0);

    public PlayBackground(GL2GameSurfaceRenderer gm, PointF areaSize){

        // Areas wider than 5:3 size the graphic from their width, with height 0.6 of the width;
        // narrower areas size it from their height. For 1920x1080 (ratio 1.78) this gives width
        // 2048 and height 1152. For 1280x800 (ratio 1.6) width is getPowerOfTwo(1333.3) = 2048 and
        // height is 800.
        if(areaSize.x/areaSize.y > 1.6666666f)
        {
            this.graphicWidth = getPowerOfTwo(areaSize.x);
            this.graphicHeight = (int)(0.6f * areaSize.x);
        }
        else
        {
            this.graphicWidth = getPowerOfTwo(areaSize.y * 1.6666666f);
            this.graphicHeight = (int)areaSize.y;
        }

        repitition = this.graphicWidth/1024;
        // Lines the bottom of the graphic up with the bottom of the area; it is negative when the
        // graphic is taller, e.g. 1080 - 1152 = -72.
        this.regPoint.y = areaSize.y - this.graphicHeight;

        lowerVertexBuffer = OpenGLUtils.createVertexBuffer(0.0f, 0.0f, 512.0f, 1024.0f);
        if(this.graphicHeight > 512)
            upperVertexBuffer = OpenGLUtils.createVertexBuffer(0.0f, 0.0f, this.graphicHeight+10-512, this.graphicWidth);
        drawListBuffer = OpenGLUtils.createDrawListBuffer();
    }

    /**
     * Doubles from 1024 until the value reaches length, so any length up to 1024 gives 1024 and
     * 1500 gives 2048.
     */
    private int getPowerOfTwo(float length)
    {
        int value = 1024;
        while(value < length)
            value *= 2;
        return value;
    }

    public void draw(GL2GameSurfaceRenderer gm)
    {
        GLES20.glUniform1f (gm.iAlpha, alpha);
        GLES20.glEnable(GLES20.GL_BLEND);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

        // Each pass draws the repeater texture again, shifted right by i*1024 units before bScale
        // is applied.
        for(int i=0; i<repitition; i++)
        {
            //Set Attribute Buffer
            lowerVertexBuffer.position(0);
            // A stride of 20 bytes is five floats per vertex: three position floats, then two
            // texture coordinates, which the second pointer reads from float offset 3.
            GLES20.glVertexAttribPointer(
                    gm.iPosition, 3,
                    GLES20.GL_FLOAT, false,
                    20, lowerVertexBuffer);

            lowerVertexBuffer.position(3);
            GLES20.glVertexAttribPointer(
                    gm.iTexCoords, 2,
                    GLES20.GL_FLOAT, false,
                    20, lowerVertexBuffer);


            Matrix.setIdentityM(gm.m_fIdentity, 0);
            // Lower tiles sit at regPoint.y + graphicHeight - 512, the bottom 512 units of the
            // graphic, while the upper quad below is placed at regPoint.y itself.
            Matrix.translateM(gm.m_fIdentity, 0, -PlayScreen.bRegPoint.x - (this.position.x + i*1024)*PlayScreen.bScale, -PlayScreen.bRegPoint.y - (this.position.y + (this.regPoint.y + this.graphicHeight - 512.0f))*PlayScreen.bScale, 1.0f);
            // Apply the projection and view transformation
            Matrix.multiplyMM(gm.m_fVPMatrix, 0, gm.m_fViewMatrix, 0, gm.m_fIdentity, 0);
            Matrix.multiplyMM(gm.m_fVPMatrix, 0, gm.m_fProjMatrix, 0, gm.m_fVPMatrix, 0);
            // Scaling after projection multiplies the quad's local units by bScale, and a z scale
            // of 0 flattens depth.
            Matrix.scaleM(gm.m_fVPMatrix, 0, PlayScreen.bScale, PlayScreen.bScale, 0.0f);
            GLES20.glUniformMatrix4fv(gm.iVPMatrix, 1, false, gm.m_fVPMatrix, 0);

            //Texture Coord index setting
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, gm.textureSource.playScreenTextures[TextureSource.PLAY_SCREEN_BG_REPEATER]);
            GLES20.glUniform1i(gm.iTexLoc, 0); // texture unit 0

            // Draw the square
            GLES20.glDrawElements(
                    GLES20.GL_TRIANGLES, 6,
                    GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
        }

        if(this.upperVertexBuffer != null)
        {
            //Set Attribute Buffer
            upperVertexBuffer.position(0);
            GLES20.glVertexAttribPointer(
                    gm.iPosition, 3,
                    GLES20.GL_FLOAT, false,
                    20, upperVertexBuffer);

            upperVertexBuffer.position(3);
            GLES20.glVertexAttribPointer(
                    gm.iTexCoords, 2,
                    GLES20.GL_FLOAT, false,
                    20, upperVertexBuffer);


            Matrix.setIdentityM(gm.m_fIdentity, 0);
            Matrix.translateM(gm.m_fIdentity, 0, -PlayScreen.bRegPoint.x - this.position.x*PlayScreen.bScale, -PlayScreen.bRegPoint.y - (this.position.y + this.regPoint.y)*PlayScreen.bScale, 1.0f);
            // Apply the projection and view transformation
            Matrix.multiplyMM(gm.m_fVPMatrix, 0, gm.m_fViewMatrix, 0, gm.m_fIdentity, 0);
            Matrix.multiplyMM(gm.m_fVPMatrix, 0, gm.m_fProjMatrix, 0, gm.m_fVPMatrix, 0);
            Matrix.scaleM(gm.m_fVPMatrix, 0, PlayScreen.bScale, PlayScreen.bScale, 0.0f);
            GLES20.glUniformMatrix4fv(gm.iVPMatrix, 1, false, gm.m_fVPMatrix, 0);

            //Texture Coord index setting
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, gm.textureSource.playScreenTextures[TextureSource.PLAY_SCREEN_BG_UPPER]);
            GLES20.glUniform1i(gm.iTexLoc, 0); // texture unit 0

            // Draw the square
            GLES20.glDrawElements(
                    GLES20.GL_TRIANGLES, 6,
                    GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
        }

        // Blending is switched off again so later drawing starts without it.
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    public void destroy()
    {

    }
}
