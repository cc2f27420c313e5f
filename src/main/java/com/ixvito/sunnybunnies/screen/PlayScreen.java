/*
 * Runs one level of a slingshot game on a jbox2d world. loadLevel builds the ground, walls,
 * platforms, boxes, trees and the first ball from LevelData. Each update advances physics by a
 * fixed step, launches the ball when the sling is released, records a dotted path while the ball
 * flies, refills the sling from the in-hand container and decides success or failure. onTouchEvent
 * sends touches to the pause button, to the sling (in world coordinates) or to pan and pinch zoom.
 * The static view transform is shared by every instance. reset must run between levels, because
 * loadLevel appends to the lists without clearing them.
 */
package com.ixvito.sunnybunnies.screen;

import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.ixvito.sunnybunnies.GL2GameSurfaceRenderer;
import com.ixvito.sunnybunnies.GameActivity;
import com.ixvito.sunnybunnies.component.playcomponent.B2BodyCustomContactListener;
import com.ixvito.sunnybunnies.component.playcomponent.Ball;
import com.ixvito.sunnybunnies.component.playcomponent.BallInHand;
import com.ixvito.sunnybunnies.component.playcomponent.BallInHandContainer;
import com.ixvito.sunnybunnies.component.playcomponent.BoundryWall;
import com.ixvito.sunnybunnies.component.playcomponent.Box;
import com.ixvito.sunnybunnies.component.playcomponent.Ground;
import com.ixvito.sunnybunnies.component.playcomponent.PathDot;
import com.ixvito.sunnybunnies.component.playcomponent.Platform;
import com.ixvito.sunnybunnies.component.playcomponent.PlayBackground;
import com.ixvito.sunnybunnies.component.playcomponent.SlingShot;
import com.ixvito.sunnybunnies.component.playcomponent.Tree;
import com.ixvito.sunnybunnies.component.screencomponent.InnockButton;
import com.ixvito.sunnybunnies.component.screencomponent.OnOffButton;
import com.ixvito.sunnybunnies.data.BoxData;
import com.ixvito.sunnybunnies.data.LevelData;
import com.ixvito.sunnybunnies.data.PlatformData;
import com.ixvito.sunnybunnies.data.TextureSource;
import com.ixvito.sunnybunnies.data.TreeData;
import com.ixvito.sunnybunnies.sound.SoundManager;
import com.ixvito.sunnybunnies.uitls.Tween;

import java.util.ArrayList;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.World;

public class PlayScreen {

	public static final int WORLD_SCALE = 30;
	/**
	 * Each update call advances the world by this fixed amount, whatever the real time between
	 * frames.
	 */
	public static final float TIME_STEP = 1.0f/60.0f;
	public static final int VEL_ITERATION = 6;
	public static final int POS_ITERATION = 2;

	/**
	 * levelStatus gates both update and onTouchEvent; only RUNNING lets the game advance or take
	 * input.
	 */
	public static final int LEVEL_STATUS_RUNNING = 1;
	public static final int LEVEL_STATUS_PAUSED = 2;
	public static final int LEVEL_STATUS_FINISHED = 3;
	
	public static final int LEVEL_FINISH_STATUS_FAILED = 1;
	public static final int LEVEL_FINISH_STATUS_SUCCESS = 2;

	/**
	 * Static view transform for the play layer: a world point p is drawn at p * poScale +
	 * poRegPoint, and touch handling applies the inverse. bScale and bRegPoint hold the matching
	 * background transform. Being static, these values are shared by all instances and are
	 * restored by reset.
	 */
	public static float poScale = 1.0f;
	public static float bScale = 1.0f;
	public static PointF poRegPoint = new PointF(0.0f, 0.0f);
	public static PointF bRegPoint = new PointF(0.0f, 0.0f);

	private static final int INVALID_POINTER_ID = -1;

	private GL2GameSurfaceRenderer renderer;

	private World box2Dworld;
	private LevelData level;

