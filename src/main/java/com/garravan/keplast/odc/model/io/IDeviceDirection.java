package com.garravan.keplast.odc.model.io;

/**
 * Direction codes used by the device animation; the values match IMoveDirection.
 */
public interface IDeviceDirection {

    /**
     * No movement.
     */
    public static final int NONE             = 0;

    /** Bewegung von links nach rechts in der Aggregatanimation */
    public static final int LEFT_TO_RIGHT    = 1;

    /** Bewegung von rechts nach links in der Aggregatanimation */
    public static final int RIGHT_TO_LEFT    = 2;

}
