package com.garravan.kemro.kvs.keplast.widgets.special;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.control.menu.KvsGridLayout;
import com.garravan.kemro.kvs.keplast.general.IKPWidgetsConstants;
import com.garravan.kemro.kvs.keplast.layout.IKPBeanLayout;
import com.garravan.kemro.kvs.keplast.util.MaskVariableRegisterHelper;
import com.garravan.kemro.kvs.keplast.widgets.simple.KUnitLabelTip;
import com.garravan.kemro.kvs.widgets.KvsLabel;
import com.garravan.kemro.kvs.widgets.KvsNumField;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KNumber;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.keplast.general.IPlastConstants;

import espial.awt.ELabel;

import java.awt.BorderLayout;
import java.awt.Dimension;

/**
 * Für die Rampeneingabe. Das Profil wird über zwei Zeilen dargestellt.
 */
public class RampAdjustField2Lines extends KvPanel implements IKPWidgetsConstants, IKPBeanLayout, ValueChangedListener  {
  
  public static final int iMAX_RAMPSTAGE = 10;
  /**
   * Highest profile point index; in reverted mode the fields are mapped onto the last points up to
   * this index.
   */
  public static final int iMAX_PROFILE_STAGES = 20;
  
  /**
   * die bevorzugte Größe der Eingabefelder
   */
  public java.awt.Dimension dimPrefSizeNumField = new java.awt.Dimension(DIMENSION_NUMFIELD);
  
  private KvPanel panelUnit = new KvPanel();
  private KvPanel panelCenter = new KvPanel();
  
  private KvsGridLayout layout = new KvsGridLayout(2, 1);
  
  private BeanLayoutPanel panel1stLine = new BeanLayoutPanel(this);
  private BeanLayoutPanel panel2ndLine = new BeanLayoutPanel(this);

  
  private KvsLabel textLabel = new KvsLabel("text");

  /**
   * Ten stage fields split over two lines: even indices on the first line, odd on the second.
   */
  private KvsNumField[] numfieldRamps = new KvsNumField[iMAX_RAMPSTAGE];

  private KvsNumField numfieldRampEnd = new KvsNumField();
  private KUnitLabelTip unitLabel = new KUnitLabelTip();
  
  private String sStructureElement = "";
  private String sVariableName = "";
  private KVariable kvarNuOfStages;

  /**
   * When true, stage fields are bound only in valueChanged, once the current number of points is
   * known.
   */
  private boolean bIsReverted = false;

  /**
   * Konstruktor
   */
  public RampAdjustField2Lines() {
    this(false);
  }
  
  public RampAdjustField2Lines( boolean bReverted) {
    this.bIsReverted = bReverted;
    
    for( int i=0; i<numfieldRamps.length; i++) {
      numfieldRamps[i] = new KvsNumField();
    }
    
    panelCenter.setLayout(layout);
    panelCenter.add(panel1stLine);
    panelCenter.add(panel2ndLine);
    
    panelUnit.add(unitLabel);
    panelUnit.setPreferredSize(IPlastConstants.iDEF_UNIT_FIELD_WIDTH, super.getPreferredSize().height);
    
    this.add(panelUnit, BorderLayout.EAST);
    this.add(panelCenter, BorderLayout.CENTER);
    this.setPreferredSize(super.getPreferredSize().width, 2* IPlastConstants.iDEF_LINE_HEIGHT);
    
    textLabel.setJustification(32);
    unitLabel.setJustification(32);
    
    panel1stLine.add(textLabel);
    panel1stLine.add(numfieldRamps[0]);
    panel1stLine.add(new PlaceMark(this));
    // Every second field goes on the first line, with PlaceMarks between them, so that line and
    // the second one form a staggered zigzag.
    panel1stLine.add(numfieldRamps[2]);
    panel1stLine.add(new PlaceMark(this));
    panel1stLine.add(numfieldRamps[4]);
    panel1stLine.add(new PlaceMark(this));
    panel1stLine.add(numfieldRamps[6]);
    panel1stLine.add(new PlaceMark(this));
    panel1stLine.add(numfieldRamps[8]);
    panel1stLine.add(new PlaceMark(this));
    panel1stLine.add(numfieldRampEnd);
    
    // Empty label fills the text label's slot so the second line starts below the first stage
    // field.
    panel2ndLine.add( new ELabel());
    panel2ndLine.add(numfieldRamps[1]);
    panel2ndLine.add(new PlaceMark(this));
    panel2ndLine.add(numfieldRamps[3]);
    panel2ndLine.add(new PlaceMark(this));
    panel2ndLine.add(numfieldRamps[5]);
    panel2ndLine.add(new PlaceMark(this));
    panel2ndLine.add(numfieldRamps[7]);
    panel2ndLine.add(new PlaceMark(this));
    panel2ndLine.add(numfieldRamps[9]);
    // Last spacer is narrower than the other PlaceMarks, so the second line ends short of the ramp
    // end field.
    panel2ndLine.add(new PlaceMark(this, IPlastConstants.iDEF_FIELD_WIDTH / 2 + IPlastConstants.iDEF_CHECKBOX_SIZE / 2 - 2));
    
    // Stays hidden until valueChanged sets visibility from the number of points.
    numfieldRamps[4].setVisible(false); // hide the 5th field (index 4)
  }

