/*
 * Draws one legend entry for a chart curve: a color bar taken from the curve info, a description
 * text, and the current value with its unit. Layout is lazy: paint calls layoutComps whenever the
 * size differs from the last one, which fills mBounds with one or two rows of color, value and
 * description areas, and drawString then fits each text into its area, shortening it with "..".
 * The value setters and setFocused repaint only their own area of mBounds. A mouse release inside
 * the key notifies the registered action listeners with ACTION_FOCUS.
 */
package com.garravan.keplast.widgets.chart.vis;

import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.keplast.general.IPlastColors;
import com.garravan.keplast.widgets.chart.data.CurveInfo;
import com.garravan.util.EventListenerList;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class Key extends ChartComponentPanel {

    /** key should be focused */
    public static final int ACTION_FOCUS = 0;

    /**
     * Alignment codes for drawString; any other value leaves the text at the rectangle's left
     * edge, the same as ALIGN_LEFT.
     */
    protected static final int ALIGN_LEFT = 0;

    protected static final int ALIGN_CENTER = 1;

    protected static final int ALIGN_RIGHT = 2;

    /** Height of one description */
    protected static final int LINE_HEIGHT = 9;

    /**
     * Height of one row; getPreferredSize asks for two of these, so a key at its preferred size is
     * laid out in two rows.
     */
    private static final int LABEL_HEIGHT = 24;

    protected EventListenerList listenerList = new EventListenerList();

    /**
     * Reused and returned by getPreferredSize, which rewrites its height on each call; the width
     * stays 170.
     */
    private Dimension mPrefSize = new Dimension(170, LABEL_HEIGHT);

    /**
     * Only stored and returned through getCurveId; the key itself never reads it.
     */
    private int mCurveId;

    /** key value */
    private String mValue = ""; // NON NLS

    /** Where to draw the key */
    private static final int COMP_ACTVAL = 0;

    /**
     * Indexes into mBounds; COMP_COUNT is the array length.
     */
    private static final int COMP_TEXT = 1;

    private static final int COMP_COLOR = 2;

    private static final int COMP_COUNT = 3;

    /**
     * Pixels between the color field and the value, and again between the value and the right
     * edge.
     */
    private static final int HOR_GAP = 5;

    /**
     * Filled with empty rectangles in the constructor so that repaint calls made before the first
     * layout get a non-null region; layoutComps replaces the entries.
     */
    private Rectangle[] mBounds = new Rectangle[COMP_COUNT];

    /**
     * Size at the last layout; null until the first paint, so the first paint always lays out.
     */
    private Dimension mCompSize;

    /**
     * 1 or 2 once layoutComps has run; 0 before the first paint.
     */
    private int mRows;

    /** color for an active key */
    private Color mFocusColor = IPlastColors.COL_PLAST_GREEN;

    /** is this key focused (active) */
    private boolean mFocused;

    private CurveInfo mCurveInfo;

    /**
     * Starts at NaN, so the first setValueFromFloat always sets the text.
     */
    private float mLastFloat = Float.NaN;

    //////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////
    // C O N S T R U C T O R S
    //////////////////////////////////////////////////////////////////////

    public Key(int curveId, CurveInfo curveInfo) {
        mCurveId = curveId;
        mCurveInfo = curveInfo;
        for (int i = 0; i < COMP_COUNT; i++) {
            mBounds[i] = new Rectangle();
        }

        // Acts on release, not press, and only if the release point is still inside the key, so
        // dragging off before releasing fires nothing.
        addMouseListener(new MouseAdapter() {
                public void mouseReleased(MouseEvent evt) {

                    // Is it mouse up on us
                    if (Key.this.contains(evt.getX(), evt.getY())) {
                        fireActionEvent(ACTION_FOCUS);
                    }
                }
            });
    }

    //////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////
    // M E T H O D S
    //////////////////////////////////////////////////////////////////////
    public void setFocusColor(Color focusColor) {
        // Takes effect at the next paint; no repaint is requested here.
        mFocusColor = focusColor;
    }

    public Color getFocusColor() {
        return mFocusColor;
    }

    public void setFocused(boolean focused) {
        if (mFocused != focused) {
            mFocused = focused;
            // Only the color field is repainted, because the focus frame is drawn inside it.
            repaint(mBounds[COMP_COLOR]);
        }
    }

    public void setValue(String value) {
        // Compares with the cached text so an unchanged value causes no repaint.
        if (mValue.equals(value)) {
            return; // Nothing to do
        }
        mValue = value;
        repaint(mBounds[COMP_ACTVAL]);
    }

    public void setValueFromVariable() {
        // Goes through setValue, so an unchanged text after the unit is appended skips the
        // repaint.
        setValue(appendUnitString(mCurveInfo.variable.getStringValue2(null)));
    }

    /**
     * Set the value from a float.
     * Also creates a string from the variable hint and sets it.
     * 
     * @param value the value as a float
     */
    public void setValueFromFloat(float value) {
        // Compares the raw float, so the same number skips formatting and repaint. NaN never
        // equals itself, so a NaN argument always rebuilds the text. A changed float repaints even
        // if its formatted text is the same as before.
        if (mLastFloat == value) {
            return; // Nothing to do
        }
        mLastFloat = value;
        // Writes mValue directly, bypassing the text comparison in setValue.
        mValue = appendUnitString(mCurveInfo.variable.convertValueToString(new Float(value)));
        repaint(mBounds[COMP_ACTVAL]);
    }

    public boolean isFocused() {
        return mFocused;
    }

    public int getCurveId() {
        return mCurveId;
    }

    @Override
    public Dimension getPreferredSize() {
        // Without an explicit preferred size the height is two rows plus the vertical insets, e.g.
        // insets 2 and 2 give 2 + 48 + 2 = 52.
        if (!mPreferredSet) {
            Insets in = getInsets();
            mPrefSize.height = in.top + LABEL_HEIGHT * 2 + in.bottom;
            return mPrefSize;
        }
        return super.getPreferredSize();
    }

    @Override
    public void paint(Graphics g) {
        // Check size and layout if necessary
        if (!getBounds().getSize().equals(mCompSize)) {
            // The first paint always lays out because mCompSize starts null; later paints lay out
            // only after a size change.
            mCompSize = getBounds().getSize();
            layoutComps();
        }

        // draw the color lineDefinitions
        drawLineColorField(g);

        // Draw the text
        g.setColor(getForeground());
        // Two rows centre the value in the lower row; one row right-aligns it so the description
        // can use the space to its left.
        Rectangle textRect = drawString(g, mRows == 2 ? ALIGN_CENTER : ALIGN_RIGHT, mBounds[COMP_ACTVAL], mValue);
        if (mRows == 1) {
            // In one row the description is cut to end 10 pixels before the drawn value, e.g.
            // value at x 120 and color field ending at 26 give 120 - 26 - 10 = 84.
            mBounds[COMP_TEXT].width = textRect.x - (mBounds[COMP_COLOR].x + mBounds[COMP_COLOR].width) - 10;
        }

        String descritpionText;
        if (mCurveInfo.descriptionText == null) {
            // Without an explicit description the variable must be a SysVarTextObject, whose
            // getKurzText supplies the text; another variable type fails this cast.
            descritpionText = ((SysVarTextObject)mCurveInfo.variable).getKurzText();
        } else {
            descritpionText = mCurveInfo.descriptionText;
        }
        // Two rows centre the description in the top row; one row left-aligns it after the color
        // field.
        drawString(g, mRows == 2 ? ALIGN_CENTER : ALIGN_LEFT, mBounds[COMP_TEXT], descritpionText);
    }

    /**
     * draw the lineColor
     * 
     */
    private void drawLineColorField(Graphics g) {
        Rectangle rect = new Rectangle();
        rect.width = mBounds[COMP_COLOR].width;
        rect.height = 5;
        // The bar is 5 pixels high, vertically centred, and inset by a sixth of the field width on
        // each side, e.g. field width 26 gives offset 4 and bar width 26 - 8 = 18.
        rect.x = mBounds[COMP_COLOR].x + mBounds[COMP_COLOR].width / 6;
        rect.width -= (rect.width / 6) * 2;
        rect.y = mBounds[COMP_COLOR].y + ((mBounds[COMP_COLOR].height) - rect.height) / 2;
        g.setColor(mCurveInfo.color);
        g.fillRect(rect.x, rect.y, rect.width, rect.height);

        // Check if focused
        if (mFocused) {
            g.setColor(mFocusColor);
            // The focus frame is 2 pixels thick, one pixel inside each edge, drawn as four strips:
            // top, bottom, left, right.
            int n = 2;
            g.fillRect(mBounds[COMP_COLOR].x + 1, 
                       mBounds[COMP_COLOR].y + 1, 
                       mBounds[COMP_COLOR].width - 2, 
                       n);
            g.fillRect(mBounds[COMP_COLOR].x + 1,
                       mBounds[COMP_COLOR].y + mBounds[COMP_COLOR].height - 1 - n, 
                       mBounds[COMP_COLOR].width - 2, 
                       n);
            g.fillRect(mBounds[COMP_COLOR].x + 1, 
                       mBounds[COMP_COLOR].y + 1, 
                       n, 
                       mBounds[COMP_COLOR].height - 2);
            g.fillRect(mBounds[COMP_COLOR].x + mBounds[COMP_COLOR].width - n - 1,
                       mBounds[COMP_COLOR].y + 1, 
                       n, 
                       mBounds[COMP_COLOR].height - 2);
        }
    }

    private void layoutComps() {
        Rectangle dr = getDrawRectangle();
        int y = dr.y;

        // Determine number of rows
        if (dr.height < LABEL_HEIGHT * 2) {
            mRows = 1;
            dr.y = y;
        } else {
            mRows = 2;
            y += LABEL_HEIGHT;
        }

        // Layout the rectangles for the three items
        mBounds[COMP_COLOR] = new Rectangle(dr.x, 
                                            y, 
                                            Math.min(50, dr.width / 6) - 2,
                                            dr.height / mRows);

        // The color field placed before this is a sixth of the width capped at 50, minus 2; the
        // value takes the rest after one gap, leaving another at the right. E.g. width 170: color
        // 28 - 2 = 26, value x 31 and width 170 - 26 - 10 = 134.
        mBounds[COMP_ACTVAL] = new Rectangle(dr.x + mBounds[COMP_COLOR].width + HOR_GAP, 
                                          y, 
                                          dr.width - mBounds[COMP_COLOR].width - HOR_GAP - HOR_GAP, 
                                          dr.height / mRows);

        // In one row the description is shifted right of the color field but keeps the full width;
        // paint then trims that width to stop before the value.
        mBounds[COMP_TEXT] = new Rectangle(dr.x, dr.y, dr.width, dr.height / mRows);
        if (mRows == 1) {
            // Place the text to the right of the color field
            mBounds[COMP_TEXT].x += (mBounds[COMP_COLOR].width + HOR_GAP);
        }
    } // layoutComps

    /**
     * The component size minus its insets, so drawing stays inside the border.
     */
    private Rectangle getDrawRectangle() {
        // Determine size supply useable space only
        Dimension size = getSize();
        Insets insets = getInsets();
        return new Rectangle(insets.left, 
                             insets.top, 
                             size.width - insets.left - insets.right,
                             size.height - insets.top - insets.bottom);
    }

    protected Rectangle drawString(Graphics g, int align, Rectangle rect, String str) {
        // Draws in the font already set on the graphics.
        return drawString(g, g.getFont(), align, rect, str);
    }

    /**
     * Draws strVal in rect with the given alignment, vertically centred on its ascent, and returns
     * the box it covered; paint uses that box to trim the description in one-row mode.
     */
    protected Rectangle drawString(Graphics g, Font font, int align, Rectangle rect, String strVal) {
        Rectangle textRect = new Rectangle();
        g.setFont(font);

        FontMetrics fm = g.getFontMetrics();
        Dimension sizeText = new Dimension(fm.stringWidth(strVal),
                                           (g.getFontMetrics()).getAscent() + 1);
        // Too wide: one character at a time is dropped until the text plus ".." fits; if every
        // character is dropped, nothing is drawn and an empty rectangle at 0,0 is returned.
        if (sizeText.width > rect.width) {

            // shorten the text until it fits together with the appended ".."
            int w = 0;
            do {
                if (strVal.length() == 0) {
                    return textRect;
                }
                strVal = strVal.substring(0, strVal.length() - 1);
                w = fm.stringWidth(strVal + ".."); // NON NLS
            } while (w > rect.width);
            strVal = strVal + ".."; // NON NLS
            // The height is the ascent plus 1; descent is not counted.
            sizeText = new Dimension(w, (g.getFontMetrics()).getAscent() + 1);
        }

        // Calculate x depending on alignment
        int x = rect.x;
        switch (align) {
            case ALIGN_LEFT:
                x = rect.x;
                break;

            case ALIGN_CENTER:
                // Centred, e.g. rect x 31 and width 134 with text 60 wide give 31 + 37 = 68. After
                // shortening the text is never wider than rect, so x never lies left of rect.x.
                x = rect.x + (rect.width - sizeText.width) / 2;
                break;

            case ALIGN_RIGHT:
                x = rect.x + rect.width - sizeText.width;
                break;

            default:
                break;
        }
        // Get the spezified rectangle and return that for caller
        textRect.x = x;
        textRect.width = sizeText.width;
        textRect.height = sizeText.height;
        // The baseline is the bottom of rect minus half the spare height minus 1, e.g. rect y 24,
        // height 24 and text height 12 give 24 + 24 - 6 - 1 = 41, and the returned box starts at
        // 41 - 12 = 29.
        textRect.y = rect.y + rect.height 
                   - (rect.height - sizeText.height) / 2
                   - 1 - sizeText.height;
        g.drawString(strVal,
                     x, 
                     rect.y + rect.height - (rect.height - sizeText.height) / 2 - 1);

        return textRect;
    }

    public void addActionListener(ActionListener listener) {
        listenerList.add(ActionListener.class, listener);
    }

    public void removeActionListener(ActionListener listener) {
    	listenerList.remove(ActionListener.class, listener);
    }

    public void fireActionEvent(int id) {
        Object[] l = listenerList.getListenerList();
        // Reads the array as class and listener pairs, walking backwards, and gives each action
        // listener a new event with this key as source, id as event id and no command.
        for (int i = l.length - 2; i >= 0; i -= 2) { 
            if (l[i] == ActionListener.class) {
            	((ActionListener)l[i + 1]).actionPerformed(new ActionEvent(this, id, null));
            }
        }
    }

    /**
     * If UnitText is available append to the valueString.
     * 
     * @param valueString
     *            the value string to append the Unit to.
     * @return the concatenated string
     */
    private String appendUnitString(String valueString) {
        // trim() is applied only after the null test.
        String unit = mCurveInfo.variable.getUnit().getUnitText();
        // A unit of only blanks adds nothing; otherwise the trimmed unit follows one space, e.g.
        // "12.5" and " mm " give "12.5 mm".
        if ((unit != null) && (unit.trim().length() != 0)) {
            valueString = valueString + " " + unit.trim();
        }
        return valueString;
    }
} // Key
