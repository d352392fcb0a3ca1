/*
 * Registers itself as action listener on the alarm mask's confirm and confirm-all buttons, and on
 * either click sets a PLC boolean flag to true. All wiring happens in the constructor, so the
 * alarm mask must already be known to the frame when an instance is created. The flag variable is
 * looked up on the first click and then reused.
 */
package com.garravan.kemro.kvs.alarm;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.menu.MenuAction;
import com.garravan.kemro.kv.menu.MenuBarInterface;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;

import espial.awt.guidef.ButtonDef;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hooks up to the alarmMask button events and sets the corresponding PLC variable.
 */
public abstract class AbsAlarmMaskFooler
    implements ActionListener {
    protected static Category LOG = Category.getInstance( AbsAlarmMaskFooler.class.getName() );
    protected static HmiVariableService hmiService = HmiVariableService.getService();
    /**
     * Name of the PLC variable that every click on either button sets to true.
     */
    protected static String sALARM_CONFIRM_FLAG = "OperationMode1.sv_bAlarmConfirmVis";
    /**
     * Null until the first successful lookup in actionPerformed, then cached for later clicks.
     */
    protected KVariable kVar;

    public AbsAlarmMaskFooler() {
        try {
            // Looks the mask up by its class-name string; a different type under that name throws
            // here and the catch at the end only logs it.
            AlarmMask alarmMask = (AlarmMask)KvFrame.getInstance().getMaskInstance("com.garravan.kemro.kvs.alarm.AlarmMask");
            // Without the mask, an error dialog is shown and no button gets this listener.
            if(alarmMask == null) {
                KvMessageDialog.showErrorMessage("AlarmMask not found!", "Error", false, null);
                return;
            }
            MenuBarInterface menu = alarmMask.getMenuBar();
            MenuAction ma = menu.getMenuAction("alarmConfirm");
            // The listener is added only when the button's action command matches the name it was
            // fetched by; a mismatch is logged and printed instead.
            if(!((ButtonDef)ma).getActionCommand().equals("alarmConfirm")) {
                LOG.error((new StringBuffer("Wrong action command on first AlarmMask button [")).append(((ButtonDef)ma).getActionCommand()).append("]").toString());
                System.out.println((new StringBuffer("ERROR - Wrong action command on first AlarmMask button [")).append(((ButtonDef)ma).getActionCommand()).append("]").toString());
            } else {
                ((ButtonDef)ma).addActionListener(this);
            }
            ma = menu.getMenuAction("alarmConfirmAll");
            if(!((ButtonDef)ma).getActionCommand().equals("alarmConfirmAll")) {
                LOG.error((new StringBuffer("Wrong action command on second AlarmMask button [")).append(((ButtonDef)ma).getActionCommand()).append("]").toString());
                System.out.println((new StringBuffer("ERROR - Wrong action command on second AlarmMask button [")).append(((ButtonDef)ma).getActionCommand()).append("]").toString());
            } else {
                ((ButtonDef)ma).addActionListener(this);
            }
        } catch(Exception e) {
            // Any failure while wiring is only logged, so the object can exist without listening
            // to one or both buttons.
            LOG.warn(e.getLocalizedMessage());
        }
    }

    /**
     * Both buttons share this handler and it does not look at the event, so they have the same
     * effect.
     */
    public void actionPerformed(ActionEvent newEvent) {
        try {
            // If the lookup throws, kVar stays null and the next click tries again.
            if(kVar == null)
                kVar = hmiService.getVariable(sALARM_CONFIRM_FLAG);
            hmiService.writeValue(kVar, Boolean.TRUE, false);
        } catch(Exception e) {
            LOG.warn(e.getLocalizedMessage());
        }
    }

}
