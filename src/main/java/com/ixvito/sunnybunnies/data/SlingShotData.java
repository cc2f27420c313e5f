/*
 * Holds the slingshot's x and y position, set once by the constructor.
 */
package com.ixvito.sunnybunnies.data;

public class SlingShotData {
    public float x ;
    public float y ;

    public SlingShotData(float x, float y){
        this.x = x ;
        this.y = y ;
    }
}