  /**
   * Set the variable name for the profile points and registers the number of profile points.<br>
   * <pre>
   *   {@code sVariable.Profile.Points[n].sStructElement}
   * </pre>
   * Only as many fields as the profile has points are displayed.
   */
  public void setVariableProfile(String sVariable, String sStructElement) {
    // Builds the name in two parts, e.g. "Ramp" and "Velocity" give "Ramp.Profile.Points[" + n +
    // "].Velocity"; both parts are kept for valueChanged.
    this.sStructureElement = new StringBuffer("].").append(sStructElement).toString();
    this.sVariableName = new StringBuffer("").append( sVariable).append(".Profile.Points[").toString();
    
    // Points are numbered from 1, so field i gets point i+1.
    if( !bIsReverted) {
      // without profile reversion all fields are set like this
      for(int i = 0; i < numfieldRamps.length; i++) {
        numfieldRamps[i].setVariable(new StringBuffer(sVariableName).append(i+1).append(sStructureElement).toString());
      }
    }
    
    // the unit label is bound to the first profile point
    unitLabel.setVariable(new StringBuffer("").append(sVariableName).append(1).append( sStructureElement).toString());
    
    // Registering this variable is what triggers valueChanged, which shows and hides the fields.
    setVariableNumberOfPoints(new StringBuffer("").append(sVariable).append(".Profile.iNoOfPoints").toString());
  }

  /**
   * Setzen der Variable für den Rampen Stop.
   */
  public void setVariableStopRamp(String sVariable) {
    numfieldRampEnd.setVariable(sVariable);
  }

  /**
   * Registers the variable, which holds the number of profilepoints e.g. <i>{@code Profile.iNoOfPoints}</i>
   *
   * @param sVariable name of the variable holding the number of profile points
   */
  public void setVariableNumberOfPoints( String sVariable) {
    try {
      // The previous registration is passed in, so calling this again replaces it.
      kvarNuOfStages = HmiVariableService.registerVariable(sVariable, kvarNuOfStages, this, KNumber.class);
      
    } catch (VartypeException ex) {
      // A type error is only printed; fields then stay at their initial visibility.
      ex.printStackTrace(System.err);
    }
  }

  /**
   * Setzt den Text des Labels für die Eingabe
   */
  public void setText(String sText) {
    textLabel.setText(sText);
  }

  /**
   * Liefert die bevorzugte Größe der Eingabefelder.
   */
  public java.awt.Dimension getPreferredSizeNumfield() {
    return dimPrefSizeNumField;
  }

 
/* #####################################################
 * 
 *              methods from ValueChangedListener
 * 
 * #####################################################
 */
 /**
  * The function is called, if the number of profile points changed.
  *
  * @param event ValueChangedEvent
  */
  public void valueChanged(ValueChangedEvent event) {
    // Only the point count variable is registered on this listener, so the event always carries
    // that count.
    KVariable kvar = event.getVariable();
    if (kvar != null) {
      try {
        final int actualStages = kvar.getIntValue();
        
        for( int i=0; i<numfieldRamps.length; i++) {
          // Fields with an index at or beyond the point count are hidden; a count of 0 or less
          // hides all fields.
          numfieldRamps[i].setVisible( i < actualStages);
          
          // set the correct variable to the field:
          // only change it, if the new stage fields are visible.
          if (bIsReverted && i<actualStages) {
            // Rebinding is wrapped in begin and end register calls so the new variables are
            // registered for the mask.
            final MaskVariableRegisterHelper helper = new MaskVariableRegisterHelper(this);
            helper.beginRegisterToMask();
              {
                // Reverted mode binds the visible fields to the last points up to index 20, e.g. 4
                // points give fields 0..3 the points 17..20.
                numfieldRamps[i].setVariable(new StringBuffer("").append(sVariableName).append((iMAX_PROFILE_STAGES - actualStages) + i + 1).append( sStructureElement).toString());
              }
            helper.endRegisterToMask();
          }
        }
        
      } catch (VartypeException ex) {
        ex.printStackTrace();
      }
      
      // Repaints only when on screen, so events before display cost no drawing.
      if( isShowing())
        repaint();
    }
  }
  
 /* #####################################################
  * 
  *        end methods from ValueChangedListener
  * 
  * #####################################################
  */
  
  // Inner Class
  public static class PlaceMark extends KvPanel {
    final RampAdjustField2Lines lines;

    public PlaceMark(final RampAdjustField2Lines lines) {
      // Default spacer width is 18, the gap between two stage fields on one line.
      this(lines, 18, IPlastConstants.iDEF_FIELD_HEIGHT);
    }
    
    public PlaceMark(final RampAdjustField2Lines lines, int width) {
      this(lines, width, IPlastConstants.iDEF_FIELD_HEIGHT);
    }
    
    public PlaceMark(final RampAdjustField2Lines lines, int width, int height) {
      super();
      this.lines = lines;
      setPreferredSize( width, height);
    }
    
    public Dimension getPreferredSize() {
      return super.getPreferredSize();
    }
  }

  // Inner Class
  private static class BeanLayoutPanel extends KvPanel  implements IKPBeanLayout {
    final RampAdjustField2Lines lines;
    
    
    public BeanLayoutPanel(final RampAdjustField2Lines  lines) {
      super();
      this.lines = lines;
      setLayout(new com.garravan.kemro.kvs.keplast.layout.KPBeanLayout());
      setPreferredSize( super.getPreferredSize().width, 
                          IPlastConstants.iDEF_LINE_HEIGHT);
    }
    
    /**
     * Liefert die bevorzugte Größe der Eingabefelder.
     */
    public Dimension getPreferredSizeNumfield(){
     // Both line panels report the outer widget's field size to their layout.
     return lines.dimPrefSizeNumField;
    }
  }
  
}
