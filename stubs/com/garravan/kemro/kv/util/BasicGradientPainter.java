// Stands in for the host framework's BasicGradientPainter: a painter made of colour segments, each running
// from one colour to another over its share of the painted length.
package com.garravan.kemro.kv.util;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

public abstract class BasicGradientPainter {

    /** One segment: from colour, to colour and its weight of the whole length. */
    public static class Segment {
        public final Color from, to;
        public final float weight;

        public Segment(Color from, Color to, float weight) {
            this.from = from;
            this.to = to;
            this.weight = weight;
        }
    }

    protected final Vector<Segment> segments = new Vector<Segment>();

    public int countSegments() {
        return segments.size();
    }

    public void addSegment(Segment s) {
        segments.addElement(s);
    }

    public Segment getSegment(int i) {
        return segments.elementAt(i);
    }

    public void setSegment(int i, Segment s) {
        segments.setElementAt(s, i);
    }

    /** Paints the rectangle; dir 0 runs the segments top to bottom, 90 left to right. */
    public abstract void paint(Graphics g, int x, int y, int w, int h, int dir);
}
