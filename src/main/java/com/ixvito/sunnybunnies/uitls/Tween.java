/*
 * Moves a set of values linearly from their start values to their end values over a duration in
 * milliseconds. Time is measured from construction. Each update recomputes positions from the
 * elapsed time and sets isMotionFinished once the duration has passed.
 */
package com.ixvito.sunnybunnies.uitls;

public class Tween {
	private static final String TAG = "Tween";
	
	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_EASE_IN = 1;
	public static final int TYPE_EASE_OUT = 2;
	
	/**
	 * The clock starts when the tween is created, not at the first update.
	 */
	private long startTime = System.currentTimeMillis();
	private int duration;
	private int type = TYPE_NORMAL;
	private float p = 0;
	
	private float[] starts;
	private float[] ends;
	public float[] positions;
	
	public boolean isMotionFinished = false;
	
	/**
	 * 
	 * @param starts	Contains start points
	 * @param ends		Contains end points
	 * @param duration	Duration of the tween in milliseconds
	 * @param type		The type of the tween
	 */
	public Tween(float[] starts, float[] ends, int duration, int type) {
		this.starts = starts;
		this.ends = ends;
		this.duration = duration;
		this.type = type;
		
		// positions takes its length from starts, and ends must be at least as long.
		positions = new float[starts.length];
	}
	
	public void update() {	
		long time = System.currentTimeMillis() - startTime;
		
		if (time <= duration) {
			switch (type) {
			case TYPE_NORMAL:
				// With a duration of 500 and 250 ms elapsed, p is 0.5.
				p = ((float) time / duration) * 1.0f;
				break;
			case TYPE_EASE_IN:
				// The ease types leave p at 0, so values stay at their starts and then jump to
				// their ends once the duration passes.
				break;
			case TYPE_EASE_OUT:
				break;
			default:
				break;
			}
		} else {
			p = 1.0f;
			isMotionFinished = true;
		}
			
		for(int i = 0; i < starts.length; i++) {
			if(starts[i] <= ends[i]) {
				positions[i] = starts[i] + (ends[i] - starts[i]) * p;
			} else {
				// Both branches compute start + (end - start) * p. For a start of 300, an end of
				// 100 and p of 0.5, this gives 200.
				positions[i] =starts[i] - (starts[i] - ends[i]) * p;
			}
		}
	}
}
