/*
 * Shows one zone of a nozzle heating group: a background image, a state icon, a tolerance icon and
 * the rounded actual temperature, optionally with a panel of numeric input fields for set, standby
 * and tolerance values. The constructor builds each PLC variable name from a Config property, or a
 * default pattern whose % becomes the zone index. It registers a listener per variable and
 * collects every resolved variable in vectKVariables. The listeners write the shared state fields
 * and call checkZoneState or zoneOperationModeChanged, which choose images, border colour and
 * field visibility and then repaint. After construction a caller must start the refresh with
 * registerVariablesToMask or registerVariablesToGroup, and later undo it with freeResources.
 */
package com.garravan.kemro.kvs.keplast.heating;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.border.KvEmptyBorder;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.control.menu.KvsGridLayout;
import com.garravan.kemro.kvs.keplast.general.util.VarGroupReader;
import com.garravan.kemro.kvs.keplast.layout.OverlayLayout;
import com.garravan.kemro.kvs.widgets.KvsBitmap;
import com.garravan.kemro.kvs.widgets.KvsLabel;
import com.garravan.kemro.kvs.widgets.KvsNumField;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.network.SvPlaus;
import com.garravan.kemro.plc.service.HmiService;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.keplast.general.IPlastColors;
import com.garravan.util.Config;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Vector;

/**
 * This Object is one Zone in the NozzleHeatingGroup. It shows the actual temperature, zone state,
 * Inputfields for the Set temperature, StandbyTemperatur and Tolerances.
 * 
 */

public class NozzleHeatingZone extends KvPanel implements ValueChangedListener, IHeatingConstants {

  /**
   * Logger for variables that cannot be resolved and for listener callbacks that throw.
   */
  protected static final Category CAT = Category
      .getInstance(NozzleHeatingZone.class.getName());

  /**
   * Static, so every zone instance works through the same variable service.
   */
  protected static HmiVariableService m_hmi = HmiVariableService.getService();

  /**
   * Each listener is created lazily by its setter method, registered for one variable, and
   * detached and nulled in freeResources.
   */
  private ZoneStateListener listenerZoneStateListener;
  private ZoneModeListener listenerZoneModeListener;
  private ZoneOperationModeListener listenerZoneOperationModeListener;
  private ZoneToleranceStateListener listenerZoneToleranceError;
  private NozzleHeatingOnListener listenerHeatingOn;
  
  /**
   * Holds every variable this zone refreshes, including the ones HeatSettingsField binds, so that
   * whole list can be handed to a communication group or to start/stop refresh.
   */
  protected Vector vectKVariables=new Vector(3);

  private int iZoneIndex; // the zone index: for names && SysVariableName
  /**
   * Set only in the customized branch of the constructor; otherwise it stays 0 and the background
   * is drawn at the top edge.
   */
  private int iBackOffsetTop; // the top pixel offset for the background picture
  private int iLeftOffset; // the left pixel offset for the act. Temperature display
  /**
   * Also set only in the customized branch (value field offset plus 8); otherwise the state and
   * tolerance icons are drawn at x = 0.
   */
  private int iLeftOffsetStateImage; // the left pixel offset for the state display
  private int iTextOffset99; // the left pixel offset for the temperature text
  /**
   * paint uses this offset when bValueOver99 is set, so three-digit values are positioned
   * differently from one- and two-digit values.
   */
  private int iTextOffset100; // the left pixel offset for the temperature text when over 99°
  private int iActValue; // the actual Temperature value
  private boolean bWithSettings; // indicates if the settings should get displayed
  private boolean bValueOver99; // if the actual Temp is over 99°
  /**
   * Becomes "---" when the temperature variable cannot be resolved; otherwise valueChanged writes
   * it.
   */
  private String sActTemperature; // the actual Temperature
  private String sZoneArrayPath; // the path of the zone array variables

  private KVariable kvarActValue; // the variable for the actual temperature
  private KVariable kVarMode = null;
  private KVariable kVarOpMode = null;
  private KVariable kVarState = null;
  private KVariable kvarToleranceError = null;
  private KVariable kvarHeatingOn = null;
  
  private HeatSettingsField inputField; // the panel that contains the three settings InputFields

  private Image imgBack; // the background Bitmap

  /**
   * Chosen once by checkArrayForPlaus and given to the set field. It stays null in customized
   * mode.
   */
  private SvPlaus svplausConstValVis;

  protected Color colActBorder = colMODE_HEAT; // the color for the border around the actual temperature

  /**
   * Starting at 2 means checkZoneState shows the alarm image until a state value of 0 arrives.
   */
  protected int iZoneState = 2; // the actual state variable -> [0] -> hardware
                                // ok
  protected int iZoneMode = 0; // the actual mode variable: 0 -> off, 1 -> heating, 2 -> cooling
  protected int iZoneOperationMode = 0;
  protected boolean bZoneToleranceError = false; // the bool for the tolerance error
  protected boolean bHeatingOn = false;
  
  /**
   * Starts true, so paint shows "---" until checkZoneState has run. It becomes true only for a
   * zone state of 1.
   */
  private boolean bTempSensError = true; // set if the zone state is 1 (sensor error)

  private Image imgState = imgALARM; // Image with fault state (initialise with
                                     // alarm img)
  private Image imgTolerance = imgEMPTY; // Image with tolerance state (initialise
                                         // with empty img)
  private Image imgDescBack;
  
  /**
   * Incremented by the HeatSettingsField constructor; getPreferredSize adds 32 pixels of height
   * per row.
   */
  protected int iNrOfRows = 0; // displayzone number of rows of the zone

  /**
   * When true, no state variable and no plausibility range are used, and checkZoneState derives
   * the display from the mode alone.
   */
  private boolean m_useCustomized1=false;

