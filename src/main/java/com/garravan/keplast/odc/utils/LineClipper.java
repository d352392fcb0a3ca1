package com.garravan.keplast.odc.utils;

/**
 * Clips a line to a rectangle (Liang-Barsky).
 */
public class LineClipper {

    private final float xMin;
    private final float xMax;
    private final float yMin;
    private final float yMax;

    /**
     * The bounds are given as xMin, xMax, yMin, yMax, not x and y pairs. Each pair must have min
     * <= max.
     */
    public LineClipper(float xMin, float xMax, float yMin, float yMax) {
        this.xMin = xMin;
        this.xMax = xMax;
        this.yMin = yMin;
        this.yMax = yMax;
    }

    /**
     * Moves both end points onto the part of the line inside the rectangle. Returns false, and
     * leaves the points unchanged, when no part of the line lies inside.
     */
    public boolean clip(Vector from, Vector to) {
        // Example: rectangle 0..10 by 0..10, line (-5, 5) to (15, 5). dx = 20; the left edge gives
        // t0 = 5/20 = 0.25 and the right edge gives t1 = 15/20 = 0.75. The points become (0, 5)
        // and (10, 5).
        float dx = to.getX() - from.getX();
        float dy = to.getY() - from.getY();
        float[] t = { 0, 1 };
        // The || stops at the first edge that rejects the line. A partly narrowed t is then
        // dropped, and no point has been written yet.
        if (!clip(-dx, from.getX() - xMin, t) || !clip(dx, xMax - from.getX(), t)
                || !clip(-dy, from.getY() - yMin, t) || !clip(dy, yMax - from.getY(), t)) {
            return false;
        }
        // This keeps the original start, because both new points are computed from it and from is
        // overwritten last.
        float x0 = from.getX();
        float y0 = from.getY();
        // An end that was not clipped is left as it was, not recomputed with float rounding.
        if (t[1] < 1) {
            to.setX(x0 + t[1] * dx);
            to.setY(y0 + t[1] * dy);
        }
        if (t[0] > 0) {
            from.setX(x0 + t[0] * dx);
            from.setY(y0 + t[0] * dy);
        }
        return true;
    }

    /**
     * Narrows t (entry, exit) by one edge: p is the direction towards the edge, q the distance to it.
     */
    private static boolean clip(float p, float q, float[] t) {
        // The line runs parallel to this edge, so it is kept only if it lies on the inner side. If
        // from equals to, all four edges take this branch, which tests whether the point is
        // inside.
        if (p == 0) {
            return q >= 0;
        }
        float r = q / p;
        if (p < 0) {
            // The line enters over this edge after it has already left over another, so the two
            // intervals do not overlap.
            if (r > t[1]) {
                return false;
            }
            if (r > t[0]) {
                t[0] = r;
            }
        } else {
            // The line leaves over this edge before it has entered, so nothing lies inside.
            if (r < t[0]) {
                return false;
            }
            if (r < t[1]) {
                t[1] = r;
            }
        }
        return true;
    }
}
