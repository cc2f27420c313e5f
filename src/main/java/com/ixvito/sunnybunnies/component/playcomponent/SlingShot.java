/*
 * Runs a touch-driven slingshot: onTouchEvent only records which action happened and where, and
 * update consumes one pending action per call. A touch near the fork centre starts a stretch,
 * drags move the seat, and lifting the finger sets isReleased. calculateStretching places the seat
 * at a clamped distance along the touch direction and marks it changed; the belt quads are then
 * rebuilt from the two band anchors to the seat on the next update. drawBack and drawFront render
 * the layers behind and in front of whatever is drawn between them, sharing the seat, anchor and
 * angle state.
 */
package com.ixvito.sunnybunnies.component.playcomponent;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.MotionEvent;

import com.ixvito.sunnybunnies.GL2GameSurfaceRenderer;
import com.ixvito.sunnybunnies.OpenGLUtils;
import com.ixvito.sunnybunnies.data.TextureSource;
import com.ixvito.sunnybunnies.screen.PlayScreen;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.World;

public class SlingShot
{
    private static final String TAG = "SlingShot";

    //
    private static final PointF CENTER_POS      =   new PointF(33, 15);
    private static final PointF FRONT_BAND_POS  =   new PointF(21, 15);
    private static final PointF BACK_BAND_POS   =   new PointF(44, 14);

    /**
     * Smallest allowed seat distance from the centre; it is also the rest offset, which puts the
     * seat 15 units left of centre.
     */
    private static final float  MINIMUM_SEAT_DIST   =   15.0f;

    private FloatBuffer     woodVertexBuffer;
    private FloatBuffer     seatVertexBuffer;
    private FloatBuffer     backBeltVertexBuffer;
    private FloatBuffer     frontBeltVertexBuffer;
    private ShortBuffer     drawListBuffer;

	//
	private PointF  position;
    private PointF  frontBandPos;
    private PointF  backBandPos;
    public PointF   centerPosition;
    public PointF   seatPosition;
    private float   angleDegree = 180;
    /**
     * Seat distance from the centre as clamped by calculateStretching (15 to 75); it starts at 0.
     */
    public float   tention  =   0.0f;
    public float   angleRadian  =   (float)Math.PI;
    /**
     * True while a touch that began near the centre is held; only then do moves stretch the seat.
     */
    public boolean  stretchabled    =   false;
    /**
     * Set to true when a stretching touch is lifted.
     */
    public boolean  isReleased      =   false;
    /**
     * Marks that the seat moved, so the next update rebuilds the belt quads.
     */
    private boolean isSeatChanged   =   false;


    //
    private Body            baseB2Body;
    private PointF          touchPosition;
    /**
     * Pending-event flags written by onTouchEvent and cleared by update as each one is handled.
     */
    private boolean         isActionDown        =   false;
    private boolean         isActionUp          =   false;
    private boolean         isActionMove        =   false;
    private float           backBeltAngleDegree =   0.0f;
    private float           frontBeltAngleDegree =   0.0f;
    private float           alpha =  1.0f;
	
	/**
	 * Keeps the caller's PointF object itself, then derives the anchors from it. At rest the
	 * centre is position+(33,15), the seat position+(18,15), the front anchor position+(21,15) and
	 * the back anchor position+(44,14).
	 */
	public SlingShot(GL2GameSurfaceRenderer gm, PointF position, World box2DWorld)
	{
        this.position = position;
        centerPosition = new PointF(this.position.x + CENTER_POS.x, this.position.y + CENTER_POS.y);
        seatPosition = new PointF(this.centerPosition.x - MINIMUM_SEAT_DIST, this.centerPosition.y);
        frontBandPos = new PointF(this.position.x + FRONT_BAND_POS.x, this.position.y + FRONT_BAND_POS.y);
        backBandPos = new PointF(this.position.x + BACK_BAND_POS.x, this.position.y + BACK_BAND_POS.y);

        woodVertexBuffer = OpenGLUtils.createVertexBuffer(0, 0, 128, 64);
        seatVertexBuffer = OpenGLUtils.createVertexBuffer(-8, -6, 8, 10);
        drawListBuffer = OpenGLUtils.createDrawListBuffer();

        // Belt geometry needs seatPosition and both anchors, so this call must come after they are
        // set.
        createBeltVertices();
	}

