package com.garravan.kemro.kvs.keplast.profile;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.keplast.profile.layout.StageLayout;
import com.garravan.kemro.kvs.keplast.widgets.simple.KHidingMark;
import com.garravan.kemro.kvs.keplast.widgets.simple.KLabelTip;
import com.garravan.kemro.kvs.keplast.widgets.simple.KPlausNumField;
import com.garravan.kemro.kvs.widgets.KvsBitmap;
import com.garravan.kemro.kvs.widgets.KvsMark;
import com.garravan.kemro.kvs.widgets.KvsNumField;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.network.SvPlaus;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.service.WriteableObject;
import com.garravan.kemro.plc.variable.KNumber;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.keplast.general.IPlastConstants;

import java.awt.Component;
import java.awt.Dimension;

/**
 * Class to encapsulate all user special behaviour around a profile stage
 */
public class ProfileStage extends KvPanel implements ValueChangedListener, IProfileModeAndTypes {

  /** Label with name of this stage */
  protected HeightLabel  labelStage = new HeightLabel(this);
  /** Profile this stage is in */
  private KProfile       profile;
  /** Numfield for pressure */
  protected NumfieldLayout     numfieldPressure = null;
  /** Numfield for velocity */
  protected NumfieldLayout     numfieldVelocity = null;
  /** Numfield for position */
  protected PlausNumFieldLayout      numfieldPosition = null;
  /** Mark indicating that controller is in this Stage */
  protected KvsMark           markActiveStage  = null;

  /** Position of STAGE_i (not velocity-profile-position) */
  private double            dStagePosition;
  /** Actual axis position, trimmed to one decimal place */
  private double            dActPositionTrimmed = 0;
  /** Actual axis position which triggered the last stagemark update */
  private double            dActPositionTrimmedOld = 0;
  /** Last used position for range-propagation to next stage. Indicates start-position for next stage 
   * (Lower limit for position range)  */
  private double            dMarkRangeLimit = 0;
  /** Indicates that the upper position limit of this stage is set by value */
  private boolean           bMaxProfilePositionByValue = false;
  
  /** 
   * Indicates whether Rangelimit is not to be used for marking this stage 
   */
  private boolean           bIngoreRangeLimit = true;

  /** 
   * Indicates whether last position was set to higher position because of 
   * controller is in increasing mode (forward)
   */
  private boolean           bLastWasIncreasing = false;

  /** 
   * Indicates whether last position was set to lower position because of 
   * controller is in decreasing mode (backward)
   */
  private boolean           bLastWasDecreasing = false;

  /** Type of stage table (depends on direction of movement)
   */
  private int               iTableType = 0;

  /** Info about mark and table indices */
  int iStageTable, iStageSv;

  KVariable             kVarPressure;
  KVariable             kVarVelocity;
  KVariable             kVarPosition;

  /** Actual axis position of associated axis */
  KVariable             kVarActualPosition;

  /** Range limit position of this stage for marking active stage correctly */
  KVariable             kVarMarkRangeLimit;

  /** Actual (current) stage. May be null */
  KNumber kvarActStage = null;

  private Component  compLabel    = null;
  private Component  compPressure = null;
  private Component  compVelocity = null;
  private Component  compPosition = null;
  private Component  compMark     = null;

  private static StageLayout   LAYOUT   = new StageLayout();

  protected static class PlausNumFieldLayout extends KPlausNumField {
    final ProfileStage outerStage;
    
    protected PlausNumFieldLayout(ProfileStage outerStage) {
      super();
      this.outerStage = outerStage;
    }
    /**
     * Always return same dimensions, defined in Constants
     * @see IPlastConstants#dimNUMFIELD_SIZE defined in constants
     */
    public Dimension getPreferredSize() {
      return IPlastConstants.dimNUMFIELD_SIZE;
    }
  };

  protected static class NumfieldLayout extends KvsNumField {
    final ProfileStage outerStage;
    
