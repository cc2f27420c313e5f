/*
 * Holds one platform of a level from levels.json: position and type number.
 */
package com.ixvito.sunnybunnies.data;

public class PlatformData {
    public float x ;
    public float y ;
    public int type ;

    public PlatformData(float x, float y, int type){
        this.x = x ;
        this.y = y ;
        this.type = type ;
    }
}