  /**
   * @param iIndex index of the zone, 1 is the left zone
   */
  public NozzleHeatingZone(int iIndex, String sZoneArrayPath, boolean bSettings, 
                           boolean bShowSet, boolean bShowStandby, 
                           boolean bShowDescr, boolean bShowTol, boolean bUseCustomized1) {
    super();
    bWithSettings = bSettings;
    iZoneIndex = iIndex;
    this.sZoneArrayPath = sZoneArrayPath;
    m_useCustomized1 = bUseCustomized1;
    
    // sVar is reused for every variable path, so the catch below logs the path that was being
    // resolved when the failure happened.
    String sVar;
    // Zone 1 takes the left-edge images and offsets; every other index takes the middle variants.
    // Each case has a separate variant for the settings panel.
    if (1 == iZoneIndex) {
      // attributes for the left zone
      iLeftOffset = iZONE_VALUE_FIELD_LEFT_OFFSET;
      iTextOffset99 = iZONE_VALUE_TEXT_LEFT_OFFSET99;
      iTextOffset100 = iZONE_VALUE_TEXT_LEFT_OFFSET100;
      imgBack = bWithSettings ? imgBACK_LEFT_SET : imgBACK_LEFT;
      imgDescBack = bWithSettings ? imgBACK_DESCR_LEFT_SET : imgBACK_DESCR_LEFT;
    } else {
      // attributes for the other zones
      iLeftOffset = bWithSettings ? iZONE_VALUE_FIELD_MIDDLE_SET_OFFSET : iZONE_VALUE_FIELD_MIDDLE_OFFSET;
      iTextOffset99 = bWithSettings ? iZONE_VALUE_TEXT_MIDDLE_SET_OFFSET99 : iZONE_VALUE_TEXT_MIDDLE_OFFSET99;
      iTextOffset100 = bWithSettings ? iZONE_VALUE_TEXT_MIDDLE_SET_OFFSET100 : iZONE_VALUE_TEXT_MIDDLE_OFFSET100;
      imgBack = bWithSettings ? imgBACK_MIDDLE_SET : imgBACK_MIDDLE;
      imgDescBack = bWithSettings ? imgBACK_DESCR_MIDDLE_SET : imgBACK_DESCR_MIDDLE;
    }
    // When KvToolkit.isVxWorks() is true, both temperature text offsets shift 2 pixels to the
    // right.
    if (KvToolkit.isVxWorks()) {
      iTextOffset100 += 2;
      iTextOffset99 += 2;
    }

    // In non-customized mode the plausibility range must be chosen here, before the settings panel
    // is built, because the set field later receives svplausConstValVis.
    if(!m_useCustomized1) {
      // check for Plausibility for 100% heating
      checkArrayForPlaus(iIndex);
  
      // state variable
      // look for Config Property otherwise use default pattern
      sVar = Config.getStringProperty(sZoneArrayPath+".svState", 
          sZoneArrayPath+".sv_ZoneArray[%].Data^.ActStateDisp");
      setStateVariable(replaceIndex(sVar,iIndex));
    } else {
      // Customized mode has no state variable, so the background and state icons get fixed offsets
      // instead.
      iBackOffsetTop = iZONE_BACKGROUND_TOP_OFFSET;
      iLeftOffsetStateImage = iLeftOffset + 8;
    }
      
    // mode variable
    sVar = Config.getStringProperty(sZoneArrayPath+".svMode", 
         (sZoneArrayPath+".sv_ZoneArray[%].Data^.ActModeDisp"));
    setModeVariable(replaceIndex(sVar,iIndex));

    try {
      // act temperature variable
      // look for Config Property
      sVar = Config.getStringProperty(sZoneArrayPath+".svAct", 
          sZoneArrayPath+".sv_ZoneArray[%].Data^.prActTemp^");
     
      // The configured variable is a text variable that holds the name of the real temperature
      // variable.
      KVariable kVar=m_hmi.getVariable(replaceIndex(sVar,iIndex));
      
      // resolve the referenced variable by its name
      kvarActValue=m_hmi.getVariable(((SysVarTextObject)kVar).getName());
      
      // This zone itself is registered as the listener on the referenced variable, so its
      // valueChanged updates the displayed temperature.
      HmiVariableService.registerVariable(((SysVarTextObject)kVar).getName(),this);
      // Only the referenced variable is added to the refresh list, not the text variable that
      // names it.
      vectKVariables.addElement(kvarActValue);
      
    } catch (Exception e) {
      CAT.error("NozzleHeating variable missing : " + sVar);
      // A failed lookup or cast leaves kvarActValue null, so valueChanged cannot produce a value
      // and the text stays "---".
      sActTemperature = "---";
    }

    // The HeatSettingsField constructor increments iNrOfRows, so the panel has to exist before the
    // layout asks for the preferred size.
    if (bWithSettings) {
      // add HeatSettingsField where all Inputfields for Set, StandbyTemperatur and
      // Tolerances are mounted
      inputField = new HeatSettingsField(this, bShowSet, bShowStandby, bShowDescr, bShowTol, imgDescBack);
      this.add(inputField, "South");
      // setinputfield variables
      
      if(bShowSet) {
        sVar = Config.getStringProperty(sZoneArrayPath+".svSet", 
              sZoneArrayPath+".sv_ZoneArray[%].DataRetain^.rConstValVis");
      
        // setVariableSet binds the field and also appends its variable to vectKVariables.
        inputField.setVariableSet(replaceIndex(sVar,iIndex));
        if(!m_useCustomized1) {
          inputField.setPlausibilityRangesSet(svplausConstValVis);
        }
      
        // Tolerance fields are bound only together with the set field, which matches the row
        // counting in HeatSettingsField.
        if(bShowTol) {
          String sVarLo, sVarHi;
          sVarLo = Config.getStringProperty(sZoneArrayPath+".svLowTol", 
              sZoneArrayPath+".sv_ZoneArray[%].DataRetain^.rLowerTolVis");
          sVarHi = Config.getStringProperty(sZoneArrayPath+".svHiTol", 
              sZoneArrayPath+".sv_ZoneArray[%].DataRetain^.rUpperTolVis");          
          inputField.setVariableTol(replaceIndex(sVarLo,iIndex),replaceIndex(sVarHi,iIndex));
        }      
      }

      if(bShowStandby) {
        sVar = Config.getStringProperty(sZoneArrayPath+".svStandby", 
            sZoneArrayPath+".sv_ZoneArray[%].DataRetain^.rStandbyTempVis");
        inputField.setVariableStandby(replaceIndex(sVar,iIndex));
      }

      // operation mode variable and listener
      sVar = Config.getStringProperty(sZoneArrayPath+".svOperationMode", 
              sZoneArrayPath+".sv_ZoneArray[%].DataRetain^.ModeVis");
      // The operation-mode variable is bound only when settings exist, because
      // zoneOperationModeChanged dereferences inputField.
      setZoneOperationModeVariable(replaceIndex(sVar,iIndex));

      if(bShowDescr) {        
        // The description label shows the zone index as its text.
        inputField.setDescription(""+iZoneIndex, 34);
      }
      
    }

    // listener and variable for the tolerance error
    sVar = Config.getStringProperty(sZoneArrayPath+".svZoneTolerance", 
        sZoneArrayPath+".sv_ZoneArray[%].Data^.bToleranceError");
    // The tolerance-error variable is bound whether or not settings are shown, because
    // checkZoneState needs it for the tolerance icon.
    setZoneToleranceErrorVariable(replaceIndex(sVar,iIndex));
    setZoneToleranceErrorVariable(replaceIndex(sVar,iIndex));

    if(listenerHeatingOn==null) {
      listenerHeatingOn=new NozzleHeatingOnListener();
    }
    try {
      // This variable has no index, so every zone under the same array path listens to the same
      // heating-on flag.
      kvarHeatingOn=m_hmi.getVariable(sZoneArrayPath+".sv_bHeatingOn");
      vectKVariables.addElement(kvarHeatingOn);
      HmiVariableService.registerVariable(sZoneArrayPath+".sv_bHeatingOn", listenerHeatingOn);
    } catch (Exception ex) {
      CAT.warn(ex.getLocalizedMessage());
    }
    this.repaint();
  }

