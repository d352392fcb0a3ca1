/*
 * Renders an analog bar widget by recomputing the whole layout on every drawProgressMeter call.
 * That call sizes the border rectangle from the widget size, minus room for labels and ticks, and
 * maps the actual value and both limits to pixel offsets along the bar. It then fills the
 * background and draws the border, the bar, the ticks and the labels, in that order. The draw
 * helpers read the fields set during that pass, so they are only meaningful after it has run.
 * Subclasses can override the border and bar drawing steps while keeping the layout and scale
 * logic.
 */
package com.garravan.kemro.kvs.keplast.rtk;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kvs.util.KvsConstants;
import com.garravan.kemro.kvs.widgets.KvsAnalogBar;

import espial.awt.EProgressMeter;
import espial.awt.config.ProgressRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.SwingConstants;

public class AnalogBarRendererFullMultiColor implements ProgressRenderer, KvsConstants {
    
    /**
     * Outer outline recomputed on each paint; barRect is the area one pixel inside it.
     */
    Rectangle borderRect = new Rectangle();
    Rectangle barRect = new Rectangle();
    
    KvsAnalogBar kvsAnalogBar;
    
    /**
     * Copied from the widget on each paint; a tick spacing of 0 is replaced by 1 so the label
     * count division stays finite.
     */
    double tickSpacing = 1;
    double maxValue = 1;
    double minValue = 0;
    
    /**
     * Pixel offsets measured from the minimum end of the bar, each in the range 0..barLength as
     * returned by getPosition.
     */
    int actualPos = 0;
    int limit1Pos = 0;
    int limit2Pos = 0;
    /**
     * Number of tick intervals; the tick and label loops draw numOfLabels + 1 marks.
     */
    int numOfLabels = 0;
    int barLength = 0;
    
    int height = 0;
    int width = 0;
    
    /**
     * Space reserved for labels: the width is the width of '8' times the widget's maximum string
     * length.
     */
    int fontHeight = 0;
    int fontWidth = 0;

    /**
     * Starts at KvConstants.PROGRESS_METER_SPAN and can be replaced through setProgressSpan.
     */
    int m_progressSpan;
    
    public AnalogBarRendererFullMultiColor(KvsAnalogBar kvsAB){
        kvsAnalogBar = kvsAB;
        m_progressSpan = KvConstants.PROGRESS_METER_SPAN;
    }
    
    /**
     * Maps a value linearly onto 0..barLength, truncating toward zero. Values below the minimum
     * give 0, values above the maximum give barLength, and an empty range gives 0. Example: min 0,
     * max 200, barLength 100 and value 50 give 50*100/200 = 25.
     */
    private int getPosition(double realPos){
        double min = kvsAnalogBar.getMinimumDouble();
        double max = kvsAnalogBar.getMaximumDouble();
        int pos = 0;
        if(min != max){
            if(realPos <= max){
                if(realPos >= min){
                    pos = (int)((realPos-min)*barLength/(max-min));
                }
            } else {
                pos = barLength;
            }
        }
        return(pos);
    }
    
