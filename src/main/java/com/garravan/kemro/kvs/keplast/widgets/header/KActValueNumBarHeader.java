/*
 * Builds a one-line header of four label columns (description text, actual value, numeric field,
 * unit) held in a box at the right side of the panel. The constructor sizes the labels, blanks
 * their text and adds them in that order. Callers then use the setters to bind a column to a
 * variable or to set its text directly.
 */
package com.garravan.kemro.kvs.keplast.widgets.header;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.keplast.widgets.KBox;
import com.garravan.kemro.kvs.keplast.widgets.simple.KShortVarLabelTip;
import com.garravan.keplast.general.IPlastConstants;
import com.garravan.keplast.general.PlastConstants;

import java.awt.BorderLayout;
import java.awt.Dimension;

public class KActValueNumBarHeader extends KvPanel
{

  private KBox boxContainer = new KBox(0);
  private KShortVarLabelTip labelText = new KShortVarLabelTip();
  private KShortVarLabelTip labelAct = new KShortVarLabelTip();
  private KShortVarLabelTip labelNum = new KShortVarLabelTip();
  private KShortVarLabelTip labelUnit = new KShortVarLabelTip();

  public KActValueNumBarHeader()
  {
    jbInit();
  }

  private void jbInit()
  {
    // Centering is switched off only for the description and unit columns; the two value columns
    // keep the label default.
    labelText.setCentered(false);
    labelUnit.setCentered(false);
    labelText.setPreferredSize(300, IPlastConstants.iDEF_FIELD_HEIGHT);
    // Both value columns get the standard field width plus the field gap, so they are equally
    // wide; the description column is a fixed 300 pixels.
    labelAct.setPreferredSize(IPlastConstants.iDEF_FIELD_WIDTH + PlastConstants.iGAP_FIELD, IPlastConstants.iDEF_FIELD_HEIGHT);
    labelNum.setPreferredSize(IPlastConstants.iDEF_FIELD_WIDTH + PlastConstants.iGAP_FIELD, IPlastConstants.iDEF_FIELD_HEIGHT);
    labelUnit.setPreferredSize(IPlastConstants.iDEF_UNIT_FIELD_WIDTH, IPlastConstants.iDEF_FIELD_HEIGHT);

    // Each column starts empty until a caller sets text or a variable.
    labelText.setText("");
    labelAct.setText("");
    labelNum.setText("");
    labelUnit.setText("");

    // The order of these adds sets the order of the columns inside the box.
    boxContainer.add(labelText);
    boxContainer.add(labelAct);
    boxContainer.add(labelNum);
    boxContainer.add(labelUnit);

    // The EAST constraint keeps the columns together at the right edge rather than stretching them
    // across the panel.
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

  /**
   * Sets the text of the description column (labelText), not a variable binding.
   */
  public void setTextVariable(String sText)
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
    // The height is held at the standard line height whatever the labels ask for, while the width
    // is still the one computed by the inherited layout.
    return new Dimension(super.getPreferredSize().width, IPlastConstants.iDEF_LINE_HEIGHT);
  }

}