  /**
   * replaces % with the zone index
   */
  private String replaceIndex(String sroot, int index) {
    // Only the first % is replaced. Example: ("a[%].b", 5) gives "a[5].b". A string without % is
    // returned unchanged.
    int 
    idx = sroot.indexOf("%");
    String 
    s1 = sroot, s2 = "" + index;
    if (idx>0){
      s1 = sroot.substring(0,idx);
      s1 = s1+s2+sroot.substring(idx+1);
    }
    return s1; 
  }

  /**
   * overrides the java.awt.Component method
   */
  public Dimension getPreferredSize() {
    
    // Width comes from the background image constants. The height example with set, tolerance,
    // standby and description is 1+2+1+1 = 5 rows, which adds 160 pixels. Without settings a fixed
    // 16 pixels are added.
    int widht = 0;
    int height = 0;
    int lineheight = 32;
    
    if (1 == iZoneIndex) {
      widht = bWithSettings        ? IMG_BACK_LEFT_SET_WIDTH  : IMG_BACK_LEFT_WIDTH;
      height = bWithSettings       ? IMG_BACK_LEFT_HEIGHT + iNrOfRows * lineheight
                                   : IMG_BACK_LEFT_HEIGHT + 16;
    } else {
      widht = bWithSettings        ? IMG_BACK_MIDDLE_SET_WIDTH  : IMG_BACK_MIDDLE_WIDTH;
      height = bWithSettings       ? IMG_BACK_MIDDLE_HEIGHT + iNrOfRows * lineheight
                                   : IMG_BACK_MIDDLE_HEIGHT + 16;
    }
    
    return new Dimension(widht,height);
  }

  /**
   * overrides the java.awt.Component method
   */
  public void paint(Graphics g) {
    // The drawing order matters: background, state image, tolerance image, text, then border. Each
    // step paints over the earlier ones.
    super.paint(g);
    g.drawImage(imgBack, 0, iBackOffsetTop, this);

    // With iZONE_VALUE_BACK_IMG false, the icons sit at the top and a grey value field is filled.
    // With it true, the state and tolerance images are scaled into the value field itself.
    if (!iZONE_VALUE_BACK_IMG) {
      g.drawImage(imgState, iLeftOffsetStateImage, 0, this);
      g.setColor(Color.lightGray);
      g.fillRect(iLeftOffset, 
          iZONE_VALUE_FIELD_TOP_OFFSET, 
          iZONE_VALUE_FIELD_WIDTH, 
          iZONE_VALUE_FIELD_HEIGHT);
    } else {
      g.drawImage(imgState, iLeftOffset, iZONE_VALUE_FIELD_TOP_OFFSET,
          iZONE_VALUE_FIELD_WIDTH, iZONE_VALUE_FIELD_HEIGHT, this);
    }

    if (!iZONE_VALUE_BACK_IMG) {
      g.drawImage(imgTolerance, iLeftOffsetStateImage, 0, this);
    } else {
      g.drawImage(imgTolerance, iLeftOffset, iZONE_VALUE_FIELD_TOP_OFFSET,
          iZONE_VALUE_FIELD_WIDTH, iZONE_VALUE_FIELD_HEIGHT, this);
    }

    g.setColor(IPlastColors.COL_FONT);
    // A sensor error shows "---" in the heating colour at the two-digit offset, whatever the last
    // temperature was.
    if (bTempSensError) {
      g.setColor(colMODE_HEAT);
      g.drawString("---", iTextOffset99, iZONE_VALUE_TEXT_OFFSET_V);
    } else {
      if (bValueOver99) {
        g.drawString(sActTemperature, iTextOffset100, iZONE_VALUE_TEXT_OFFSET_V);
      } else {
        g.drawString(sActTemperature, iTextOffset99, iZONE_VALUE_TEXT_OFFSET_V);
      }
    }

    // The coloured border chosen by checkZoneState is drawn only in non-image mode.
    if (!iZONE_VALUE_BACK_IMG) {
      g.setColor(colActBorder);
      g.drawRect(iLeftOffset, iZONE_VALUE_FIELD_TOP_OFFSET,
          iZONE_VALUE_FIELD_WIDTH, iZONE_VALUE_FIELD_HEIGHT);
    }
  }

