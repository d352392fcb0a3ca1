package com.garravan.keplast.odc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garravan.keplast.odc.utils.LineClipper;
import com.garravan.keplast.odc.utils.Painter;
import com.garravan.keplast.odc.utils.Vector;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class DrawingTest {

    @Test
    public void dottedLinesAreDrawnInsideTheClipOnly() {
        BufferedImage image = new BufferedImage(100, 20, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setClip(20, 0, 40, 20);
        g.setColor(Color.WHITE);
        Painter.drawDottedLine(g, 0, 10, 100, 10, 3, 4, 2, 0, 0);
        int dots = 0;
        for (int x = 0; x < 100; x++) {
            boolean set = image.getRGB(x, 10) != Color.BLACK.getRGB();
            assertFalse("x " + x, set && (x < 20 || x >= 60));
            dots += set && !(image.getRGB(x - 1, 10) != Color.BLACK.getRGB()) ? 1 : 0;
        }
        assertEquals(7, dots);
    }

    private static void assertPoints(Vector from, Vector to, float x1, float y1, float x2, float y2) {
        assertEquals(x1, from.getX(), 0.001);
        assertEquals(y1, from.getY(), 0.001);
        assertEquals(x2, to.getX(), 0.001);
        assertEquals(y2, to.getY(), 0.001);
    }

    @Test
    public void linesAreClippedToTheRectangle() {
        LineClipper clipper = new LineClipper(0, 10, 0, 20);
        Vector from = new Vector(-5, 10), to = new Vector(15, 10);
        assertTrue(clipper.clip(from, to));
        assertPoints(from, to, 0, 10, 10, 10);

        from = new Vector(5, -10);
        to = new Vector(5, 5);
        assertTrue(clipper.clip(from, to));
        assertPoints(from, to, 5, 0, 5, 5);

        from = new Vector(-5, 30);
        to = new Vector(15, 25);
        assertFalse(clipper.clip(from, to));
        assertPoints(from, to, -5, 30, 15, 25);
    }
}