    //PUBLIC ACCESSER//
    public void setPosition(PointF position)
    {
        // Recomputes every anchor and puts the seat back at rest, then rebuilds the belts at once
        // instead of waiting for update.
        this.position = position;
        centerPosition = new PointF(this.position.x + CENTER_POS.x, this.position.y + CENTER_POS.y);
        seatPosition = new PointF(this.centerPosition.x - MINIMUM_SEAT_DIST, this.centerPosition.y);

        frontBandPos = new PointF(this.position.x + FRONT_BAND_POS.x, this.position.y + FRONT_BAND_POS.y);
        backBandPos = new PointF(this.position.x + BACK_BAND_POS.x, this.position.y + BACK_BAND_POS.y);
        createBeltVertices();
    }

    private void calculateStretching(float x, float y)
    {
        // atan2 gives the touch direction from the centre in -pi..pi; the degree value feeds the
        // seat rotation and the 75-105 test.
        this.angleRadian = (float)Math.atan2((y - centerPosition.y), (x - centerPosition.x));//range -pi~pi
        this.angleDegree = (float)(this.angleRadian * 180.0f / Math.PI);

        float key = (float)Math.sqrt(Math.pow(x - centerPosition.x, 2) + Math.pow(y - centerPosition.y,2));
        // Clamp order matters. Under 15 becomes 15. Over 27 with the angle between 75 and 105
        // degrees becomes 27, even when it is beyond 75. Otherwise anything over 75 becomes 75.
        // E.g. a touch at centre+(0,40) has angle 90 and key 40, which is clamped to 27.
        if( key < MINIMUM_SEAT_DIST)
            key = MINIMUM_SEAT_DIST;
        else if(key > 27.0f && this.angleDegree > 75 && this.angleDegree < 105)
            key = 27.0f;
        else if(key > 75)
            key = 75.0f;

        tention = key;

        // Rotates the vector (tention, 0) by the angle; the zero terms add nothing, so the seat is
        // centre + tention*(cos, sin). For angle 0 and tention 30 the seat lands at centre+(30,0).
        this.seatPosition.x = this.centerPosition.x + (float)Math.cos(this.angleRadian) * tention - (float)Math.sin(this.angleRadian) * 0.0f;
        this.seatPosition.y = this.centerPosition.y + (float)Math.cos(this.angleRadian) * 0.0f    + (float)Math.sin(this.angleRadian) * tention;

        // Belts are not rebuilt here; update does it on its next call.
        isSeatChanged = true;
    }

    private void createBeltVertices()
    {
        if(this.frontBeltVertexBuffer != null)
            this.frontBeltVertexBuffer = null;
        if(this.backBeltVertexBuffer != null)
            this.backBeltVertexBuffer = null;

        // Each belt is a quad rooted at its anchor, turned toward the seat by atan2 in degrees,
        // and as long as the distance from anchor to seat. At rest the front belt points at 180
        // degrees with length 3. The back belt points at about 177.8 degrees, from the offset
        // (-26, 1), with length about 26.0.
        this.frontBeltAngleDegree = (float)(180.0 / Math.PI * Math.atan2(seatPosition.y - frontBandPos.y, seatPosition.x - frontBandPos.x));
        float length =  (float)Math.sqrt(Math.pow(seatPosition.x - frontBandPos.x, 2) + Math.pow(seatPosition.y - frontBandPos.y, 2));
        // New buffers are made on every call, replacing the previous ones.
        this.frontBeltVertexBuffer = OpenGLUtils.createVertexBuffer(-3, 0 ,3, length);


        this.backBeltAngleDegree = (float)(180.0 / Math.PI * Math.atan2(seatPosition.y - backBandPos.y, seatPosition.x - backBandPos.x));
        length =  (float)Math.sqrt(Math.pow(seatPosition.x - backBandPos.x, 2) + Math.pow(seatPosition.y - backBandPos.y, 2));
        this.backBeltVertexBuffer = OpenGLUtils.createVertexBuffer(-3, 0 ,3, length);
    }

    /**
     * Returns the seat to its rest point with a 180-degree angle and rebuilds the belts
     * immediately; tention and the drag flags are left as they are.
     */
    public void reset()
	{
        this.seatPosition.x     =   this.centerPosition.x - MINIMUM_SEAT_DIST;
        this.seatPosition.y     =   this.centerPosition.y;
        this.angleDegree        =   180;
        this.angleRadian        =   (float)Math.PI;
        createBeltVertices();
	}

