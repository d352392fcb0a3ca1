/*
 * Draws the Y scale of one curve beside the chart grid, or a percent scale when no curve is
 * selected. It splits the Y grid's pixel length into steps of at least 25 pixels where the height
 * allows, labels each step boundary from max at the top to min at the bottom, and centers the unit
 * text in the top step. With a curve set, values are formatted by the curve's variable; otherwise
 * a locale-aware integer formatter cached per locale is used. Curve selection changes, Y grid
 * changes and model events of one change type trigger repaints.
 */
package com.garravan.keplast.widgets.chart.vis;

import com.garravan.kemro.kv.util.KvLanguageManager;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.widgets.chart.data.AbstractChartDataModel;
import com.garravan.keplast.widgets.chart.data.ChartModelChangedEvent;
import com.garravan.keplast.widgets.chart.data.ChartModelChangedListener;
import com.garravan.keplast.widgets.chart.data.GridDataChangedEvent;
import com.garravan.keplast.widgets.chart.data.GridDataChangedListener;
import com.garravan.keplast.widgets.chart.data.Range;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * YRuler zeigt die y-Achse als Platzhalter zum Einstellen au√üerhalb des
 * Grids
 *
 */
public class YRuler
    extends Ruler {

    /**
     * Cached default formatter and the locale it was built for.
     */
    private NumberFormat mDefaultNumberFormatter;
    private Locale mDefaultNumberFormatterLocale;

    /**
     * -1 means no curve: labels use the default formatter and the unit text is "%".
     */
    private int mCurveId = -1;

    public YRuler(AbstractChartDataModel model) {
        super(model);
        // Preferred width is fixed at 40; the height is left to the layout.
        super.setPreferredSize(new Dimension(40, 0));

        super.mModel.addChartModelChangedListener(
            new ChartModelChangedListener() {
           
                public void chartModelChanged(ChartModelChangedEvent e)
                {
                    // Repaints only for change type 4 events that ask for a repaint; other events
                    // are ignored here.
                    if(e.getDataChangedType() == 4) {
                        if(e.shouldRepaint()) {
                            repaint();
                        }
                    }
                }
            });
        
        super.mModel.getYGrid().addGridChangedListener(
                new GridDataChangedListener() {
           
                    public void gridDataChanged(GridDataChangedEvent e)
                    {
                        repaint();
                    }
                });
    }

    public void setCurveId(int curveId) {
        // Setting the same id again does not repaint.
        if(curveId == mCurveId) {
            return;
        }
        mCurveId = curveId;
        repaint();
    }

    public int getCurveId() {
        return mCurveId;
    }

    public void paint(Graphics g) {
        Color curveColor = Color.black;

        if(mCurveId >= 0) {
            curveColor = super.mModel.getCurveInfo(mCurveId).color;
        }

        Rectangle drawRect = getDrawRectangle();
        if(drawRect.height == 0 || drawRect.width == 0) {
            return;
        }

        Rectangle maxRectText = getMaxRectText(g);
        // Diese Breite ist nie groesser als die Breite des
        // DrawRects
        maxRectText.width = Math.min(maxRectText.width, drawRect.width);

        Rectangle rectText = new Rectangle();

        // Die Zahl der paralellen Linien waehlen wir so, dass immer ein
        // min. Abstand von 25 Pixel eingehalten wird.
        int mYGridCnt = Math.max(1, drawRect.height / 25);

        Range rangeY = super.mModel.getYRange(mCurveId);

        // Es sind eine Grid-Linie mehr als vertikale Grids angegeben sind,
        // da ja von ganz oben (max) bis ganz nach unten (min)
        // gezeichnet wird
        for(int i = 0; i < mYGridCnt + 1; i++) {

            // With min 0, max 100 and 4 steps: i=0 gives 100, i=2 gives 50, i=4 gives 0.
            double val = (mYGridCnt - i) * (rangeY.max - rangeY.min)
                         / mYGridCnt + rangeY.min;
           
            // Multiplying before dividing keeps the integer position exact; subtracting half the
            // label height centers the label on its grid line.
            rectText.y = drawRect.y + drawRect.height * i / mYGridCnt
                         - maxRectText.height / 2;
            rectText.x = drawRect.x;
            rectText.width = drawRect.width;
            rectText.height = maxRectText.height;

            // The label box has the width of the widest value and is centered in the ruler; right
            // alignment inside it lines the numbers up on their right edge.
            rectText.width = maxRectText.width;
            rectText.x += (drawRect.width - maxRectText.width) / 2;

            g.setColor(curveColor);
            // drawString changes rectText, which is why every field is reset at the start of each
            // iteration.
            drawString(g, super.mFontSmall, ALIGN_RIGHT, rectText, getFormattedValue(val), true);
        }

        // Den Unit-Text des Kanals anzeigen, sofern vorhanden
        String unitText = null;
        if(mCurveId < 0) {
            unitText = "%";
        }
        else {
            unitText = getVariableForCurve().getUnit().getUnitText();
        }

        rectText.x = drawRect.x;
        rectText.width = drawRect.width;
        // Centers the unit text vertically in the top step, e.g. step 25 and label height 9 give y
        // = drawRect.y + 8.
        rectText.y = drawRect.y
                     + (drawRect.height / mYGridCnt - maxRectText.height) / 2;

        Font font = super.mFontSmall;
        // Same enlargement and shift as in XRuler when the unit contains characters above 0xFF.
        if(containsUnicodeCharacter(unitText)) {
            rectText.height += (super.mFontDefault.getSize()
                               - super.mFontSmall.getSize());
            rectText.y -=  (super.mFontDefault.getSize()
                            - super.mFontSmall.getSize()) / 2;
            font = super.mFontDefault;
        }

        drawString(g, font, ALIGN_CENTER, rectText, unitText, true);
    }

    private KVariable getVariableForCurve() {
        if(mCurveId < 0) {
            return null;
        }
        return super.mModel.getCurveInfo(mCurveId).variable;
    }

    /**
     * Width of the wider of the formatted min and max, measured with the font currently set on g;
     * height is LINE_HEIGHT.
     */
    private Rectangle getMaxRectText(Graphics g) {
        Range rangeY = super.mModel.getYRange(mCurveId);
        Rectangle maxRect = new Rectangle();
        FontMetrics fm = g.getFontMetrics();
         maxRect.width = fm.stringWidth(getFormattedValue(rangeY.min));
         maxRect.width = Math.max(maxRect.width,
                                  fm.stringWidth(getFormattedValue(rangeY.max)));
        maxRect.height = LINE_HEIGHT;
        return maxRect;
    }

    /**
     * Uses the curve variable's own conversion when a curve is set, otherwise the default
     * formatter.
     */
    private String getFormattedValue(double value) {
        KVariable curveVariable = getVariableForCurve();
        if(curveVariable == null) {
            return getDefaultNumberFormatter().format(value);
        }
        return curveVariable.convertValueToString(new Double(value));
    }

    private NumberFormat getDefaultNumberFormatter() {

        Locale actLocale =
                KvLanguageManager.sharedInstance().getLanguage().getLocale();

        // Rebuilt when missing or when the locale object differs by reference. It has no fraction
        // digits and no grouping, so 1234.6 prints as 1235.
        if(mDefaultNumberFormatter == null ||
           mDefaultNumberFormatterLocale != actLocale) {
            mDefaultNumberFormatterLocale = actLocale;
            mDefaultNumberFormatter = NumberFormat.getInstance(actLocale);
            mDefaultNumberFormatter.setMinimumFractionDigits(0);
            mDefaultNumberFormatter.setMaximumFractionDigits(0);
            mDefaultNumberFormatter.setGroupingUsed(false);
        }
        return mDefaultNumberFormatter;
    }

    /**
     * Spans the full inner width and, vertically, the Y grid's pixel offset and length.
     */
    private Rectangle getDrawRectangle() {
        Insets insets = getInsets();
        Dimension size = getSize();
        Rectangle r = new Rectangle(insets.left, insets.top
                                    + super.mModel.getYGrid().getPixelOffset(),
                                    size.width - insets.right - insets.left,
                                    super.mModel.getYGrid().getPixelLength());
        return r;
    }
}
