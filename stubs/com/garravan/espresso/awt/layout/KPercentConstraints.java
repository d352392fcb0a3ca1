// Stands in for the host framework's KPercentConstraints: a component's place in a KPercentLayout, as x, y,
// width and height in percent of the container's inner area.
package com.garravan.espresso.awt.layout;

public class KPercentConstraints {

    public int x, y, width, height;

    public KPercentConstraints(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