  /**
   * This method gets a callback if the actual temperature variable changes.
   */
  public void valueChanged(ValueChangedEvent ev) {

    // Events with reason 3 are ignored. The zone-state listeners below accept only reason 0.
    if (ev.getReason() == 3) {
      return;
    }

    try {
      int iOldValue = iActValue;
      // The raw PLC value is converted to the displayed unit and then rounded. Example: 99.5
      // rounds to 100, which sets bValueOver99 and selects the three-digit text offset.
      iActValue =  (int)Math.round(
          kvarActValue.convertPlcValueToDisplayedValue(
              kvarActValue.getValue()).doubleValue());
      bValueOver99 = iActValue > 99;

      sActTemperature = (iActValue + "");
      // paint it if neccessary
      if ( isShowing() && iActValue!=iOldValue)
        repaint();
    } catch (Exception ex) {}
  }

  /**
   * sets the zone State Variable
   */
  private void setStateVariable(String varName) {
    // This setter and the three after it follow the same steps: create the listener once, resolve
    // the variable, add it to the refresh list, register the listener. A failure is logged and
    // leaves the variable field null.
    if(listenerZoneStateListener==null) {
      listenerZoneStateListener = new ZoneStateListener();
    }
    try {
      kVarState = m_hmi.getVariable(varName);
      vectKVariables.addElement(kVarState);           
      HmiVariableService.registerVariable(varName, listenerZoneStateListener);
    } catch (Exception ex) {
      CAT.warn(ex.getLocalizedMessage());
    }
  }

  /**
   * sets the zone Mode Variable
   */
  private void setModeVariable(String varName) {
    if(listenerZoneModeListener==null) {
      listenerZoneModeListener = new ZoneModeListener();
    }
    try {
      kVarMode = m_hmi.getVariable(varName);
      vectKVariables.addElement(kVarMode);           
      HmiVariableService.registerVariable(varName, listenerZoneModeListener);
    } catch (Exception ex) {
      CAT.warn(ex.getLocalizedMessage());
    }
  }

  /**
   * sets the zone Operation Mode Variable
   */
  private void setZoneOperationModeVariable(String varName) {
    if(listenerZoneOperationModeListener==null) {
      listenerZoneOperationModeListener = new ZoneOperationModeListener();
    }
    try {
      kVarOpMode = m_hmi.getVariable(varName);
      vectKVariables.addElement(kVarOpMode);      
      HmiVariableService.registerVariable(varName, listenerZoneOperationModeListener);
    } catch (Exception ex) {
      CAT.warn(ex.getLocalizedMessage());
    }
  }

  /**
   * sets the zone Tolerance Error Variable
   */
  private void setZoneToleranceErrorVariable(String varName) {
    if(listenerZoneToleranceError==null) {
      listenerZoneToleranceError = new ZoneToleranceStateListener();
    }
    try {
      kvarToleranceError = m_hmi.getVariable(varName);
      vectKVariables.addElement(kvarToleranceError);
      HmiVariableService.registerVariable(varName, listenerZoneToleranceError);
    } catch (Exception ex) {
      CAT.warn(ex.getLocalizedMessage());
    }
  }

  /**
   * shows or hides the settings input fields
   */
  public void setInputFieldsVisible(boolean visible) {
    // Needs a zone built with settings and not yet freed; otherwise inputField is null.
    inputField.setVisible(visible);
    inputField.repaint();
  }

  /**
   * styles the input fields
   */
  protected void zoneOperationModeChanged() {

    // Modes 0 and 1 hide the set and standby fields. Mode 2 binds the constant-value variable with
    // its plausibility range. Modes 3 to 6 bind the set-value variable, show standby and clear the
    // range. Any other value leaves the fields unchanged.
    switch (iZoneOperationMode) {
    case 0:
    case 1:
      inputField.setVisibleSet(false);
      inputField.setVisibleStandby(false);
      break;

    case 2:
      String sVar = Config.getStringProperty(sZoneArrayPath+".svSet", 
          sZoneArrayPath+".sv_ZoneArray[%].DataRetain^.rConstValVis");
      // Each rebinding appends the newly bound variable to vectKVariables, so switching modes adds
      // more entries to the list.
      inputField.setVariableSet(replaceIndex(sVar,iZoneIndex));
      inputField.setVisibleSet(true);
      inputField.setVisibleStandby(false);
      if(!m_useCustomized1) {
        inputField.setPlausibilityRangesSet(svplausConstValVis);
      }
      break;

    case 3:
    case 4:
    case 5:
    case 6:
      sVar = Config.getStringProperty(sZoneArrayPath+".svSet3PT", 
          sZoneArrayPath+".sv_ZoneArray[%].DataRetain^.rSetValVis");
      inputField.setVariableSet(replaceIndex(sVar,iZoneIndex));
      inputField.setVisibleSet(true);
      inputField.setVisibleStandby(true);
      if(!m_useCustomized1) {
        inputField.setPlausibilityRangesSet(null);
      }
      break;
    }
  }

