package com.ixvito.sunnybunnies.screen;

import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.ixvito.sunnybunnies.GL2GameSurfaceRenderer;
import com.ixvito.sunnybunnies.component.screencomponent.Background;
import com.ixvito.sunnybunnies.component.screencomponent.InnockButton;
import com.ixvito.sunnybunnies.component.screencomponent.LevelThumb;
import com.ixvito.sunnybunnies.data.LevelData;
import com.ixvito.sunnybunnies.data.TextureSource;
import com.ixvito.sunnybunnies.uitls.Tween;

import java.util.ArrayList;

/**
 * Paged level grid: 15 thumbs per page in 5 columns by 3 rows, with pages 800 apart. A drag swipes
 * between pages and a tween settles them.
 */
public class LevelSelectionScreen {

	private static final String TAG = LevelSelectionScreen.class.getSimpleName();

	public static final PointF PAGE_POS = new PointF(80f, 20f);
	public static final int PER_PAGE_THUMB_COUNT = 15;

	/**
	 * Static and shared, and reset to PAGE_POS in the constructor. Thumb positions are relative to
	 * it.
	 */
	public static PointF thumbHolderPos = new PointF();

	private Background background;
	private ArrayList levelThumbs = new ArrayList();
	private InnockButton backButton;

	// states
	private int pageIndex = 0;
	private int pageCount = 0;
	private Tween thumbHolderTween;
	private int selectedLevelIndex = -1;
	public boolean isBackButtonPressed = false;
	private boolean enabled = false;

	// parent related references
	private GL2GameSurfaceRenderer renderer;

	// drag related variables
	private static final int INVALID_POINTER_ID = -1;
	private float lastTouchX;
	private int mActivePointerId = INVALID_POINTER_ID;

	public LevelSelectionScreen(GL2GameSurfaceRenderer renderer,
			LevelData[] levels) {
		this.renderer = renderer;
		background = new Background(renderer, new PointF(0, 0), new PointF(
				1024f, 512f), renderer.textureSource.levelScreenTextures[TextureSource.LEVEL_SCREEN_BG]);
		backButton = new InnockButton(renderer, 20, 400,
				renderer.textureSource.commonTextures[TextureSource.BACK_BTN], new RectF(0, 0, 76,
						76), new RectF(0, 0, 128, 128));

		// initialize the thumb positions and addd to the list
		thumbHolderPos.x = PAGE_POS.x;
		thumbHolderPos.y = PAGE_POS.y;

		for (int i = 0; i < levels.length; i++) {
			LevelData ld = levels[i];

			// create the new level thumb
			// calculate x and y position
			PointF pos = new PointF();
			// Example: i=17 gives column 2 (260) plus page 1 (800), so x=1060. Row is 17%15/5 = 0,
			// so y=0. i=22 gives row 1, so y=130.
			pos.x = (float) (i % 5 * 130 + Math.floor(i
					/ LevelSelectionScreen.PER_PAGE_THUMB_COUNT) * 800);
			pos.y = (float) Math
					.floor((i % LevelSelectionScreen.PER_PAGE_THUMB_COUNT / 5) * 130);

			LevelThumb lt = new LevelThumb(renderer, pos, ld, i);
			levelThumbs.add(lt);

			// increment the page count
			if (i % (PER_PAGE_THUMB_COUNT) == 0) {
				pageCount += 1;
			}
		}

		// enable the input now
		enabled = true;
	}

	public int getSelectedLevelIndex() {
		return selectedLevelIndex;
	}

	public void update() {
		isBackButtonPressed = false;
		if (thumbHolderTween != null) {
			thumbHolderTween.update();
			// The holder follows the tween each update, and the tween is dropped once its motion
			// finishes.
			thumbHolderPos.x = thumbHolderTween.positions[0];
			if (thumbHolderTween.isMotionFinished) {
				thumbHolderTween = null;
			}
		}

		int startIndex = pageIndex * LevelSelectionScreen.PER_PAGE_THUMB_COUNT;
		// endIndex is inclusive and clamped to the last level. With 20 levels on page 1 it covers
		// 15..19. With none, it is -1 and the loop is skipped.
		int endIndex = levelThumbs.size() > startIndex
				+ LevelSelectionScreen.PER_PAGE_THUMB_COUNT ? startIndex
				+ LevelSelectionScreen.PER_PAGE_THUMB_COUNT - 1
				: levelThumbs.size() - 1;

		// Stops at the first selection. selectedLevelIndex is never reset here, so at most one
		// level is chosen.
		for (int i = startIndex; selectedLevelIndex == -1 && i <= endIndex; i++) {
			LevelThumb lt = (LevelThumb) levelThumbs.get(i);
			// Locked thumbs are never selected, even when touched.
			if (!lt.getIsLocked() && lt.getIsTouched()) {
				selectedLevelIndex = i;
				lt.update();
				enabled = false;
			}
		}

		if (backButton.getIsTouched()) {
			isBackButtonPressed = true;
			backButton.update();
			enabled = false;
		}
	}

