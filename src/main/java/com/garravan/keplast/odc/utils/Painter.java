package com.garravan.keplast.odc.utils;

import com.garravan.keplast.odc.IColors;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;

public class Painter {

    /**
     * Builds a filled triangle whose tip is exactly at (toX, toY) and whose base lies pointerSize
     * pixels back along the line, pointerSize wide. For a line from (0,0) to (10,0) with size 4,
     * the corners are (10,0), (6,2) and (6,-2) (the sign of the base offset follows
     * getRightAngelVector). Coincident from and to points leave no direction to normalize.
     */
    public static Polygon createPointer(int fromX, int fromY, int toX, int toY, float pointerSize) {

        // normalized vector from higher up to lower down coordinate
        Vector directionVector = new Vector(fromX, fromY, toX, toY).normalize();

        // A point on the line from the higher up coordinate to the lower down coordinate, that is as
        // many pixels nearer to the lower down coordinate as the pointer size is.
        Vector pointOnLine = new Vector(toX, toY).subtract(directionVector.multiply(pointerSize));

        // 1 vector at a right angle to the directionVector with length pointerSize/2
        Vector normal = directionVector.getRightAngelVector().multiply(pointerSize / 2);

        // now the position of the 2 outer arrow points
        Vector p1 = pointOnLine.add(normal);
        // Adding and subtracting the same half-width normal centres the base on the line, so the
        // arrow is symmetric.
        Vector p2 = pointOnLine.subtract(normal);

        // put the points in an array which can be used to create a polygon
        int[] x = { toX, p1.getXAsInt(), p2.getXAsInt() };
        int[] y = { toY, p1.getYAsInt(), p2.getYAsInt() };

        // Point order is tip, then the two base corners; coordinates are truncated to int by
        // getXAsInt and getYAsInt.
        return new Polygon(x, y, 3);
    }

    /**
     * Creates a polygon which connects 2 corners of the line with untreated corners. On each side of the line there are
     * half of the width (only used in the right angle direction).
     * 
     * <pre>
     * 
     *  -----------------------    ___
     *  |                     |      |
     *  p1                    p2   width
     *  |                     |     _|_
     *  -----------------------
     *  
     *  p4                    p3   |
     * </pre>
     * 
     * Could be called line strip, but that is an gl term for other use.
     * 
     * @param fromX
     * @param fromY
     * @param toX
     * @param toY
     * @param width
     * @return p1, p2, p3, p4 in that order
     */
    public static Polygon createLine(float fromX, float fromY, float toX, float toY, float width) {

        Vector p_edgeP1 = new Vector(fromX, fromY);
        Vector p_edgeP3 = new Vector(toX, toY);
        // normalized vector from higher up to lower down coordinate
        Vector directionVector = new Vector(fromX, fromY, toX, toY).normalize();

        // v_halfWidth is a vector at a right angle to the line of width/2 length to move the points
        Vector v_halfWidth = directionVector.getRightAngelVector().multiply(width / 2);

        // now the position of the 4 corner points
        Vector p1 = p_edgeP1.add(v_halfWidth);
        // p2 and p3 share the end point and p1 and p4 the start point, so going p1, p2, p3, p4
        // walks the rectangle's outline without crossing itself.
        Vector p2 = p_edgeP3.add(v_halfWidth);
        Vector p3 = p_edgeP3.subtract(v_halfWidth);
        Vector p4 = p_edgeP1.subtract(v_halfWidth);

        // put the points in an array which can be used to create a polygon
        int[] x = { p1.getXAsInt(), p2.getXAsInt(), p3.getXAsInt(), p4.getXAsInt() };
        int[] y = { p1.getYAsInt(), p2.getYAsInt(), p3.getYAsInt(), p4.getYAsInt() };

        // Four corners in outline order give a rotated rectangle of the requested width for any
        // line angle, which Graphics.drawLine cannot do.
        return new Polygon(x, y, 4);
    }

    /**
     * Width is measured across the line and split evenly on both sides; the ends are square and
     * not extended past the end points.
     */
    public static void drawLine(Graphics g, float fromX, float fromY, float toX, float toY, float width) {
        g.fillPolygon(createLine(fromX, fromY, toX, toY, width));
    }

