/*
 * Adapts the shared monitoring setup pane to error limits for the selected SpcListNode. When the
 * list selection changes, it loads that node's error limits, activation flag and error action into
 * the inputs, and each edit is written back to the node. Every handler first fetches the selected
 * node and does nothing when none is selected. The node's variable converts limits between
 * displayed and PLC units, and a value above HmiPdpService.INACTIVE is capped to it. The last
 * tolerance and standard-deviation choice are kept in static fields, so all instances share them
 * and setDefault applies them again.
 */
package com.garravan.kemro.kvs.keplast.spc.widgets;

import com.garravan.kemro.kv.widgets.KvComboListBox;
import com.garravan.kemro.kv.widgets.event.KvVirtualKeyboardListener;
import com.garravan.kemro.kv.widgets.list.KvListSelectionEvent;
import com.garravan.kemro.kvs.keplast.spc.model.SpcListNode;
import com.garravan.kemro.kvs.widgets.KvsAbstractSelectList;
import com.garravan.kemro.plc.service.HmiPdpService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.util.KChangeEvent;
import com.garravan.util.MultiResourceBundle;

import espial.awt.EComboListBox;
import espial.awt.guidef.BooleanDef;
import espial.awt.guidef.ComboBoxDef;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Setup pane for the error monitoring of an SPC value.
 */
public class SetupErrorMonitoringPane extends AbstractSetupMonitoringPane {

    /**
     * Shared by every instance of this pane. Each tolerance edit updates it and setDefault reads
     * it back, so a pane reset to defaults starts from the last value entered in any pane.
     */
    private static double defaultPercTol = 20.0;
    /**
     * Index into the standard-deviation list built in setDefault. That list starts at 2, so index
     * 1 is the "3 s" entry.
     */
    private static int defaultStdDevTolIdx = 1;
    
    // -------------------------------------------------------------------------

    public SetupErrorMonitoringPane(String propFile, String actionVarConfigName) {
        super(propFile, actionVarConfigName);

        super.tolInput.addVirtualKeyboardListener(new KvVirtualKeyboardListener() {

            public void stateChanged(KChangeEvent e) {
                defaultPercTol = tolInput.getDoubleValue();
            }
        });
        
        ((ComboBoxDef)super.stdDevListInput).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {				
				// Remembered so that later setDefault calls select the same entry again.
				defaultStdDevTolIdx = ((EComboListBox)stdDevListInput).getSelectedIndex();
			}        	
        });
    }

    // -------------------------------------------------------------------------

    protected void monActivationChanged(boolean state) {
        // The base class handles the checkbox side first, and only then is the node flag stored.
        super.monActivationChanged(state);

        SpcListNode node = (SpcListNode) getSelectedNode();
        if (node == null) {
            return;
        }
        node.setErrMonActive(state);
    }

    // -------------------------------------------------------------------------

    protected void lowerLimitChanged(Object source) {
        SpcListNode node = (SpcListNode) getSelectedNode();
        if (node == null) {
            return;
        }
        // The input holds a displayed value, and the node keeps the PLC value produced by the
        // variable's conversion.
        node.setLowerErrorLimit(((Number) node.getVariable()
                .convertDisplayedValueToPlcValue(source)).doubleValue());
        // Caps the stored limit, so this method never leaves a value above INACTIVE on the node.
        if (node.getLowerErrorLimit() > HmiPdpService.INACTIVE) {
            node.setLowerErrorLimit(HmiPdpService.INACTIVE);
        }
    }

    // -------------------------------------------------------------------------

    protected void upperLimitChanged(Object source) {
        SpcListNode node = (SpcListNode) getSelectedNode();
        if (node == null) {
            return;
        }
        node.setUpperErrorLimit(((Number) node.getVariable()
                .convertDisplayedValueToPlcValue(source)).doubleValue());
        if (node.getUpperErrorLimit() > HmiPdpService.INACTIVE) {
            node.setUpperErrorLimit(HmiPdpService.INACTIVE);
        }
    }

    // -------------------------------------------------------------------------

    protected void violationActionChanged(Object source) {
        SpcListNode node = (SpcListNode) getSelectedNode();
        if (node == null) {
            return;
        }
        // The list position is stored as the action code, and valueChanged restores the selection
        // from that same index.
        node.setErrorAction(((EComboListBox)violationActionListInput).getSelectedIndex());
    }

    // -------------------------------------------------------------------------
    
    protected void updateLabelTexts() {
        super.updateLabelTexts();
        super.monBorder.setTitleString(MultiResourceBundle.getStringResource(
                "com.garravan.kemro.kvs.keplast.spc.text.spcTx", "errorMonitoring"));
        super.violationActionBorder.setTitleString(MultiResourceBundle.getStringResource(
                        "com.garravan.kemro.kvs.keplast.spc.text.spcTx", "errorAction"));
    }

    //-------------------------------------------------------------------------
    
    protected void setDefault() {
        super.setDefault();
        
        super.tolInput.setValue(defaultPercTol);
        
        // Emptied before refilling so that repeated calls don't pile up duplicate entries.
        super.stdDevModel.removeAll();
        super.stdDevOffset = 2;
        // Builds eight entries for 2 to 9 standard deviations, so index 0 holds the plus-minus
        // text followed by " 2 s" and index 7 the one ending in " 9 s".
        for (int i = super.stdDevOffset; i <= 9; i++) {
            super.stdDevModel.addData(new StringBuffer(String.valueOf(
                    MultiResourceBundle.getStringResource(
        			    "com.garravan.kemro.kvs.keplast.spc.text.spcTx", "plusMin")))
        		        .append(" ").append(i).append(" s").toString());            
        }
        ((KvComboListBox)super.stdDevListInput).setSelectedIndex(defaultStdDevTolIdx);
        
    }

    //----valueChanged------------------------------------------------------

    public void valueChanged(KvListSelectionEvent e) {
        // The base class updates first, then this node's error data overwrites the inputs.
        super.valueChanged(e);

        SpcListNode node = (SpcListNode) getSelectedNode();
        if (node == null) {
            return;
        }
        KVariable var = node.getVariable();
        // For a variable of IEC type 14 the limit, checkbox and action inputs are left as they
        // are.
        if (var.getIecType() == 14) {
            return;
        }

        // A stored value at or above INACTIVE is shown as INACTIVE itself, so this marker never
        // goes through unit conversion.
        if (node.getLowerErrorLimit() >= HmiPdpService.INACTIVE) {
            super.lowerLimitInput.setValue(HmiPdpService.INACTIVE);
        } else {
            super.lowerLimitInput.setValue(var.convertPlcValueToDisplayedValue(
                            new Double(node.getLowerErrorLimit()))
                            .doubleValue());
        }
        
        if (node.getUpperErrorLimit() >= HmiPdpService.INACTIVE) {
            super.upperLimitInput.setValue(HmiPdpService.INACTIVE);
        } else {
            super.upperLimitInput.setValue(var.convertPlcValueToDisplayedValue(
                            new Double(node.getUpperErrorLimit())).doubleValue());
        }

        boolean monActive = node.isErrMonActive();
        ((BooleanDef)super.monCheckBox).setState(monActive);
        // The limit and action inputs follow the node's activation flag.
        setLimitAndActionEnabled(monActive);
        ((KvsAbstractSelectList)violationActionListInput).setSelectedIndex(
        	node.getErrorAction());
        ((Component)violationActionListInput).repaint();

    }
    
    //-------------------------------------------------------------------------
    
}