    protected NumfieldLayout(ProfileStage outerStage) {
      super();
      this.outerStage = outerStage;
    }
    /**
     * Always return same dimensions, defined in Constants
     * @see IPlastConstants#dimNUMFIELD_SIZE defined in constants
     */
    public Dimension getPreferredSize() {
      return IPlastConstants.dimNUMFIELD_SIZE;
    }
    
    /**
     * Delegates to the super implementation
     * @see KvsNumField#setVariable(java.lang.String)
     */
    public void setVariable(String newVariable){
      super.setVariable(newVariable);  
    }

    /**
     * Delegates to the super implementation
     * @see KvsNumField#setValue(java.lang.String)
     */
    public void setValue(String newValue){
      super.setValue(newValue);
    }
  }

  protected static class HeightLabel extends KLabelTip {
    final ProfileStage outerStage;
    
    protected HeightLabel(ProfileStage outerStage) {
      super();
      this.outerStage = outerStage;
    }
    /**
     * Method getPreferredSize
     *
     * @returns the preferred dimension for this object, varies from "super" only by height
     *
     *
     * @see java.awt.Component#getPreferredSize()
     *
     */
    public Dimension getPreferredSize() {
      return new Dimension(super.getPreferredSize().width, IPlastConstants.iDEF_LINE_HEIGHT);
    }
  };

  /** 
   * Specialized panel for empty space; used if a pressure or velocity field is not shown
   */
  private static class NoFieldItem extends KvPanel {
    final ProfileStage outerStage;
    
    private NoFieldItem(ProfileStage outerStage) {
      super();
      this.outerStage = outerStage;
    }

    public Dimension getPreferredSize(){
      return IPlastConstants.dimNUMFIELD_SIZE;
    }
  };

  /**
   * Creates the internal components
   */
  protected ProfileStage(boolean bShowPressure, boolean bShowVelocity, boolean bShowPosition) {
    setLayout(LAYOUT);

    //The stage-name
    labelStage.setJustification(33);
    compLabel = labelStage;

    //Pressure
    numfieldPressure = new NumfieldLayout(this);
    if (bShowPressure) {
      compPressure = numfieldPressure;
    }
    else {
      compPressure = new NoFieldItem(this);
    }

    //Velocity
    numfieldVelocity = new NumfieldLayout(this);
    if (bShowVelocity) {
      compVelocity = numfieldVelocity;
    }
    else {
      compVelocity = new NoFieldItem(this);
    }

    //Position
    numfieldPosition = new PlausNumFieldLayout(this);
    if (bShowPosition) {
      compPosition = numfieldPosition;
    }
    else {
      //Position may not be changed, but it shold be visible
      compPosition = new KvLabel();
    }

    //Active-Stage-Mark
    markActiveStage = new KHidingMark();
    markActiveStage.setMarkSize(IPlastConstants.iDEF_FIELD_HEIGHT);
    markActiveStage.setMarkColor(IProfileColors.COL_FG_MARK_ACTIVESTAGE);
    markActiveStage.setBackground(IProfileColors.COL_BG_MARK_ACTIVESTAGE);
    compMark = markActiveStage;


    //Add components to the stage:
    add(compLabel);
    add(compPressure);
    add(compVelocity);
    add(compPosition);
    add(compMark);
  }

  /**
   * Creates the stage-widget
   *   @param KProfile prof:      Profile for this stage
   *   @param int iStageInTable : index of this widget in profile-stage-table
   *   @param boolean bShowLastPos: not used*/
  public ProfileStage(KProfile prof, int iStageInTable, boolean bShowLastPos) {
     this(prof, iStageInTable, prof.isPressureVisible(), prof.isVelocityVisible(), true);
  }