    /**
     * Draws a dotted line with width.
     * 
     * 
     * <pre>
     *                                     _____
     *   p1            p2                 _|  _
     *  _-.---.________.---.   .--- ...   |  _
     *  | |/   /        |\ \   |     .    |
     *  | p4  p_first    p3\ ...     .    width
     *  |/                  .     .    |
     *  ________________.-------__   _____   
     *  p5
     * </pre>
     * 
     * @param g
     * @param edgeX
     * @param edgeY
     * @param oppositeEdgeX
     * @param oppositeEdgeY
     * @param dotWidth
     * @param spaceWidth
     * @param edgeP4X
     *            x position of the painter of this line (or 0 if p4 is 0,0)
     * @param edgeP4Y
     *            y position of the painter of this line (or 0 if p4 is 0,0)
     */
    public static void drawDottedLine(Graphics g, float edgeX, float edgeY, float oppositeEdgeX, float oppositeEdgeY,
            float width, float dotWidth, float spaceWidth, int edgeP4X, int edgeP4Y) {

        Vector p_edgeA = new Vector(edgeX, edgeY);
        Vector p_edgeB = new Vector(oppositeEdgeX, oppositeEdgeY);

        Vector v_dir = new Vector(p_edgeA.getX(), p_edgeA.getY(), p_edgeB.getX(), p_edgeB.getY()).normalize();
        // Swaps the end points so drawing always runs top to bottom (or left to right on
        // horizontal lines). This makes the dot pattern of a line the same whichever way round its
        // ends were given.
        normalize(p_edgeA, p_edgeB, v_dir);
        Vector v_perp = v_dir.getRightAngelVector().multiply(width / 2);

        // snap to grid in respect of parent position (edgeP4)
        alignToGrid(p_edgeA, v_dir, dotWidth, spaceWidth, edgeP4X, edgeP4Y);

        Rectangle clippingRect = g.getClipBounds();
        // Copy of the grid-aligned start taken before clipping moves p_edgeA; adjustStart needs it
        // to find the dot phase again.
        Vector p_firstDot = new Vector(p_edgeA);
        LineClipper clipper = new LineClipper(clippingRect.x, clippingRect.x + clippingRect.width, clippingRect.y,
                clippingRect.y + clippingRect.height);
        // reduce p_edgeA and p_edgeB to the edges of the clipping rect
        if (!clipper.clip(p_edgeA, p_edgeB)) {
            return;
        }

        float lineLength = new Vector(p_edgeA.getX(), p_edgeA.getY(), p_edgeB.getX(), p_edgeB.getY()).length();
        // Lines clipped to less than a pixel draw nothing.
        if (lineLength < 1) {
            return;
        }
        float dotSpaceWidth = dotWidth + spaceWidth;

        // Clipping can leave the start in the middle of a dot or a gap, so the start is pulled
        // back onto the last dot start that lies on the grid.
        p_edgeA = adjustStart(p_edgeA, p_firstDot, v_dir, dotSpaceWidth);

        lineLength = new Vector(p_edgeA.getX(), p_edgeA.getY(), p_edgeB.getX(), p_edgeB.getY()).length(); // again..
        // One less than dotWidth because the rectangle's far edge pixel also gets filled; this
        // keeps each dot dotWidth pixels long.
        Vector v_dotWidth = v_dir.multiply(dotWidth - 1);
        Vector p1 = p_edgeA.add(v_perp);
        Vector p2 = p1.add(v_dotWidth);
        Vector p4 = p_edgeA.subtract(v_perp);
        Vector p3 = p4.add(v_dotWidth);

        Vector v_dottedSpaceWidth = v_dir.multiply(dotSpaceWidth);

        int x[] = new int[4];
        int y[] = new int[4];

        // Adding spaceWidth counts a last dot that starts within the line but doesn't fully fit.
        // Example: length 20, dot 4, space 2 gives ceil(22/6) = 4 dots.
        int dotCount = (int) Math.ceil((lineLength + spaceWidth) / dotSpaceWidth);
        for (int i = 0; i < dotCount; i++) {
            x[0] = p1.getXAsInt();
            y[0] = p1.getYAsInt();
            x[1] = p2.getXAsInt();
            y[1] = p2.getYAsInt();
            x[2] = p3.getXAsInt();
            y[2] = p3.getYAsInt();
            x[3] = p4.getXAsInt();
            y[3] = p4.getYAsInt();
            g.fillPolygon(x, y, 4);
            p1.addTo(v_dottedSpaceWidth);
            p2.addTo(v_dottedSpaceWidth);
            p3.addTo(v_dottedSpaceWidth);
            p4.addTo(v_dottedSpaceWidth);
        }
    }

    /**
     * edges always shall be upper/left to lower/right
     * 
     * @param p_edgeA
     * @param p_edgeB
     * @param v_dir
     */
    public static void normalize(Vector p_edgeA, Vector p_edgeB, Vector v_dir) {

        // Only directions pointing upward, or pointing left on a horizontal line, get flipped. All
        // three arguments are changed in place.
        if (v_dir.getY() < 0 || (v_dir.getY() == 0 && v_dir.getX() < 0)) {

            float x = p_edgeA.getX();
            float y = p_edgeA.getY();
            p_edgeA.setX(p_edgeB.getX());
            p_edgeA.setY(p_edgeB.getY());
            p_edgeB.setX(x);
            p_edgeB.setY(y);
            v_dir.reverseSelf();
        }
    }

