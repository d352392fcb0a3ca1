/*
 * Shows a PLC actual value as a number with a thin horizontal line under the text, whose filled
 * part tracks the value between a minimum and a maximum. The actual, minimum and maximum variables
 * register this widget as their listener. valueChanged copies the changed variable's double, and
 * rescale turns the three values into a pixel offset and length within iLineWidth, repainting only
 * when the length changed while the field is showing. setBounds places the line on the bottom
 * inset and derives its width, and setShowFieldShadow swaps the renderer and insets, then re-runs
 * setBounds.
 */
package com.garravan.kemro.kvs.keplast.widgets.simple;

import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kvs.keplast.general.IKPWidgetsConstants;
import com.garravan.kemro.kvs.widgets.KvsNumField;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KNumber;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.keplast.general.IPlastColors;
import com.garravan.keplast.general.PlastConstants;
import com.garravan.keplast.general.util.SimpleVisiChangedEvent;
import com.garravan.keplast.widgets.IFieldBarMode;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.beans.Beans;

public class KActValueNumField
    extends KvsNumField
    implements IFieldBarMode, IKPWidgetsConstants, ValueChangedListener
{
    /**
     * Shared by all instances and left null in a design-time environment, so variables are only
     * resolved at runtime.
     */
    private static HmiVariableService hmiService = Beans.isDesignTime() ? null : HmiVariableService
        .getService();
    public static final boolean NORMALMODE = false;
    public static final boolean ZEROMODE = true;
    private String sMode;
    private Color colLineFG;
    private Color colLineBG;
    private KVariable kvarActValue = null;
    private KVariable kvarMaxValue = null;
    private KVariable kvarMinValue = null;
    private boolean bVisibleBar;
    private double dMinValue;
    private double dMaxValue;
    private double dActValue;
    /**
     * Thickness of the line in pixels. setBounds also uses it to place the line above the bottom
     * inset.
     */
    private int iLineHeight;
    private int iLineWidth;
    private int iActValue;
    /**
     * The previous pixel length, kept by rescale to decide whether a repaint is needed.
     */
    private int iActValueOld;
    private int iMinValue;
    private boolean bShowFieldShadow;
    // the line bar is not painted on vpl3
    private boolean bVpl3;
    /**
     * Only left, right and bottom are set by the insets. top is recomputed in setBounds from the
     * height.
     */
    private Insets insetsLine;


    public KActValueNumField()
    {
        super();
        sMode = "NORMAL_MODE";
        colLineFG = IPlastColors.COL_FG_ACTVALUE_NUMFIELD_LINE;
        colLineBG = IPlastColors.COL_BG_ACTVALUE_NUMFIELD_LINE;
        bVisibleBar = true;
        bShowFieldShadow = true;
        bVpl3 = PlastConstants.isVPL3();
        dMinValue = 0;
        dMaxValue = Double.MAX_VALUE;
        dActValue = 0;
        iLineHeight = 2;
        iLineWidth = 1;
        iActValue = 0;
        iActValueOld = 0;
        iMinValue = 0;
        insetsLine = new Insets(0, 2, PlastConstants.iSHADOW_WIDTH + 1, PlastConstants.iSHADOW_WIDTH + 2); // top,
        // left,
        // bottom,
        // right;
        setPreferredSize(DIMENSION_NUMFIELD);
        super.setEditable(false);

    }


    public void setVariable(String sVar)
    {

        try
        {
            // The previous variable is handed to registerVariable together with the new one and
            // KNumber.class. An exception is shown in an info dialog, and the base field variable
            // is still set.
            KVariable oldVar = kvarActValue;
            kvarActValue = hmiService.getVariable(sVar);
            HmiVariableService.registerVariable(kvarActValue, oldVar, this, KNumber.class);
        }
        catch (Exception ex)
        {
            KvMessageDialog.showInfoMessage(ex.getLocalizedMessage(), this.getClass().getName(), false, null);
        }
        super.setVariable(sVar);
        visibilityChanged(new SimpleVisiChangedEvent());
    }


    public void setVariableMaximum(String sMaxVariable)
    {
        try
        {
            // Same registration pattern as setVariable, for the upper limit. The displayed number
            // is not rebound here.
            KVariable oldVar = kvarMaxValue;
            kvarMaxValue = hmiService.getVariable(sMaxVariable);
            HmiVariableService.registerVariable(kvarMaxValue, oldVar, this, KNumber.class);
        }
        catch (Exception ex)
        {
            KvMessageDialog.showInfoMessage(ex.getLocalizedMessage(), this.getClass().getName(), false, null);
        }
    }


    public String getVariableMaximum()
    {
        // Returns the name of the bound maximum variable through its SysVarTextObject view, or
        // null when none has been bound.
        if (kvarMaxValue != null) { return ((SysVarTextObject) kvarMaxValue).getName(); }
        return null;
    }


    public void setValueMaximum(double dMaxValue)
    {
        if (kvarMaxValue != null)
        {
            // Switches to a fixed maximum, so the bound max variable's changes stop overwriting
            // dMaxValue. rescale repaints if the bar length changes.
            kvarMaxValue.remove(ValueChangedListener.class, this);
        }
        this.dMaxValue = dMaxValue;
        rescale();
    }


    public void setVariableMinimum(String sMinVariable)
    {
        try
        {
            KVariable oldVar = kvarMinValue;
            kvarMinValue = hmiService.getVariable(sMinVariable);
            HmiVariableService.registerVariable(kvarMinValue, oldVar, this, KNumber.class);
        }
        catch (Exception ex)
        {
            KvMessageDialog.showInfoMessage(ex.getLocalizedMessage(), this.getClass().getName(), false, null);
        }

    }


    public String getVariableMinimum()
    {
        // Minimum counterpart of getVariableMaximum.
        if (kvarMinValue != null) { return ((SysVarTextObject) kvarMinValue).getName(); }
        return null;
    }


    public void setValueMinimum(double dMinValue)
    {
        if (kvarMinValue != null)
        {
            // Fixed-minimum counterpart of setValueMaximum.
            kvarMinValue.remove(ValueChangedListener.class, this);
        }
        this.dMinValue = dMinValue;
        rescale();
    }


    public void setColorBar(Color colFG)
    {
        colLineFG = colFG;
    }


    public Color getColorBar()
    {
        return colLineFG;
    }


    public void setBackgroundLine(Color colBG)
    {
        colLineBG = colBG;
    }


    public void setModeBar(String mode)
    {
        sMode = mode;
        // No explicit repaint is made here: the new mode only shows if rescale computes a
        // different pixel length.
        rescale();
    }


    public String getModeBar()
    {
        return sMode;
    }


    public void paint(Graphics g)
    {
        super.paint(g);
        // When the bar is hidden, or on VPL3, only the number field is drawn.
        if (bVisibleBar && !bVpl3)
        {
            g.setClip(insetsLine.left, insetsLine.top, iLineWidth, iLineHeight);
            g.setColor(colLineBG);
            // The whole line is filled in the background colour first, so the unfilled rest stays
            // visible. The value part is drawn on top, shifted left when iActValue is negative.
            g.fillRect(insetsLine.left, insetsLine.top, iLineWidth, iLineHeight);
            g.setColor(colLineFG);
            g.fillRect(insetsLine.left + iMinValue + Math.min(iActValue, 0), insetsLine.top, Math.abs(iActValue),
                iLineHeight);
        }

    }


    public void valueChanged(ValueChangedEvent evt)
    {
        // reasons 3 and 1 carry no new value
        if (evt.getReason() == 3
            || evt.getReason() == 1) { return; }
        try
        {
            // Matched by evt.getVariable() in the order min, max, actual. A failed read prints the
            // stack trace and keeps the old value, and rescale still runs and decides whether to
            // repaint.
            if (evt.getVariable().equals(kvarMinValue))
            {
                dMinValue = kvarMinValue.getDoubleValue();
            }
            else if (evt.getVariable().equals(kvarMaxValue))
            {
                dMaxValue = kvarMaxValue.getDoubleValue();
            }
            else if (evt.getVariable().equals(kvarActValue))
            {
                dActValue = kvarActValue.getDoubleValue();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        rescale();
    }


    private void rescale()
    {
        double limitsDiff = dMaxValue - dMinValue;
        // Saved before recomputing, so the check at the end can skip the repaint when the pixel
        // length is unchanged.
        iActValueOld = iActValue;
        // scale minValue, maxValue, actValue on lineWidth
        //
        if (limitsDiff != 0)
        {
            // Example in ZERO_MODE: min 0, max 1000, actual 250 and width 80 give 250/1000*80 = 20
            // pixels.
            iActValue = (int) ((dActValue - dMinValue) / limitsDiff * iLineWidth);
            if ("NORMAL_MODE".equals(sMode))
            {
                // In NORMAL_MODE the bar starts at the zero point, e.g. min -50, max 50, width 100
                // gives offset 50, floored at 0.
                iMinValue = Math.max((int) (((double) 0 - (double) dMinValue) / limitsDiff * iLineWidth),
                    0);
                iActValue -= iMinValue;
            }
            else
            {
                iMinValue = 0;
            }
        }
        else
        {
            // Equal limits would divide by zero, so the bar length drops to 0.
            iActValue = 0;
        }

        // isShowing suppresses repaint requests while the field is not displayed, for example when
        // setBounds runs before the field is on screen.
        if (iActValueOld != iActValue && isShowing())
        {
            repaint();
        }
    }


    public void setBounds(int x, int y, int w, int h)
    {
        super.setBounds(x, y, w, h);
        // Puts the line directly above the bottom inset. For example, without shadow (bottom 0),
        // height 30 and line height 2 give top 28.
        insetsLine.top = h - insetsLine.bottom - iLineHeight;
        iLineWidth = w - insetsLine.left - insetsLine.right;
        // On VxWorks the line is moved up one pixel and made one pixel narrower.
        if (KvToolkit.isVxWorks())
        {
            insetsLine.top--;
            iLineWidth--;
        }
        rescale();
    }


    public boolean isVisibleBar()
    {
        return bVisibleBar;
    }


    public void setVisibleBar(boolean visible)
    {
        // Takes effect on the next paint, since no repaint is requested here.
        this.bVisibleBar = visible;
    }


    public void setShowFieldShadow(boolean bShowFieldShadow)
    {
        this.bShowFieldShadow = bShowFieldShadow;
        if (this.bShowFieldShadow)
        {
            setTextFieldBackgroundRenderer(KvToolkit.getRenderingToolkit().getTextFieldBackgoundRenderer());
            insetsLine = new Insets(0, 2, PlastConstants.iSHADOW_WIDTH + 1, PlastConstants.iSHADOW_WIDTH + 2);
        }
        else
        {
            setTextFieldBackgroundRenderer(KvToolkit.getRenderingToolkit().getActValueRenderer());
            insetsLine = new Insets(0, 2, 0, 1);
        }
        // Re-running setBounds with the current bounds recomputes the line position, width and
        // scaling for the new insets.
        setBounds(getBounds());
    }


    public boolean isShowFieldShadow()
    {
        return bShowFieldShadow;
    }


    /**
     * These four aliases forward to the Variable/Value setters, so the field offers the same
     * setter names as KActValueBar.
     */
    public void setMaximum(String sMaxVariable)
    {
        setVariableMaximum(sMaxVariable);
    }


    public void setMaximum(double dMaxValue)
    {
        setValueMaximum(dMaxValue);
    }


    public void setMinimum(String sMinVariable)
    {
        setVariableMinimum(sMinVariable);
    }


    public void setMinimum(double dMinValue)
    {
        setValueMinimum(dMinValue);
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


    public void setShowShadow(boolean bShowShadow)
    {
        // Forwards to setShowFieldShadow.
        setShowFieldShadow(bShowShadow);
    }
}
