package com.garravan.kemro.kvs.keplast.widgets.header;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.keplast.widgets.KBox;
import com.garravan.kemro.kvs.keplast.widgets.simple.KLabelTip;
import com.garravan.keplast.general.IPlastConstants;

import java.awt.BorderLayout;

/**
* The header with two text fields and a unit.
*/

public class KTwoNumFieldTextHeader extends KvPanel
{

  /** The main box. Contains the labels */
  private KBox boxMain = new KBox(0);

  /** The left descriptional text */
  private KLabelTip labelLeft = new KLabelTip("-left-");
  /** The right descriptional text */
  private KLabelTip labelRight = new KLabelTip("-right-");

  /** The dummy panels for the unit of the num field */
  private KvPanel panelDummyRight = new KvPanel();
  private KvPanel panelDummyLeft = new KvPanel();

  public KTwoNumFieldTextHeader()
  {
    // A width of -1 leaves the width to the layout and fixes only the height.
    this.setPreferredSize(-1, IPlastConstants.iDEF_LINE_HEIGHT);

    // Empty panels that keep room where the unit fields sit below, so the labels line up with the
    // number fields.
    panelDummyRight.setPreferredSize(IPlastConstants.iDEF_UNIT_FIELD_WIDTH, 1);
    panelDummyLeft.setPreferredSize(IPlastConstants.iDEF_UNIT_FIELD_WIDTH, 1);

    this.add(boxMain, BorderLayout.EAST);

    // The order left label, left spacer, right label, right spacer matches the columns below.
    boxMain.add(labelLeft);
    boxMain.add(panelDummyLeft);
    boxMain.add(labelRight);
    boxMain.add(panelDummyRight);
  }

  /**
  * Sets the descriptional text on the left upper corner
  */
  public void setTextLeft(String sText)
  {
    this.labelLeft.setText(sText);
    // The preferred size is set again on every call, so each label keeps the field width whatever
    // its text.
    this.labelLeft.setPreferredSize(IPlastConstants.iDEF_FIELD_WIDTH, IPlastConstants.iDEF_FIELD_HEIGHT);
  }

  /**
  * Sets the text on the right at the upper corner
  */
  public void setTextRight(String sText)
  {
    this.labelRight.setText(sText);
    this.labelRight.setPreferredSize(IPlastConstants.iDEF_FIELD_WIDTH, IPlastConstants.iDEF_FIELD_HEIGHT);
  }

  /**
   * Removing the spacer lets the right label sit flush at the edge when there is no unit column.
   */
  public void removeUnitRight()
  {
    boxMain.remove(panelDummyRight);
  }

  public void removeUnitLeft()
  {
    boxMain.remove(panelDummyLeft);
  }

  /**
   * Changes both spacers together; the height stays 1 because only the width matters.
   */
  public void setUnitFieldWidth(int width)
  {
    panelDummyRight.setPreferredSize(width, 1);
    panelDummyLeft.setPreferredSize(width, 1);

  }
}