    //ACTION LOOP//
    public void update()
    {
        // The rebuild runs before touch handling, so a seat moved later in this call gets new
        // belts on the following call.
        if(this.isSeatChanged)
        {
            this.isSeatChanged = false;
            createBeltVertices();
        }

		// At most one action is handled per call, in the order down, up, move; any others stay
		// pending for later calls. If a down and an up both arrive before one update, the up is
		// handled a call later.
		if(isActionDown)
		{
            this.isActionDown = false;

            //bring slingshot
            float dist = (float)Math.sqrt(Math.pow(touchPosition.x - centerPosition.x, 2) + Math.pow(touchPosition.y - centerPosition.y, 2));
            // The grab radius is 120 divided by poScale, so a scale of 2 accepts touches within 60
            // units of the centre.
            if(dist < (120.0f / PlayScreen.poScale))
            {
                stretchabled = true;
                calculateStretching(touchPosition.x, touchPosition.y);
            }
		}
        else if(this.isActionUp)
        {
            // A release is flagged only if this touch had started a stretch.
            this.isActionUp = false;

            if(stretchabled)
            {
                stretchabled = false;
                isReleased = true;
            }
        }
        else if(this.isActionMove)
        {
            this.isActionMove = false;

            // Moves are ignored unless a stretch is in progress.
            if(stretchabled)
                calculateStretching(touchPosition.x, touchPosition.y);
        }
    }

    public void onTouchEvent(int action, PointF position)
    {
        // The point is kept by reference and read on the next update, so only the last recorded
        // position is used.
        this.touchPosition = position;

        // Actions other than down, up and move are ignored.
        if(action == MotionEvent.ACTION_DOWN)
            this.isActionDown = true;
        else if(action == MotionEvent.ACTION_UP)
            this.isActionUp = true;
        else if(action == MotionEvent.ACTION_MOVE)
            this.isActionMove = true;
    }
	
	////DRAW WITH OPENGL////
	public void drawBack(GL2GameSurfaceRenderer gm)
    {
        // Draws the back wood at position, then the back belt from its anchor; drawFront, called
        // afterwards, layers the seat, front belt and front wood over these.
        GLES20.glEnable(GLES20.GL_BLEND);

        woodVertexBuffer.position(0);
        // A stride of 20 bytes is three position floats plus two texture floats; position(3) makes
        // the second pointer start at the texture coordinates.
        GLES20.glVertexAttribPointer(
                gm.iPosition, 3,
                GLES20.GL_FLOAT, false,
                20, woodVertexBuffer);

        woodVertexBuffer.position(3);
        GLES20.glVertexAttribPointer(
                gm.iTexCoords, 2,
                GLES20.GL_FLOAT, false,
                20, woodVertexBuffer);

        GLES20.glUniform1f (gm.iAlpha, alpha);

        Matrix.setIdentityM(gm.m_fIdentity, 0);
        // Model translation: PlayScreen's object registration point minus position scaled by
        // poScale.
        Matrix.translateM(gm.m_fIdentity, 0, -PlayScreen.poRegPoint.x - (this.position.x)*PlayScreen.poScale, -PlayScreen.poRegPoint.y - (this.position.y)*PlayScreen.poScale, 1.0f);

        // Apply the projection and view transformation
        Matrix.multiplyMM(gm.m_fVPMatrix, 0, gm.m_fViewMatrix, 0, gm.m_fIdentity, 0);
        Matrix.multiplyMM(gm.m_fVPMatrix, 0, gm.m_fProjMatrix, 0, gm.m_fVPMatrix, 0);
        // Scaling after projection multiplies local quad units by poScale, and a z scale of 0
        // flattens depth.
        Matrix.scaleM(gm.m_fVPMatrix, 0, PlayScreen.poScale, PlayScreen.poScale, 0.0f);
        GLES20.glUniformMatrix4fv(gm.iVPMatrix, 1, false, gm.m_fVPMatrix, 0);

        //Texture Coord index setting
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, gm.textureSource.playScreenTextures[TextureSource.SLINGSHOT_BACK]);
        GLES20.glUniform1i(gm.iTexLoc, 0); // texture unit 0