  /**
   * styles the Zone State
   */
  protected void checkZoneState() {
    // In customized mode only the mode counts: 0 shows empty, 1 shows heat, 2 shows the alarm
    // image. The tolerance image is left as it is, and a sensor error is never shown.
    if(m_useCustomized1) {
      if (iZoneMode==0) {
        imgState = imgEMPTY;
        colActBorder = colMODE_OFF;
      }
      else if (iZoneMode==1) {
        imgState = imgHEAT;
        colActBorder = colMODE_HEAT;
      }
      else if (iZoneMode==2) {
        imgState = imgALARM;
        colActBorder = colMODE_OFF;
      }
      bTempSensError = false;
    } else {
      // State 0 is the only state that lets the mode choose the image. Any other state shows the
      // alarm image with the off colour.
      if (iZoneState==0) {
        if (iZoneMode==0) {
          imgState = imgEMPTY;
          colActBorder = colMODE_OFF;
        }
        else if (iZoneMode==1) {
          imgState = imgHEAT;
          colActBorder = colMODE_HEAT;
        }
        else if (iZoneMode==2) {
          imgState = imgCOOL;
          colActBorder = colMODE_COOL;
        }
      } else {
        imgState = imgALARM;
        colActBorder = colMODE_OFF;
      }
      // The tolerance icon appears only while heating is on; otherwise it is cleared, whatever the
      // tolerance flag says.
      if(bHeatingOn) { 
        if (bZoneToleranceError) {
          imgTolerance = imgZONE_OUT_TOLERANCE;
        } else {
          imgTolerance = imgZONE_IN_TOLERANCE;
        }
      } else {
        imgTolerance = imgEMPTY;
      }
  
      // Only state 1 hides the temperature. Example: state 2 shows the alarm icon but still prints
      // the temperature.
      bTempSensError = (iZoneState==1);
    }
    if(isShowing()) {
      repaint();
    }
  }

  /**
   * checks the Array for Plausibility for 100% heating
   */
  private void checkArrayForPlaus(int index) {
    // The result is cached in svplausConstValVis, so the probing runs only once per instance.
    if (svplausConstValVis == null) {
      boolean bTempSensorOK = false; //sv_ZoneArray^.Data^.bSensorOK
      boolean b_prOutHeatTO = false; //sv_ZoneArray^.Data^.prOutHeatT0^
      boolean b_pbOutHeatDO = false; //sv_ZoneArray^.Data^.pbOutHeatDO^
      boolean b_prOutCoolTO = false; //sv_ZoneArray^.Data^.prOutCoolTO^
      boolean b_pbOutCoolDO = false; //sv_ZoneArray^.Data^.pbOutCoolDO^

      String sVar;
      try {
        sVar = Config.getStringProperty(sZoneArrayPath+".svSensorOK",
            sZoneArrayPath+".sv_ZoneArray[%].Data^.bSensorOK");
        // The sensor flag is read in the same try as the heat-output probe, so if the sensor
        // lookup fails, the heat-output probe is skipped too and both stay false.
        bTempSensorOK = 
          m_hmi.getVariable(replaceIndex(sVar,index)).getBooleanValue();

        sVar = Config.getStringProperty(sZoneArrayPath+".prOutHeatTO",
            sZoneArrayPath+".sv_ZoneArray[%].Data^.prOutHeatT0^");
        // The output variables are probed by existence only: a lookup that does not throw counts
        // as present, and their values are never read.
        m_hmi.getVariable(replaceIndex(sVar,index));
        b_prOutHeatTO = true;
      } catch (Exception e) {
      }

      try {
        sVar = Config.getStringProperty(sZoneArrayPath+".pbOutHeatDO",
            sZoneArrayPath+".sv_ZoneArray[%].Data^.pbOutHeatDO^");
        m_hmi.getVariable(replaceIndex(sVar,index));
        b_pbOutHeatDO = true;
      } catch (Exception e) {
      }

      //check what type of heating is active
      if (bTempSensorOK && (b_prOutHeatTO || b_pbOutHeatDO)) {
        try {
          sVar = Config.getStringProperty(sZoneArrayPath+".prOutCoolTO",
              sZoneArrayPath+".sv_ZoneArray[%].Data^.prOutCoolTO^");
          m_hmi.getVariable(replaceIndex(sVar,index));
          b_prOutCoolTO = true;
        } catch (Exception e) {
        }

        try {
          sVar = Config.getStringProperty(sZoneArrayPath+".pbOutCoolDO",
              sZoneArrayPath+".sv_ZoneArray[%].Data^.pbOutCoolDO^");
          m_hmi.getVariable(replaceIndex(sVar,index));
          b_pbOutCoolDO = true;
        } catch (Exception e) {
        }
      }

      //select the Set Value Plausability
      if(bTempSensorOK && 
         (b_prOutHeatTO || b_pbOutHeatDO) &&
         (b_prOutCoolTO || b_pbOutCoolDO)) {
        // A zone that has both heating and cooling outputs gets svplausNEG100_TO_100; every other
        // case gets svplaus0_TO_100.
        svplausConstValVis = svplausNEG100_TO_100;
      } else {
        svplausConstValVis = svplaus0_TO_100;
      }
    }
  }

  /**
   * registers the variables to the group of the parent mask
   */
  public void registerVariablesToMask() {
    registerVariablesToGroup(null);
  }
  
  /**
   * registers the variables to the given group or starts their refresh
   */
  public void registerVariablesToGroup(Integer commgroup) {
    // if there is a group use it
    if (commgroup==null) commgroup=VarGroupReader.getParentMaskVarGroup(this);
    if (commgroup!=null) {
      // The group is paused while the variables are added and reactivated afterwards, even when
      // adding fails.
      m_hmi.deactivateGroup(commgroup);
      try {
        m_hmi.addVariablesToGroup(commgroup,vectKVariables);
      } catch (Exception ex) {
        CAT.warn(ex.getLocalizedMessage());
      }
      m_hmi.activateGroup(commgroup);
    } else {
      // else try to start refresh
      try {
        m_hmi.startRefresh(vectKVariables);
      } catch (Exception ex) {
        CAT.warn(ex.getLocalizedMessage());
      }
    }
  }

