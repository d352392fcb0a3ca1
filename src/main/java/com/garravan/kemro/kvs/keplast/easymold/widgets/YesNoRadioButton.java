/*
 * Shows a Yes/No choice as two labelled radio buttons and writes a PLC command when either is
 * chosen. Yes, No and a third reset button share one KvBooleanGroup; the reset button is put on
 * neither panel and is selected only to clear Yes and No. Item events reach this class through
 * three adapter classes, and the handlers copy the button states into yesNoState and noState,
 * which getState and getState2 return. When either flag is true, setMask writes the integer 2 to
 * "EasyMold.sv_iCommand" through the shared HmiVariableService.
 */
package com.garravan.kemro.kvs.keplast.easymold.widgets;

import com.garravan.kemro.kv.widgets.KvBooleanGroup;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.keplast.layout.KPBeanLayout;
import com.garravan.kemro.kvs.keplast.widgets.KRadioButtonStd;
import com.garravan.kemro.kvs.keplast.widgets.simple.KShortVarLabelTip;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.general.IPlastConstants;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ItemEvent;

public class YesNoRadioButton extends KvPanel implements ValueChangedListener {

    private KRadioButtonStd rdbuttonYes = new KRadioButtonStd();
    private KRadioButtonStd rdbuttonNo = new KRadioButtonStd();
    //Selected to clear both Yes and No
    private KRadioButtonStd rdbuttonReset = new KRadioButtonStd();

    /**
     * Cached Yes selection; it changes only in the item handlers and in resetState, so it can lag
     * the button until one of them runs.
     */
    private boolean yesNoState = false;
    private boolean noState = false;
    private String TextYes = "Yes";
    private String TextNo = "No";

    private KShortVarLabelTip labelNo = new KShortVarLabelTip();
    private KShortVarLabelTip labelYes = new KShortVarLabelTip();

    /**
     * One service instance per class, fetched when the class loads and used only by setMask.
     */
    private static HmiVariableService m_hmi = HmiVariableService.getService();

    public YesNoRadioButton() {
        jbInit();
    }

    private void jbInit() {
        // Keeps the preferred width from the layout but fixes the height to one standard line, so
        // each button-and-label row stays one line tall.
        KvPanel panel = new KvPanel(new KPBeanLayout()) {
            public Dimension getPreferredSize() {
                Dimension dim = super.getPreferredSize();
                return new Dimension(dim.width, IPlastConstants.iDEF_LINE_HEIGHT);
            }
        };
        KvPanel panel2 = new KvPanel(new KPBeanLayout()) {
            public Dimension getPreferredSize() {
                Dimension dim = super.getPreferredSize();
                return new Dimension(dim.width, IPlastConstants.iDEF_LINE_HEIGHT);
            }
        };

        KvBooleanGroup boolgroup = new KvBooleanGroup();

        rdbuttonYes.setBooleanGroup(boolgroup);
        rdbuttonNo.setBooleanGroup(boolgroup);
        rdbuttonReset.setBooleanGroup(boolgroup);

        labelYes.setText(TextYes);
        labelNo.setText(TextNo);
        labelYes.setJustification(32);
        labelNo.setJustification(32);

        panel.add(rdbuttonYes);
        panel.add(labelYes);
        panel2.add(rdbuttonNo);
        panel2.add(labelNo);
        // Yes goes to the EAST constraint and No to CENTER, so the Yes row sits at the right edge
        // and the No row takes the remaining space.
        this.add(panel, BorderLayout.EAST);
        this.add(panel2, BorderLayout.CENTER);

        rdbuttonNo.getState();

        // All three adapters forward to rdbuttonYes_itemStateChanged, so a change on any button
        // rereads both states and may trigger setMask.
        rdbuttonYes.addItemListener(new YesNoRadioButton_rdbuttonYes_itemAdapter(this));
        rdbuttonNo.addItemListener(new YesNoRadioButton_rdbuttonNo_itemAdapter(this));
        rdbuttonReset.addItemListener(new YesNoRadioButton_rdbuttonReset_itemAdapter(this));
    }

    //return yesButton State
    public boolean getState() {
        return (yesNoState);
    }

    //return noButton State
    public boolean getState2() {
        return (noState);
    }

    //resetState of both Buttons
    public void resetState() {
        // Selecting the reset button in the shared group is what deselects Yes and No; both flags
        // are also cleared here so getters read false right away.
        rdbuttonReset.setState(true);
        yesNoState = false;
        noState = false;
    }

    /**
     * No-op.
     */
    public void valueChanged(ValueChangedEvent event) {
    }

    //When one Button is activated also a variable is set
    void rdbuttonYes_itemStateChanged(ItemEvent e) {
        // Both states are reread, not only this button's, so the flags stay consistent no matter
        // which button raised the event.
        yesNoState = rdbuttonYes.getState();
        noState = rdbuttonNo.getState();
        // Example: Yes selected gives true/false and writes; after a reset both are false and
        // nothing is written.
        if (yesNoState) {
            //Only when one Button is "active" (either is active but not both at the same time)
            //the following var is set to the PLC
            setMask();
        } else {
            if (noState) {
                setMask();
            }
        }
    }

    /**
     * Same logic as the Yes handler: write only when exactly one of Yes or No is selected in the
     * group.
     */
    void rdbuttonNo_itemStateChanged(ItemEvent e) {
        yesNoState = rdbuttonYes.getState();
        noState = rdbuttonNo.getState();
        if (yesNoState) {
            //Only when one Button is "active" (either is active but not both at the same time)
            //the following var is set to the PLC
            setMask();
        } else {
            if (noState) {
                setMask();
            }
        }
    }

    /**
     * Only refreshes the flags and never writes, so a reset sends nothing to the PLC.
     */
    void rdbuttonReset_itemStateChanged(ItemEvent e) {
        yesNoState = rdbuttonYes.getState();
        noState = rdbuttonNo.getState();
    }

    /**
     * Changes only the displayed labels; the TextYes and TextNo fields keep their initial values.
     */
    void setText(String yesText, String noText) {
        labelYes.setText(yesText);
        labelNo.setText(noText);
    }

    //if either Yes or No is set appropriate variable is set to the PLC
    public void setMask() {
        try {
            // The condition is checked again here, so calling setMask while both flags are false
            // does nothing.
            if (getState() || getState2()) {
                KVariable kVar = m_hmi.getVariable("EasyMold.sv_iCommand");

                m_hmi.writeValidValue(kVar, new Integer(2), false);
            } else {
                return;
            }
        } catch (Exception ex) {
            // Errors are only printed to stderr; the flags and button states stay as set.
            ex.printStackTrace(System.err);
        }
    }
}