    /**
     * Layout must come first: barLength has to be set before getPosition runs, and borderRect has
     * to be set before ticks and labels are placed.
     */
    public void drawProgressMeter(Graphics g, Rectangle rectangle, int x, int y, Component c) {
        tickSpacing = kvsAnalogBar.getTickSpacingDouble();
        if(tickSpacing == 0){
            tickSpacing = 1;
        }
        
        FontMetrics fontMetrics = c.getFontMetrics(c.getFont());
        fontHeight = fontMetrics.getHeight();
        fontWidth = fontMetrics.charWidth('8')*kvsAnalogBar.getMaxStringLen();

        // Horizontal: half a label width is left free on each side so that labels centred on the
        // end ticks fit. Example: a 200-pixel-wide widget with fontWidth 30 gives x = 15 and width
        // 168. The height shrinks by the label and tick strips drawn below.
        if(((EProgressMeter) kvsAnalogBar).getOrientation() == SwingConstants.HORIZONTAL){
            borderRect.x = fontWidth/2;
            borderRect.y = 0;
            borderRect.width = ((EProgressMeter)kvsAnalogBar).getSize().width - fontWidth - 2;
            borderRect.height = ((EProgressMeter)kvsAnalogBar).getSize().height - 2;
            if(kvsAnalogBar.isPaintLabels()){
            	borderRect.height -= TICK_SPACE+fontHeight;
            }
            if(kvsAnalogBar.isPaintTicks()){
            	borderRect.height -= TICK_SPACE+TICK_LEN;
            }
        } else {
            // Vertical: half a font height is kept free at the top and bottom for labels centred
            // on the end ticks, and the width shrinks by the strips drawn to the right.
            borderRect.x = 0;
            borderRect.y = fontHeight/2;
            borderRect.width = ((EProgressMeter)kvsAnalogBar).getSize().width - 2;
            borderRect.height = ((EProgressMeter)kvsAnalogBar).getSize().height - fontHeight - 2;
            if(kvsAnalogBar.isPaintLabels()){
            	borderRect.width -= TICK_SPACE+fontWidth;
            }
            if(kvsAnalogBar.isPaintTicks()){
            	borderRect.width -= TICK_SPACE+TICK_LEN;
            }
        }
        
        // drawRect covers width + 1 pixels, so an inset of 1 with width - 1 keeps the bar just
        // inside the border line.
        barRect = new Rectangle(borderRect.x+1,borderRect.y+1,borderRect.width-1,borderRect.height-1);
        
        // Rahmenbreite & Höhe: border 1 links, 1 rechts
        if(((EProgressMeter) kvsAnalogBar).getOrientation() == SwingConstants.HORIZONTAL){
            barLength = barRect.width;
        } else {
            barLength = barRect.height;
        }
        minValue = kvsAnalogBar.getMinimumDouble();
        maxValue = kvsAnalogBar.getMaximumDouble();
        // This only guards the label count against a zero range; getPosition and the tick mapping
        // read the widget's own minimum and maximum again.
        if(maxValue - minValue == 0){
            maxValue += 1;
        }
        actualPos = getPosition(kvsAnalogBar.getActValue());
        limit1Pos = getPosition(kvsAnalogBar.getLimit1Double());
        limit2Pos = getPosition(kvsAnalogBar.getLimit2Double());

        // The previous colour is restored after the background fill.
        Color oldCol = g.getColor();
        g.setColor(((EProgressMeter) kvsAnalogBar).getBackground());
        g.fillRect(borderRect.x+1, borderRect.y+1, borderRect.width-1, borderRect.height-1);
        g.setColor(oldCol);
        drawBorder(g);
        
        if(kvsAnalogBar.isMultiColorPaint()){
            drawMultiCBar(g);
        } else {
            drawFullBars(g);
        }
        
        // Beschriftung rechnen:
        if(tickSpacing != 0){
            // Example: range 100 with spacing 40 gives round(2.5) = 3 intervals, so labels sit at
            // 0, 40, 80 and 100. The last label is clamped to the maximum, while the tick for 120
            // is pinned to the end edge by calculateTickXPos.
            numOfLabels = (int)Math.round((maxValue-minValue)/tickSpacing);
        }

        // Ticks and labels share the scale colour and font set here.
        g.setColor(kvsAnalogBar.getScaleColor());
        g.setFont(kvsAnalogBar.getScaleFont());
        
        if(kvsAnalogBar.isPaintTicks()){
            // A range smaller than half the tick spacing rounds to 0 intervals, and then neither
            // ticks nor labels are drawn.
            if(numOfLabels > 0){
                drawTicks(g);
            }
        }
        if(kvsAnalogBar.isPaintLabels()){
            if(numOfLabels > 0){
                drawLabels(g);
            }
        }
    }

    protected void drawBorder(Graphics g){
    	g.setColor(KvConstants.COL_WIDGET_BORDER);
        g.drawRect(borderRect.x, borderRect.y, borderRect.width, borderRect.height);
    }
    
    /**
     * Single-colour bar in the foreground colour, whose length is actualPos pixels along the bar.
     */
    protected void drawFullBars(Graphics g){
        g.setColor(((EProgressMeter)kvsAnalogBar).getForeground());
        if(((EProgressMeter) kvsAnalogBar).getOrientation() == SwingConstants.HORIZONTAL){
            g.fillRect(barRect.x, barRect.y, actualPos, barRect.height);
        } else {
            g.fillRect(barRect.x, barRect.y+barRect.height-actualPos, barRect.width, actualPos);
        }
    }

