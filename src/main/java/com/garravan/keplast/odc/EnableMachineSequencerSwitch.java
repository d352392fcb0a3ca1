/*
 * A panel with a label and a checkbox, both bound to the PLC variable
 * system.sv_bUseProgramSwitches. Variable binding is skipped at design time, so the bean can be
 * built without a variable service. The checkbox input goes through a DisableEditorValidationHook,
 * and the box is enabled only if teach mode is allowed when the panel is built.
 */
package com.garravan.keplast.odc;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.keplast.layout.KPBeanLayout;
import com.garravan.kemro.kvs.keplast.widgets.simple.KShortVarLabelTip;
import com.garravan.kemro.kvs.widgets.KvsCheckBox;
import com.garravan.keplast.general.IPlastConstants;
import com.garravan.keplast.odc.utils.DisableEditorValidationHook;

import java.beans.Beans;

public class EnableMachineSequencerSwitch extends KvPanel {

    private KShortVarLabelTip labelText = new KShortVarLabelTip();
    private KvsCheckBox chkBox = new KvsCheckBox();

    public EnableMachineSequencerSwitch () {
        super();
        setLayout(new KPBeanLayout());
        if(!Beans.isDesignTime()) {
            chkBox.setVariable("system.sv_bUseProgramSwitches");
            labelText.setVariable(getVariableNameText());
        }
        chkBox.setValidator(new DisableEditorValidationHook(chkBox));
        // The height is fixed to one standard line, and the width keeps the layout's preferred
        // width.
        setPreferredSize(super.getPreferredSize().width, IPlastConstants.iDEF_LINE_HEIGHT);
        // The checkbox is a square one field height on each side.
        chkBox.setPreferredSize(IPlastConstants.iDEF_FIELD_HEIGHT, IPlastConstants.iDEF_FIELD_HEIGHT);
        labelText.setJustification(32);
        // The enabled state is fixed at construction and does not follow later teach-mode changes.
        chkBox.setEnabled(ODCEditorConfiguration.isTeachModeAllowed());
        
        add(labelText);
        add(chkBox);
    }

    public void setText(String text) {
        labelText.setText(text);
    }

    public String getText() {
        return labelText.getText();
    }

    /**
     * A subclass overriding this changes only the label's binding; the checkbox name is hard-coded
     * above.
     */
    public String getVariableNameText() {
        return "system.sv_bUseProgramSwitches";
    }

}
