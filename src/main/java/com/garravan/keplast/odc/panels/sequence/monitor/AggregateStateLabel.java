/*
 * Shows one aggregate's live value or state as small text on a panel, fed by a PLC variable. The
 * constructor picks the device variable, dereferences it, registers the panel as its change
 * listener and adds it to the given communication group. Each change then runs valueChanged, which
 * rewrites the text through update and notifies an optional delegator. freeResources undoes the
 * group membership and the listener.
 */
package com.garravan.keplast.odc.panels.sequence.monitor;

import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.DecimalFormat2;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.keplast.odc.IColors;
import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.io.IOSupport;
import com.garravan.keplast.odc.utils.Fonts;
import com.garravan.util.DecimalFormatV2;

import java.awt.Font;

public class AggregateStateLabel extends KvPanel implements ValueChangedListener {

    /**
     * Shared by all instances: the default label font is used for state text in a Unicode
     * language, and a smaller derived font is used otherwise.
     */
    private static Font fontNormal = new KvLabel().getFont();
    private static Font fontSmall = Fonts.getSmallFont(fontNormal);
    /**
     * Records which device variable was found, which selects how update renders it; with unknown,
     * update changes no text.
     */
    private static final int iSTATE_TYPE_UNKNOWN = 0;
    private static final int iSTATE_TYPE_VALUE = 1;
    private static final int iSTATE_TYPE_STATE = 2;
    private KVariable kvarValueConverter = null;
    private Integer commGroup = null;
    private KvLabel labelValue = new KvLabel();
    private boolean bUnicodeLanguage = false;
    private int iStateType = iSTATE_TYPE_UNKNOWN;

    public AggregateStateLabel(Aggregate aggregate, Integer commGroup) {
        // Device numbers are one-based while aggregate indices start at zero, so index 2 reads
        // device 3.
        int aggregateNumber = aggregate.getIndex() + 1;

        this.commGroup = commGroup;

        setBackground(IColors.MONITOR_TEXT_BACKGROUND);
        add(labelValue);

        labelValue.setFont(fontSmall);
        labelValue.setForeground(IColors.MONITOR_TEXT);

        // try to dereference AddDeviceInfo.prActValue
        try {
            KVariable varTemp;
            // The numeric actual value is preferred, and only a NetworkException falls back to the
            // state variable. Any failure of the fallback or of dereferencing sets the type to
            // unknown.
            try {
                varTemp = IOSupport.getDeviceVariable(aggregateNumber, "AddDeviceInfo.prActValue", true);
                iStateType = iSTATE_TYPE_VALUE;
            } catch (NetworkException e) {
                // on exception try piActState
                varTemp = IOSupport.getDeviceVariable(aggregateNumber, "AddDeviceInfo.piActState", true);
                iStateType = iSTATE_TYPE_STATE;
            }

            kvarValueConverter = IOSupport.dereference(varTemp);
        } catch (Exception e) {
            iStateType = iSTATE_TYPE_UNKNOWN;
        }
        // Without a resolved variable, no listener or group membership is set up and the label
        // receives no updates. Registration errors are swallowed.
        if (kvarValueConverter != null) {
            try {
                HmiVariableService.registerVariable(((SysVarTextObject) kvarValueConverter).getName(), this);
                // add to comm-group
                HmiVariableService.getService().addVariablesToGroup(this.commGroup, new KVariable[]{this.kvarValueConverter});
            } catch (Exception e) {
            }
        }
    }

    /***************************************************************************
     Updates the displayed text from the given variable.
     *
     *@param kvarConverter  The variable to display
     */
    public void update(KVariable kvarConverter) {
        // The font is reset first, so a state shown in the normal font returns to the small font
        // once the Unicode flag is cleared.
        labelValue.setFont(fontSmall);
        if (iStateType == iSTATE_TYPE_VALUE) {
            try {
                // The raw PLC value is converted to its display value before formatting.
                // Conversion or formatting errors are printed, and the previous text is kept.
                labelValue.setText(formatValue(kvarConverter.convertPlcValueToDisplayedValue(kvarConverter.getValue()).doubleValue(), kvarConverter));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (iStateType == iSTATE_TYPE_STATE) {
            labelValue.setText(kvarConverter.getStringValue());
            if (bUnicodeLanguage) {
                labelValue.setFont(fontNormal);
            }
        }
        repaint();
    }

    /***************************************************************************
     Forces the graphical representation to
     switch between normal font and Unicode font
     *
     *@param  bUnicode  The new UnicodeLanguage value
     */
    public void setUnicodeLanguage(boolean bUnicode) {
        // Re-renders the current variable right away, so the font change shows without waiting for
        // the next value change.
        this.bUnicodeLanguage = bUnicode;
        update(kvarValueConverter);
    }

    /***************************************************************************
     Sets the size and position.
     *
     *@param  x       The new boundsx value
     *@param  y       The new boundsy value
     *@param  width   The new boundswidth value
     *@param  height  The new boundsheight value
     */
    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        // The inner label fills the panel from its own origin.
        labelValue.setBounds(0, 0, width, height);
    }

    /***************************************************************************
     Formats the given value with the settings from the variable.
     *
     *@param  value     The value to be formatted
     *@param  variable  The variable whose settings are used
     *@return           The formatted value
     */
    private String formatValue(double value, KVariable variable) {
        DecimalFormat2 format = DecimalFormat2.createFormat(variable.getPreKomma(), variable.getPostKomma());
        String text = ((DecimalFormatV2) format).formatValue(value);
        // The unit text follows the number after one space; a unit text of bar gives the formatted
        // number followed by " bar".
        if (variable.getUnit() != null) {
            text += " " + variable.getUnit().getUnitText();
        }
        return text;
    }

    /**
     * Optional listener that is told after each update; it receives null instead of the event.
     */
    private ValueChangedListener valueChangedDelegator;

    public void setValueChangedDelegator(ValueChangedListener valueChangedDelegator) {
        this.valueChangedDelegator = valueChangedDelegator;
    }

    /**
     * Clears the delegator, removes the variable from the communication group while printing any
     * failure, and detaches this listener before dropping the group reference.
     */
    public void freeResources() {
        setValueChangedDelegator(null); // clear delegator
        if (kvarValueConverter != null) {
            try {
                HmiVariableService.getService().removeVariablesFromGroup(commGroup, new KVariable[]{kvarValueConverter});
            } catch (Exception e) {
                e.printStackTrace();
            }
            kvarValueConverter.remove(ValueChangedListener.class, this);
        }
        commGroup = null;
    }

    @Override
    public void valueChanged(ValueChangedEvent event) {
        // Renders the variable carried by the event, not the stored one.
        update(event.getVariable());
        if(valueChangedDelegator != null) {
            valueChangedDelegator.valueChanged(null);
        }
    }
}
