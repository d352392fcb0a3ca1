/*
 * Reacts to the answer in the force confirmation dialog by changing the lintab point that the
 * listener it was created with refers to.
 */
package com.garravan.kemro.kvs.keplast.calibration.autocalib;

import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;

/**
 * Handles the answer to the force confirmation dialog opened by LintabForceCheckListener.
 */
class ForceDialogOptionHandler implements KvDialogInfoInterface {

   final LintabForceCheckListener listener;

   ForceDialogOptionHandler(LintabForceCheckListener listener) {
      this.listener = listener;
   }

   /**
    * Option 0 confirms, so the force change is passed on to the point; option 1 declines, so the
    * point's force state is set back to false; any other option leaves the point unchanged.
    */
   public boolean getPressedOption(int iOption) {
      if (iOption == 0) {
         listener.point.fireForceChanged();
      }
      else if (iOption == 1) {
         listener.point.setForceState(false);
      }

      return true;
   }
}