  /**
   * frees the resources using the group of the parent mask
   */
  public void freeResources() {
    freeResources(null);
  }
  
  /**
   * frees the resources
   */
  public void freeResources(Integer commgroup) {

    /* stops the variable refresh */
    // if there is a group use it
    if (commgroup==null) commgroup=VarGroupReader.getParentMaskVarGroup(this);
    // The group or refresh is stopped through vectKVariables before that list is cleared below;
    // clearing it first would leave nothing to remove.
    if (commgroup!=null) {
      m_hmi.deactivateGroup(commgroup);
      try {
        m_hmi.removeVariablesFromGroup(commgroup,vectKVariables);
      } catch (Exception ex) {
        CAT.warn(ex.getLocalizedMessage());
      }
      m_hmi.activateGroup(commgroup);
    } else {
      // else try to stop refresh
      try {
        m_hmi.stopRefresh(vectKVariables);
      } catch (Exception ex) {
        CAT.warn(ex.getLocalizedMessage());
      }
    }
    
    /* disconnect variable listeners */
    HmiService service = (HmiService) m_hmi;
    // This zone is removed from the service as the temperature listener; the inner listeners are
    // removed further down.
    service.removeListener(this);
    
    vectKVariables.removeAllElements();

    if (inputField != null) {
      // The settings fields are unbound before inputField is dropped, so any later call that needs
      // inputField will find it null.
      inputField.freeResources();
      inputField = null;
    }

    // Each listener is detached from its variable and from the service. A null check covers every
    // variable or listener that failed to resolve.
    if(kvarActValue!=null) {
      kvarActValue.remove(ValueChangedListener.class,this);
    }
    if(kVarMode!=null) {
      kVarMode.remove(ValueChangedListener.class,listenerZoneModeListener);
    }
    if(kVarOpMode!=null) {
      kVarOpMode.remove(ValueChangedListener.class,listenerZoneOperationModeListener);
    }
    if(kVarState!=null) {
      kVarState.remove(ValueChangedListener.class,listenerZoneStateListener);
    }
    if(kvarToleranceError!=null) {
      kvarToleranceError.remove(ValueChangedListener.class,listenerZoneToleranceError);
    }
    if(kvarHeatingOn!=null) {
      kvarHeatingOn.remove(ValueChangedListener.class,listenerHeatingOn);
    }
    kvarActValue = null;
    kVarMode = null;
    kVarOpMode = null;
    kVarState = null;
    kvarToleranceError=null;
    kvarHeatingOn=null;    
    
    if(listenerZoneStateListener!=null) {
      service.removeListener(listenerZoneStateListener);
    }
    listenerZoneStateListener = null;

    if(listenerZoneModeListener!=null) {
      service.removeListener(listenerZoneModeListener);
    }
    listenerZoneModeListener = null;

    if(listenerZoneOperationModeListener!=null) {
      service.removeListener(listenerZoneOperationModeListener);
    }
    listenerZoneOperationModeListener = null;

    if(listenerZoneToleranceError!=null) {
      service.removeListener(listenerZoneToleranceError);
    }
    listenerZoneToleranceError = null;

    if(listenerHeatingOn!=null) {
      service.removeListener(listenerHeatingOn);
    }
    listenerHeatingOn = null;
    
    // Removes all child components, including the settings panel.
    removeAll();
  }

  /**
   * Inner class HeatSettingsField.
   */
  protected static class HeatSettingsField extends KvPanel {
    
    protected KvsNumField m_numfieldSet;
    protected KvsNumField m_numfieldStandby;
    protected KvsNumField m_numfieldLowTol;
    protected KvsNumField m_numfieldHiTol;
    
    private KvPanel m_panelCenter;
    
    protected KvsLabel m_labelDescr;
    
    protected OverlayLayout overlayLayout;

    protected KvPanel m_panelDescr;
    protected KvPanel m_panelSet;
    protected KvPanel m_panelStandby;
    protected KvPanel m_panelLowTol;
    protected KvPanel m_panelHiTol;
    protected KvsBitmap iconBackDescr;
    
    /**
     * Back-reference used to add the bound variables to the zone's refresh list and to raise its
     * row count.
     */
    final NozzleHeatingZone nozzleZone;
    
