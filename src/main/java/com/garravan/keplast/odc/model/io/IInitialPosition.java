/*
 * Int codes MAX = 0 and MIN = 1 for an initial position.
 */
package com.garravan.keplast.odc.model.io;

public interface IInitialPosition {

    public static final int MAX = 0;

    public static final int MIN = 1;

}
