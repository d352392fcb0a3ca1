package com.garravan.kemro.kvs.keplast.widgets.simple;

import com.garravan.kemro.kvs.widgets.KvsShortVarLabel;
import com.garravan.keplast.general.PlastConstants;

/**
 * KShortVarLabel with SV and toolTipText
 *
 */
public class KShortVarLabelTip extends KvsShortVarLabel {

  //---------------------------------------------------------------------------------------
  /**
   * Sets the text for this label to text, replacing any copy set in kVariable.
   * Sets toolTip text eventually
   */
  public void setText(String text) {
    super.setText(text);
    // The tooltip shows the same text only when the global switch is on.
    if(PlastConstants.bSHOW_TOOLTIP)
      setToolTipText(text);
  }

  //---------------------------------------------------------------------------------------
  /**
   * Checks, if label is enabled or not
   */
  public boolean isEnabled() {
    // The global switch makes labels always enabled, whatever the visibility controller sets.
    if(PlastConstants.bIGNORE_LABEL_VISCONTROLLER) return true;
    if(!super.isEnabled()) return false;
    return true;
  }

}