    /**
     * The colour band is chosen by comparing the bar end with the limit positions. Example: with
     * limit1Pos 60 and limit2Pos 80, an actualPos of 50 uses the under-limit-1 colour, 70 uses the
     * above-limit-1 colour, and 80 or more uses the above-limit-2 colour. An offset of 0 draws
     * nothing.
     */
    protected void drawMultiCBar(Graphics g){
        if(actualPos == 0.0){
            return;
        }

        // Farbe je nach Bereich der aktuellen Position bezogen auf die Grenzen
        if(actualPos < 0.0){
            if( actualPos < -limit2Pos ){
                g.setColor(kvsAnalogBar.getColorAboveLimit2());
            } else if( actualPos < -limit1Pos ) {
                g.setColor(kvsAnalogBar.getColorAboveLimit1());
            } else {
                g.setColor(kvsAnalogBar.getColorUnderLimit1());
            }
        } else {
            if(actualPos < limit1Pos){
                g.setColor(kvsAnalogBar.getColorUnderLimit1());
            } else if(actualPos < limit2Pos) {
                g.setColor(kvsAnalogBar.getColorAboveLimit1());
            } else {
                g.setColor(kvsAnalogBar.getColorAboveLimit2());
            }
        }
        // A horizontal bar is filled from the left edge, a vertical bar upwards from the bottom edge.
        if(((EProgressMeter) kvsAnalogBar).getOrientation() == SwingConstants.HORIZONTAL){
            g.fillRect(barRect.x, barRect.y, actualPos, barRect.height);
        } else {
            g.fillRect(barRect.x, barRect.y+barRect.height-actualPos, barRect.width, actualPos);
        }
    }
    
    /**
     * Each label is centred on its tick. Horizontal labels sit on a baseline one font height below
     * the border, and lower still when ticks are drawn. Vertical labels start to the right of the
     * tick strip and are shifted down by half the ascent to centre them on the tick.
     */
    protected void drawLabels(Graphics g){
        FontMetrics fontMetrics = g.getFontMetrics();
        String str;
        int x,y,ascent;
        
        if(((EProgressMeter) kvsAnalogBar).getOrientation() == SwingConstants.HORIZONTAL){
            y = borderRect.y + borderRect.height + fontHeight;
            if(kvsAnalogBar.isPaintTicks()){
            	y += TICK_LEN;
            }
            if(!kvsAnalogBar.isLimitOnlyPainted()){
                double actPos = kvsAnalogBar.getMinimumDouble();
                double maxPos = kvsAnalogBar.getMaximumDouble();
                for(int i = 0;i <= numOfLabels;i++){
                    str = kvsAnalogBar.formatValue(actPos);
                    x = calculateTickXPos(actPos) - fontMetrics.stringWidth(str)/2;
                    g.drawString(str, x, y);
                    // Clamping makes the last label read the maximum when the range is not a whole
                    // multiple of the spacing.
                    actPos += tickSpacing;
                    if(actPos > maxPos){
                        actPos = maxPos;
                    }
                }
            } else {
                str = kvsAnalogBar.formatValue(kvsAnalogBar.getMinimumDouble());
                x = calculateTickXPos(kvsAnalogBar.getMinimumDouble()) - fontMetrics.stringWidth(str)/2;
                g.drawString(str, x, y);

                str = kvsAnalogBar.formatValue(kvsAnalogBar.getLimit1Double());
                x = calculateTickXPos(kvsAnalogBar.getLimit1Double()) - fontMetrics.stringWidth(str)/2;
                g.drawString(str, x, y);

                str = kvsAnalogBar.formatValue(kvsAnalogBar.getLimit2Double());
                x = calculateTickXPos(kvsAnalogBar.getLimit2Double()) - fontMetrics.stringWidth(str)/2;
                g.drawString(str, x, y);

                str = kvsAnalogBar.formatValue(kvsAnalogBar.getMaximumDouble());
                x = calculateTickXPos(kvsAnalogBar.getMaximumDouble()) - fontMetrics.stringWidth(str)/2;
                g.drawString(str, x, y);
            }
        } else {
            // The text starts three tick spaces past the border, plus the tick length when ticks
            // are shown.
            x = borderRect.x + borderRect.width + 3*TICK_SPACE;
            if(kvsAnalogBar.isPaintTicks()){
            	x += TICK_LEN;
            }
            // Half the ascent is added to the tick y so the text is roughly centred vertically on
            // its tick.
            ascent = fontMetrics.getAscent()/2;
            if(!kvsAnalogBar.isLimitOnlyPainted()){
                double actPos = kvsAnalogBar.getMinimumDouble();
                double maxPos = kvsAnalogBar.getMaximumDouble();
                for(int i = 0;i <= numOfLabels;i++){
                    str = kvsAnalogBar.formatValue(actPos);
                    y = calculateTickYPos(actPos)+ascent;
                    g.drawString(str, x, y);
                    actPos += tickSpacing;
                    if(actPos > maxPos){
                        actPos = maxPos;
                    }
                }
            } else {
                str = kvsAnalogBar.formatValue(kvsAnalogBar.getMinimumDouble());
                y = calculateTickYPos(kvsAnalogBar.getMinimumDouble()) + ascent;
                g.drawString(str, x, y);

                str = kvsAnalogBar.formatValue(kvsAnalogBar.getLimit1Double());
                y = calculateTickYPos(kvsAnalogBar.getLimit1Double()) + ascent;
                g.drawString(str, x, y);

                str = kvsAnalogBar.formatValue(kvsAnalogBar.getLimit2Double());
                y = calculateTickYPos(kvsAnalogBar.getLimit2Double()) + ascent;
                g.drawString(str, x, y);

                str = kvsAnalogBar.formatValue(kvsAnalogBar.getMaximumDouble());
                y = calculateTickYPos(kvsAnalogBar.getMaximumDouble()) + ascent;
                g.drawString(str, x, y);
            }
        }
    }
    