	private PlayBackground background;
	private OnOffButton soundButton;
	private Ground ground;
	private BoundryWall boundryWall;
	private ArrayList platforms = new ArrayList();
	private ArrayList boxes = new ArrayList();
	private ArrayList trees = new ArrayList();
	private SlingShot slingShot;
	private Ball ballToShoot;
	private Ball ballShooted;
	private ArrayList ballsShooted = new ArrayList();
	/**
	 * Holds one list of path dots per launched ball. Once a ball lands, the older list is trimmed,
	 * so at most two paths exist: the previous one and the one in flight.
	 */
	private ArrayList<ArrayList<PathDot>> dots = new ArrayList<ArrayList<PathDot>>();
	private BallInHandContainer bhContainer;
	private Tween ballTakeTween;

	private InnockButton pauseButton;

	/**
	 * True only while a ball sits in the sling and no refill tween is running; it gates sling
	 * input in onTouchEvent.
	 */
	private boolean canShootBall = false;
	private boolean canScaleScreen = false;

	public int levelStatus = LEVEL_STATUS_RUNNING;
	public int levelFinishStatus = 0;

	private int ballShootedCount = 0;
	public int successStar = 0;

	private boolean enabled = false;

	/**
	 * Last touch position in scaled screen coordinates; panning moves the view by the difference
	 * from it.
	 */
	private PointF lastTouchPoint = new PointF();
	private int mActivePointerId = INVALID_POINTER_ID;
	private ScaleGestureDetector mScaleDetector;

	/**
	 * Allowed range for poRegPoint, recomputed by calculateBorders whenever poScale changes.
	 */
	private float leftBorder = 0.0f;
	private float rightBorder = 0.0f;
	private float topBorder = 0.0f;
	private float bottomBorder = 0.0f;

