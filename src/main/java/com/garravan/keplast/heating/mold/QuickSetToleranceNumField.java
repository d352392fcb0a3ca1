/*
 * Number field for the quick-set dialog that always prefers the shared standard number-field size;
 * the dialog argument is unused.
 */
package com.garravan.keplast.heating.mold;

import com.garravan.kemro.kv.widgets.std.KvNumFieldStd;
import com.garravan.keplast.general.IPlastConstants;

import java.awt.Dimension;

class QuickSetToleranceNumField
  extends KvNumFieldStd
{
  QuickSetToleranceNumField(final HeatingQuickSetDialog dialog) {}
  
  public Dimension getPreferredSize()
  {
    return IPlastConstants.dimNUMFIELD_SIZE;
  }
}