    public HeatSettingsField(final NozzleHeatingZone zone, 
                             boolean bShowSet, 
                             boolean bShowStandby,
                             boolean bShowDescr,
                             boolean bShowTol,
                             Image imgBackDescr) {
      super();

      nozzleZone = zone;
      
      // The set field is a HeatSettingsNumField that is given this panel.
      m_numfieldSet = new HeatSettingsNumField(this);
      
      m_numfieldStandby = new KvsNumField();
      m_numfieldLowTol = new KvsNumField();
      m_numfieldHiTol = new KvsNumField();
      
      m_panelCenter = new KvPanel();      
      m_labelDescr = new KvsLabel();
      m_panelDescr = new KvPanel();
      m_panelSet = new KvPanel();
      m_panelStandby = new KvPanel();
      m_panelLowTol = new KvPanel();
      m_panelHiTol = new KvPanel();
      iconBackDescr = new KvsBitmap();

      KvEmptyBorder border = new KvEmptyBorder(0,2,0,0);
      setBorder(border);
      add(m_panelCenter,"East");

      // Row counting: set adds 1, tolerance adds 2 more but only with set, standby adds 1,
      // description adds 1. These feed getPreferredSize of the zone.
      if (bShowSet) zone.iNrOfRows++;
      if (bShowSet && bShowTol) zone.iNrOfRows = zone.iNrOfRows+2;
      if (bShowStandby) zone.iNrOfRows++;
      if (bShowDescr) zone.iNrOfRows++;
      
      m_panelCenter.setLayout(new KvsGridLayout(0,1,0,0));

      if(bShowDescr) {
        // The description label is added before the background bitmap inside the overlay panel.
        overlayLayout = new OverlayLayout(m_panelDescr);
        m_panelDescr.setLayout(overlayLayout);
        iconBackDescr.setBitmap(imgBackDescr);
        m_panelDescr.add(m_labelDescr);
        m_panelDescr.add(iconBackDescr);
        m_panelCenter.setOpaque(false);
        m_panelCenter.add(m_panelDescr);
      }

      // default order: upper tolerance, set value, lower tolerance
      if(bUSE_DEFAULT_SETTINGS_ORDER) {
        if(bShowSet && !bShowTol) {
          m_panelCenter.add(m_numfieldSet);
        } else if(bShowSet && bShowTol) {
          m_panelCenter.add(m_numfieldHiTol);
          m_panelCenter.add(m_numfieldSet);
          m_panelCenter.add(m_numfieldLowTol);
        }
        if(bShowStandby) {
          m_panelCenter.add(m_numfieldStandby);            
        }
        
      } else {
        if(bShowSet && !bShowTol) {
          m_panelCenter.add(m_numfieldSet);
        } else if(bShowSet && bShowTol) {
          m_panelCenter.add(m_numfieldSet);
          m_panelCenter.add(m_numfieldHiTol);
          m_panelCenter.add(m_numfieldLowTol);
        }
        if(bShowStandby) {
          m_panelCenter.add(m_numfieldStandby);            
        }
      }
      // All four fields register with the frame even if they were not added; freeResources removes
      // the same four.
      KvFrame.getInstance().addVisiChangedListener(m_numfieldSet);
      KvFrame.getInstance().addVisiChangedListener(m_numfieldLowTol);
      KvFrame.getInstance().addVisiChangedListener(m_numfieldHiTol);
      KvFrame.getInstance().addVisiChangedListener(m_numfieldStandby);
      
    }
    
    public void freeResources() {
      // Setting a null variable unbinds each field before the frame listeners are removed.
      m_numfieldSet.setVariable((KVariable) null);
      m_numfieldStandby.setVariable((KVariable) null);
      m_numfieldLowTol.setVariable((KVariable) null);
      m_numfieldHiTol.setVariable((KVariable) null);
      KvFrame.getInstance().removeVisiChangedListener(m_numfieldSet);
      KvFrame.getInstance().removeVisiChangedListener(m_numfieldLowTol);
      KvFrame.getInstance().removeVisiChangedListener(m_numfieldHiTol);
      KvFrame.getInstance().removeVisiChangedListener(m_numfieldStandby);
    }
      
    
    public void setDescription(String sDescr, int justification) {
      m_labelDescr.setText(sDescr);
      m_labelDescr.setJustification(justification);
    }

    /**
     * sets the set value variable
     */
    public void setVariableSet(String sVariable) {
      // bDeactivated makes sure activateGroup runs only when deactivateGroup actually ran.
      Integer maskgrp=null;
      boolean bDeactivated=false;
      try {
        // The mask group is paused while the field binds, then reactivated. Any failure, including
        // a missing group, is logged, and the field may stay unbound.
        maskgrp=VarGroupReader.getParentMaskVarGroup(this);
        m_hmi.deactivateGroup(maskgrp);
        bDeactivated=true;

        m_numfieldSet.setVariable(sVariable);
        // The value is shown with 0 decimals and 3 integer digits in both unit systems, and the
        // field is 3 columns wide.
        m_numfieldSet.setPostCommaImp(0);
        m_numfieldSet.setPostCommaISO(0);
        m_numfieldSet.setPreCommaImp(3);
        m_numfieldSet.setPreCommaISO(3);
        m_numfieldSet.setPreferredColumns(3);
        m_numfieldSet.setMinColumns(3);

        //added to identify the variable to be removed.
        nozzleZone.vectKVariables.addElement(m_numfieldSet.getKVariable());
        
        m_hmi.addVariablesToGroup(maskgrp,
                                  new KVariable[] {m_hmi.getVariable(sVariable)});
      } catch (Exception e) {
        CAT.warn(e.getLocalizedMessage());
      } finally {
        if (bDeactivated) m_hmi.activateGroup(maskgrp);
      }
    }
    
    /**
     * sets the lower & uppper tolerance variable
     */
    public void setVariableTol(String sVarLowTol, String sVarHiTol) { 
      Integer maskgrp=null;
      boolean bDeactivated=false;
      try {
        maskgrp=VarGroupReader.getParentMaskVarGroup(this);
        // Same pause and rebind steps as setVariableSet. Both tolerance fields use the same
        // 3-digit integer format.
        m_hmi.deactivateGroup(maskgrp);
        bDeactivated=true;

        m_numfieldLowTol.setVariable(sVarLowTol);
        m_numfieldLowTol.setPostCommaImp(0);
        m_numfieldLowTol.setPostCommaISO(0);
        m_numfieldLowTol.setPreCommaImp(3);
        m_numfieldLowTol.setPreCommaISO(3);
        m_numfieldLowTol.setPreferredColumns(3);
        m_numfieldLowTol.setMinColumns(3);
        
        m_numfieldHiTol.setVariable(sVarHiTol);
        m_numfieldHiTol.setPostCommaImp(0);
        m_numfieldHiTol.setPostCommaISO(0);
        m_numfieldHiTol.setPreCommaImp(3);
        m_numfieldHiTol.setPreCommaISO(3);
        m_numfieldHiTol.setPreferredColumns(3);
        m_numfieldHiTol.setMinColumns(3);

        //added to identify the variable to be removed.
        nozzleZone.vectKVariables.addElement(m_numfieldLowTol.getKVariable());
        nozzleZone.vectKVariables.addElement(m_numfieldHiTol.getKVariable());
        
        // Each tolerance variable is added to the group separately. If the first add throws, the
        // second one is skipped.
        m_hmi.addVariablesToGroup(maskgrp,
                                  new KVariable[] {m_hmi.getVariable(sVarLowTol)});
        m_hmi.addVariablesToGroup(maskgrp,
                                  new KVariable[] {m_hmi.getVariable(sVarHiTol)});
      } catch (Exception e) {
        CAT.warn(e.getLocalizedMessage());
      } finally {
        if (bDeactivated) m_hmi.activateGroup(maskgrp);
      }
    }

