/*
 * Shows the current value of a PLC variable, looked up by name, as read-only text. Every
 * prepareItem reads the variable again through HmiVariableService and puts its string form in the
 * text item. The value and format setters are no-ops, the getters return null, and sendEvent
 * ignores input, so the cell cannot be edited.
 */
package com.garravan.kemro.kvs.keplast.spc.widgets.items;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;

import java.awt.AWTEvent;

public class SpcStatMonItemViolCount extends SpcStatMonItem {

    private static final Category CAT = Category
            .getInstance(SpcStatMonItemViolCount.class.getName());

    private static HmiVariableService varService = HmiVariableService.getService();

    public SpcStatMonItemViolCount(String varName) {
        // A failed lookup is logged, and prepareItem then returns early while m_variable is null.
        try {
            m_variable = varService.getVariable(varName);
        } catch (Exception e) {
            CAT.error("Couldn't find " + varName, e);
        }

        setColType(0);
    }

    protected void prepareItem() {

        if (m_variable == null) {
            return;
        }

        // A failed read is ignored, and the text is still built from whatever getValue returns.
        try {
            varService.readValue(m_variable);
        } catch (Exception e) {

        }
        textItem.setName(m_variable.convertValueToString(m_variable.getValue()));
    }

    public void setVariable(KVariable var) {

    }

    public Object getIecValue() {

        return null;
    }

    public void setIecValue(Object iecValue) {

    }

    public void setColType(int type) {

    }

    public void setFormat(int format) {

    }

    public void setValue(Object value) {

    }

    public Object getValue() {

        return null;
    }

    public void sendEvent(AWTEvent e, int x, int y, int width, int height) {

    }
}
