/*
 * Holds one ball's type code; TYPE_NORMAL (0) is the only defined value.
 */
package com.ixvito.sunnybunnies.data;

public class BallData {

    public static final int TYPE_NORMAL = 0 ;

    public int type ;

    public BallData(int type){
        this.type = type ;
    }
}