    /**
     * Ticks of length TICK_LEN start TICK_SPACE past the bottom or right edge of the border.
     * Positions past the maximum are not clamped here, but calculateTickXPos and calculateTickYPos
     * pin them to the end edge.
     */
    protected void drawTicks(Graphics g){
        int tick1,tick2;
        if(((EProgressMeter) kvsAnalogBar).getOrientation() == SwingConstants.HORIZONTAL){
            tick1 = borderRect.y + borderRect.height + TICK_SPACE;
            tick2 = tick1 + TICK_LEN;
            if(!kvsAnalogBar.isLimitOnlyPainted()){
                double actPos = kvsAnalogBar.getMinimumDouble();
                for(int i = 0;i <= numOfLabels;i++){
                    int x = calculateTickXPos(actPos);
                    g.drawLine(x, tick1, x, tick2);
                    actPos += tickSpacing;
                }
            } else {
                int x = calculateTickXPos(kvsAnalogBar.getMinimumDouble());
                g.drawLine(x, tick1, x, tick2);
                x = calculateTickXPos(kvsAnalogBar.getLimit1Double());
                g.drawLine(x, tick1, x, tick2);
                x = calculateTickXPos(kvsAnalogBar.getLimit2Double());
                g.drawLine(x, tick1, x, tick2);
                x = calculateTickXPos(kvsAnalogBar.getMaximumDouble());
                g.drawLine(x, tick1, x, tick2);
            }
        } else {
            tick1 = borderRect.x + borderRect.width + TICK_SPACE;
            tick2 = tick1 + TICK_LEN;
            if(!kvsAnalogBar.isLimitOnlyPainted()){
                double actPos = kvsAnalogBar.getMinimumDouble();
                for(int i = 0;i <= numOfLabels;i++){
                    int y = calculateTickYPos(actPos);
                    g.drawLine(tick1, y, tick2, y);
                    actPos += tickSpacing;
                }
            } else {
                int y = calculateTickYPos(kvsAnalogBar.getMinimumDouble());
                g.drawLine(tick1, y, tick2, y);
                y = calculateTickYPos(kvsAnalogBar.getLimit1Double());
                g.drawLine(tick1, y, tick2, y);
                y = calculateTickYPos(kvsAnalogBar.getLimit2Double());
                g.drawLine(tick1, y, tick2, y);
                y = calculateTickYPos(kvsAnalogBar.getMaximumDouble());
                g.drawLine(tick1, y, tick2, y);
            }
        }
    }

    /**
     * Maps a value onto borderRect, not barRect, and clamps out-of-range values to the left or
     * right edge. Example: x 15, width 168, range 0..100 and value 50 give 15 + 84 = 99.
     */
    private int calculateTickXPos(double xActPos){
        double minPos = kvsAnalogBar.getMinimumDouble();
        double maxPos = kvsAnalogBar.getMaximumDouble();
        if(minPos != maxPos){
            if(xActPos < minPos){
                return(borderRect.x);
            } else if(xActPos > maxPos){
                return(borderRect.x + borderRect.width);
            } else {
                xActPos -= minPos;
                return((int)(borderRect.width*xActPos/(maxPos-minPos) + borderRect.x));
            }
        } else {
            return(borderRect.x);
        }
    }

    /**
     * Runs upward: the minimum maps to the bottom edge and the maximum to the top. Example: y 5,
     * height 100, range 0..100 and value 25 give 105 - 25 = 80.
     */
    private int calculateTickYPos(double yActPos){
        double minPos = kvsAnalogBar.getMinimumDouble();
        double maxPos = kvsAnalogBar.getMaximumDouble();
        int y = borderRect.y + borderRect.height;
        if(minPos != maxPos){
            if(yActPos < minPos){
                return(y);
            } else if(yActPos > maxPos){
                return(borderRect.y);
            } else {
                yActPos -= minPos;
                y = (int)(y - borderRect.height*yActPos/(maxPos-minPos));
                return(y);
            }
        } else {
            return(y);
        }
    }

    public int getProgressMeterSpan() {
        return m_progressSpan;
    }

    public final void setProgressSpan(int span){
        m_progressSpan = span;
    }
}