  /**
   * Creates the stage-widget
   *   @param KProfile prof:      Profile for this stage
   *   @param int iStageInTable : index of this widget in profile-stage-table
   *   @param boolean bShowPressure: Show pressure?
   *   @param boolean bShowVelocity: Show velocity?
   *   @param boolean bShowPosition: Show position?*/
  public ProfileStage(KProfile prof, int iStageInTable,
                      boolean bShowPressure, boolean bShowVelocity, boolean bShowPosition) {
    this(prof, iStageInTable, bShowPressure, bShowVelocity, bShowPosition, null, null);
  }

  /**
   * Creates a stage-widget
   *   @param KProfile prof:      Profile for this stage
   *   @param int iStageInTable : index of this widget in profile-stage-table
   *   @param boolean bShowPressure: Show pressure?
   *   @param boolean bShowVelocity: Show velocity?
   *   @param boolean bShowPosition: Show position?
   *   @param String sVelocityVariable: if not null do not take velocity variable from profile but use the given 
   *   @param String sPressureVariable: if not null do not take pressure variable from profile but use the given */
   public ProfileStage(KProfile prof, int iStageInTable,
                       boolean       bShowPressure,
                       boolean       bShowVelocity,
                       boolean       bShowPosition,
                       String        sVelocityVariable,
                       String        sPressureVariable) {
    this(bShowPressure, bShowVelocity, bShowPosition);

    profile     = prof;
    this.iStageTable  = iStageInTable;

    //sv-stage in profile (starts with 1)
    iStageSv  = iStageInTable + profile.getStageSvOffset() + 1;
    iTableType = profile.getTableType();

    //----Activate stage and register variables----
    //Pressure
    if (sPressureVariable != null && !sPressureVariable.equals("")) {
      numfieldPressure.setVariable(sPressureVariable);
    }
    else if (profile.bIsBackPressureProf) {
      numfieldPressure.setVariable(profile.sProfileName+".Profile.Points["+(iStageSv)+"].rBackPressure");
    }
    else {
      numfieldPressure.setVariable(profile.sProfileName+".Profile.Points["+(iStageSv)+"].rPressure");
    }

    //Velocity
    if (sVelocityVariable != null && !sVelocityVariable.equals("")) {
      numfieldVelocity.setVariable(sVelocityVariable);
    }
    else if (profile.bIsBackPressureProf) {
      numfieldVelocity.setVariable(profile.sProfileName+".Profile.Points["+(iStageSv)+"].rRotation");
    }
    else {
      numfieldVelocity.setVariable(profile.sProfileName+".Profile.Points["+(iStageSv)+"].rVelocity");
    }

    //----Position----
    numfieldPosition.setVariable(profile.sProfileName+".Profile.Points["+(iStageSv+1)+"].rStartPos");

    //------------------------------
    //Position-Tolerance (Plausfend):
    //------------------------------
    if (profile.bUsePositionPlaus) {
      //Profile/Points array starts with 1 contains StartPos (Pos of actual point)
      if (this.iTableType != 0 && this.iTableType != 2) {
        //------------------------------
        //DIALOG Return
        //------------------------------
        if (this.profile.sUpperLimitVariable != null &&
            !this.profile.sUpperLimitVariable.equals("") &&
            this.iStageTable == 0) {
          //The following disabling causes this numfield to point still to the lower limit
          numfieldPosition.setUseUpperTolerance(false);
          // This branch is only reached when sUpperLimitVariable is non-null and non-empty, so
          // this test is always false and the variable limit below is always used.
          if (profile.sUpperLimitVariable == null) {
            this.bMaxProfilePositionByValue = true;
            numfieldPosition.setUpperLimit(profile.getPositionMax());
          }
          else {
            numfieldPosition.setVariableUpperLimit(
                profile.sUpperLimitVariable);
          }
        }
        else
        {
          //Limit to actual point:
          numfieldPosition.setVariableUpperLimit(profile.sProfileName+".Profile.Points["+(iStageSv)+"].rStartPos");
        }

        //Lower limit (for lastpoint):
        if (this.iStageTable == (this.profile.iMaxDisplayedStages - 1)) {
          //Special case: you cannot set the last point if you have fewer last points:
          //Draw from actual point to lower limit:
          numfieldPosition.setUseLowerTolerance(false);
        }
        else if (this.profile.isShowLastPosition()) {
          //Special case: Last point may be edited (if you enable this),
          //no lower limit given; use lowerlimitvariable instead for lastpoint only:
          //so drawing must be done with given lower limit and not with last stage

          //Special case: Allow edit last-stage without further positions:
          //Draw last point from actual
          if (iStageTable == (profile.iNumberOfStages - 1)) {
             numfieldPosition.setUseLowerTolerance(false);
             numfieldPosition.setVariableLowerLimit(profile.sLowerLimitVariable);
          }
          else {
            //Normal stage (not curstom) draw from next point to this one:
            //-------------------------------------------------------------
            try {
              KVariable tempVar = HmiVariableService.getService().getVariable(
                              profile.sProfileName+".Profile.Points["+(iStageSv+2)+"].rStartPos");
              // The cast assumes the service returns a SysVarTextObject; a failed lookup or cast
              // leaves the lower limit unset without any message.
              numfieldPosition.setVariableLowerLimit(((SysVarTextObject)tempVar).getName());
            }
            catch(Exception excp) {
            }
          }
        }
        //if not showlastpos:
        else {
          //Last point cannot be edited: just draw till the last-position-variable
          if (this.iStageTable == (this.profile.iNumberOfStages - 2)) {
            // Last displayed point
            //-----------------------------
            //Special case: Last displayed point among all points:
            //Draw from actual point to lower limit:
            numfieldPosition.setUseLowerTolerance(false);
            numfieldPosition.setVariableLowerLimit(profile.sLowerLimitVariable);
          }
          else {
            //Normal stage (not curstom) draw from next point to this one:
            //-------------------------------------------------------------
            try {
              KVariable tempVar = HmiVariableService.getService().getVariable(
                                          profile.sProfileName+".Profile.Points["+(iStageSv+2)+"].rStartPos");
              // Same as above: if the point after next does not exist, the lower limit silently
              // stays unset.
              numfieldPosition.setVariableLowerLimit(((SysVarTextObject)tempVar).getName());
            }
            catch(Exception excp) {
            }
          }
        }
      }
      //------------------------------
      //DIALOG Forward or Forward-Time
      //------------------------------
      else {
        //Upper limit:
        if (this.iStageTable == (this.profile.iNumberOfStages - 1)) {
          //Last preset point; special
          numfieldPosition.setUseUpperTolerance(false);
          if (this.profile.sUpperLimitVariable != null &&
              !this.profile.sUpperLimitVariable.equals("")) {
            numfieldPosition.setUseUpperTolerance(false);
            numfieldPosition.setVariableUpperLimit(profile.sUpperLimitVariable);
          }
          else if (profile.sMaxPositionVariable == null) {
            //use given value:
            this.bMaxProfilePositionByValue = true;
            numfieldPosition.setUpperLimit(profile.getPositionMax());
          }
          else {
            //Use variable to be bind to:
            numfieldPosition.setVariableUpperLimit(
                profile.sMaxPositionVariable);
          }
        }
        else if (this.iStageTable == (this.profile.iMaxDisplayedStages - 1)) {
          numfieldPosition.setUseUpperTolerance(false);
          numfieldPosition.setVariableUpperLimit(profile.sUpperLimitVariable);
        }
        //Normal stage (not custom)
        //-------------------------
        else {
          //Use start of next stages position
          try {
            KVariable tempVar = HmiVariableService.getService().getVariable(
                profile.sProfileName+".Profile.Points["+(iStageSv+2)+"].rStartPos");
            // Upper limit is the start of the point after next; if the lookup or cast fails, no
            // upper limit is bound.
            numfieldPosition.setVariableUpperLimit(((SysVarTextObject)tempVar).getName());
          }
          catch(Exception e) {
          }
        }

        //Lower limit:
        if (this.iStageTable == 0) {
          numfieldPosition.setUseLowerTolerance(false);
          numfieldPosition.setVariableLowerLimit(profile.sLowerLimitVariable);
        }
        else {
          //Use start of staging-position
          numfieldPosition.setVariableLowerLimit(profile.sProfileName+".Profile.Points["+(iStageSv)+"].rStartPos");
        }

        //Backpressureprofile: no tolerance
        if (this.profile.bIsBackPressureProf) {
          // Back-pressure profiles keep the limits above but disable tolerance on both sides.
          numfieldPosition.setUseLowerTolerance(false);
          numfieldPosition.setUseUpperTolerance(false);
        }
      }
    }



    //are there infinite-variables?
    //-------------------------------
    if (this.profile.getVariableNameActStage() != null) {
      //Actual number: HM_STAGE
      try {
        // With an active-stage variable, marking relies on the controller's stage number and no
        // range-limit variable is registered.
        kvarActStage = (KNumber)HmiVariableService.getService().getVariable(
                                    this.profile.getVariableNameActStage());
      }
      catch(Exception e) {
        e.printStackTrace();
      }
    }
    else {
      //Default: Normal-method using RangeLimit (NOT Actstage!)
      try {
        // Without one, this point's start position serves as the lower edge of this stage's
        // marking range.
        kVarMarkRangeLimit = HmiVariableService.getService().getVariable(
                                        profile.sProfileName+".Profile.Points["+(iStageSv)+"].rStartPos");
      }
      catch(Exception e) {
        e.printStackTrace();
      }
    }

    // Only the last stage ignores its own end position, so it stays marked beyond the final preset
    // position.
    bIngoreRangeLimit = iStageInTable == this.profile.iNumberOfStages - 1;

    //------------------------------
    //Posactual: last stage
    kVarActualPosition = this.profile.getVariableActPosition();

    // Must come after all variables are assigned, because registration finishes with an initial
    // mark update.
    registerVariables();
  }
  //------------------------------------------------------------------------------

