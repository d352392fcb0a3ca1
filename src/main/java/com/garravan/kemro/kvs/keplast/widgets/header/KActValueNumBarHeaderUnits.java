/*
 * Builds the same four-column header layout as KActValueNumBarHeader, but every column is a
 * KUnitLabelTip. The constructor sets the widths, clears the text and adds the columns in this
 * order: description, actual, numeric field, unit. The setters then bind each column to a variable
 * or give it fixed text. The preferred height is fixed to one line.
 */
package com.garravan.kemro.kvs.keplast.widgets.header;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.keplast.widgets.KBox;
import com.garravan.kemro.kvs.keplast.widgets.simple.KUnitLabelTip;
import com.garravan.keplast.general.IPlastConstants;
import com.garravan.keplast.general.PlastConstants;

import java.awt.BorderLayout;
import java.awt.Dimension;

public class KActValueNumBarHeaderUnits extends KvPanel
{
  private KBox boxContainer = new KBox(0);
  private KUnitLabelTip labelText = new KUnitLabelTip();
  private KUnitLabelTip labelAct = new KUnitLabelTip();
  private KUnitLabelTip labelNum = new KUnitLabelTip();
  private KUnitLabelTip labelUnit = new KUnitLabelTip();

  public KActValueNumBarHeaderUnits()
  {
    jbInit();
  }

  private void jbInit()
  {
    // Only the description and unit columns have centering turned off.
    labelText.setCentered(false);
    labelUnit.setCentered(false);
    labelText.setPreferredSize(300, IPlastConstants.iDEF_FIELD_HEIGHT);
    // Value columns are the field width plus the gap; for example, a width of 80 and a gap of 5
    // would give 85 pixels each.
    labelAct.setPreferredSize(IPlastConstants.iDEF_FIELD_WIDTH + PlastConstants.iGAP_FIELD, IPlastConstants.iDEF_FIELD_HEIGHT);
    labelNum.setPreferredSize(IPlastConstants.iDEF_FIELD_WIDTH + PlastConstants.iGAP_FIELD, IPlastConstants.iDEF_FIELD_HEIGHT);
    labelUnit.setPreferredSize(IPlastConstants.iDEF_UNIT_FIELD_WIDTH, IPlastConstants.iDEF_FIELD_HEIGHT);

    labelText.setText("");
    labelAct.setText("");
    labelNum.setText("");
    labelUnit.setText("");

    // The order of these adds fixes the left-to-right column order that the setters rely on.
    boxContainer.add(labelText);
    boxContainer.add(labelAct);
    boxContainer.add(labelNum);
    boxContainer.add(labelUnit);

    // The EAST constraint groups the columns against the right edge.
    this.add(boxContainer, BorderLayout.EAST);
  }

  public void setVariableLabel(String sVariable)
  {
    labelText.setVariable(sVariable);
  }

  public void setVariableActual(String sVariable)
  {
    labelAct.setVariable(sVariable);
  }

  public void setVariableNumField(String sVariable)
  {
    labelNum.setVariable(sVariable);
  }

  public void setVariableUnit(String sVariable)
  {
    labelUnit.setVariable(sVariable);
  }

  public void setTextLabel(String sText)
  {
    labelText.setText(sText);
  }

  public void setTextActual(String sText)
  {
    labelAct.setText(sText);
  }

  public void setTextNumField(String sText)
  {
    labelNum.setText(sText);
  }

  public void setTextUnit(String sText)
  {
    labelUnit.setText(sText);
  }

  public Dimension getPreferredSize()
  {
    // The width comes from the superclass and the height is forced to the standard line height.
    return new Dimension(super.getPreferredSize().width, IPlastConstants.iDEF_LINE_HEIGHT);
  }

}
