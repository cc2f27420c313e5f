/*
 * Checks that level progress written through one DataSource is read back by a new DataSource on
 * the same application context. At first only level 0 is unlocked.
 */
package com.ixvito.sunnybunnies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixvito.sunnybunnies.data.DataSource;
import com.ixvito.sunnybunnies.data.LevelData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataSourceTest {

	@Test
	public void progressSurvivesARestartWithTheBestStarsKept() {
		Application context = RuntimeEnvironment.getApplication();
		DataSource first = new DataSource(context);
		assertFalse(first.levels[0].isLocked);
		assertTrue(first.levels[1].isLocked);

		first.saveLevelSuccess(0, 2);
		// Saving 2 stars and then 1 for level 0 must keep the best, 2.
		first.saveLevelSuccess(0, 1);
		first.saveLevelSuccess(21, 3);

		// A fresh instance reads only what was saved: winning level 0 unlocks level 1, while level
		// 2 stays locked even though level 21 was won.
		LevelData[] levels = new DataSource(context).levels;
		assertEquals(2, levels[0].starCount);
		assertFalse(levels[1].isLocked);
		assertTrue(levels[2].isLocked);
		assertEquals(3, levels[21].starCount);
	}
}
