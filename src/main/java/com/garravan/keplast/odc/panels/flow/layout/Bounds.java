/*
 * Mutable rectangle for one laid-out flow-graph block, with anchor offsets, track data and a label
 * strip below the block. getHeight adds bottomLabelHeight, while setHeight and isEmpty work on the
 * block height alone, so a block that has only a label still counts as empty.
 */
package com.garravan.keplast.odc.panels.flow.layout;

import java.awt.Insets;

public class Bounds {

    private int left, top;
    private int width, height;
    /**
     * The factory treats this as an offset from left, not an absolute x.
     */
    private int bottomAnchorX;
    private int rightAnchorY;
    private int trackWidth;
    private boolean belongsToTrack;
    private int bottomLabelHeight;

    public Bounds() {
    }

    public Bounds(int left, int top, int width, int height) {
        this();
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    /**
     * Grows the rectangle outward on all sides: left 10 and width 50 with left inset 2 and right
     * inset 3 become left 8 and width 55.
     */
    public void increaseBy(Insets i) {
        left -= i.left;
        width += (i.left + i.right);
        top -= i.top;
        height += (i.top + i.bottom);
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int l) {
        left = l;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int t) {
        top = t;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int w) {
        width = w;
    }

    public int getHeight() {
        // The label is included, so after setHeight(40) with a bottom label of 12 this returns 52.
        return height + bottomLabelHeight;
    }

    public void setHeight(int h) {
        height = h;
    }

    public int getBottomAnchorX() {
        return bottomAnchorX;
    }

    public void setBottomAnchorX(int x) {
        bottomAnchorX = x;
    }

    public int getRightAnchorY() {
        return rightAnchorY;
    }

    public void setRightAnchorY(int rightAnchorY) {
        this.rightAnchorY = rightAnchorY;
    }

    public int getTrackWidth() {
        return trackWidth;
    }

    public void setTrackWidth(int trackWidth) {
        this.trackWidth = trackWidth;
    }

    public boolean getBelongsToTrack() {
        return belongsToTrack;
    }

    public void setBelongsToTrack(boolean belongsTo) {
        belongsToTrack = belongsTo;
    }

    public int getBottomLabelHeight() {
        return bottomLabelHeight;
    }

    public void setBottomLabelHeight(int bottomLabelHeight) {
        this.bottomLabelHeight = bottomLabelHeight;
    }

    public boolean isEmpty() {
        // Only the block height is tested; width and label height are ignored.
        if (height == 0) {
            return true;
        }
        return false;
    }
}
