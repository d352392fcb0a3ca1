/*
 * A button action that asks the edit panel owning this lintab point to remove the point,
 * identified only by this point's stage index.
 */
package com.garravan.kemro.kvs.keplast.calibration.autocalib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LintabRemovePointListener implements ActionListener {

   final LintabEditPanel.LintabPoint point;

   LintabRemovePointListener(LintabEditPanel.LintabPoint point) {
      this.point = point;
   }

   public void actionPerformed(ActionEvent e) {
      point.lintabEditPanel.removeLintabPoint(point.iStage);
   }
}
