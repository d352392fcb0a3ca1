/*
 * Shows a PLC actual value as a horizontal bar that fills the field, with the number text hidden
 * and editing turned off. Three variables (actual, minimum, maximum) register this widget as their
 * listener. Each valueChanged call copies the changed double, rescale turns the three values into
 * a pixel offset and length within iLineWidth, and paint fills that span. setBounds and
 * setShowShadow derive iLineWidth from the insets before rescaling, so the bar only gets a
 * non-zero length once the widget has been sized. The constant min/max setters detach the matching
 * listener and use the fixed value instead.
 */
package com.garravan.kemro.kvs.keplast.widgets.simple;

import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kvs.widgets.KvsNumField;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.general.IPlastColors;
import com.garravan.keplast.general.PlastConstants;
import com.garravan.keplast.general.util.SimpleVisiChangedEvent;
import com.garravan.keplast.widgets.IFieldBarMode;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.beans.Beans;

public class KActValueBar
    extends KvsNumField
    implements IFieldBarMode, ValueChangedListener
{
    /**
     * Shared by all instances and left null in a design-time environment (Beans.isDesignTime), so
     * it is only looked up at runtime.
     */
    private static HmiVariableService hmiService = Beans.isDesignTime() ? null : HmiVariableService
        .getService();
    public static final boolean NORMALMODE = false;
    public static final boolean ZEROMODE = true;
    /**
     * Either "NORMAL_MODE", which anchors the bar at the zero point, or any other string
     * (setModeBar(false) uses "ZERO_MODE"), which makes the bar start at the left end of the line.
     */
    private String sMode;
    private Color colLineFG;
    private KVariable kvarActValue;
    private KVariable kvarMaxValue;
    private KVariable kvarMinValue;
    private double dMinValue;
    private double dMaxValue;
    private double dActValue;
    /**
     * Pixel length of the bar, measured from iMinValue; it is negative in NORMAL_MODE when the
     * value lies below zero.
     */
    private int iActValue;
    /**
     * Pixel offset of the bar's anchor from the left inset.
     */
    private int iMinValue;
    /**
     * Drawable width, which is the component width minus the left and right insets; it stays 1
     * until setBounds runs.
     */
    private int iLineWidth;
    private Insets insetsLine;


    public KActValueBar()
    {
        super();
        sMode = "NORMAL_MODE";
        colLineFG = IPlastColors.COL_FG_ACTVALUE_NUMBAR;
        kvarActValue = null;
        kvarMaxValue = null;
        kvarMinValue = null;
        dMinValue = 0;
        // With the maximum at Double.MAX_VALUE the range is so wide that the bar length rounds to
        // 0 until a real maximum arrives.
        dMaxValue = Double.MAX_VALUE;
        dActValue = 0;
        iActValue = 0;
        iMinValue = 0;
        iLineWidth = 1;
        insetsLine = new Insets(3, 1, PlastConstants.iSHADOW_WIDTH + 3, PlastConstants.iSHADOW_WIDTH + 2); // top, left,
        // bottom, right;
        setTextVisible(false);
        super.setEditable(false);
    }


    public void setVariable(String sVar)
    {
        try
        {
            // The field ends up holding what registerVariable returns. Any exception is shown in
            // an info dialog, and the base variable and visibility update still run afterwards.
            kvarActValue = hmiService.getVariable(sVar);
            kvarActValue = HmiVariableService.registerVariable(sVar, this);
        }
        catch (Exception ex)
        {
            KvMessageDialog.showInfoMessage(ex.getLocalizedMessage(), this.getClass().getName().toString(), false, null);
        }
        super.setVariable(sVar);
        visibilityChanged(new SimpleVisiChangedEvent());
    }


    public void setVariableMaximum(String sMaxVariable)
    {
        setMaximum(sMaxVariable);
    }


    public void setMaximum(String sMaxVariable)
    {
        try
        {
            kvarMaxValue = hmiService.getVariable(sMaxVariable);
            kvarMaxValue = HmiVariableService.registerVariable(sMaxVariable, this);
        }
        catch (Exception ex)
        {
            KvMessageDialog.showInfoMessage(ex.getLocalizedMessage(), this.getClass().getName().toString(), false, null);
        }
    }


    /**
     * Switches to a fixed maximum. The listener is removed from any bound max variable so that its
     * later changes no longer overwrite dMaxValue.
     */
    public void setMaximum(double dMaxValue)
    {
        if (kvarMaxValue != null)
        {
            kvarMaxValue.remove(ValueChangedListener.class, this);
        }
        this.dMaxValue = dMaxValue;
        rescale();
    }


    public void setVariableMinimum(String sMinVariable)
    {
        setMinimum(sMinVariable);
    }


    public void setMinimum(String sMinVariable)
    {
        try
        {
            kvarMinValue = hmiService.getVariable(sMinVariable);
            kvarMinValue = HmiVariableService.registerVariable(sMinVariable, this);
        }
        catch (Exception ex)
        {
            KvMessageDialog.showInfoMessage(ex.getLocalizedMessage(), this.getClass().getName().toString(), false, null);
        }
    }


    /**
     * Same as setMaximum(double), for the lower limit.
     */
    public void setMinimum(double dMinValue)
    {
        if (kvarMinValue != null)
        {
            kvarMinValue.remove(ValueChangedListener.class, this);
        }
        this.dMinValue = dMinValue;
        rescale();
    }


    public void setColorBar(Color col)
    {
        colLineFG = col;
    }


    /**
     * Any string other than "NORMAL_MODE" behaves as zero mode in rescale.
     */
    public void setModeBar(String mode)
    {
        sMode = mode;
        rescale();
        repaint();
    }


    public String getModeBar()
    {
        return sMode;
    }


    public void paint(Graphics g)
    {
        super.paint(g);
        Rectangle r = getBounds();
        // The clip keeps drawing inside the line area, so a value above the maximum, which scales
        // past iLineWidth, is cut off at the right edge.
        g.setClip(insetsLine.left, insetsLine.top, iLineWidth, r.height - insetsLine.top - insetsLine.bottom);
        g.setColor(colLineFG);
        // When iActValue is negative, x is shifted left by the bar length. For example, iMinValue
        // 50 and iActValue -20 fill pixels 30 to 50 from the inset.
        g.fillRect(insetsLine.left + iMinValue + Math.min(iActValue, 0), insetsLine.top, Math.abs(iActValue),
            r.height - insetsLine.top - insetsLine.bottom);

    }


    public void setBounds(int x, int y, int w, int h)
    {
        super.setBounds(x, y, w, h);
        // top is reset on each call because the VxWorks branch below decrements it. Without the
        // reset, repeated setBounds calls would keep moving the bar upward.
        insetsLine.top = 3;
        iLineWidth = w - insetsLine.left - insetsLine.right;
        if (KvToolkit.isVxWorks())
        {
            insetsLine.top--;
            iLineWidth--;
        }

        // The pixel values depend on iLineWidth, so they are recomputed after every resize.
        rescale();
    }


    public void setShowShadow(boolean bShowShadow)
    {
        if (bShowShadow)
        {
            setTextFieldBackgroundRenderer(KvToolkit.getRenderingToolkit().getTextFieldBackgoundRenderer());
            insetsLine = new Insets(3, 1, PlastConstants.iSHADOW_WIDTH + 3, PlastConstants.iSHADOW_WIDTH + 2); // top,
            // left,
            // bottom,
            // right;
        }
        else
        {
            setTextFieldBackgroundRenderer(KvToolkit.getRenderingToolkit().getActValueRenderer());
            insetsLine = new Insets(3, 1, 3, 1); // top, left, bottom, right;
        }
        // Re-running setBounds with the current bounds recomputes iLineWidth and the bar for the
        // new insets.
        setBounds(getBounds());
    }


    public void valueChanged(ValueChangedEvent evt)
    {
        // reasons 3 and 1 carry no new value
        if (evt.getReason() == 3
            || evt.getReason() == 1) { return; }
        try
        {
            // Only the first matching variable is updated, in the order max, min, actual. A failed
            // read is swallowed and the previous value is kept, but the bar is still rescaled and
            // repainted.
            if (evt.getSource().equals(kvarMaxValue))
            {
                dMaxValue = kvarMaxValue.getDoubleValue();
            }
            else if (evt.getSource().equals(kvarMinValue))
            {
                dMinValue = kvarMinValue.getDoubleValue();
            }
            else if (evt.getSource().equals(kvarActValue))
            {
                dActValue = kvarActValue.getDoubleValue();
            }
        }
        catch (Exception e)
        {}
        rescale();
        repaint();

    }


    private void rescale()
    {
        // scale minValue, maxValue, actValue on lineWidth
        //
        double limitsDiff = dMaxValue - dMinValue;
        if (limitsDiff != 0)
        {
            // Example in ZERO_MODE: min 0, max 200, actual 50 and width 100 give (50-0)/200*100 =
            // 25 pixels. The cast truncates toward zero.
            iActValue = (int) ((dActValue - dMinValue) / limitsDiff * iLineWidth);
            if ("NORMAL_MODE".equals(sMode))
            {
                // In NORMAL_MODE the bar starts at the zero point when zero lies inside the range,
                // e.g. min -50, max 50, width 100 gives offset 50. The max with 0 keeps the
                // offset from going below the start of the line.
                iMinValue = Math.max((int) (((double) 0 - (double) dMinValue) / limitsDiff * iLineWidth),
                    0);
                // The bar length is then measured from the zero offset, so values below zero give
                // a negative width, which paint draws leftwards from the zero point.
                iActValue -= iMinValue;
            }
            else
            {
                iMinValue = 0;
            }
        }
        else
        {
            // Equal limits would divide by zero, so the bar is emptied while iMinValue keeps its
            // previous value.
            iActValue = 0;
        }
    }


    /**
     * true selects NORMAL_MODE and false selects ZERO_MODE.
     */
    public void setModeBar(boolean bMode)
    {
        if (bMode)
        {
            setModeBar("NORMAL_MODE");
        }
        else
        {
            setModeBar("ZERO_MODE");
        }
    }
}
