package com.garravan.kemro.kvs.keplast.widgets.simple;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kvs.keplast.layout.IKPBeanLayout;
import com.garravan.kemro.kvs.widgets.KvsNumField;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.network.SvPlaus;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;

import java.awt.Dimension;
import java.beans.Beans;

/**
 * Numeric field whose plausibility range comes from a fixed value, a limit variable, or the server
 * plausibility of its own variable; listens to limit variables so the range follows them.
 */
public class KPlausNumField extends KvsNumField implements ValueChangedListener, IKPBeanLayout { 
  
  private KVariable kVarLowerLimit = null;
  private KVariable kVarUpperLimit = null;

  protected static final Category CAT = Category.getInstance(KPlausNumField.class.getName()); 

  // VariableService
  private static HmiVariableService hmiService = null;

  // standart plausiRange, wenn keine angegeben ist
  private double m_minArray[] = { 0.0 };
  private double m_maxArray[] = { 0.0 };

  // gibt an, ob Tolleranzine oben, bzw. unten verwendet werden soll
  private boolean bUseUpperTolerance = true;
  private boolean bUseLowerTolerance = true;
  // gibt die Toleranzzone an, die zur PlausirangeUnter addiert bzw. von PlausirangeOben abgezogen wird
  private double dTolerance = 0.1;


  private String sVariableLowerLimit = "";
  private String sVariableUpperLimit = "";

  private Dimension prefSizeNumfield=null;
  

  private Double dLowerLimitValue;
  private Double dUpperLimitValue;

  /**
   * Built once from the shared arrays; updateLimits refreshes it in place and passes the same
   * instance on every call.
   */
  private SvPlaus plausCalcedRanges = new SvPlaus(m_minArray, m_maxArray);

  static {
  // Stays null at design time, so every method that calls getVariable or getPlaus must not run in
  // a builder.
  hmiService = 
    Beans.isDesignTime() ? null : HmiVariableService.getService();
  }


 /**
  * Setzt die untere PlausiGrenze auf die mit dieser Variable verknuefte PlausiGrenze, wobei die Tolleranzzone beachtet wird
  */
  public void setVariableLowerLimit(String sVariableLowerLimit) {
    this.sVariableLowerLimit = sVariableLowerLimit;
    // An empty or null name unregisters the listener instead of registering a new variable.
    if (sVariableLowerLimit!=null && !sVariableLowerLimit.equals("")) {
      try {
        // The previous variable is passed so the service can swap the listener from old to new.
        kVarLowerLimit = HmiVariableService.registerVariable(sVariableLowerLimit, kVarLowerLimit, this, null);
      }
      catch (Exception ex) {
        KvMessageDialog.showInfoMessage(ex.getLocalizedMessage(), getClass().getName().toString(), false, null);
        CAT.error("setVariableLowerLimit: ", ex);
      }
      }
    else {
      if (kVarLowerLimit != null)
        kVarLowerLimit.remove(ValueChangedListener.class, this);
      kVarLowerLimit=null;
    }
  }
  //----------------------------------------------------------------------------
  /**
   * Returns the variable for the lower limit
   */
  public String getVariableLowerLimit() {
    return sVariableLowerLimit;
  }

  /**
  * Setzt einen festen Wert fuer die untere PlausiGrenze. Alternativ zur Angabe einer Plausivariablen
  */
  public void setLowerLimit(double dLowerLimitValue) {
    // A fixed value stops listening to the limit variable, but updateLimits still prefers the
    // variable while its name is set.
    this.dLowerLimitValue = new Double(dLowerLimitValue);
    // Compares references with !=, so an empty string built at runtime still counts as a name.
    if (sVariableLowerLimit!=null && sVariableLowerLimit!="") {
      try {
        KVariable variable= hmiService.getVariable(sVariableLowerLimit);
        variable.remove(ValueChangedListener.class, this);
      } catch (Exception ex) {
      CAT.error("setLowerLimit: ",ex);
    }
    }
    m_minArray[0]=dLowerLimitValue;
    updateLimits();
  }
  //----------------------------------------------------------------------------
  /**
   * Returns the lower limit
   */
  public double getLowerLimitValue() {
    // Double.MIN_VALUE is the smallest positive double, not the most negative one, so an unset
    // lower limit reads as slightly above zero.
    return (dLowerLimitValue!=null)? dLowerLimitValue.doubleValue() : Double.MIN_VALUE;
  }

