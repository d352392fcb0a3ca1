/*
 * Shows a capability value as text in the default real-number format, refreshed from the value
 * last given to setCapabilityValue each time the cell is prepared.
 */
package com.garravan.kemro.kvs.keplast.spc.widgets.items;

import com.garravan.kemro.plc.variable.KFormat;

public class SpcStatMonItemCapability extends SpcStatMonItem {

    private Number m_CapabilityValue;

    public SpcStatMonItemCapability(String varName) {
        super(varName);
    }

    public void setCapabilityValue(Number capabilityValue) {
        this.m_CapabilityValue = capabilityValue;
    }

    protected void prepareItem() {

        // For any colType other than 3, the text item becomes the displayed item. With colType 3
        // the method leaves actItem unchanged.
        if (colType != 3) {
            actItem = textItem;

            String text = null;
            KFormat format = KFormat.getDefaultRealNumberFormat();
            text = format.formatValue(m_CapabilityValue, null);
            textItem.setName(text);
        }
    }
}
