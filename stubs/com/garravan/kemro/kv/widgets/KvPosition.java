// Stands in for the host framework's KvPosition: a position of an animation, x and y.
package com.garravan.kemro.kv.widgets;

public class KvPosition {

    public double x;
    public double y;

    public KvPosition(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
