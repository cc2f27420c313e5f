/*
 * Checks where a sprite quad lands on screen. A Background is drawn, and each vertex of its buffer
 * is mapped through the renderer's view-projection matrix into the 800x480 game space. The result
 * must match the sprite's rectangle, with texture coordinates running from its top left corner.
 */
package com.ixvito.sunnybunnies;

import static org.junit.Assert.assertArrayEquals;

import android.graphics.PointF;
import android.opengl.Matrix;

import com.ixvito.sunnybunnies.component.screencomponent.Background;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.FloatBuffer;

@RunWith(RobolectricTestRunner.class)
public class DrawingConventionTest {

	@Test
	public void spriteQuadLandsOnItsGameSpaceRectangleUpright() {
		GameHost game = GameHost.launch(1280, 720);
		// Position (100, 50) and size (200, 120), so the expected corners span x 100 to 300 and y
		// 50 to 170.
		Background background = new Background(game.renderer, new PointF(100, 50), new PointF(200, 120), 1);
		background.draw(game.renderer);

		// each vertex: game space x, y after the view, projection and viewport; then u, v
		FloatBuffer vertices = GameHost.field(background, "vertexBuffer");
		// Four corners of x, y, u, v; the vertex buffer holds five floats a vertex (x, y, z, u,
		// v).
		float[] corners = new float[16];
		for (int i = 0; i < 4; i++) {
			float[] clip = new float[4];
			Matrix.multiplyMV(clip, 0, game.renderer.m_fVPMatrix, 0,
					new float[] { vertices.get(i * 5), vertices.get(i * 5 + 1), vertices.get(i * 5 + 2), 1 }, 0);
			// Perspective divide, then normalized x in -1..1 to game x in 0..800: -0.75 gives
			// (0.25) * 400 = 100.
			corners[i * 4] = (clip[0] / clip[3] + 1) * 400;
			// y is flipped so that game y grows downwards: normalized 0.7917 gives (0.2083) * 240
			// = 50.
			corners[i * 4 + 1] = (1 - clip[1] / clip[3]) * 240;
			corners[i * 4 + 2] = vertices.get(i * 5 + 3);
			corners[i * 4 + 3] = vertices.get(i * 5 + 4);
		}

		// Top left at v 0 and bottom at v 1 means the texture stands upright.
		assertArrayEquals(new float[] {
				100, 50, 0, 0,
				100, 170, 0, 1,
				300, 170, 1, 1,
				300, 50, 1, 0 }, corners, 0.01f);
	}
}
