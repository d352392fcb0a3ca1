/*
 * Handles the force check box of a lintab point. Selecting the box opens a confirmation dialog,
 * and ForceDialogOptionHandler applies the user's answer; clearing the box reports the force
 * change at once.
 */
package com.garravan.kemro.kvs.keplast.calibration.autocalib;

import com.garravan.kemro.kv.dialog.KvMessageDialog;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class LintabForceCheckListener implements ItemListener {

   final LintabEditPanel.LintabPoint point;

   LintabForceCheckListener(LintabEditPanel.LintabPoint point) {
      this.point = point;
   }

   public void itemStateChanged(ItemEvent ev) {
      // The branch follows the box's current selection, not the event's reported state.
      if (point.checkBoxForce.isSelected()) {
         // The handler gets this listener so that, when the user answers, it can reach the same
         // point.
         KvMessageDialog.showConfirmDialog(
                 point.lintabEditPanel.textBundle.getString(point.lintabEditPanel.sMsgBoxAOForceText),
                 point.lintabEditPanel.textBundle.getString(point.lintabEditPanel.sMsgBoxAOForceTitle),
                 3,
                 false,
                 new ForceDialogOptionHandler(this)
         );
      }
      else {
         point.fireForceChanged();
      }
   }
}
