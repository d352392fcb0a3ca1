/*
 * Converts between positions on a 0 to 999 scale, slot indices and raw axis values, and corrects
 * or clamps positions.
 */
package com.garravan.keplast.odc.model.core;

public class Position {

    private static final int MAX_NUMBER_OF_POSITIONS = 1000;
    
    public static final int UNDEFINED = -1;
    public static final int LEFT = 0;
    public static final int FIRST_THIRD = 333;
    public static final int SECOND_THIRD = 666;
    public static final int FIRST_QUARTER = 250;
    public static final int HALF = 500;
    public static final int LAST_QUARTER = 750;
    public static final int RIGHT = 999;
    
    
    /**
     * Maps a 0 to 999 position to a slot index. For axis=500 and oktoPos=10, erg=5000/1000=5;
     * LEFT_TO_RIGHT returns 5, the other direction mirrors it to 10-1-5=4.
     */
    public static int toValue(int axis, int oktoPos,Direction direction) {
        int erg=(oktoPos*axis)/MAX_NUMBER_OF_POSITIONS;
        if(direction==Direction.LEFT_TO_RIGHT){
            return erg;
        }else{
            return oktoPos-1-erg;
        }
	}

    /**
     * Scales pos between the bounds to 0 to 999 and truncates: pos=5 with bounds 0 and 10 gives
     * 499.5, which becomes 499. Equal bounds return 0 rather than divide by zero.
     */
    public static int toPosition(double pos, double lowPos, double highPos) {
        double spread = highPos - lowPos;
        return spread != 0 ? (int)(((pos - lowPos) / (spread)) * 999.0) : 0;
    }

    public static float getRatio(int axis) {
        float ret=((float)axis)/999.0f;
		return ret;
    }
    
    /**
     * If the stop position is not beyond the start in the direction of travel, the start is reset
     * to the matching end: LEFT for LEFT_TO_RIGHT, RIGHT otherwise.
     */
    public static int correctMovementStartPosition( Direction direction, int startPosition, int stopPosition) {

        if (  ( ( direction == Direction.LEFT_TO_RIGHT ) && ( stopPosition <= startPosition ) ) || ( ( direction != Direction.LEFT_TO_RIGHT ) && ( startPosition <= stopPosition ) ) ) {
            return ( direction == Direction.LEFT_TO_RIGHT ) ? LEFT : RIGHT;
        }
        else {
            return startPosition;
        }

    }
    
    
    /**
     * Reversed bounds are swapped first, so limit(15, 10, 0) clamps to 0 to 10 and returns 10.
     */
    public static int limit(int axis, int min, int max){
        if(min>max){
            int tmp=max;
            max=min;
            min=tmp;
        }
        if(axis<min)
            return min;
        else if(axis>max)
            return max;
        
        return axis;
    }
}