        // Draw the square
        GLES20.glDrawElements(
                GLES20.GL_TRIANGLES, 6,
                GLES20.GL_UNSIGNED_SHORT, drawListBuffer);


        if(this.backBeltVertexBuffer != null)
        {

            backBeltVertexBuffer.position(0);
            GLES20.glVertexAttribPointer(
                    gm.iPosition, 3,
                    GLES20.GL_FLOAT, false,
                    20, backBeltVertexBuffer);

            backBeltVertexBuffer.position(3);
            GLES20.glVertexAttribPointer(
                    gm.iTexCoords, 2,
                    GLES20.GL_FLOAT, false,
                    20, backBeltVertexBuffer);

            Matrix.setIdentityM(gm.m_fIdentity, 0);
            Matrix.translateM(gm.m_fIdentity, 0, -PlayScreen.poRegPoint.x - backBandPos.x*PlayScreen.poScale, -PlayScreen.poRegPoint.y - backBandPos.y*PlayScreen.poScale, 1.0f);
            // Rotating about z turns the belt quad from its anchor toward the seat, using the
            // angle computed in createBeltVertices.
            Matrix.rotateM(gm.m_fIdentity, 0, this.backBeltAngleDegree, 0.0f, 0.0f, 1.0f);

            // Apply the projection and view transformation
            Matrix.multiplyMM(gm.m_fVPMatrix, 0, gm.m_fViewMatrix, 0, gm.m_fIdentity, 0);
            Matrix.multiplyMM(gm.m_fVPMatrix, 0, gm.m_fProjMatrix, 0, gm.m_fVPMatrix, 0);
            Matrix.scaleM(gm.m_fVPMatrix, 0, PlayScreen.poScale, PlayScreen.poScale, 0.0f);
            GLES20.glUniformMatrix4fv(gm.iVPMatrix, 1, false, gm.m_fVPMatrix, 0);

            //Texture Coord index setting
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, gm.textureSource.playScreenTextures[TextureSource.SLINGSHOT_BELT]);
            GLES20.glUniform1i(gm.iTexLoc, 0); // texture unit 0