  /**
  * Method getPositionNumfield
  *
  * @return Numfield-widget for position currently in use
  */
  public KPlausNumField getPositionNumfield() {
    return numfieldPosition;
  }

  /**
   * Creates the stage-widget, but only as dummy-widget to make a proper layout
   * @param KProfile prof: Profile for this stage
   */
  public ProfileStage(KProfile profile) {
    setLayout(LAYOUT);
    // Spacer row between stages; none of the stage fields are created, so registerVariables and
    // freeResources are never used with this instance.
    setPreferredSize(-1, IProfileConstants.iSTAGE_GAP);
    
    if (profile.isPressureVisible()) {
      KvsBitmap bmp = new KvsBitmap();
      bmp.setIconName("com.garravan.kemro.kvs.keplast.profile.images.DownLinePress.gif");
      add(bmp);
    }
    
    if (profile.isVelocityVisible()) {
      KvsBitmap bmp = new KvsBitmap();
      bmp.setIconName("com.garravan.kemro.kvs.keplast.profile.images.DownLineVelocity.gif");
      add(bmp);
    }
  }
  //------------------------------------------------------------------------------

  /**
   * Registers variables for getting value-changes
   */
  protected void registerVariables() {
    try {
      //Register to valuechangedevent for position, velocity, pressure...
      
      if (numfieldPressure != null) {
        // Pressure and velocity are only remembered, not registered; value changes for them are
        // not handled by valueChanged.
        kVarPressure = numfieldPressure.getKVariable();
      }
      if (numfieldVelocity != null) {
        kVarVelocity = numfieldVelocity.getKVariable();
      }
      if (kVarActualPosition != null) {
        HmiVariableService.registerVariable(kVarActualPosition,
                                            null,
                                            this, KNumber.class);
      }
      if (kvarActStage != null) {
        HmiVariableService.registerVariable(kvarActStage,
                                          null,
                                          this, KNumber.class);
      }
      if (kVarMarkRangeLimit != null) {
        HmiVariableService.registerVariable(kVarMarkRangeLimit,
                                          null,
                                          this, KNumber.class);
      }
      // Position is always registered; if any registration above throws, the rest, including this
      // one, is skipped and only a warning is logged.
      kVarPosition = numfieldPosition.getKVariable();
      
      HmiVariableService.registerVariable(kVarPosition,
                                        null,
                                        this, KNumber.class);
    }
    catch(Exception e) {
      getLogger().warn(profile.sProfileName+": " +e.getLocalizedMessage());
    }

    // Runs even after a failed registration, so the mark reflects the current defaults.
    updateStageMark(false);
  }

