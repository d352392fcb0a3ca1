/*
 * A button action that asks the edit panel owning this lintab point to add a point, passing only
 * this point's stage index.
 */
package com.garravan.kemro.kvs.keplast.calibration.autocalib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LintabAddPointListener implements ActionListener {

   final LintabEditPanel.LintabPoint point;

   LintabAddPointListener(LintabEditPanel.LintabPoint point) {
      this.point = point;
   }

   public void actionPerformed(ActionEvent e) {
      point.lintabEditPanel.addLintabPoint(point.iStage);
   }
}
