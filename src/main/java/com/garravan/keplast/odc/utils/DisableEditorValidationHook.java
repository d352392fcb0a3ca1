/*
 * Guards a KvsCheckBox: isShowKeyboard lets normal input through only while the box is set, and
 * otherwise opens a warning dialog that previews the box as set. The dialog's callback writes the
 * toggled value through HmiVariableService and logs it. isValueWritten reports false in every
 * case.
 */
package com.garravan.keplast.odc.utils;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.widgets.KvCheckBox;
import com.garravan.kemro.kv.widgets.KvMultiLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.std.InputValidationHook;
import com.garravan.kemro.kvs.keplast.general.util.KPResourceBundle;
import com.garravan.kemro.kvs.widgets.KvsCheckBox;
import com.garravan.kemro.kvs.widgets.KvsInputLogService;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.service.WriteableObject;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;

import espial.awt.guidef.BooleanDef;

import java.awt.BorderLayout;
import java.awt.Component;

public class DisableEditorValidationHook implements InputValidationHook {
  
  private KvsCheckBox chkBox = null;
  
  /**
   * Constructor sets the KvsCheckBox for later use.
   * @param checkbox the checkbox this hook validates
   */
  public DisableEditorValidationHook(KvsCheckBox checkbox) {
    this.chkBox = checkbox;
  }

  /** {@inheritDoc} */
  public boolean isShowKeyboard() {
    // A set box returns true at once; only an unset box leads to the warning dialog.
    boolean state = this.chkBox.getState();

    if (!state) {
      KPResourceBundle textBundle = KPResourceBundle.getBundle("com.garravan.keplast.odc.text.EditorMask_texts", ((Component)KvFrame.getInstance()).getLocale());
      // The checkbox's variable must be a SysVarTextObject; its language text titles both the
      // dialog and the preview checkbox.
      String title = ((SysVarTextObject) chkBox.getKVariable()).getLangText();

      KvPanel panel = new KvPanel(new BorderLayout(0, 10));

      KvMultiLabel label = new KvMultiLabel();
      label.setText(textBundle.getString("DisableDesigner.Warning"));

      // Disabled preview of the state the variable would take, which is the inverse of the current
      // one.
      KvCheckBox chkboxDummy = new KvCheckBox(title, !state);
      chkboxDummy.setEnabled(false);
      
      panel.add(chkboxDummy, BorderLayout.NORTH);
      panel.add(label, BorderLayout.CENTER);

      KvMessageDialog dlg = new KvMessageDialog(
          panel,
          2,
          null,
          2,
          title,
          true);

      dlg.setHelpID(chkBox.getKVariable().getHelpId());

      dlg.setDialogInfoInterface(new KvDialogInfoInterface() {
        // Option 2 returns false without writing. Option 0 writes, returning true on success or
        // false after showing the error prefixed with the variable's short name. Any other option
        // returns true.
        public boolean getPressedOption(int option) {
          if (option == 2) {
            return false;
          }
          
          if (option == 0) {              
            KVariable variable = chkBox.getKVariable();

            try {
              // The new value is read from the checkbox when the option is pressed, not from
              // state, and the checkbox must also be a BooleanDef; a failed cast lands in the
              // catch below, like a failed write.
              WriteableObject writeableObject = new WriteableObject(variable, new Boolean(!((BooleanDef)chkBox).getState()));            
              HmiVariableService.getService().writeValidValue(writeableObject);
              KvsInputLogService.writeLog(variable);
              
              return true;
            } catch (Exception e) {
              KvMessageDialog.showInfoMessage(variable.getShortName() + ": " + e.getMessage(), variable.getShortName(), true, null);
              return false;                      
            }
          } else {
            return true;
          }
        }
      });

      dlg.pack();
      dlg.showDialog();

      // This path returns false once the dialog has been shown, so the keyboard is not opened
      // here.
      return false;
    } else {
      return true;
    }
  }

  /** {@inheritDoc} */
  public boolean isValueWritten(Object value) throws Exception {
    return false;
  }
}