  /**
   * Unregisters from all variables
   */
  protected void freeResources() {
    // Listeners are removed and references cleared so that repeated calls do nothing.
    if (kVarPosition != null) {
      //numfieldPosition should not unregister
      kVarPosition.remove(ValueChangedListener.class, this);
      kVarPosition = null;
    }
    if (kVarActualPosition != null) {
      kVarActualPosition.remove(ValueChangedListener.class, this);
      kVarActualPosition = null;
    }
    if (kVarMarkRangeLimit != null) {
      kVarMarkRangeLimit.remove(ValueChangedListener.class, this);
      kVarMarkRangeLimit = null;
    }
    if (kvarActStage != null) {
      kvarActStage.remove(ValueChangedListener.class, this);
      kvarActStage = null;
    }
    if (numfieldPressure != null) {
      // Detaches the numfields so they stop following their controller variables.
      numfieldPressure.setVariable((KVariable)null);
    }
    if (numfieldVelocity != null) {
      numfieldVelocity.setVariable((KVariable)null);
    }
    if (numfieldPosition != null) {
      numfieldPosition.removeVariables();
    }
  }

  /**
   * Method valueChanged (part of ValueChangedListener)
   * 
   * @param ValueChangedEvent e
   */
  public void valueChanged(ValueChangedEvent e) {
    //only events with reason 0 are handled:
    if (e.getReason() != 0) { 
      return;
    }

    try {
      if (e.getVariable().equals(kVarPosition)) {
        dStagePosition = kVarPosition.getDoubleValue();

        //update data in profile-object, containing absolute/relative times:
        //init:
        if (profile.aTimePositionsRel != null) {
          // Stores this stage's relative time at index iStageSv and rebuilds the running sum, e.g.
          // relative {x, 2, 3} gives absolute {0, 2, 5}; index 0 is always forced to 0 regardless
          // of its relative value.
          profile.aTimePositionsRel[iStageSv] = dStagePosition;
          profile.aTimePositionsAbs[0] = 0;
          for (int iLoop=1; iLoop<profile.aTimePositionsRel.length; iLoop++) {
            profile.aTimePositionsAbs[iLoop] = profile.aTimePositionsAbs[iLoop-1]+
                                       profile.aTimePositionsRel[iLoop];
          }
        }

        // For the time table a change here shifts the absolute times of every later stage, so all
        // marks are recomputed, not just this one.
        if (this.iTableType == 2) {
          //Mark must be drawn also for following stages:
          this.profile.updateAllStageMarks();
        }
        else {
          // When the controller reports the active stage directly, the position-based mark is not
          // recalculated here.
          if (kvarActStage == null) {
            //use normal update to update own mark
            updateStageMark(true);
          }
        }
      }
      else if (e.getVariable().equals(kVarActualPosition)) {
        // Truncates toward zero to one decimal place via the int cast, e.g. 12.37 -> 123.7 -> 123
        // -> 12.3 and -12.37 -> -12.3; values beyond int range after scaling by 10 clamp to the
        // int limits.
        dActPositionTrimmed = (double)((int)(kVarActualPosition.getDoubleValue() * 10)) / 10;
        if (kvarActStage == null) {
          updateStageMark(false);
        }
      }
      else if (e.getVariable().equals(kVarMarkRangeLimit)) {
        dMarkRangeLimit = kVarMarkRangeLimit.getDoubleValue();
        if (kvarActStage == null) {
          updateStageMark(true);
        }
      }
      else if (e.getVariable().equals(kvarActStage)) {
        updateStageMark(true);
      }
    }
    catch(Exception excp) {
      getLogger().warn(profile.sProfileName+": " +excp.getLocalizedMessage());
    }

    // Without a view there is nothing to redraw.
    if (profile.getProfileView() == null) {
      return;
    }

    //Update graphics because some relevant data has changed
    profile.triggerRepaintGraph();
  }

