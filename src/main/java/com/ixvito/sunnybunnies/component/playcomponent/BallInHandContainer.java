/*
 * Keeps the row of balls waiting to be shot and the bar behind them, leaving out the first ball of
 * data, which starts on the slingshot. removeFirstBall takes the front ball and starts a tween
 * that slides the rest one gap over; update, called each frame, moves the balls along it and
 * resizes the bar to end just past the last ball.
 */
package com.ixvito.sunnybunnies.component.playcomponent;

import android.graphics.PointF;

import com.ixvito.sunnybunnies.GL2GameSurfaceRenderer;
import com.ixvito.sunnybunnies.data.BallData;
import com.ixvito.sunnybunnies.uitls.Tween;

import java.util.ArrayList;

public class BallInHandContainer
{
	private static final String TAG = "BallInHandContainer";
	public PointF position;
	
	private ArrayList ballsInHand = new ArrayList();
	private BallInHandBack back;
	
	private static final float BALL_POSITION_GAP = 36f;
	
	private Tween ballsMoveTween;
	
	public BallInHandContainer(GL2GameSurfaceRenderer aRenderer, PointF aPosition, BallData[] aBallData)
	{
		position = aPosition;
		// Four balls of data give a bar 36 * 3 + 22 = 130 pixels wide.
		back = new BallInHandBack(aRenderer, position, BALL_POSITION_GAP * (aBallData.length - 1) + 22f);
		
		for(int i = 1;i < aBallData.length;i++)//start from 1 cause the first ball is on slingshot
		{
			BallData data = aBallData[i];//dont use data at the moment
			// With the container at (0, 0), data indexes 1, 2 and 3 start at x 27, 63 and 99, y
			// 20.
			PointF ballPosition = new PointF(position.x + 27 + (i - 1) * BALL_POSITION_GAP, position.y + 20);
			ballsInHand.add(new BallInHand(aRenderer, ballPosition));
		}
	}
	
	public void setPosition(PointF aPosition)
	{
		position = aPosition;
	}
	
	public BallInHand removeFirstBall()
	{
		BallInHand result = null;
		// Returns null on an empty row; otherwise the second ball tweens one gap back, since it
		// becomes the front ball.
		if(ballsInHand.size() > 0)
		{
			if(ballsInHand.size() > 1)
			{
				BallInHand bBall = (BallInHand) ballsInHand.get(1);
				float[] paramsA = {bBall.position.x};//start X
				float[] paramsB = {bBall.position.x - BALL_POSITION_GAP};//end X
				ballsMoveTween = new Tween(paramsA, paramsB, 500, Tween.TYPE_NORMAL);
			}
			else
			{
				ballsMoveTween = null;//no ball left to slide
			}
			result = (BallInHand) ballsInHand.remove(0);
		}
		return result;
	}
	
	public void update()
	{
		// A tween exists only if two or more balls were present before one was removed, so the
		// list is non-empty and get(size - 1) is valid.
		if(ballsMoveTween != null)
		{
			ballsMoveTween.update();
			for(int i = 0;i < ballsInHand.size();i++)
			{
				BallInHand bBall = (BallInHand) ballsInHand.get(i);
				if(i == 0)
				{
					bBall.position.x = ballsMoveTween.positions[0];
				}
				else
				{
					BallInHand frontBall = (BallInHand) ballsInHand.get(i - 1);
					bBall.position.x = frontBall.position.x + BALL_POSITION_GAP;
				}
			}
			
			BallInHand lastBall = (BallInHand) ballsInHand.get(ballsInHand.size() - 1);
			// Balls ending at x 63 with the container at x 0 give a bar 63 + 27 = 90 pixels wide.
			back.setWidth(lastBall.position.x + 27 - position.x);
			
			if(ballsMoveTween.isMotionFinished)
			{
				ballsMoveTween = null;
			}
		}
	}
	
	public void draw(GL2GameSurfaceRenderer aRender)
	{
		if(ballsInHand.size() > 0)
		{
			back.draw(aRender);
		}
		
		for(int i = 0;i < ballsInHand.size();i++)
		{
			BallInHand ball = (BallInHand) ballsInHand.get(i);
			ball.draw(aRender);
		}
	}
	
	public void destroy()
	{
		back.destroy();
		while(ballsInHand.size() > 0)
		{
			BallInHand bBall = (BallInHand) ballsInHand.get(0);
			bBall.destroy();
			ballsInHand.remove(0);
		}
	}
}
