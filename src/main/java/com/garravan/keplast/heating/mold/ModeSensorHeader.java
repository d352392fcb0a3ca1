/*
 * Lays out a one-line header of captioned labels above the mold-heating zone rows. The constructor
 * puts in the resource keys as placeholder text, fixed widths and the column order. updateHeader
 * later swaps the captions for text from a resource bundle.
 */
package com.garravan.keplast.heating.mold;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.keplast.general.util.KPResourceBundle;
import com.garravan.kemro.kvs.keplast.layout.KPBeanLayout;
import com.garravan.kemro.kvs.keplast.widgets.simple.KLabelTip;
import com.garravan.keplast.general.IPlastConstants;

/**
 * Heading row above the zone lines, naming the mode, sensor, setter and type columns.
 */
public class ModeSensorHeader extends KvPanel {

  /**
   * Logs under AbsHeatingMoldSettingsMask's category, so messages from here appear with that
   * mask's output.
   */
  protected final static Category CAT = Category.getInstance(AbsHeatingMoldSettingsMask.class.getName());

  private KPBeanLayout layout = new KPBeanLayout();

  private KvLabel labelIndex = new KvLabel();

  private KLabelTip labelSensor = new KLabelTip();

  private KLabelTip labelMode = new KLabelTip();

  private KLabelTip labelSetter = new KLabelTip();

  private KLabelTip labelType = new KLabelTip();

  public ModeSensorHeader() {
    this.setLayout(this.layout);
    this.setPreferredSize(-1, IPlastConstants.iDEF_LINE_HEIGHT);
    // The index column has no caption, and updateHeader never sets one, so its label stays empty.
    this.labelIndex.setText(""); //$NON-NLS-1$
    this.labelSensor.setText("lSensor"); //$NON-NLS-1$
    this.labelMode.setText("lMode"); //$NON-NLS-1$
    this.labelSetter.setText("lSetter"); //$NON-NLS-1$
    this.labelType.setText("lType"); //$NON-NLS-1$

    this.labelSensor.setPreferredSize(90, IPlastConstants.iDEF_LINE_HEIGHT);
    this.labelMode.setPreferredSize(88, IPlastConstants.iDEF_LINE_HEIGHT);
    // The setter and type widths are derived from the shared field width, so they follow it if
    // that constant changes.
    this.labelSetter.setPreferredSize(IPlastConstants.iDEF_FIELD_WIDTH + 4, IPlastConstants.iDEF_LINE_HEIGHT);
    this.labelType.setPreferredSize(IPlastConstants.iDEF_FIELD_WIDTH - 2, IPlastConstants.iDEF_LINE_HEIGHT);

    // The columns are added in this order, so mode comes before sensor even though the fields are
    // declared the other way round.
    this.add(this.labelIndex);
    this.add(this.labelMode);
    this.add(this.labelSensor);
    this.add(this.labelSetter);
    this.add(this.labelType);
  }

  public void updateHeader(KPResourceBundle rb) {
    // Each key here matches the placeholder set in the constructor, so a missing bundle entry
    // affects only that one caption.
    this.labelMode.setText(rb.getString("lMode")); //$NON-NLS-1$
    this.labelSensor.setText(rb.getString("lSensor")); //$NON-NLS-1$
    this.labelSetter.setText(rb.getString("lSetter")); //$NON-NLS-1$
    this.labelType.setText(rb.getString("lType")); //$NON-NLS-1$
  }

}
