/*
 * Draws the bar of an analog bar widget as a gradient that grows outward from the middle of the
 * bar, using the value positions and rectangles held in inherited fields. Both bar methods choose
 * a gradient through selectPainter and hand it to drawBarFromZeroPos. In multi-colour mode, later
 * draws from the midpoint overpaint earlier ones to form colour bands. All instances share one
 * static painter whose segments each selectPainter call overwrites, so a returned painter is only
 * valid until the next selection.
 */
package com.garravan.kemro.kvs.keplast.rtk;

import com.garravan.espresso.awt.config.rtk.vpl2.KvRenderingToolkitVpl2;
import com.garravan.espresso.awt.config.rtk.vpl2.KvsAnalogBarProgressRendererVpl2;
import com.garravan.kemro.kv.util.BasicGradientPainter;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.LinearGradientPainter;
import com.garravan.kemro.kv.util.LinearGradientPainter2;
import com.garravan.kemro.kvs.widgets.KvsAnalogBar;

import espial.awt.EProgressMeter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.SwingConstants;

public class AnalogBarRendererStartByZero extends KvsAnalogBarProgressRendererVpl2 {
    
    /**
     * Shared by every instance; selectPainter replaces its first two segments in place rather than
     * creating a new painter.
     */
    protected static LinearGradientPainter analogPainter = new LinearGradientPainter2(0,0,0,0);
    
    public AnalogBarRendererStartByZero(KvsAnalogBar kvsAB) {
        super(kvsAB);
    }
    
    protected void drawFullBars(Graphics g){
        int dir;
        if( ((EProgressMeter) kvsAnalogBar).getOrientation()==SwingConstants.HORIZONTAL ) {
            // The direction is passed unchanged to the painter: 90 for horizontal bars and 0 for
            // vertical ones.
            dir = 90;
        } else {
            dir = 0;
        }
        LinearGradientPainter painter = selectPainter(((Component) kvsAnalogBar).getForeground());
        boolean inverted = kvsAnalogBar.isInverted();

        drawBarFromZeroPos(g, inverted, painter, dir, actualPos);
    }

    protected void drawMultiCBar(Graphics g){
        boolean inverted =  kvsAnalogBar.isInverted();
        LinearGradientPainter painter = selectPainter(((Component) kvsAnalogBar).getForeground());
        int dir;
        if( ((EProgressMeter) kvsAnalogBar).getOrientation()==SwingConstants.HORIZONTAL ) {
            dir = 90;
        } else {
            dir = 0;
        } 
        
        // The bar is drawn in layers. First the full bar goes to actualPos in the foreground
        // gradient. If the foreground is the above-limit-2 colour, the span up to limit2Pos is
        // overpainted with the above-limit-1 gradient. If it is either above-limit colour, the
        // span up to limit1Pos is overpainted with the under-limit-1 gradient. The colours are
        // compared with ==, so only the same Color object matches.
        drawBarFromZeroPos(g, inverted, painter, dir, actualPos);
        if (((Component) kvsAnalogBar).getForeground()== kvsAnalogBar.getColorAboveLimit2()) {   
            painter = selectPainter(kvsAnalogBar.getColorAboveLimit1());
            drawBarFromZeroPos(g, inverted, painter, dir, limit2Pos);
        }
        
        if (((Component) kvsAnalogBar).getForeground()== kvsAnalogBar.getColorAboveLimit1() ||
                ((Component) kvsAnalogBar).getForeground()== kvsAnalogBar.getColorAboveLimit2()) {
            painter = selectPainter(kvsAnalogBar.getColorUnderLimit1());
            drawBarFromZeroPos(g, inverted, painter, dir, limit1Pos);
        }
    }
    
    /**
     * The outline follows barRect here instead of the outer border rectangle.
     */
    protected void drawBorder(Graphics g){
        g.setColor(KvConstants.COL_WIDGET_BORDER);
        g.drawRect(barRect.x, barRect.y, barRect.width, barRect.height);
    }

    public void drawBackground(Graphics g) {
        g.setColor(((Component) kvsAnalogBar).getBackground());
        g.fillRect(barRect.x, barRect.y, barRect.width, barRect.height);
    }
   
    /**
     * The toolkit painter for the colour must have at least two segments. The first call adds them
     * to the shared painter, and later calls overwrite segments 0 and 1.
     */
    protected LinearGradientPainter selectPainter(Color col){
        LinearGradientPainter pTmp = KvRenderingToolkitVpl2.getAnalogPainter(col);
        if( ((BasicGradientPainter) analogPainter).countSegments() < 2 ) {
            ((BasicGradientPainter) analogPainter).addSegment(((BasicGradientPainter) pTmp).getSegment(0));
            ((BasicGradientPainter) analogPainter).addSegment(((BasicGradientPainter) pTmp).getSegment(1));
        } else {
            ((BasicGradientPainter) analogPainter).setSegment(0,((BasicGradientPainter) pTmp).getSegment(0));
            ((BasicGradientPainter) analogPainter).setSegment(1,((BasicGradientPainter) pTmp).getSegment(1));            
        }
        
        return analogPainter;
    }
    
    protected void drawBarFromZeroPos(Graphics g, boolean inverted, 
    		LinearGradientPainter painter, int dir, int valuePos) {
        // The cast fails when g is not a Graphics2D; the exception is swallowed and painting
        // continues without anti-aliasing.
        try {
            ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
        } catch (Throwable th) {
            // ignore
        }

        // Balken wird von der Mitte aus gezeichnet
        if(((EProgressMeter) kvsAnalogBar).getOrientation() == SwingConstants.HORIZONTAL){
            // Nullpunkt der Achse
            int zeroPos = barRect.width / 2;
            // Example: width 100 gives zeroPos 50. With valuePos 80 the bar is 30 wide and starts
            // at the midpoint, extending right. With valuePos 20 it is also 30 wide but starts at
            // barRect.x + 20. Inverting swaps the two sides.
            int valueWidth = Math.abs(valuePos - zeroPos);
            if (valueWidth == 0)
                return;
            
            int x = barRect.x + zeroPos;
            
            if ((inverted && valuePos >= zeroPos) || /// umgekehrt & rechte Hälfte
                    (!inverted && valuePos < zeroPos)) { // nicht umgekehrt & linke Häfte
                // Math.max keeps the start of the bar from moving left of the bar area.
                x = Math.max((x - valueWidth), barRect.x);
            }
            painter.paint(g, x, barRect.y, valueWidth, barRect.height, dir);
        } else {
            // Nullpunkt der Achse
            int zeroPos = barRect.height / 2;
            
            // Example: height 100 gives zeroPos 50. With valuePos 80 and no inversion, y becomes
            // barRect.y + 20 and the 30-pixel bar fills the span up to the midpoint from above.
            // Inversion swaps the side.
            int valueHeight = Math.abs(valuePos - zeroPos);
            if (valueHeight == 0)
                return;
            int y = barRect.y + zeroPos;
            if ((inverted && valuePos < zeroPos) ||  // umgekehrt und obere Hälfte
                    (!inverted && valuePos >= zeroPos)) {  // nicht umgekehr und untere Hälfte
                y = Math.max((y - valueHeight), barRect.y);
            }
            painter.paint(g, barRect.x, y, barRect.width, valueHeight, dir);
        }        
    }
}