	/**
	 * The world is created first because the sling registers its bodies in it.
	 */
	public PlayScreen(final GL2GameSurfaceRenderer r)
	{
		renderer = r;
		createBox2DWorld();
		slingShot = new SlingShot(r, new PointF(0.0f, 0.0f), box2Dworld);
		// The pause button is placed in fixed screen coordinates, so it is not affected by pan or
		// zoom.
		pauseButton = new InnockButton(r, 718.0f, 10.0f, 
                r.textureSource.commonTextures[TextureSource.PAUSE_BTN], 
                new RectF(0.0f, 0.0f, 76.0f, 76.0f), 
                new RectF(0.0f, 0.0f, 128.0f, 128.0f));
		
		((GameActivity)r.context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The detector is created later on the UI thread, so it can still be null when the
				// first touches arrive; onTouchEvent checks for that before using it.
				mScaleDetector = new ScaleGestureDetector(r.context, new ScaleListener());
			}
		});
		
		r.soundManager.loadSounds(SoundManager.SOUND_GROUP_PLAY);
	}

	public boolean getEnabled()
	{
		return enabled;
	}
	public void setEnabled(boolean value)
	{
		enabled = value;
	}

	public int getLevelStatus()
	{
		return levelStatus;
	}

	public int getLevelFinishStatus()
	{
		return levelFinishStatus;
	}

	/**
	 * resume and pause always set levelStatus and enabled together, because onTouchEvent requires
	 * both.
	 */
	public void resume()
	{
		levelStatus = LEVEL_STATUS_RUNNING;
		enabled = true;
	}
	
	public void pause()
	{
		levelStatus = LEVEL_STATUS_PAUSED;
		enabled = false;
	}

	private void createBox2DWorld()
	{
		// Positive y gravity makes bodies fall toward larger y, matching screen coordinates. The
		// true flag lets bodies at rest sleep.
		Vec2 gravity = new Vec2(0,10);
		box2Dworld = new World(gravity, true);
		B2BodyCustomContactListener listener = new B2BodyCustomContactListener();
		box2Dworld.setContactListener(listener);
	}

	/**
	 * The order matters: the scale is set before the borders are computed, and the borders before
	 * the offset is clamped. Example on the 800x480 view: with areaSize.y 400 at scale 1,
	 * topBorder = bottomBorder = 80, so poRegPoint.y = max(80, min(0, 80)) = 80 and the area sits
	 * on the screen bottom. With areaSize.x 1600, leftBorder is -800 and x starts at 0, the left
	 * edge.
	 */
	public void loadLevel(LevelData ld)
	{
		level = ld;

		poScale = level.startScale;
		updateBackgroundScale();
		calculateBorders();
		poRegPoint.x = Math.max(leftBorder, Math.min(0.0f, rightBorder));
		poRegPoint.y = Math.max(topBorder, Math.min(0.0f, bottomBorder));
		updateBackgroundRegPoint();

		background = new PlayBackground(renderer, level.areaSize);
		ground = new Ground(renderer, box2Dworld, new PointF(0.0f, level.groundY), level.areaSize);
		boundryWall = new BoundryWall(box2Dworld, new PointF(0.0f, 0.0f), level.areaSize.x);
		slingShot.setPosition(new PointF(level.slingShot.x, level.slingShot.y));
		// The container is drawn at a fixed screen position and holds the level's spare balls.
		bhContainer = new BallInHandContainer(renderer, new PointF(14.0f, 14.0f), level.balls);
		// The first ball goes straight into the sling with no tween, so it can be shot at once.
		ballToShoot = new Ball(renderer, new PointF());
		ballToShoot.updatePositionWithSlingShot(slingShot.seatPosition, slingShot.angleRadian-(float)Math.PI);
		canShootBall = true;

		for (int i = 0; i < level.platforms.length; i++)
		{
			PlatformData pd = level.platforms[i];
			platforms.add(new Platform(renderer, new PointF(pd.x, pd.y), pd.type, box2Dworld));
		}

		for (int i = 0; i < level.boxes.length; i++)
		{
			BoxData bxd = level.boxes[i];
			boxes.add(new Box(renderer, new PointF(bxd.x, bxd.y), bxd.type, box2Dworld));
		}

		// Trees are optional; platforms and boxes are indexed without a null check.
		if (level.trees != null)
			for (int i = 0; i < level.trees.length; i++)
			{
				TreeData td = level.trees[i];
				trees.add(new Tree(renderer, new PointF(td.x, td.y), td.type, box2Dworld));
			}

		levelStatus = LEVEL_STATUS_RUNNING;
		enabled = true;
	}



	/**
	 * Tears down everything loadLevel created and removes its bodies from the world. The world and
	 * the sling are kept for the next loadLevel. It dereferences ground, the wall, the background
	 * and the container directly, so a level must have been loaded first. levelStatus is left
	 * unchanged.
	 */
	public void reset()
	{
		poScale = 1.0f;
		bScale = 1.0f;
		poRegPoint = new PointF(0.0f, 0.0f);
		bRegPoint = new PointF(0.0f, 0.0f);
		leftBorder = 0.0f;
		rightBorder = 0.0f;
		topBorder = 0.0f;
		bottomBorder = 0.0f;
		ballShootedCount = 0;
		successStar = 0;
		canShootBall = false;
		ballShooted = null;
		ballTakeTween = null;

		ground.destroy(box2Dworld);
		ground = null;

		boundryWall.destroy(box2Dworld);
		boundryWall = null;

		background.destroy();
		background = null;

		bhContainer.destroy();
		bhContainer = null;

		if (ballToShoot != null)
		{
			ballToShoot.destroy(box2Dworld);
			ballToShoot = null;
		}

		// Each loop removes index 0 until the list is empty, destroying each body before dropping
		// it.
		while (ballsShooted.size() > 0)
		{
			((Ball)ballsShooted.get(0)).destroy(box2Dworld);
			ballsShooted.remove(0);
		}

		while (boxes.size() > 0)
		{
			((Box)boxes.get(0)).destroy(box2Dworld);
			boxes.remove(0);
		}

		while (platforms.size() > 0)
		{
			((Platform)platforms.get(0)).destroy(box2Dworld);
			platforms.remove(0);
		}

		while (trees.size() > 0)
		{
			((Tree)trees.get(0)).destroy(box2Dworld);
			trees.remove(0);
		}

		while (dots.size() > 0)
		{
			ArrayList<PathDot> innerDots = dots.get(0);

			while (innerDots.size() > 0)
			{
				PathDot pd = innerDots.get(0);
				pd.destroy();
				innerDots.remove(0);
			}
			dots.remove(0);
		}
	}

	public void update()
	{
		if (levelStatus == LEVEL_STATUS_RUNNING)
		{
			// Forces are cleared after every step so that applied forces do not carry into the
			// next frame.
			box2Dworld.step(TIME_STEP, VEL_ITERATION, POS_ITERATION);
			box2Dworld.clearForces();
			slingShot.update();

			// On release the ball moves from the sling to the in-flight list and a new empty path
			// list is opened for it. ballToShoot becomes null, so nothing sits in the sling until
			// the refill.
			if (slingShot.isReleased == true)
			{
				slingShot.isReleased = false;
				canShootBall = false;
				ballToShoot.shoot(box2Dworld, slingShot.tention, slingShot.angleRadian-(float)Math.PI);
				renderer.soundManager.playSound(renderer.soundManager.ballThrowID, false, 1.0f);

				ballShootedCount++;
				ballShooted = ballToShoot;
				ballsShooted.add(ballToShoot);
				ballToShoot = null;

				dots.add(new ArrayList<PathDot>());

				slingShot.reset();
			}

			// Panning and zooming are blocked while the sling is stretched, so a drag on the sling
			// does not also move the view.
			if ((slingShot != null) && (!slingShot.stretchabled))
				canScaleScreen = true;
			else
				canScaleScreen = false;

			for (int i = 0; i < ballsShooted.size(); i++)
			{
				Ball b = (Ball)ballsShooted.get(i);
				b.update(renderer.soundManager);

				if (b.phase == Ball.PHASE_TO_BE_REMOVED)
				{
					b.destroy(box2Dworld);
					ballsShooted.remove(i);
					// The index is stepped back after a removal so the element shifted into slot i
					// is not skipped.
					i--;
				}
			}

			// While the latest ball has touched nothing, one dot is added per frame, alternating
			// large and small by checking the previous dot. On its first contact the ball stops
			// being tracked, the older path is trimmed and the next ball is taken.
			if (ballShooted != null)
			{
				if (!ballShooted.hasBallTouchedAnything())
				{
					// Create Path for shooting ball
					boolean isLarge = true;
					ArrayList<PathDot> lastDotList = dots.get(dots.size()-1);
					if (lastDotList.size() > 0)
					{
						PathDot lastDot = lastDotList.get(lastDotList.size()-1);
						if (lastDot.isLarge) isLarge = false;
						else isLarge = true;
					}

					dots.get(dots.size()-1).add(
							new PathDot(renderer, 
									ballShooted.position.x, 
									ballShooted.position.y, 
									isLarge));
				}
				else
				{
					ballShooted = null;

					// Destroy path for shooting ball, keeping only the latest one
					if (dots.size() == 2)
					{
						ArrayList<PathDot> firstList = dots.get(0);
						for (int i = 0; i < firstList.size(); i++)
						{
							PathDot dot = firstList.get(i);
							dot.destroy();
						}
						dots.remove(firstList);
					}

					// Take ball from container
					BallInHand bh = bhContainer.removeFirstBall();
					if (bh != null)
					{
						// Animate taking ball
						float[] start = { 
								(bh.position.x - poRegPoint.x) / poScale, 
								(bh.position.y - poRegPoint.y) / poScale };
						float[] end = { slingShot.centerPosition.x, slingShot.centerPosition.y };
						bh.destroy();
						ballTakeTween = new Tween(start, end, 500, Tween.TYPE_NORMAL);
						// The new ball is created now, but canShootBall stays false until the
						// tween finishes.
						ballToShoot = new Ball(renderer, new PointF());
						ballToShoot.updatePositionWithSlingShot(slingShot.seatPosition, slingShot.angleRadian-(float)Math.PI);
					}
					else
						ballToShoot = null;
				}
			}

			for (int i = 0; i < boxes.size(); i++)
			{
				Box b = (Box)boxes.get(i);
				b.update(renderer.soundManager);

				if (b.phase == Box.PHASE_TO_BE_REMOVED)
				{
					b.destroy(box2Dworld);
					boxes.remove(i);
					i--;
				}
			}

			// The tween moves the sling ball each frame; shooting is re-enabled only when the
			// motion ends.
			if (ballTakeTween != null)
			{
				ballTakeTween.update();

				// Update position of ball to shoot
				if (ballToShoot != null)
					ballToShoot.setPosition(new PointF(ballTakeTween.positions[0], ballTakeTween.positions[1]));

				if (ballTakeTween.isMotionFinished == true)
				{
					ballTakeTween = null;
					canShootBall = true;
				}
			}

			bhContainer.update();

			// Check success
			if (boxes.size() == 0)
			{
				// Determine number of stars
				for (int i = 0; i < 3; i++)
				{
					// successStars is read as three shot-count thresholds, and the first one met
					// gives 3 - i stars. Example {2, 4, 6}: 3 shots give i = 1, so 2 stars; 7
					// shots match none and successStar stays 0.
					if (ballShootedCount <= level.successStars[i])
					{
						successStar = 3 - i;
						break;
					}
				}

				levelStatus = LEVEL_STATUS_FINISHED;
				levelFinishStatus = LEVEL_FINISH_STATUS_SUCCESS;
				enabled = false;
			}

			// Check fail
			else if ((ballToShoot == null) && (ballsShooted.size() == 0))
			{
				boolean allBoxFreezed = true;
				for (int i = 0; i < boxes.size(); i++)
				{
					Box b = (Box)boxes.get(i);
					if ((b.phase != Box.PHASE_ON_MISSION) ||
							(b.isInMotion))
					{
						allBoxFreezed = false;
						break;
					}
				}

				if (allBoxFreezed)
				{
					levelStatus = LEVEL_STATUS_FINISHED;
					levelFinishStatus = LEVEL_FINISH_STATUS_FAILED;
					enabled = false;
				}
			}

			// Pausing sets levelStatus to PAUSED, so the next update skips the simulation.
			if (pauseButton.getIsTouched() == true)
			{
				pause();
				pauseButton.update();
			}
		}
	}

	/**
	 * Draws back to front. The balls and path dots fall between the sling's back and front layers,
	 * so the ball appears held inside the sling. The pause button is shown only while running.
	 */
	public void draw(final GL2GameSurfaceRenderer r)
	{
		GLES20.glEnable(GLES20.GL_BLEND);

		background.draw(r);
		ground.draw(r);

		for (int i = 0; i < platforms.size(); i++)
		{
			Platform p = (Platform)platforms.get(i);
			p.draw(r);
		}

		for (int i = 0; i < trees.size(); i++)
		{
			Tree t = (Tree)trees.get(i);
			t.draw(r);
		}

		slingShot.drawBack(r);

		for (int i = 0; i < dots.size(); i++)
		{
			ArrayList<PathDot> innerList = dots.get(i);
			for (int j = 0; j < innerList.size(); j++)
			{
				innerList.get(j).draw(r);
			}
		}

		if (ballToShoot != null)
			ballToShoot.draw(r);

		for (int i = 0; i < ballsShooted.size(); i++)
		{
			Ball b = (Ball)ballsShooted.get(i);
			b.draw(r);
		}

		slingShot.drawFront(r);

		for (int i = 0; i < boxes.size(); i++)
		{
			Box b = (Box)boxes.get(i);
			b.draw(r);
		}

		if (bhContainer != null)
			bhContainer.draw(r);

		if (levelStatus == LEVEL_STATUS_RUNNING)
			pauseButton.draw(r);
	}

	public void onTouchEvent(MotionEvent event)
	{
		if ((enabled == true) && (levelStatus == LEVEL_STATUS_RUNNING))
		{
			// The pause button uses scaled screen coordinates, but the sling below needs world
			// coordinates.
			PointF scaledMousePosButton = renderer.getScaledTouchLocation(event.getX(), event.getY());
			pauseButton.onTouchEvent(event.getAction(), scaledMousePosButton);
			
			if (canShootBall)
			{
				// Shooting ball with slingShot
				PointF scaledP = renderer.getScaledTouchLocation(event.getX(), event.getY());
				// Inverse of the view transform, world = (screen - poRegPoint) / poScale. Example:
				// poScale 0.5, poRegPoint (-200, 40), touch (300, 240) gives (1000, 400).
				scaledP.x = (scaledP.x - poRegPoint.x) / poScale;
				scaledP.y = (scaledP.y - poRegPoint.y) / poScale;

				slingShot.onTouchEvent(event.getAction(), scaledP);
				if (slingShot.stretchabled)
					ballToShoot.updatePositionWithSlingShot(slingShot.seatPosition, slingShot.angleRadian-(float)Math.PI);
			}

			if (canScaleScreen)
			{
				// Moving games and zooming in/out
				if (mScaleDetector != null)
					mScaleDetector.onTouchEvent(event);

				final int action = event.getAction();
				// Masking removes the pointer-index bits so multi-touch actions still match these
				// cases.
				switch (action & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN: {
					PointF scaledPos = renderer.getScaledTouchLocation(event.getX(), event.getY());
					lastTouchPoint.x = scaledPos.x;
					lastTouchPoint.y = scaledPos.y;
					mActivePointerId = event.getPointerId(0);
					break;
				}

				case MotionEvent.ACTION_MOVE: {
					if (mActivePointerId != INVALID_POINTER_ID) {
						final int pointerIndex = event.findPointerIndex(mActivePointerId);
						if (pointerIndex != -1)
						{
							PointF scaledPos = renderer.getScaledTouchLocation(event.getX(pointerIndex), event.getY(pointerIndex));

							// No panning during a pinch, but lastTouchPoint is still updated so
							// the view does not jump when the pinch ends.
							if (!mScaleDetector.isInProgress()) {
								
								float dx = scaledPos.x - lastTouchPoint.x;
								float dy = scaledPos.y - lastTouchPoint.y;

								// Calculate Po reg point
								float newX = poRegPoint.x + dx;
								float newY = poRegPoint.y + dy;

								poRegPoint.x = Math.max(leftBorder, Math.min(newX, rightBorder));
								poRegPoint.y = Math.max(topBorder, Math.min(newY, bottomBorder));
								updateBackgroundRegPoint();
							}

							lastTouchPoint.x = scaledPos.x;
							lastTouchPoint.y = scaledPos.y;
						}
					}
					break;
				}

				case MotionEvent.ACTION_UP: {
					mActivePointerId = INVALID_POINTER_ID;
					break;
				}

				case MotionEvent.ACTION_CANCEL: {
					mActivePointerId = INVALID_POINTER_ID;
					break;
				}

				case MotionEvent.ACTION_POINTER_UP: {
					// If the tracked finger lifts, tracking moves to the other pointer (index 0 or
					// 1) and lastTouchPoint is reset to it, so the pan does not jump.
					final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

					final int pointerId = event.getPointerId(pointerIndex);
					if (pointerId == mActivePointerId) {
						final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
						PointF p = renderer.getScaledTouchLocation(event.getX(newPointerIndex), event.getY(newPointerIndex));
						lastTouchPoint.x = p.x;
						lastTouchPoint.y = p.y;
						mActivePointerId = event.getPointerId(newPointerIndex);
					}
					break;
				}
				}
			}
		}
	}

	/**
	 * Uses an 800x480 view. An area wider than the view lets x range over [800 - scaled width, 0];
	 * a narrower one pins x at 0. An area shorter than the view pins y at 480 - scaled height, so
	 * it sits on the bottom. Example: width 1200 at scale 0.5 is 600, so both horizontal borders
	 * are 0.
	 */
	private void calculateBorders()
	{
		// Horizontal
		float scaledAreaX = level.areaSize.x * poScale;
		if (scaledAreaX >= 800.0f)
		{
			leftBorder = 800.0f - scaledAreaX;
			rightBorder = 0.0f;
		}
		else
			leftBorder = rightBorder = 0.0f;

		// Vertical
		float scaledAreaY = level.areaSize.y * poScale;
		if (scaledAreaY >= 480.0f)
		{
			topBorder = 480.0f - scaledAreaY;
			bottomBorder = 0.0f;
		}
		else
			topBorder = bottomBorder = 480.0f - scaledAreaY;
	}

	/**
	 * Parallax: the background moves a third as far as the play layer from the right and bottom
	 * anchor. Example: poRegPoint.x -300 with rightBorder 0 gives bRegPoint.x -100.
	 */
	private void updateBackgroundRegPoint()
	{
		float bRatio = 3.0f;

		bRegPoint.x = rightBorder + (poRegPoint.x - rightBorder) / bRatio;
		bRegPoint.y = bottomBorder + (poRegPoint.y - bottomBorder) / bRatio;
	}

	/**
	 * Each branch works out to bScale = poScale, and the final assignment sets that too, so the
	 * background scales exactly like the play layer.
	 */
	private void updateBackgroundScale()
	{
		if (poScale > 1.0f)	// Zoom In
		{
			bScale = ((poScale - 1.0f) / 1.0f) + 1.0f;
		}
		else if (poScale < 1.0f)	// Zoom Out
			{
			bScale = 1.0f - (1.0f - poScale) / 1.0f;
			}
		else
			bScale = 1.0f;
		
		bScale = poScale;
	}

	/**
	 * Zooms about the pinch focus so the world point under the fingers stays fixed on screen.
	 * Example: poRegPoint.x 0, focus 400, scale 1 to 2: xDiff 400, f2_x 800, newX -400. World x
	 * 400 was drawn at 400 and is now drawn at 400*2 - 400 = 400. The borders are then recomputed
	 * for the new scale before clamping.
	 */
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float lastPoScale = poScale;
			poScale *= detector.getScaleFactor();
			// Don't let the object get too small or too large.
			poScale = Math.max(level.minScale, Math.min(poScale, level.maxScale));
			updateBackgroundScale();			

			// f' is the position user is pinching (before scaling)
			PointF focus = renderer.getScaledTouchLocation(detector.getFocusX(), detector.getFocusY());
			float xDiff = focus.x - poRegPoint.x;
			float yDiff = focus.y - poRegPoint.y;

			// the correspond f on scaled Po (scaledPo = poScale * Po)
			float f2_x = xDiff * (poScale / lastPoScale);
			float f2_y = yDiff * (poScale / lastPoScale);

			// correspond f'(x,y) after scaled
			float newX = poRegPoint.x + (xDiff - f2_x);
			float newY = poRegPoint.y + (yDiff - f2_y);

			calculateBorders();

			// Various borders check
			poRegPoint.x = Math.max(leftBorder, Math.min(newX, rightBorder));
			poRegPoint.y = Math.max(topBorder, Math.min(newY, bottomBorder));
			updateBackgroundRegPoint();

			return true;
		}
	}

	/**
	 * reset needs the world, so it runs before the world reference is dropped. Afterwards the
	 * screen cannot be used again.
	 */
	public void destroy()
	{
		reset();
		slingShot.destroy();
		mScaleDetector = null;
		box2Dworld = null;
		
		renderer.soundManager.unloadSounds(SoundManager.SOUND_GROUP_PLAY);
	}
}
