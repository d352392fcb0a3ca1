package com.garravan.keplast.odc.model.io;

/**
 * Movement direction codes; 0 means no movement.
 */
public interface IMoveDirection {

    public static final int NONE            = 0; // keine Bewegung

    public static final int LEFT_TO_RIGHT   = 1; // Bewegungen von links nach rechts

    public static final int RIGHT_TO_LEFT   = 2; // Bewegungen von rechts nach links

}
