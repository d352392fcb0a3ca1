/*
 * Draws the labels under the chart's X axis: one per X grid line, an optional second row of dates,
 * and then the axis unit text. Each label rectangle reaches from its left edge to twice the
 * distance to its grid line and is then centered, so the label centers on the line. A label that
 * does not fit is skipped, and the next one in that row starts from the same left edge with more
 * room. Date and time formats are built lazily from a localized resource bundle and cleared when
 * the language changes. Grid changes repaint the ruler and relayout it when the number of rows
 * changes.
 */
package com.garravan.keplast.widgets.chart.vis;

import com.garravan.kemro.kv.util.KvLanguageManager;
import com.garravan.keplast.widgets.chart.data.AbstractChartDataModel;
import com.garravan.keplast.widgets.chart.data.GridDataChangedEvent;
import com.garravan.keplast.widgets.chart.data.GridDataChangedListener;
import com.garravan.keplast.widgets.chart.data.GridDataX;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageChangedListener;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * XRuler zeigt die Zeit als X-Skala.
 */
public class XRuler
    extends Ruler {

    /**
     * Indexed by DATE, TIME_SHORT and TIME_LONG; each entry is a key into the chart text bundle.
     */
    private static final String[] FORMATTER_KEY = {
        "FormatDate", "FormatTimeShort", "FormatTimeLong"
    };

    /**
     * Wraps a DateFormat for values in microseconds: a Number is divided by 1000 to milliseconds
     * before formatting, e.g. 1,500,000 becomes 1500 ms. Parsing is not supported.
     */
    private static class MicroSecDateFormatter
        extends Format {
        
        private DateFormat mDateFormat;
        
        public MicroSecDateFormatter(DateFormat dateFormat) {
            mDateFormat = dateFormat;
        }
        
        public StringBuffer format(Object obj,
                                   StringBuffer toAppendTo,
                                   FieldPosition pos) {
            if (obj instanceof Number) {
                // Integer division drops the sub-millisecond part.
                long value = ((Number)obj).longValue()/1000;
                return mDateFormat.format(new Date(value), toAppendTo, pos);
            }
            throw new IllegalArgumentException("Cannot format given Object as a Date - only Number allowed!");
        }

        public Object parseObject(String source, ParsePosition pos) {
            throw new UnsupportedOperationException("not implemented!");
        }
    }
    
    /**
     * Fixed height of one label row, also used per row for the preferred height.
     */
    private static final int LABEL_HEIGHT = 13;

    private static final int DATE = 0;
    private static final int TIME_SHORT = 1;
    private static final int TIME_LONG = 2;

    /**
     * Width 0 leaves the width to the layout; getPreferredSize updates only the height of this
     * shared instance.
     */
    private Dimension mPrefSize = new Dimension(0, LABEL_HEIGHT);

    /**
     * Cache indexed like FORMATTER_KEY; a null entry is rebuilt by getDateTimeFormat on the next
     * paint.
     */
    private Format[] mDateTimeFormat;

    public XRuler(AbstractChartDataModel model) {
        super(model);
        mDateTimeFormat = new Format[3];
        // Clearing the format cache on a language change makes the next paint build patterns for
        // the new locale.
        super.mModel.getXGrid().addGridChangedListener(createGridListener());
        KvLanguageManager.sharedInstance().addLanguageChangedListener(
            new LanguageChangedListener() {
                public void languageChanged(LanguageChangedEvent event) {
                    invalidateDateTimeFormats();
                }
            });
    }

    public Dimension getPreferredSize() {
        // Unless a preferred size was set explicitly, height is rows × LABEL_HEIGHT plus vertical
        // insets, e.g. 2 rows with insets 2 and 2 give 30.
        if(!mPreferredSet) {
            Insets in = getInsets();
            mPrefSize.height = getNumberOfLines() * LABEL_HEIGHT
                               + in.top + in.bottom;
            return mPrefSize;
        }
        return super.getPreferredSize();
    }

    public void paint(Graphics g) {
        Insets insets = getInsets();
        Rectangle dr = getDrawRectangle();
        // Mindestbreite ist 2
        if(dr.width < 2) {
            return;
        }

        GridDataX gridData = super.mModel.getXGrid();
        Rectangle[] xRulerText = { new Rectangle(), new Rectangle()};

        // The first label starts at the left inset and is twice as wide as the distance to the
        // grid start, so centering places it on the grid's left edge.
        xRulerText[0].x = insets.left;
        xRulerText[0].y = dr.y;
        xRulerText[0].width = (dr.x - xRulerText[0].x) * 2;
        xRulerText[0].height = LABEL_HEIGHT;

        // The date row copies the first row's bounds one LABEL_HEIGHT lower.
        xRulerText[1] = xRulerText[0].getBounds();
        xRulerText[1].y = xRulerText[0].y + xRulerText[0].height;

        // format the date/time value
        Format[] pXFormat = new Format[2];
        // pXFormat stays null unless the grid is in timestamp mode, so paintLabel then prints the
        // raw long values.
        int nLines = 1;
        if(super.mModel.getXGrid().isUnitModeTimeStamp()) {
            // When getUsPerGrid exceeds 60,000,000, the short time format is used, otherwise the
            // long one.
            if(gridData.getUsPerGrid() > 60000000.0d) {
                pXFormat[0] = getDateTimeFormat(TIME_SHORT);
            }
            else {
                pXFormat[0] = getDateTimeFormat(TIME_LONG);
            }

            pXFormat[1] = getDateTimeFormat(DATE);

            // In unit mode 3 the first date label is always drawn, but further date labels only
            // appear when the span exceeds the one-day constant, which sets nLines to 2.
            if(super.mModel.getXAxisUnitMode() == 3) {
                // Wenn ueber einen Tag Messdaten gespeichert wurden, soll
                // die Uhrzeit und das Datum ausgegeben werden
                if((super.mModel.getXScale() * (super.mModel.getElementsPerCurve() - 1))
                    > 1000L * 1000L * 60L * 60L * 24L) {
                    nLines = 2;
                }
                paintLabel(g, xRulerText[1], gridData.getValue(0), pXFormat[1]);
            }
        }

        paintLabel(g, xRulerText[0], gridData.getValue(0), pXFormat[0]);
        // Holds, per row, whether the previous label was drawn; only then does the next label's
        // left edge move past it plus a 5-pixel gap.
        boolean[] bDrawn = { true, true};

        // Walks grid indices from 1 while the grid line's pixel position, dr.x + getPixXforX(cnt),
        // stays inside the drawing area.
        int xMax = dr.x + dr.width - 1;
        int cnt = 1;
        int x = 0;
        if(xMax > 0) {
            for(;
                (x = dr.x + super.mModel.getXGrid().getPixXforX(cnt)) <= xMax;
                cnt++) {
                // two lines if necessary
                for(int k = 0; k < nLines; k++) {
                    if(bDrawn[k]) {
                        xRulerText[k].x = xRulerText[k].x + xRulerText[k].width
                                          + 5;
                    }
                    // E.g. a left edge of 40 and a grid line at 100 give width 120, so the
                    // centered label sits at 100.
                    xRulerText[k].width = (x - xRulerText[k].x) * 2;

                    // draw the label (Maybe not as long as the rectangle if
                    // it would be squeezed).
                    bDrawn[k] = paintLabel(g, xRulerText[k], gridData.getValue(cnt),
                                           pXFormat[k]);
                }
            }
        }

        // Den Unit-Text des X-Wertes soll, falls vorhanden, voll angezeigt
        // werden.
        Font font = super.mFontSmall;
        // The unit text starts 5 pixels after the last label rectangle and runs to the right
        // inset; nothing is drawn if that space is negative.
        xRulerText[0].x = xRulerText[0].x + xRulerText[0].width + 5;
        xRulerText[0].width = getSize().width - insets.right
                              - xRulerText[0].x;
        if(xRulerText[0].width < 0) {
            return;
        }
        String unit = "";
        switch(super.mModel.getXAxisUnitMode()) {
            case 0:
                unit = super.mModel.getXAxisUnitText();
                // For text beyond 0xFF the default font is used, and the rectangle grows by the
                // difference in reported heights and moves up by half of it, e.g. 16 and 9 give 7
                // more pixels and a shift of 3.
                if(containsUnicodeCharacter(unit)) {
                    font = super.mFontDefault;
                    xRulerText[0].height += (super.mFontDefault.getSize()
                                            - super.mFontSmall.getSize());
                    xRulerText[0].y -= (super.mFontDefault.getSize()
                                       - super.mFontSmall.getSize()) / 2;
                }
                break;

            case 1:
                unit = gridData.getTimeUnitText();
                break;

            // Other unit modes draw an empty unit string.
            default:
        }
        drawString(g, font, ALIGN_LEFT, xRulerText[0], unit, true);
    }

    /**
     * The listener keeps the last row count, starting at -1 so the first event relayouts. Only a
     * change invalidates the ruler and revalidates the parent so the preferred height is
     * recomputed; every event repaints.
     */
    private GridDataChangedListener createGridListener() {
        return new GridDataChangedListener() {
            
            private int mOldNumberOfLines = -1;

            public void gridDataChanged(GridDataChangedEvent e) {
                int actLines = getNumberOfLines();
                if(actLines != mOldNumberOfLines) {
                    mOldNumberOfLines = actLines;
                    invalidate();
                    getParent().validate();
                }
                repaint();
            }
        };
        
    }
    private void invalidateDateTimeFormats() {
        for(int i=0; i<mDateTimeFormat.length; i++) {
            mDateTimeFormat[i] = null;
        }
    }
    
    /**
     * Datum und Uhrzeit nehmen zwei statt nur eine Zeile ein.
     */
    private int getNumberOfLines() {
        if(super.mModel.getXAxisUnitMode() == 3) {
            return 2;
        }
        return 1;
    }

    /**
     * The pattern comes from the chart text bundle for the current language's locale.
     */
    private Format createDateTimeFormat(int sel) {
        Locale loc = KvLanguageManager.sharedInstance().getLanguage().getLocale();
        ResourceBundle r = ResourceBundle.getBundle(
            "com.garravan.keplast.widgets.chart.text.charttexts", loc);

        // Get DateTimeFormat as localized string pattern
        String dateTimePattern = r.getString(FORMATTER_KEY[sel]);

        Format formatter = new MicroSecDateFormatter(new SimpleDateFormat(dateTimePattern));
        return formatter;
    }

    /**
     * Builds the format on first use or after invalidateDateTimeFormats and reuses it afterwards.
     */
    private Format getDateTimeFormat(int sel) {
        if(mDateTimeFormat[sel] == null) {
            mDateTimeFormat[sel] = createDateTimeFormat(sel);
        }
        return mDateTimeFormat[sel];
    }

    /**
     * Zeichnet einen Text in ein Rectangle ein.
     * @return true, wenn der Text ins Rechteck passte, sonst false.
     */
    private boolean paintLabel(Graphics g, Rectangle rectangle,
            long value, Format fmt) {
        
        String formattedValue = null;
        // Without a format the value is printed as a plain decimal long.
        if(fmt == null) {
            formattedValue = Long.toString(value);
        }
        else {
            formattedValue = fmt.format(new Long(value));
        }
        
        // Labels are always centered in the small font and never shortened; the height is reset
        // afterwards because a successful drawString overwrites it with the text height.
        boolean ret = drawString(g, mFontSmall, ALIGN_CENTER,
                rectangle, formattedValue, false);
        // Hoehe der Zeilen darf nie veraendert werden
        rectangle.height = LABEL_HEIGHT;
        return ret;
    }

    /**
     * Spans the X grid's pixel offset and length horizontally and the full inner height
     * vertically.
     */
    private Rectangle getDrawRectangle() {
        Insets insets = getInsets();
        Dimension size = getSize();
        Rectangle r = new Rectangle(insets.left
                                    + super.mModel.getXGrid().getPixelOffset(),
                                    insets.top,
                                    super.mModel.getXGrid().getPixelLength(),
                                    size.height - insets.top
                                    - insets.bottom);
        return r;
    }

}
