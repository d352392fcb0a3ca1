/*
 * Draws a heating zone's actual temperature as a vertical bar that fills from the bottom, with
 * dark-gray lines at the upper and lower tolerance limits and a blue line at the set value. The
 * setVariable methods look up HMI variables by name and register for their changes. valueChanged
 * caches each new value in a field and calls repaint, and paint draws only from those cached
 * fields. The scale comes from dMaxTemperature: while it is not positive, every value maps to the
 * bottom edge.
 */
package com.garravan.keplast.heating.mold;

import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kvs.widgets.KvsNumField;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KBoolean;
import com.garravan.kemro.plc.variable.KNumber;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.keplast.general.PlastConstants;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 *
 * bar display of a hotrunner zone's actual temperature with set value and tolerance lines
 */
public class HotrunnerAnalogDisplay 
	extends KvsNumField
	implements IVariableNamesHeatingMold, ValueChangedListener {

	/**
	 * Shared by every instance because it is static; setVariableZone and setVariableUsed use it to
	 * look up variables by name.
	 */
	private static HmiVariableService hmiService = HmiVariableService.getService();
	
	private KVariable kvarOnOff;
	private KVariable kvarAcutal;
	private KVariable kvarSetValue;
	private KVariable kvarTolPos;
	private KVariable kvarTolNeg;
	
	private KVariable kvarHotrunnerUsed;
	private KVariable kvarHeatingOn;
	
	
	private boolean bHeatingOn = false;
	private boolean bHotrunnerUsed = false; 

	private boolean bOnOff = false;
	private double dActValue = 0; 
	private double dSetValue = 0;
	private double dTolPos = 0;
	private double dTolNeg = 0;
	
	/**
	 * Full-scale temperature that maps to the top of the bar; protected, so subclasses can read or
	 * set it.
	 */
	protected double dMaxTemperature = 0; 
	
  public HotrunnerAnalogDisplay(){
  	super();
  		this.setTextVisible(false);
  		this.setEnabled(false);
  	}

  /**
   * Only change events with reason 0 update the maximum and repaint; a type error is printed and
   * the old maximum is kept.
   */
  public void setVariableMaxTemp(final String sVarMaxTemp) {
    try {
      HmiVariableService.registerVariable(sVarMaxTemp, null, new ValueChangedListener() {
        public void valueChanged(ValueChangedEvent ev){
          if (ev.getReason() == 0){
            try {
              dMaxTemperature = ev.getVariable().getDoubleValue();
            } catch (VartypeException e){
              e.printStackTrace(System.err);
            };
            repaint();
          }
        }
      }, KNumber.class);
      
    }catch ( Exception e ){
      e.printStackTrace();
    }
      
  }
  
  /**
   * Any lookup or registration failure is ignored silently, which leaves the matching flag false
   * and the bar gray.
   */
  public void setVariableUsed(String sVarUsed, String sVarOn){
    try {
      kvarHotrunnerUsed = hmiService.getVariable(sVarUsed);
      HmiVariableService.registerVariable(kvarHotrunnerUsed,null,this, KBoolean.class);
      
      kvarHeatingOn = hmiService.getVariable(sVarOn);
      HmiVariableService.registerVariable(kvarHeatingOn,null,this, KBoolean.class);
    } catch ( Exception e){
    }
  }  
  
  /**
   * Each suffix begins with "]", so sVarZone must end inside an open array index. Each variable
   * has its own try, so one missing name does not stop the others from registering.
   */
  public void setVariableZone(String sVarZone){
  	// onOff
  	try {
      kvarOnOff = hmiService.getVariable(sVarZone + "].DataRetain^.bUsed");
			HmiVariableService.registerVariable(kvarOnOff,null,this, KBoolean.class);
  	} catch ( Exception e){
  	}

  	// get actual value variablename
  	try {
      kvarAcutal = hmiService.getVariable(sVarZone + "].Data^.prActTemp^");
      HmiVariableService.registerVariable(kvarAcutal,null,this, KNumber.class);
  	} catch ( Exception e){
  	} 

  		// find setValue
  	try{
      kvarSetValue = hmiService.getVariable(sVarZone + "].DataRetain^.rSetValVis");
      HmiVariableService.registerVariable(kvarSetValue,null,this, KNumber.class);
    } catch ( Exception e){
    }

  		// find TolPos
  	try{
      kvarTolPos = hmiService.getVariable(sVarZone + "].DataRetain^.rUpperTolVis");
      HmiVariableService.registerVariable(kvarTolPos,null,this, KNumber.class);
    } catch ( Exception e ){
    }

  		// find TolNeg
  	try{
      kvarTolNeg = hmiService.getVariable(sVarZone + "].DataRetain^.rLowerTolVis");
      HmiVariableService.registerVariable(kvarTolNeg,null,this, KNumber.class);
    } catch ( Exception e ){
    }
  }

  public void paint(Graphics g ){
		super.paint(g);
    // Inner area starts at (2,1) and is inset on both sides plus the shadow. For example, bounds
    // 40x100 with a shadow of 3 give a width of 33 and a height of 95.
    Rectangle r = new Rectangle(getBounds());
		r.x = 2;
		r.y = 1;
		r.width = r.width - 2*r.x;
		r.width = r.width - PlastConstants.iSHADOW_WIDTH;
		r.height = r.height - 2*r.y;
		r.height = r.height - PlastConstants.iSHADOW_WIDTH;
		if ( KvToolkit.isVxWorks() ) {
			r.width--;
			r.height--;
		}
		g.setClip(r.x,r.y,r.width,r.height);

    // Uses the full width; the clip set above trims the drawing to the inner area.
    int iWidth = getBounds().width;
    int iHeight = r.height - 1;    
    // The bar is coloured only when the zone is on, the hotrunner is used and heating is on.
    // Otherwise it is gray.
    if ( !bOnOff || !bHotrunnerUsed || !bHeatingOn){
      g.setColor(Color.gray);
    } else {
      // Both tolerance limits are inclusive.
      if ( dActValue >= dTolNeg && dActValue <= dTolPos )
        g.setColor(Color.green);
      else
        g.setColor(Color.red);
    }
      
    int newy = pointForValue(dActValue, iHeight);
    g.fillRect(0, newy + r.y, iWidth, r.height - newy);
    
    g.setColor(Color.darkGray);
    newy = pointForValue(dTolPos, iHeight) + r.y;
    g.drawLine(0,newy,iWidth,newy);
    newy = pointForValue(dTolNeg, iHeight) + r.y;
    g.drawLine(0,newy,iWidth,newy);
    
    g.setColor(Color.blue);
    newy = pointForValue(dSetValue, iHeight) + r.y;
    g.drawLine(0,newy,iWidth,newy);
  }

  /**
   * Converts a temperature to a y offset measured from the top. Example: range 94, maximum 300 and
   * value 150 give 47, then 94-47+1=48. A value of 0.5 truncates to 0 and is raised to 1, so any
   * positive temperature shows a visible sliver.
   */
  private int pointForValue(double value, int range) {
		int retValue;
		if (dMaxTemperature <= 0) {
      retValue = 0;
    } else {
      // scale the value to the available height
      retValue = (int) (range * value / dMaxTemperature);
			if ( retValue < 1 && value > 0)
				retValue = 1;
    }
    retValue = range - retValue + 1;
    return retValue;
  }  
  
  /**
   * Events whose reason is not 0 are ignored. Other events are matched against the registered
   * variables to decide which cached field to update.
   */
  public void valueChanged(ValueChangedEvent ev){
  	if (ev.getReason() != 0)
  		return;
  		
  	KVariable kvarTmp = ev.getVariable(); 
  	try {
			// on off
			if ( kvarTmp.equals(kvarOnOff))
				bOnOff = kvarOnOff.getBooleanValue();  	
			// act value	
			else if ( kvarTmp.equals(kvarAcutal))
				dActValue = kvarAcutal.getDoubleValue();
				// setvalue
			else if (kvarTmp.equals(kvarSetValue)){
				// Tolerances are offsets from the set value, turned into absolute limits here. For
				// example, set value 200 with offsets 10 and 5 gives limits 210 and 195.
				dSetValue = kvarSetValue.getDoubleValue();
				dTolPos = dSetValue + kvarTolPos.getDoubleValue();
				dTolNeg = dSetValue - kvarTolNeg.getDoubleValue();
			} else if ( kvarTmp.equals(kvarTolPos))
				dTolPos = dSetValue + kvarTolPos.getDoubleValue();
			else if ( kvarTmp.equals(kvarTolNeg))
				dTolNeg = dSetValue - kvarTolNeg.getDoubleValue();		
			else if (kvarTmp.equals(kvarHotrunnerUsed))
				bHotrunnerUsed = kvarHotrunnerUsed.getBooleanValue();
			else if (kvarTmp.equals(kvarHeatingOn))
				bHeatingOn= kvarHeatingOn.getBooleanValue();			
		} catch (Exception e ){
		}

		// Repaints even when the variable did not match or reading it failed.
		repaint();  	
  }
}
