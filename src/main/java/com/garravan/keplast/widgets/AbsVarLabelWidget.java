package com.garravan.keplast.widgets;

import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.keplast.layout.KPBeanLayout;
import com.garravan.kemro.kvs.keplast.widgets.simple.KLongVarLabelTip;
import com.garravan.kemro.kvs.keplast.widgets.simple.KShortVarLabelTip;
import com.garravan.kemro.kvs.widgets.KvsAbstractVarLabel;
import com.garravan.kemro.kvs.widgets.KvsLabel;
import com.garravan.keplast.general.IPlastConstants;

import espial.awt.guidef.LabelDef;

import java.awt.Dimension;
import java.beans.Beans;

/**
 * Panel holding one variable label whose concrete class (long or short) is fixed at construction.
 */
public abstract class AbsVarLabelWidget extends KvPanel implements IVarLabelConstants
{
  protected KvsAbstractVarLabel textLabel;
  protected KPBeanLayout beanLayout = new KPBeanLayout();
  private String sLabelType = null;
  private boolean bTextLabelSet = false;

  public AbsVarLabelWidget(String labelType) {
    super();
    sLabelType = labelType;
    // set layout manager first so the following elements cant change
    setLayout(beanLayout);
  // create a new instance of the required label
    if (labelType.equals(LONGTEXT))
      textLabel = new KLongVarLabelTip();
    else
       textLabel = new KShortVarLabelTip();
    
    // Only the height is forced to the default line height; the width keeps the preferred width
    // computed by the superclass.
    setPreferredSize(super.getPreferredSize().width,IPlastConstants.iDEF_LINE_HEIGHT);
    ((LabelDef)textLabel).setJustification(32);
    this.add(textLabel);
  }

  /**
   * Sets the variable of the text label, unless a fixed text has been set.
   */
  public void setVariable(String sVariable) {
    // dont allow to set the variable if there is a text set
    if(!bTextLabelSet)
      textLabel.setVariable(sVariable);
  }

  /**
   * Clearing the variable and setting the flag makes the fixed text permanent: later setVariable
   * calls are ignored.
   */
  public void setText(String sText)
  {
    textLabel.setVariable(null);
    bTextLabelSet = true;
    ((KvLabel)textLabel).setText(sText);
  }

  public String getText()
  {
    return ((KvLabel)textLabel).getText();
  }

  /**
   * When called, the method will set the label type.
   * @param type String representation of label type. The possible label types
   * are:
   * @see IVarLabelConstants#LONGTEXT
   * @see IVarLabelConstants#SHORTTEXT
   */
  public void setLabelType(String type) {
    // Only the stored string changes; the label instance created in the constructor is not
    // replaced.
    sLabelType = type;
  } //setLabelType

  /**
   * When called, the method will return a String representation of the label
   * type.
   */
  public String getLabelType() {
    // returs actual type of the panel
    if (Beans.isDesignTime())
      return sLabelType;
    else {
      // Outside design time the type is taken from the actual label class, so setLabelType has no
      // effect here.
      if (textLabel instanceof KLongVarLabelTip)
        return LONGTEXT;
      else
        return SHORTTEXT;
    }//else
  } //getLabelType

  /**
   * When called, the method will set the justification for the text label.
   * @param iJustification Determines the justification of the variable label.
   */
  public void setJustificationText(int iJustification) {
   ((LabelDef)textLabel).setJustification(iJustification);
  } //setJustificationText

  /**
   * When called, the method will return an int value representing the actual
   * justification of the text label.
   */
  public int getJustificationText() {
    return ((LabelDef)textLabel).getJustification();
  } //getJustificationText

  public void setHelpID( String helpID ) {
    ((KvsLabel)textLabel).setHelpID(helpID);
  }

  public String getHelpID() {
    return ((KvsLabel)textLabel).getHelpID();
  }

  public KvsAbstractVarLabel getTextLabel() {
    return textLabel;
  }

  public int getUnitFieldWidth() {
    return beanLayout.getUnitWidth();
  }

  /*
  Sets the width of the unit field.
  */
  public void setUnitFieldWidth(int a_iUnitFieldWidth) {
    beanLayout.setUnitWidth(a_iUnitFieldWidth);
  }

  public Dimension getSizeLabel () {
    return textLabel.getSize();
  } 
}