    /**
     * if the grdi raster does't match, snap to grid in respect of parent position (edgeP4)
     * 
     * @param p_EdgeA
     * @param v_dir
     * @param dotWidth
     * @param spaceWidth
     * @param edgeP4X
     * @param edgeP4Y
     */
    public static void alignToGrid(Vector p_EdgeA, Vector v_dir, float dotWidth, float spaceWidth, int edgeP4X,
            int edgeP4Y) {

        float gridSize = dotWidth + spaceWidth;
        // Projects the absolute start position (local position plus the parent offset) onto the
        // line direction, giving its distance along the line from the origin.
        float dot = (p_EdgeA.getX() + edgeP4X) * v_dir.getX() + (p_EdgeA.getY() + edgeP4Y) * v_dir.getY();
        float mod = dot % gridSize;
        // A start inside a dot is moved back to that dot's start; a start inside a gap is moved
        // ahead to the next dot. Example: grid 6, dot 4, projection 14 gives mod 2, so the start
        // moves back 2; projection 17 gives mod 5, so it moves ahead 1. A negative projection
        // gives a negative mod, which always takes the first branch and moves the start forward.
        if (mod < dotWidth) {

            p_EdgeA.addTo(v_dir.multiply(-mod));
        }
        else {

            p_EdgeA.addTo(v_dir.multiply(gridSize - mod));
        }
    }

    private static Vector adjustStart(Vector p_edgeA, Vector p_firstDot, Vector v_dir, float dotSpaceWidth) {

        float distFromFirstDot = new Vector(p_firstDot.getX(), p_firstDot.getY(), p_edgeA.getX(), p_edgeA.getY())
                .length();

        // Number of whole dot-plus-space periods between the grid-aligned first dot and the
        // clipped start.
        float dodsBeforeCurrentInRect = (float) Math.floor(distFromFirstDot / dotSpaceWidth);

        float distFromLastDot = distFromFirstDot - (dotSpaceWidth * dodsBeforeCurrentInRect);

        // Returns a new vector and leaves p_edgeA unchanged.
        return p_edgeA.add(v_dir.multiply(-distFromLastDot));
    }
    
    /**
     * Draws a 1-pixel border, a 2-pixel bevel inside it, and optionally fills the inside, which is
     * inset by 3 pixels. When hollow is set the two bevel colours are swapped, so the box looks
     * pressed in rather than raised.
     */
    public static void drawSpatialRectangle(Graphics g, int x, int y, int width, int height, boolean hollow, boolean filled) {        
        Color colorLeftTop;
        Color colorBottomRight;
        if (hollow) {
            colorLeftTop = IColors.SPATIAL_STYLE_BOTTOM_RIGHT;
            colorBottomRight = IColors.SPATIAL_STYLE_LEFT_TOP;
        } else {
            colorLeftTop = IColors.SPATIAL_STYLE_LEFT_TOP;
            colorBottomRight = IColors.SPATIAL_STYLE_BOTTOM_RIGHT;
        }
        // right and bottom are the last pixel rows that are inside the box, which is why the lines
        // below use them as inclusive end points.
        int right = (x + width) - 1;
        int bottom = (y + height) - 1;

        
        // Border
        g.setColor(IColors.SPATIAL_STYLE_BORDER);
        g.drawRect(x, y, width - 1, height - 1);
        
        // Shadow 
        // (Left, Top)
        g.setColor(colorLeftTop);
        g.drawLine(x + 1, y + 1, right - 1, y + 1);
        g.drawLine(x + 2, y + 2, right - 2, y + 2);
        g.drawLine(x + 1, y + 1, x + 1, bottom - 1);
        g.drawLine(x + 2, y + 2, x + 2, bottom - 2);
        // (Bottom, Right)
        g.setColor(colorBottomRight);
        g.drawLine(x + 1, bottom - 1, right - 1, bottom - 1);
        g.drawLine(x + 2, bottom - 2, right - 2, bottom - 2);
        g.drawLine(right - 1, y + 1, right - 1, bottom - 1);
        g.drawLine(right - 2, y + 2, right - 2, bottom -2);

        // Background 
        if (filled) {
            g.setColor(IColors.SPATIAL_STYLE_BACKGROUND);
            // The fill is inset by 3, inside the border and the 2-pixel bevel. The width and
            // height need to be at least 6 for anything to be filled.
            g.fillRect(x + 3, y + 3, width - 6, height - 6);
        }
    }

}