 /**
  * Setzt die obere PlausiGrenze der mit dieser Variable verknuepfte PlausiGrenze, wobei die Tolleranzzone beachtet wird
  */
  public void setVariableUpperLimit(String sVariableUpperLimit) {
    this.sVariableUpperLimit = sVariableUpperLimit;
    if (sVariableUpperLimit!=null && !sVariableUpperLimit.equals("")) {
        try {
        kVarUpperLimit = HmiVariableService.registerVariable(sVariableUpperLimit, kVarUpperLimit, this, null);
      }
      catch (Exception ex) {
        KvMessageDialog.showInfoMessage(ex.getLocalizedMessage(), getClass().getName().toString(), false, null);
        CAT.error("setVariableUpperLimit: ", ex);
      }
      }
    else {
        if (kVarUpperLimit != null)
          kVarUpperLimit.remove(ValueChangedListener.class, this);
      kVarUpperLimit=null;
    }
  }
  //----------------------------------------------------------------------------
  /**
   * Returns the variable for the upper limit
   */
  public String getVariableUpperLimit() {
    return sVariableUpperLimit;
  }

  /**
  * Setzt einen festen Wert fuer die obere PlausiGrenze. Alternativ zur Angabe einer Plausivariablen
  */
  public void setUpperLimit(double dUpperLimitValue) {
    this.dUpperLimitValue = new Double(dUpperLimitValue);
    if (sVariableUpperLimit!=null && sVariableUpperLimit!="") {
      try {
        KVariable variable = hmiService.getVariable(sVariableUpperLimit);
          variable.remove(ValueChangedListener.class, this);
      } catch (Exception ex) {
      CAT.error("setUpperLimit: ",ex);
    }
    }
    m_maxArray[0]=dUpperLimitValue;
    updateLimits();
  }
  //----------------------------------------------------------------------------
  /**
   * Returns the upper limit
   */
  public double getUpperLimitValue() {
    return (dUpperLimitValue!=null)? dUpperLimitValue.doubleValue() : Double.MAX_VALUE;
  }



  /**
  * Sets the variable to null and remove itself as a ValueChanged Listener
  */
  public void removeVariables() {
    if (kVarLowerLimit!=null)
      kVarLowerLimit.remove(ValueChangedListener.class, this);
    if (kVarUpperLimit!=null)
      kVarUpperLimit.remove(ValueChangedListener.class, this);
    setVariable((KVariable)null);
  }

 /**
  * gibt an, ob Tolleranzine unten verwendet werden soll
  */
  public void setUseLowerTolerance(boolean bUseLowerTolerance) {
    this.bUseLowerTolerance = bUseLowerTolerance;
    updateLimits();
  }
  //----------------------------------------------------------------------------
  /**
   * Returns the use of lowerTolerance
   */
  public boolean isUseLowerTolerance() {
    return this.bUseLowerTolerance;
  }

 /**
  * gibt an, ob Tolleranzine oben verwendet werden soll
  */
  public void setUseUpperTolerance(boolean bUseUpperTolerance) {
    this.bUseUpperTolerance = bUseUpperTolerance;
    updateLimits();
  }
  //----------------------------------------------------------------------------
  /**
   * Returns the use of upperTolerance
   */
  public boolean isUseUpperTolerance() {
    return this.bUseUpperTolerance;
  }

 /**
  * gibt die Toleranzzone an, die zur PlausirangeUnter addiert bzw. von PlausirangeOben abgezogen wird
  */
  public void setTolerance(double dTolerance) {
    // Takes effect only at the next updateLimits call, for example on a change event or a toggle
    // of a use-tolerance flag.
    this.dTolerance = dTolerance;
  }
  //----------------------------------------------------------------------------
  /**
   * Returns the tolerance zone
   */
  public double getTolerance() {
    return this.dTolerance;
  }