            // Draw the square
            GLES20.glDrawElements(
                    GLES20.GL_TRIANGLES, 6,
                    GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
        }
    }
    public void drawFront(GL2GameSurfaceRenderer gm)
    {
        GLES20.glEnable(GLES20.GL_BLEND);

        seatVertexBuffer.position(0);
        GLES20.glVertexAttribPointer(
                gm.iPosition, 3,
                GLES20.GL_FLOAT, false,
                20, seatVertexBuffer);

        seatVertexBuffer.position(3);
        GLES20.glVertexAttribPointer(
                gm.iTexCoords, 2,
                GLES20.GL_FLOAT, false,
                20, seatVertexBuffer);

        GLES20.glUniform1f (gm.iAlpha, alpha);

        Matrix.setIdentityM(gm.m_fIdentity, 0);
        Matrix.translateM(gm.m_fIdentity, 0, -PlayScreen.poRegPoint.x - this.seatPosition.x *PlayScreen.poScale, -PlayScreen.poRegPoint.y - this.seatPosition.y *PlayScreen.poScale, 1.0f);
        // Subtracting 180 gives no rotation at rest (angleDegree 180); a pull straight right (0
        // degrees) turns the seat by -180.
        Matrix.rotateM(gm.m_fIdentity, 0, this.angleDegree - 180.0f, 0.0f, 0.0f, 1.0f);

        // Apply the projection and view transformation
        Matrix.multiplyMM(gm.m_fVPMatrix, 0, gm.m_fViewMatrix, 0, gm.m_fIdentity, 0);
        Matrix.multiplyMM(gm.m_fVPMatrix, 0, gm.m_fProjMatrix, 0, gm.m_fVPMatrix, 0);
        Matrix.scaleM(gm.m_fVPMatrix, 0, PlayScreen.poScale, PlayScreen.poScale, 0.0f);
        GLES20.glUniformMatrix4fv(gm.iVPMatrix, 1, false, gm.m_fVPMatrix, 0);

        //Texture Coord index setting
        GLES20.glEnable(GLES20.GL_BLEND);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, gm.textureSource.playScreenTextures[TextureSource.SLINGSHOT_SEAT]);
        GLES20.glUniform1i(gm.iTexLoc, 0); // texture unit 0

        // Draw the square
        GLES20.glDrawElements(
                GLES20.GL_TRIANGLES, 6,
                GLES20.GL_UNSIGNED_SHORT, drawListBuffer);



        //Stretch Band
        if(this.frontBeltVertexBuffer != null)
        {
            frontBeltVertexBuffer.position(0);
            GLES20.glVertexAttribPointer(
                    gm.iPosition, 3,
                    GLES20.GL_FLOAT, false,
                    20, frontBeltVertexBuffer);

            frontBeltVertexBuffer.position(3);
            GLES20.glVertexAttribPointer(
                    gm.iTexCoords, 2,
                    GLES20.GL_FLOAT, false,
                    20, frontBeltVertexBuffer);

            Matrix.setIdentityM(gm.m_fIdentity, 0);
            // The front belt is rooted at the front anchor and turned toward the seat like the
            // back belt.
            Matrix.translateM(gm.m_fIdentity, 0, -PlayScreen.poRegPoint.x - this.frontBandPos.x *PlayScreen.poScale, -PlayScreen.poRegPoint.y - this.frontBandPos.y *PlayScreen.poScale, 1.0f);
            Matrix.rotateM(gm.m_fIdentity, 0, this.frontBeltAngleDegree, 0.0f, 0.0f, 1.0f);

            // Apply the projection and view transformation
            Matrix.multiplyMM(gm.m_fVPMatrix, 0, gm.m_fViewMatrix, 0, gm.m_fIdentity, 0);
            Matrix.multiplyMM(gm.m_fVPMatrix, 0, gm.m_fProjMatrix, 0, gm.m_fVPMatrix, 0);
            Matrix.scaleM(gm.m_fVPMatrix, 0, PlayScreen.poScale, PlayScreen.poScale, 0.0f);
            GLES20.glUniformMatrix4fv(gm.iVPMatrix, 1, false, gm.m_fVPMatrix, 0);

            //Texture Coord index setting
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, gm.textureSource.playScreenTextures[TextureSource.SLINGSHOT_BELT]);
            GLES20.glUniform1i(gm.iTexLoc, 0); // texture unit 0

            // Draw the square
            GLES20.glDrawElements(
                    GLES20.GL_TRIANGLES, 6,
                    GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
        }


        // The front wood is drawn last so that it covers the seat and the front belt.
        woodVertexBuffer.position(0);
        GLES20.glVertexAttribPointer(
                gm.iPosition, 3,
                GLES20.GL_FLOAT, false,
                20, woodVertexBuffer);

        woodVertexBuffer.position(3);
        GLES20.glVertexAttribPointer(
                gm.iTexCoords, 2,
                GLES20.GL_FLOAT, false,
                20, woodVertexBuffer);

        Matrix.setIdentityM(gm.m_fIdentity, 0);
        Matrix.translateM(gm.m_fIdentity, 0, -PlayScreen.poRegPoint.x - this.position.x *PlayScreen.poScale, -PlayScreen.poRegPoint.y - this.position.y*PlayScreen.poScale, 1.0f);

        // Apply the projection and view transformation
        Matrix.multiplyMM(gm.m_fVPMatrix, 0, gm.m_fViewMatrix, 0, gm.m_fIdentity, 0);
        Matrix.multiplyMM(gm.m_fVPMatrix, 0, gm.m_fProjMatrix, 0, gm.m_fVPMatrix, 0);
        Matrix.scaleM(gm.m_fVPMatrix, 0, PlayScreen.poScale, PlayScreen.poScale, 0.0f);
        GLES20.glUniformMatrix4fv(gm.iVPMatrix, 1, false, gm.m_fVPMatrix, 0);

        //Texture Coord index setting
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, gm.textureSource.playScreenTextures[TextureSource.SLINGSHOT_FRONT]);
        GLES20.glUniform1i(gm.iTexLoc, 0); // texture unit 0

        // Draw the square
        GLES20.glDrawElements(
                GLES20.GL_TRIANGLES, 6,
                GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
    }

	public void destroy()
	{
		// Only the buffer references are dropped here; no GL call is made.
		woodVertexBuffer = null;
		seatVertexBuffer = null;
		drawListBuffer = null;
        backBeltVertexBuffer = null;
        frontBeltVertexBuffer = null;
	}
}
