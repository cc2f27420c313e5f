/*
 * Holds one box of a level from levels.json: position and type number.
 */
package com.ixvito.sunnybunnies.data;

public class BoxData {
    public float x ;
    public float y ;
    public int type ;

    public BoxData(float x, float y, int type){
        this.x = x ;
        this.y = y ;
        this.type = type ;
    }
}