	public void draw(GL2GameSurfaceRenderer renderer) {
		GLES20.glEnable(GLES20.GL_BLEND);
		background.draw(renderer);

		for (int i = 0; i < levelThumbs.size(); i++) {
			LevelThumb lt = (LevelThumb) levelThumbs.get(i);
			float transformedX = thumbHolderPos.x + lt.getPosition().x;
			// Only thumbs whose holder-relative x lies between -100 and 800 are drawn.
			if (transformedX > -100 && transformedX < 800) {
				lt.draw(renderer);
			}
		}
		backButton.draw(renderer);
	}

	public void onTouchEvent(MotionEvent event) {
		if (enabled) {
			final int action = event.getAction();
			PointF sl;
			int pointerIndex;
			int pointerId;
			PointF scalePosForThumb;
			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				sl = renderer.getScaledTouchLocation(event.getX(), event.getY());
				// save the x pos value for drag
				lastTouchX = sl.x;
				// get the pointer id
				mActivePointerId = event.getPointerId(0);
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				if (mActivePointerId != INVALID_POINTER_ID) {
					// Find the index of the active pointer and fetch its
					// position
					pointerIndex = event.findPointerIndex(mActivePointerId);
					sl = renderer.getScaledTouchLocation(
							event.getX(pointerIndex), event.getY(pointerIndex));
					float dx = sl.x - lastTouchX;
					// A drag moves the holder only horizontally.
					thumbHolderPos.x += dx;
					// update the last pointer location
					lastTouchX = sl.x;
				}
				break;
			}
			case MotionEvent.ACTION_UP: {
				if (mActivePointerId != INVALID_POINTER_ID) {

					// settle the page whether the user dragged or clicked;
					// only a drag beyond the threshold changes the page,
					// otherwise the touch is passed on to the thumbs
					boolean pageChangeInvoked = changePage();
					if (!pageChangeInvoked) {
						pointerIndex = event.findPointerIndex(mActivePointerId);
						sl = renderer.getScaledTouchLocation(
								event.getX(pointerIndex),
								event.getY(pointerIndex));
						// Thumbs are placed relative to the holder, so the touch is shifted into
						// holder space.
						scalePosForThumb = new PointF(sl.x
								- thumbHolderPos.x, sl.y
								- thumbHolderPos.y);

						// check the thumbs of the current page for the touch
						int startIndex = pageIndex
								* LevelSelectionScreen.PER_PAGE_THUMB_COUNT;
						int endIndex = levelThumbs.size() > startIndex
								+ LevelSelectionScreen.PER_PAGE_THUMB_COUNT ? startIndex
								+ LevelSelectionScreen.PER_PAGE_THUMB_COUNT - 1
								: levelThumbs.size() - 1;

						for (int i = startIndex; i <= endIndex; i++) {
							LevelThumb lt = (LevelThumb) levelThumbs.get(i);
							if (!lt.getIsLocked()) {
								lt.onTouchEvent(scalePosForThumb);
							}
						}

						// The back button is only tested when the lift did not change the page.
						backButton.onTouchEvent(event.getAction(), sl);
					}
				}
				mActivePointerId = INVALID_POINTER_ID;
				break;
			}

			case MotionEvent.ACTION_CANCEL: {

				// A cancelled gesture still settles the page, so the holder does not stay
				// mid-drag.
				changePage();

				mActivePointerId = INVALID_POINTER_ID;
				break;
			}

			case MotionEvent.ACTION_POINTER_UP: {
				pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				pointerId = event.getPointerId(pointerIndex);
				if (pointerId == mActivePointerId) {
					// This was our active pointer going up. Choose a new
					// active pointer and adjust accordingly.
					final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
					sl = renderer.getScaledTouchLocation(
							event.getX(newPointerIndex),
							event.getY(newPointerIndex));
					lastTouchX = sl.x;
					mActivePointerId = event.getPointerId(newPointerIndex);
				}
				break;
			}
			}
		}
	}

	/**
	 * returns whether page change has been invoked. checks the tolerance level
	 * of '40' which is a threshold, this is a threshold to prevent page change
	 * for shortest click/touch.
	 */
	private boolean changePage() {
		boolean pageChangeInvoked = false;
		// The offset is how far the holder sits left of the current page's rest x. For example, on
		// page 0 with the holder at 30, 80-30=50 > 40 moves to the next page. On the last page the
		// index stays, but true is still returned, so the touch is not passed on.
		if ((((PAGE_POS.x - (pageIndex * 800)) - thumbHolderPos.x) > 40)) {
			if (pageIndex < pageCount - 1) {
				pageIndex += 1;
			}
			pageChangeInvoked = true;
		}
		// this will work when user drags the panel to the right.
		else if (((PAGE_POS.x - (pageIndex * 800)) - thumbHolderPos.x) < -40) {
			if (pageIndex > 0) {
				pageIndex -= 1;
			}
			pageChangeInvoked = true;
		}

		// doing little tweening
		float[] start = { thumbHolderPos.x };
		float[] end = { PAGE_POS.x - (pageIndex * 800) };
		// Always tweens from the current x to the rest x of the resulting page. Small drags
		// therefore snap back too.
		thumbHolderTween = new Tween(start, end, 100, Tween.TYPE_NORMAL);

		return pageChangeInvoked;
	}

	public void destroy() {
		// free the memory blocks
		background.destroy();
	}
}