  /**
   * Updates the active-stage-mark according to actual position
   * @param bForceUpdate: forces update regardless of any preconditions, 
   * even if old position was the same 
   * (i.e.very fast moves in axis, so actualposition-changed-event is catched only sometimes)
   * Method can be used in this case to ensure that the mark is shown correctly.
   */
  protected void updateStageMark(boolean bForceUpdate) {
    if(kvarActStage != null) {
      //overwriting calculation of active-stage-mark
      int iIndexOfActMark = kvarActStage.getIntValue() - 1;
      markActiveStage.setState((iIndexOfActMark == iStageTable));
    }
    else {
      
      // Direction is taken from the last position this stage evaluated, so equal old and new
      // positions count as neither increasing nor decreasing and the mark is cleared unless a
      // forced update reuses the last direction.
      boolean bIsIncreasing = dActPositionTrimmedOld < dActPositionTrimmed;
      boolean bIsDecreasing = dActPositionTrimmedOld > dActPositionTrimmed;
      
      boolean bAssertion = false;
  
      //------------------------------
      //Forward:
      //------------------------------
      if (this.iTableType == 0) {
        // Check if actual position is increasing
          bAssertion = bIsIncreasing || 
                       (bForceUpdate && bLastWasIncreasing);
        if (bAssertion) {
          // Forward marking needs the position inside (dMarkRangeLimit, dStagePosition]; the upper
          // bound is skipped for the last stage, whose range is open upward.
          bAssertion =  // Rangecheck:
                        (this.bIngoreRangeLimit || dActPositionTrimmed <= dStagePosition)
                        // This is a Stage-Widget for this Position
                        && dActPositionTrimmed > dMarkRangeLimit;
        }
  
        //------------------------------
        //Return:
        //------------------------------
      } else if (this.iTableType == 1) { //select point for dialog 'return'
          bAssertion = bIsDecreasing ||
                       (bForceUpdate && bLastWasDecreasing);
        // Return mirrors forward: the position must lie in [dStagePosition, dMarkRangeLimit), with
        // the lower bound skipped for the last stage.
        if (bAssertion)
          bAssertion =  (this.bIngoreRangeLimit || dActPositionTrimmed >= dStagePosition)
                        && dActPositionTrimmed < this.dMarkRangeLimit;
  
        //------------------------------
        //Forward-Time:
        //------------------------------
      }
      else if(this.iTableType == 2){
        //do not use set-times,  only absolute ones: (over whole going time)
        //IS this the correct stage?: (same logic as forward)
          bAssertion = (bIsIncreasing ||  (bForceUpdate && bLastWasIncreasing))
                       && (this.bIngoreRangeLimit || dStagePosition > 0);
  
        if (bAssertion) {
          // For the time table the actual value is divided by one million before it is compared
          // with the accumulated stage times, e.g. 2500000 becomes 2.5.
          double dByMicroLimit = dActPositionTrimmed / 1000000;
          // Reads aTimePositionsAbs at iStageTable and iStageTable+1; this assumes
          // aTimePositionsAbs is not null and holds at least iStageTable+2 entries whenever the
          // table type is 2.
          bAssertion =  (this.bIngoreRangeLimit || dByMicroLimit <= profile.aTimePositionsAbs[this.iStageTable+1]) //Current time
                        && dByMicroLimit > profile.aTimePositionsAbs[this.iStageTable]; //previous time
        }
  
      } //END (!)
  
      markActiveStage.setState(bAssertion);
  
      //Remember last actual position, where mark still has remained, so
      //we don't care about this positon again:
      dActPositionTrimmedOld = dActPositionTrimmed;
  
      //Set direction mark only if call was not forced
      //(because we remember only the last real direction)
      if (!bForceUpdate) {
          // Forced updates do not overwrite the remembered direction, so a later forced update can
          // still rely on the last real movement.
          bLastWasIncreasing = bIsIncreasing;
          bLastWasDecreasing = bIsDecreasing;
      }
  
    } //END: calculated by actpos
  }

  
  private Category  getLogger() {
    // Falls back to the root category while no profile is attached, for example for the spacer
    // instance.
    if (profile != null)
      return profile.getLogger();
    
    return Category.getRoot();
  }
  //-------------------------------------------------------------------------------
  //GET-Methods:
  //-------------------------------------------------------------------------------
  public Component getComponentLabel() {return compLabel;}
  public Component getComponentPressure() {return compPressure;}
  public Component getComponentVelocity() {return compVelocity;}
  public Component getComponentPosition() {return compPosition;}
  public Component getComponentMark() {return compMark;}

