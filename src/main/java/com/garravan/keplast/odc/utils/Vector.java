package com.garravan.keplast.odc.utils;

/**
 * 2-D vector of floats for drawing; add, subtract, multiply and normalize return new vectors,
 * addTo, subtractFrom and reverseSelf change this one.
 */
public class Vector {

    private float x;
    private float y;

    public Vector(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * The vector from point (fromX, fromY) to point (toX, toY).
     */
    public Vector(float fromX, float fromY, float toX, float toY) {
        // Example: from (1, 2) to (4, 6) gives (3, 4).
        this(toX - fromX, toY - fromY);
    }

    public Vector(Vector vector) {
        this(vector.x, vector.y);
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    /**
     * The cast truncates towards zero, so 2.7 gives 2 and -1.7 gives -1.
     */
    public int getXAsInt() {
        return (int) x;
    }

    public int getYAsInt() {
        return (int) y;
    }

    public float length() {
        // Example: (3, 4) has length 5.
        return (float) Math.sqrt(x * x + y * y);
    }

    public Vector normalize() {
        // A zero vector has length 0, so both components come out NaN.
        float length = length();
        return new Vector(x / length, y / length);
    }

    public Vector multiply(float factor) {
        return new Vector(x * factor, y * factor);
    }

    public Vector add(Vector v) {
        return new Vector(x + v.x, y + v.y);
    }

    public Vector subtract(Vector v) {
        return new Vector(x - v.x, y - v.y);
    }

    /**
     * This changes this vector in place; v is only read.
     */
    public void addTo(Vector v) {
        x += v.x;
        y += v.y;
    }

    public void subtractFrom(Vector v) {
        x -= v.x;
        y -= v.y;
    }

    public void reverseSelf() {
        x = -x;
        y = -y;
    }

    /**
     * The vector turned by a right angle: (x, y) gives (-y, x).
     */
    public Vector getRightAngelVector() {
        // The length stays the same. Turning twice gives the reversed vector.
        return new Vector(-y, x);
    }
}
