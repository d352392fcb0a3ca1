package com.garravan.kemro.kvs.keplast.widgets.header;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.keplast.widgets.KBox;
import com.garravan.kemro.kvs.keplast.widgets.simple.KLabelTip;
import com.garravan.keplast.general.IPlastConstants;
import com.garravan.keplast.general.PlastConstants;

import java.awt.BorderLayout;

public class KTwoNumFieldTextHeader2 extends KvPanel
{

  /** The left descriptional text */
  private KLabelTip labelLeft = new KLabelTip();

  /** The right descriptional text */
  private KLabelTip labelRight = new KLabelTip();

  /** The box containing the labels */
  private KBox boxContent = new KBox(0);

  public KTwoNumFieldTextHeader2()
  {
    this.add(boxContent, BorderLayout.EAST);

    // Each label spans a field, two unit widths and the field gap, so it sits above a whole number
    // field group.
    labelLeft.setPreferredSize(IPlastConstants.iDEF_FIELD_WIDTH + 2 * IPlastConstants.iDEF_UNIT_FIELD_WIDTH + PlastConstants.iGAP_FIELD, IPlastConstants.iDEF_FIELD_HEIGHT);
    labelRight.setPreferredSize(IPlastConstants.iDEF_FIELD_WIDTH + 2 * IPlastConstants.iDEF_UNIT_FIELD_WIDTH + PlastConstants.iGAP_FIELD, IPlastConstants.iDEF_FIELD_HEIGHT);


    boxContent.add(labelLeft);
    boxContent.add(labelRight);
    // Trailing strut of one unit width keeps the labels clear of the right-most unit column.
    boxContent.add(KBox.createHorizontalStrut(IPlastConstants.iDEF_UNIT_FIELD_WIDTH));
  }

  /**
  * Sets the text for the left label
  * @param text the text
  */
  public void setTextLeft(String text)
  {
    this.labelLeft.setText(text);
  }

  /**
  * Sets the text for the right label
  * @param text the text
  */
  public void setTextRight(String text)
  {
    this.labelRight.setText(text);
  }

}
