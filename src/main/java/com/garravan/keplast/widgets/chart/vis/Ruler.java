/*
 * Draws the text for the chart rulers. The constructor picks two fonts whose reported size is a
 * fixed text height rather than their point size. drawString measures a string against a
 * rectangle, can shorten it until it fits, aligns it and draws it. The rectangle is changed in
 * place to the position and size actually used, so callers must reset it before reusing it.
 * containsUnicodeCharacter lets subclasses switch to the larger font for text beyond the Latin-1
 * range.
 */
package com.garravan.keplast.widgets.chart.vis;

import com.garravan.kemro.jni.SystemInfo;
import com.garravan.keplast.widgets.chart.data.AbstractChartDataModel;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Basisklasse f√ºr {@link YRuler} und {@link XRuler}.
 *
 */
public class Ruler
    extends ChartComponentPanel {

    /**
     * Alignment codes for drawString; any value other than these three is treated as left
     * alignment.
     */
    protected static final int ALIGN_LEFT   = 0;
    protected static final int ALIGN_CENTER = 1;
    protected static final int ALIGN_RIGHT  = 2;

    // special font to store required HEIGHT
    private static class ExtFont extends Font {
        /**
         * The font is built with the point size passed as size, but getSize returns this value, so
         * drawString uses it as text height and baseline offset instead of the point size.
         */
        private int mRealSize;
        public ExtFont(String name, int style, int size, int realSize) {
            super(name, style, size);
            mRealSize = realSize;
        }

        public int getSize() {
            return mRealSize;
        }
    }

    /**
     * Height reported by mFontSmall; YRuler also uses it as the height of each value label.
     */
    protected static final int LINE_HEIGHT = 9;
    protected AbstractChartDataModel mModel;
    protected Font mFontDefault;
    protected Font mFontSmall;

    public Ruler(AbstractChartDataModel model)
    {
        mModel = model;
        // line height depends on the OS type
        int fontSize;
        // Only the reported height of the default font depends on this OS type check (16 for type
        // 7, else 11); its point size stays 14.
        if(SystemInfo.getOSType() == 7) {
          fontSize = 16;
        }
        else {
          fontSize = 11;
        }
        mFontDefault = new ExtFont("dialog", Font.BOLD, 14, fontSize);
        // The small font always reports LINE_HEIGHT; only its family name depends on the same OS
        // type check.
        if(SystemInfo.getOSType() == 7) {
            mFontSmall  = new ExtFont("dialoginput", Font.BOLD, 12, LINE_HEIGHT);
        }
        else {
            mFontSmall = new ExtFont("defaultfont", Font.BOLD, 12, LINE_HEIGHT);
        }
    }

    /**
     * Returns false without drawing when the reported font height exceeds the rectangle height, or
     * when the text is too wide and drawIfToLong is false. Otherwise it draws and returns true,
     * after setting the rectangle's x for the alignment and its width and height to the drawn text
     * size.
     */
    protected boolean drawString(Graphics g, Font font, int align,
                                 Rectangle rectangle,
                                 String strVal,
                                 boolean drawIfToLong) {
        g.setFont(font);
        FontMetrics fm = g.getFontMetrics();
        // Height comes from font.getSize(), which for ExtFont is the reported height, not a
        // FontMetrics value.
        Dimension sizeText = new Dimension(fm.stringWidth(strVal), font.getSize());

        // Aufhoeren, wenn String ueberhaupt nicht mehr ins Rectangle passt
        if(sizeText.height > rectangle.height) {
            return false;
        }
        if(sizeText.width > rectangle.width) {
            if(!drawIfToLong) {
                return false;
            }
            else {
                // Removes one trailing character at a time until the width fits; if a single
                // character still does not fit, nothing is drawn. For example, "12345" in a
                // rectangle only wide enough for "123" draws "123".
                int w = 0;
                do {
                    if(strVal.length() == 1) {
                        return false;
                    }
                    strVal = strVal.substring(0, strVal.length() - 1);
                    w = fm.stringWidth(strVal);
                }
                while(w > rectangle.width);
                sizeText = new Dimension(w, font.getSize());
            }
        }

        switch(align) {
            case ALIGN_CENTER:
                // Centering, e.g. x=10, width=50, text width 20 gives x=25.
                rectangle.x += (rectangle.width - sizeText.width) / 2;
                break;

            case ALIGN_RIGHT:
                // Right alignment, e.g. x=10, width=50, text width 20 gives x=40.
                rectangle.x = rectangle.x + rectangle.width
                              - sizeText.width;
                break;

            default:
            case ALIGN_LEFT:
                break;
        }
        rectangle.width = sizeText.width;
        rectangle.height = sizeText.height;

        // drawString takes the baseline y, so adding the height puts the baseline at the
        // rectangle's bottom edge.
        g.drawString(strVal, rectangle.x,
                     rectangle.y + rectangle.height);

        return true;
    }

    /**
     * True if any character code is above 0xFF; an empty string gives false.
     */
    protected boolean containsUnicodeCharacter(String text) {
        for(int i=0; i<text.length(); i++) {
            if(text.charAt(i) > 0xFF) {
                return true;
            }
        }
        return false;
    }

}
