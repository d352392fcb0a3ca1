/*
 * An editable numeric table cell bound to a KVariable. The constructor builds a number-field item
 * whose digits before and after the decimal point come from the variable, and registers this cell
 * as a virtual-keyboard listener. Before each draw, prepareItem pushes m_iecValue, converted for
 * display, into the field. When the user enters a value, stateChanged converts it back to a PLC
 * value and reports it to the SpcStatisticModel together with the optional parameterType.
 */
package com.garravan.kemro.kvs.keplast.spc.widgets.items;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.event.KvVirtualKeyboardListener;
import com.garravan.kemro.kv.widgets.std.KvNumFieldStd;
import com.garravan.kemro.kvs.keplast.spc.model.SpcStatisticModel;
import com.garravan.kemro.kvs.widgets.item.KvsNumFieldStdItem;
import com.garravan.kemro.plc.service.HmiPdpService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.util.KChangeEvent;

import java.awt.AWTEvent;

public class SpcStatMonItemNumInput extends SpcStatMonItem implements KvVirtualKeyboardListener {

    private SpcStatisticModel m_model;
    /**
     * Stays null unless the three-argument constructor is used. It is passed unchanged to the
     * model's valueChanged.
     */
    private Integer parameterType = null;
    private KvsNumFieldStdItem inputNumItem;

    public SpcStatMonItemNumInput(KVariable var, SpcStatisticModel model) {
        super();
        m_model = model;
        setVariable(var);

        inputNumItem = new KvsNumFieldStdItem();
        ((KvNumFieldStd) inputNumItem.getNumField()).addVirtualKeyboardListener(this);
        // These calls read m_variable's digit counts right after setVariable.
        inputNumItem.setPreComma(m_variable.getPreKomma());
        inputNumItem.setPostComma(m_variable.getPostKomma());
        actItem = inputNumItem;
        // 4 px less left shift than the default of 9 in SpcStatMonItem.drawItem.
        m_marginRight = 5;

    }

    public SpcStatMonItemNumInput(KVariable var, SpcStatisticModel model, int parameter) {
        this(var, model);
        parameterType = new Integer(parameter);
    }

    protected void prepareItem() {

        if (m_format > -1) {
            inputNumItem.setValue(m_variable.convertPlcValueToDisplayedValue(m_iecValue, m_format));
        } else {
            inputNumItem.setPreComma(m_variable.getPreKomma());
            inputNumItem.setPostComma(m_variable.getPostKomma());

            // A number whose intValue equals HmiPdpService.INACTIVE is shown without display
            // conversion. Because intValue truncates, a Double with the same integer part also
            // matches.
            if (m_iecValue instanceof Number
                    && ((Number) m_iecValue).intValue() == HmiPdpService.INACTIVE) {
                inputNumItem.setValue(m_iecValue);
            } else {
                inputNumItem.setValue(m_variable.convertPlcValueToDisplayedValue(m_iecValue));
            }
        }
        // This is reset on every prepare, so the background that drawItem fills afterwards is
        // always the text-field colour.
        m_color = KvConstants.TEXT_FIELD_BG;
    }

    public Integer getParameterType() {
        return parameterType;
    }

    public void stateChanged(KChangeEvent ce) {

        // The event source is taken as the displayed value. Storing its PLC form in m_iecValue
        // means the next prepareItem shows what the model was sent.
        m_iecValue = m_variable.convertDisplayedValueToPlcValue(ce.getSource());
        m_model.valueChanged(m_variable, m_iecValue, parameterType);
    }

    /**
     * The name is used as the number field's description, not as displayed cell text.
     */
    public void setName(String s) {

        inputNumItem.getNumField().setDescription(s);
    }

    public void sendEvent(AWTEvent e, int x, int y, int width, int height) {
        inputNumItem.sendEvent(e, x, y, width, height);
    }
}