    /**
     * sets the standby value variable
     */
    public void setVariableStandby(String sVariable) {
      Integer maskgrp=null;
      boolean bDeactivated=false;
      try {
        // Same pause, bind and format steps as setVariableSet, applied to the standby field.
        maskgrp=VarGroupReader.getParentMaskVarGroup(this);
        m_hmi.deactivateGroup(maskgrp);
        bDeactivated=true;

        m_numfieldStandby.setVariable(sVariable);
        m_numfieldStandby.setPostCommaImp(0);
        m_numfieldStandby.setPostCommaISO(0);
        m_numfieldStandby.setPreCommaImp(3);
        m_numfieldStandby.setPreCommaISO(3);
        m_numfieldStandby.setPreferredColumns(3);
        m_numfieldStandby.setMinColumns(3);  

        //added to identify the variable to be removed.
        nozzleZone.vectKVariables.addElement(m_numfieldStandby.getKVariable());
        
        m_hmi.addVariablesToGroup(maskgrp,
                                  new KVariable[] {m_hmi.getVariable(sVariable)});
      } catch (Exception e) {
        CAT.warn(e.getLocalizedMessage());
      } finally {
        if (bDeactivated) m_hmi.activateGroup(maskgrp);
      }
    }

    /**
     * sets the plausibility ranges for the setting
     */
    public void setPlausibilityRangesSet(SvPlaus p) {
      // A null range clears the set field's plausibility check; zoneOperationModeChanged uses this
      // for modes 3 to 6.
      m_numfieldSet.setPlausibilityRanges(p);
    }

    /**
     * sets the plausibility ranges for the standby
     */
    public void setPlausibilityRangesConst(SvPlaus p) {
      // Applies the range to the standby field.
      m_numfieldStandby.setPlausibilityRanges(p);
    }

    /**
     * sets the set value field visible / invisible
     */
    public void setVisibleSet(boolean visible) {
      m_numfieldSet.setVisible(visible);
      // The repaint is skipped while the panel is not showing; the visibility change still takes
      // effect.
      if(isShowing()) {
        m_numfieldSet.repaint();
      }
    }

    /**
     * sets the standby field visible / invisible
     */
    public void setVisibleStandby(boolean visible) {
      m_numfieldStandby.setVisible(visible);
      if(isShowing()) {
        m_numfieldStandby.repaint();
      }
    }    
  }

  /**
   * 
   * Informs the Zone that the zone state changed
   */
  protected class ZoneStateListener implements ValueChangedListener {
    public void valueChanged(ValueChangedEvent ev) {
      // Only reason 0 events are handled. The new state is stored and the zone display
      // re-evaluated; any exception is logged.
      if (ev.getReason()!=0) return;
      try {
        iZoneState = ((KVariable)ev.getSource()).getIntValue();
        checkZoneState();
      } catch (Exception ex) {
        CAT.warn(ex.getLocalizedMessage());
      }
    }
  }

  /**
   * 
   * Informs the Zone that the zone mode changed
   */
  protected class ZoneModeListener implements ValueChangedListener {
    public void valueChanged(ValueChangedEvent ev) {
      // Stores the new mode and re-evaluates images and border colour through checkZoneState.
      if (ev.getReason()!=0) return;
      try
      {
        iZoneMode = ((KVariable)ev.getSource()).getIntValue();
        checkZoneState();
      } catch (Exception ex) {
        CAT.warn(ex.getLocalizedMessage());
      }
    }
  }

  /**
   * 
   * Informs the Zone the operation mode state changed
   */
  protected class ZoneOperationModeListener implements ValueChangedListener {
    public void valueChanged(ValueChangedEvent ev) {
      // Stores the operation mode and restyles the input fields. This listener is bound only when
      // the zone has settings.
      if (ev.getReason()!=0) return;
      try {
        iZoneOperationMode = ((KVariable)ev.getSource()).getIntValue();
        zoneOperationModeChanged();
      } catch (Exception ex) {
        CAT.warn(ex.getLocalizedMessage());
      }
    }
  }

  /**
   * 
   * Informs the Zone the tolerance error state changed
   */
  protected class ZoneToleranceStateListener implements ValueChangedListener {
    public void valueChanged(ValueChangedEvent ev) {
      // Stores the tolerance flag. checkZoneState shows it only while heating is on.
      if (ev.getReason()!=0) return;
      try
      {
        bZoneToleranceError = ((KVariable)ev.getSource()).getBooleanValue();
        checkZoneState();
      } catch (Exception ex) {
        CAT.warn(ex.getLocalizedMessage());
      }
    }
  }

  /**
   * Listens to the shared heating-on flag, which turns the tolerance icon on or off for this zone.
   */
  protected class NozzleHeatingOnListener implements ValueChangedListener {
    public void valueChanged(ValueChangedEvent ev) {
      // Handles only reason 0 events, stores the flag and re-evaluates the zone display. Any
      // exception is logged.
      if (ev.getReason()!=0) return;
      try
      {
        bHeatingOn = ((KVariable)ev.getSource()).getBooleanValue();
        checkZoneState();
      } catch (Exception ex) {
        CAT.warn(ex.getLocalizedMessage());
      }
    }
  }

  
}
