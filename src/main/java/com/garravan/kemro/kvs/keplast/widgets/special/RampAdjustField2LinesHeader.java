/*
 * Builds a one-row header that labels the columns of the ramp entry fields with step numbers and
 * an end-of-profile caption. The row holds a leading indent label, one centred label per ramp
 * stage and the end label, laid out by a bean layout with the default field size. Caption texts
 * come from GlobalTextMan, and changeLocale reloads them for another language.
 */
package com.garravan.kemro.kvs.keplast.widgets.special;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.control.menu.KvsGridLayout;
import com.garravan.kemro.kvs.keplast.general.IKPWidgetsConstants;
import com.garravan.kemro.kvs.keplast.general.util.GlobalTextMan;
import com.garravan.kemro.kvs.keplast.layout.KPBeanLayout;
import com.garravan.kemro.kvs.widgets.KvsLabel;
import com.garravan.keplast.general.IPlastConstants;

import espial.awt.ELabel;

import java.util.Locale;

/**
 * Diese "Überschrift" zeigt, welcher Wert relevant ist.
 */
public class RampAdjustField2LinesHeader extends KvPanel implements IKPWidgetsConstants {
  
  /**
   * Die bevorzugte Größe der Eingabefelder
   */
  public java.awt.Dimension dimPrefSizeNumField = new java.awt.Dimension(DIMENSION_NUMFIELD);
  
  /**
   * One row and one column, so the single panel added to it fills the header.
   */
  private KvsGridLayout layout = new KvsGridLayout( 1, 1);
  
  private KvPanel panel1stLine = new KvPanel();
  private KvPanel panel2ndLine = new KvPanel();
  
  private KPBeanLayout beanLayout1stLine = new KPBeanLayout( true);
  private KPBeanLayout beanLayout2ndLine = new KPBeanLayout( true);
  
  private KvsLabel  textLabelStage;
  private KvsLabel  textLabelEnd;
  
  private KvsLabel[] stepLabels = new KvsLabel[RampAdjustField2Lines.iMAX_RAMPSTAGE];
  
  
  /**
   * Konstruktor
   */
  public RampAdjustField2LinesHeader() {
    
    // Keeps the current preferred width and fixes the height to one line, so each row is exactly
    // one line tall.
    panel1stLine.setPreferredSize( panel1stLine.getPreferredSize().width, IPlastConstants.iDEF_LINE_HEIGHT);
    panel2ndLine.setPreferredSize( panel2ndLine.getPreferredSize().width, IPlastConstants.iDEF_LINE_HEIGHT);
    
    panel1stLine.setLayout( beanLayout1stLine);
    panel2ndLine.setLayout( beanLayout2ndLine);
    
    // Gives the bean layout the default field width and height used when it places the child
    // labels.
    beanLayout1stLine.setFieldSize( IPlastConstants.iDEF_FIELD_WIDTH, IPlastConstants.iDEF_FIELD_HEIGHT);
    beanLayout2ndLine.setFieldSize( IPlastConstants.iDEF_FIELD_WIDTH, IPlastConstants.iDEF_FIELD_HEIGHT);
    
    textLabelStage = new KvsLabel( GlobalTextMan.getText("lStep"));
    textLabelEnd = new KvsLabel( GlobalTextMan.getText("lEndProfile"));
    
    //indent the next line a little bit
    panel2ndLine.add( new ELabel());
    // Creates one label per ramp stage, so the count follows RampAdjustField2Lines.iMAX_RAMPSTAGE
    // (10).
    for( int i=0; i<stepLabels.length; i++) {
      // Labels are numbered from 1, so index 0 shows "1" and index 9 shows "10".
      stepLabels[i] = new KvsLabel(""+(i+1));
      stepLabels[i].setCentered(true);
      // 17 + 3 * 7 gives each step label a width of 38 pixels.
      stepLabels[i].setPreferredSize( 17+3*7, IPlastConstants.iDEF_FIELD_HEIGHT);
      
      panel2ndLine.add( stepLabels[i]);
    }
    // Sized like a numeric field, so the end label's column is as wide as an input field.
    textLabelEnd.setPreferredSize( IPlastConstants.dimNUMFIELD_SIZE);
    panel2ndLine.add( textLabelEnd);
    
    this.setLayout( layout);
    this.add( panel2ndLine);
    this.setPreferredSize( super.getPreferredSize().width, IPlastConstants.iDEF_LINE_HEIGHT);
    
    //calculate the size of the label
    textLabelStage.setPreferredSize( 
      10*(IPlastConstants.iDEF_FIELD_WIDTH-17+7) + textLabelEnd.getPreferredSize().width,
      IPlastConstants.iDEF_FIELD_HEIGHT);
    textLabelStage.setCentered(true);
    
    // indent like the second line
    panel1stLine.add( new ELabel());
    
    panel1stLine.add( textLabelStage);
  }
  
  /**
   * Ändere die Sprache.
   */
  public void changeLocale( Locale locale) {
    // Only the two captions are reloaded, because the step labels show plain numbers that need no
    // translation.
    textLabelStage.setText( GlobalTextMan.getText("lStep", locale));
    textLabelEnd.setText( GlobalTextMan.getText("lEndProfile", locale));
  }
}
