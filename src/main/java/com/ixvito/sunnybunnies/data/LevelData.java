/*
 * Plain holder for one level: lock state, starCount, successStars, area size, groundY, scale
 * bounds, slingshot and the ball, box, tree and platform arrays; new instances start locked with
 * zero stars, and every other field is null or 0 until set.
 */
package com.ixvito.sunnybunnies.data;

import android.graphics.PointF;

public class LevelData {
    public boolean isLocked ;
    public int starCount ;
    public int[] successStars ;
    public PointF areaSize;
    public float groundY;
    public float minScale ;
    public float maxScale ;
    public float startScale ;
    public SlingShotData slingShot ;
    public BallData[] balls ;
    public BoxData[] boxes ;
    public TreeData[] trees ;
    public PlatformData[] platforms ;

    public LevelData() {
        this.isLocked = true ;
        this.starCount = 0 ;
    }
}
