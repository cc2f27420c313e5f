package com.ixvito.sunnybunnies;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class OpenGLUtils {

	private static final String TAG = "OpenGLUtils";

	/**
	 * Upload the bitmap as a texture and return its id
	 * @param bitmap
	 * @param recycle	recycle the bitmap after the upload
	 */
	public static int LoadTexture(Bitmap bitmap, boolean recycle) {
		int[] textureIDs = new int[1];
		GLES20.glGenTextures(1, textureIDs, 0);

		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIDs[0]);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);

		if (recycle) {
			bitmap.recycle();
		}
		return textureIDs[0];
	}

	/**
	 * Quad of 4 vertices (x, y, z, u, v), in the negated game space that the sprites
	 * translate by (-x, -y): after the renderer's view and projection its corners stand
	 * at (left, top) and (right, bottom) of the sprite's position, texture upright
	 */
	public static FloatBuffer createVertexBuffer(float top, float left, float bottom, float right) {
		float[] vertices = {
				-left, -top, 0.0f, 0.0f, 0.0f,
				-left, -bottom, 0.0f, 0.0f, 1.0f,
				-right, -bottom, 0.0f, 1.0f, 1.0f,
				-right, -top, 0.0f, 1.0f, 0.0f
		};
		FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		vertexBuffer.put(vertices);
		vertexBuffer.position(0);
		return vertexBuffer;
	}

	/**
	 * Index list of the two triangles of a quad
	 */
	public static ShortBuffer createDrawListBuffer() {
		short[] indices = { 0, 1, 2, 0, 2, 3 };
		ShortBuffer drawListBuffer = ByteBuffer.allocateDirect(indices.length * 2)
				.order(ByteOrder.nativeOrder()).asShortBuffer();
		drawListBuffer.put(indices);
		drawListBuffer.position(0);
		return drawListBuffer;
	}

	public static int loadShader(int type, String shaderCode) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, shaderCode);
		GLES20.glCompileShader(shader);

		int[] compiled = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
		if (compiled[0] == 0) {
			Log.e(TAG, "Shader compile failed: " + GLES20.glGetShaderInfoLog(shader));
			GLES20.glDeleteShader(shader);
			return 0;
		}
		return shader;
	}

	public static int createProgram(String vertexShaderCode, String fragmentShaderCode) {
		int program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode));
		GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode));
		GLES20.glLinkProgram(program);

		int[] linked = new int[1];
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
		if (linked[0] == 0) {
			Log.e(TAG, "Program link failed: " + GLES20.glGetProgramInfoLog(program));
		}
		return program;
	}
}
