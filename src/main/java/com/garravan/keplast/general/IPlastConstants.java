/*
 * Reads the default field, line and widget sizes through KePlastUI keys with integer fallbacks,
 * and builds Dimension constants from the results. Some fallbacks are earlier constants, so the
 * checkbox size follows the field height and the mark size follows the checkbox size.
 */
package com.garravan.keplast.general;

import com.garravan.kemro.kvs.keplast.general.util.KePlastUI;

import java.awt.Dimension;

/**
 * Interface for constants definition
 * 
 */

public interface IPlastConstants {

  public static final int iDEF_LINE_HEIGHT = KePlastUI.getIntProperty("beans.line.height", 29);
  public static final int iDEF_FIELD_HEIGHT = KePlastUI.getIntProperty("beans.field.height", 29);

  public static final int iDEF_COMBOBOX_WIDTH = KePlastUI.getIntProperty("beans.combobox.width", 120);

  public static final int iDEF_TIMEFIELD_WIDTH = KePlastUI.getIntProperty("beans.timefield.width", 110);

  public static final int iDEF_FIELD_WIDTH = KePlastUI.getIntProperty("beans.field.width", 60);
  public static final int iDEF_UNIT_FIELD_WIDTH = KePlastUI.getIntProperty("beans.unitwidth", 38);
  /**
   * If both keys fall back, the checkbox and mark sizes both end up equal to the field height,
   * which is 29 when its own key falls back.
   */
  public static final int iDEF_CHECKBOX_SIZE = KePlastUI.getIntProperty("beans.chkbox.size", iDEF_FIELD_HEIGHT);
  public static final int iDEF_MARK_SIZE = KePlastUI.getIntProperty("beans.mark.size", iDEF_CHECKBOX_SIZE);

  public static final int FIELD_WIDTH_COLS = KePlastUI.getIntProperty("beans.field.widthcol", 6);

  /**
   * The Dimension is built from the resolved values; with every fallback in use it is 60 wide by
   * 29 high.
   */
  public static final Dimension dimNUMFIELD_SIZE = new Dimension(iDEF_FIELD_WIDTH,
      iDEF_FIELD_HEIGHT);
  public static final Dimension dimCHECKBOX_SIZE = new Dimension(iDEF_CHECKBOX_SIZE,
      iDEF_CHECKBOX_SIZE);

  /**
   * These two names hold exactly the same values as iDEF_TIMEFIELD_WIDTH and iDEF_COMBOBOX_WIDTH.
   */
  public static final int iDEF_TIMEFIELD_WITDH = iDEF_TIMEFIELD_WIDTH;

  public static final int iDEF_COMBOBOX_WITDH = iDEF_COMBOBOX_WIDTH;

}