 /**
  * calculates new lower and upper plausivalues for this field and sets these values in plausiRanges,
  */
  protected void updateLimits() {
    // Order of precedence per side: limit variable, then fixed value, then server plausibility of
    // the field's own variable.
    try {
      if (sVariableLowerLimit!=null && !sVariableLowerLimit.equals("")) {
        KVariable kVarLower= hmiService.getVariable(sVariableLowerLimit);
        if (!bUseLowerTolerance) {
          m_minArray[0]=kVarLower.getDoubleValue();
          // The lower limit never goes below zero; a variable value of -5 gives 0.0.
          m_minArray[0]=Math.max(0.0,m_minArray[0]);
        }
        else {
          // With the default tolerance 0.1 and a variable value of 10, the lower limit becomes
          // 10.1, and it never goes below 0.1.
          m_minArray[0]=kVarLower.getDoubleValue() + dTolerance;
          m_minArray[0]=Math.max(0.1,m_minArray[0]);
        }
      }
      else
        if (dLowerLimitValue==null) { //nur, wenn keine fixe Zahl gesetzt wurde
              KVariable kvar=getKVariable();
              

          // read limits from server
          try {
            if (kvar!=null) {
                SvPlaus plaus = hmiService.getPlaus(kvar);
                if (plaus != null) {
                  Number[][] num = plaus.getLimit();
                  // Row 0 of the server limits holds lower in column 0 and upper in column 1.
                  m_minArray[0] = num[0][0].doubleValue();
                }
                else
                  CAT.info("updateLimits (lower): plaus is null of var "+((SysVarTextObject)kvar).getName());
            }
          }
          catch (Exception ex) {
                     // On a failure the lower limit falls back to 0.
                     m_minArray[0] = 0;
                  CAT.error("updating plausibility ranges failed (lower) " + ex.getLocalizedMessage());
      }
      }

      if (sVariableUpperLimit!=null && !sVariableUpperLimit.equals(""))
      {
        // The upper side has no clamp, so a variable value of 0.05 with tolerance 0.1 gives -0.05,
        // below the lower minimum of 0.1.
        KVariable kVarUpper= hmiService.getVariable(sVariableUpperLimit);
        if(!bUseUpperTolerance)
          m_maxArray[0]=kVarUpper.getDoubleValue();
        else
          m_maxArray[0]=kVarUpper.getDoubleValue() - dTolerance;
      }
      else
        if (dUpperLimitValue==null) { //nur, wenn keine fixe Zahl gesetzt wurde
              KVariable kvar=getKVariable();

          // read limits from server
          try {
            if (kvar!=null) {
              SvPlaus plaus = hmiService.getPlaus(kvar);
              if (plaus != null) {
                Number[][] num = plaus.getLimit();
                m_maxArray[0] = num[0][1].doubleValue();
              }
              else 
                CAT.info("updateLimits (upper): plaus is null of var "+((SysVarTextObject)kvar).getName());
            }
          }
          catch (Exception ex) {
                     // On a failure the upper limit falls back to 0.
                     m_maxArray[0] = 0;
                  CAT.error("updating plausibility ranges failed (upper) " + ex.getLocalizedMessage());
      }
      }

    // Runs only when neither side threw outside its inner try; any other exception leaves the
    // previous range active.
    plausCalcedRanges.setLimit(m_minArray,m_maxArray);
    setPlausibilityRanges(plausCalcedRanges);
    } catch (Exception ex) {
      CAT.error("updating plausibility ranges failed " + ex.getLocalizedMessage());
    }
  }

  /**
  * gibt die berechneten PlausiRanges zurueck
  */
  public SvPlaus getPlausCalcedRanges() {
    return plausCalcedRanges;
  }

  //----------------------------------------------------------------------------
  /**
   * Updates the limits for change reasons 0 and 2
   */
  public void valueChanged(ValueChangedEvent event) {
    int reason = event.getReason();
    // Only reasons 0 and 2 recompute the limits; all other reasons are ignored.
    if ((reason == 0) || (reason == 2)) {
        updateLimits();
      }
  }


  /**
   * Sets the preferred size for this KvsNumField.
   */
  public void setPreferredSizeNumfield(int width, int height) {
    setPreferredSizeNumfield(new Dimension(width, height));
  }

  /**
   * Sets the preferred size for this KvsNumField.
   */
  public void setPreferredSizeNumfield(Dimension dim) {
    
    prefSizeNumfield=dim;
       
  
   }

//----------------------------------------------------------------------------
/** 
  * Gets the preferred size for this KvsNumField.
  */
 public Dimension getPreferredSizeNumfield() {
    if(prefSizeNumfield==null){
      // Without an explicit size, this returns the field's normal preferred size.
      return super.getPreferredSize();
      
    }else{
       return prefSizeNumfield;
       
    }
 }
 
 /* IKPBeanLayout */
 public void setLowerLimit(String sSvLowerLimit) {
   
   // String overloads for IKPBeanLayout; they always bind a variable name and never a fixed value.
   setVariableLowerLimit(sSvLowerLimit);
 }
 
 public void setUpperLimit(String sSvUpperLimit) {
   
   setVariableUpperLimit(sSvUpperLimit);
 }
     
 public String getLowerLimit() {
   
   return getVariableLowerLimit();
 }
 
 public String getUpperLimit() {
   
   return getVariableUpperLimit();
 }
}