  /**
   * Get a wirteable object where the given value is set
   * as a new pressure-set-value to the controller
   * @param Number newPressureValue: set pressure to this value
   * 
   * Returns null if the pressure numfield is the displayed component.
   */
  public WriteableObject getWriteablePressureObject(Number newPressureValue) {
    // Returns an object only when a placeholder is shown instead of the pressure field, because
    // only then can the value not be edited directly in the widget.
    if (!compPressure.equals(numfieldPressure))
      return new WriteableObject(numfieldPressure.getKVariable(), newPressureValue);

    return null;
  }
  //-----------------------------------------------------------------------------


  /**
   * Get a wirteable object where the given value is set
   * as a new velocity-set-value to the controller
   * @param newVelocityValue
   * @return 
   * @see #getWriteablePressureObject
   */
  public WriteableObject getWriteableVelocityObject(Number newVelocityValue) {
    // Same rule as for pressure: an object only when the velocity field is hidden.
    if (!compVelocity.equals(numfieldVelocity))
      return new WriteableObject(numfieldVelocity.getKVariable(), newVelocityValue);
 
    return null;
  }

  /**
   * Adapts the plausibilityrange for the given numfield
   * (fit to displayed stages in current dialog)
   */
  public void setPlausibilityPressure(SvPlaus Ranges)
  {
      if (numfieldPressure != null)
          numfieldPressure.setPlausibilityRanges(Ranges);
  }

  /**
   * Adapts the plausibilityrange for the given numfield
   * (fit to displayed stages in current dialog)
   */
  public void setPlausibilityVelocity(SvPlaus Ranges)
  {
      if (numfieldVelocity != null)
          numfieldVelocity.setPlausibilityRanges(Ranges);
  }
  //-------------------------------------------------------------------------------
  //SET-Methods:
  //-------------------------------------------------------------------------------
  protected void changeStageLanguage(String sNew)
  {
      labelStage.setText(sNew);
  }

  //-------------------------------------------------------------------------------
  /**
   * Activates the upper limit of this controll if necessary (if set by value)
   */
  protected void checkForUpperLimit() {
    // Only a limit taken from a fixed value needs refreshing; limits bound to a variable follow
    // that variable.
    if (bMaxProfilePositionByValue)
        numfieldPosition.setUpperLimit(profile.getPositionMax());
  }
  //-------------------------------------------------------------------------------
}
