/*
 * A GLSurfaceView that needs OpenGL ES 2.0. It creates a GL2GameSurfaceRenderer and sends touch,
 * pause and resume events to it. On devices without ES 2.0 it finishes the hosting activity
 * instead.
 */
package com.ixvito.sunnybunnies;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GameSurfaceView extends GLSurfaceView {
	private static final String TAG = "GameSurfaceView";

	private Renderer mRenderer;


	public GameSurfaceView(Context context) {
		super(context);
		init(context);
	}
	public GameSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public GameSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs);
		init(context);
	}

	/**
	 * The context must be an Activity for the fallback cast. When ES 2.0 is missing, no renderer
	 * is set and mRenderer stays null.
	 */
	private void init(Context context) {
	    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    ConfigurationInfo info = am.getDeviceConfigurationInfo();
	    // 0x20000: OpenGL ES 2.0
	    if (info.reqGlEsVersion >= 131072) {
	        setEGLContextClientVersion(2);
	        mRenderer = new GL2GameSurfaceRenderer(context);

	        setRenderer(mRenderer);
	    } else {
			((Activity) context).finish();
	    }

	}

	@Override
	public boolean onTouchEvent(final MotionEvent motionEvent) {
		((GL2GameSurfaceRenderer) mRenderer).onTouchEvent(motionEvent);
		// Returns true for every event so the view goes on receiving the rest of each gesture.
		return true;
	}

	public Renderer getRenderer(){
		return mRenderer;
	}


	/**
	 * Pause and resume are handled by the renderer instead of by GLSurfaceView's own methods.
	 */
	@Override
	public void onPause(){
		((GL2GameSurfaceRenderer)mRenderer).onSurfacePaused();
	}

	@Override
	public void onResume(){
		((GL2GameSurfaceRenderer)mRenderer).onSurfaceResume();
	}



}
