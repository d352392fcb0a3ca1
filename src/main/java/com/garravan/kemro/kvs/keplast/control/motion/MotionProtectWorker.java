package com.garravan.kemro.kvs.keplast.control.motion;

import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.network.ApSvData;
import com.garravan.kemro.plc.network.MicSvData;
import com.garravan.kemro.plc.network.SvId;
import com.garravan.kemro.plc.service.HmiApService;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * This class takes the values from the pressure plateau sensor or from the X axis
 * and compares its work to a given expectation curve with upper and lower limits
 * defined by additional offsets of the expectation curve. It has no own visual
 * presentation except the usage of variables by the refresh mechanism.
 *
 */
 public class MotionProtectWorker implements ValueChangedListener, ActionListener
{
  /**
   * Profile id resolved from the profile name in doInit; every curve call on the profile uses it.
   */
  int id; //id of connected curve for profile name
  SvId idX; //id of x axis
  SvId idY;  //id of y axis or pressure input
  /**
   * Always true, so every caught exception in this class is printed.
   */
  static final boolean debug = true;
  final static String COMM_WANT_RECALC  = ".sv_MotionProtectComm.bWantRecalcAfterMovement";
  final static String COMM_DO_RECALC  = ".sv_MotionProtectComm.bDoRecalc";
  final static String COMM_LAST_PROFILE = ".sv_MotionProtectComm.bUseLastProfile";
  final static String DATA_VARIABLE_X  = ".sv_MotionProtectData.pVariableX^";
  final static String DATA_VARIABLE_Y  = ".sv_MotionProtectData.pVariableY^";
  /**
   * These pointer variables hold a name. doInit resolves the variable that name refers to and uses
   * that one.
   */
  final static String DATA_TOL_LOWER  = ".sv_MotionProtectData.pTolYLower^";
  final static String DATA_TOL_UPPER  = ".sv_MotionProtectData.pTolYUpper^";
  final static String DATA_TOL_X  = ".sv_MotionProtectData.pTolX^";
  final static String DATA_PROFILENAME = ".sv_MotionProtectData.Name";

  final String       mFUName;
  Vector             mVariablesToRemove;
  KVariable[]        mVariablesToRead;

  static final HmiApService appService = HmiApService.getService();
  static final HmiVariableService hmiService = HmiVariableService.getService();

  private KVariable mKVarCommWantRecalc;
  private KVariable mKVarCommDoRecalc;
  private KVariable mKVarCommLastProfile;
  private KVariable mKVarTolYUpper;
  private KVariable mKVarTolYLower;
  private KVariable mKVarTolX;
  
  /**
   * Re-runs the whole initialisation before flagging a recalculation, so ids, profile and
   * tolerance variables are current.
   */
  public void actionPerformed(ActionEvent e)
  {
    doInit();
    setWantRecalc();
  }

  public MotionProtectWorker(String instanceName)
  {
    // The instance name is the prefix of every PLC variable path used here.
    mFUName = instanceName;
    doInit();
  }

  /**
   * Sets the variable bWantRecalcAfterMovement for the given function unit
   */
  public void setWantRecalc()
  {
    try
    {
      hmiService.writeValue(mKVarCommWantRecalc, Boolean.TRUE, false);
    }
    catch(Exception e)
    {  	
      if(debug) 
      	e.printStackTrace();
    }
  }


  /**
   * @return Vector containing variables which have to be removed from a display object
   */
  public Vector getVariablesToRemove()
  {
    // Hands the refresh list over once. A second call returns null until doInit runs again.
    Vector v = mVariablesToRemove;
    mVariablesToRemove = null;
    return v;
  }

  /**
   * Three independent try blocks. A failing step leaves the fields it sets unchanged (null on the
   * first run), and the later steps still run.
   */
  protected void doInit()
  {
  	KVariable varX, varY;
    try
    {
      // read system IDs of x and y
      varX = hmiService.getVariable(mFUName + DATA_VARIABLE_X);
      varY = hmiService.getVariable(mFUName + DATA_VARIABLE_Y);

      idX = varX.getId();
      idY = varY.getId();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }

    try
    {
      // read name of profile
      KVariable profname = hmiService.getVariable(mFUName + DATA_PROFILENAME);
      String temp = profname.getStringValue();
      appService.getProfiles();
      id = appService.getProfileId(temp);

      appService.activateProfile(id);
    }
    catch(Exception e1)
    {
      e1.printStackTrace();
    }

    try
    {
      KVariable tmpUpper = hmiService.getVariable(mFUName + DATA_TOL_UPPER);
      KVariable tmpLower = hmiService.getVariable(mFUName + DATA_TOL_LOWER);
      KVariable tmpX = hmiService.getVariable(mFUName + DATA_TOL_X);

      mKVarCommWantRecalc = hmiService.getVariable(mFUName + COMM_WANT_RECALC);
      mKVarCommLastProfile = hmiService.getVariable(mFUName + COMM_LAST_PROFILE);
      // Only bDoRecalc gets this object as listener and is refreshed. The other variables are read
      // on demand in valueChanged.
      mKVarCommDoRecalc   = HmiVariableService.registerVariable(mFUName + COMM_DO_RECALC, this);

      mKVarTolYUpper = hmiService.getVariable(((SysVarTextObject)tmpUpper).getName());
      mKVarTolYLower = hmiService.getVariable(((SysVarTextObject)tmpLower).getName());
      mKVarTolX      = hmiService.getVariable(((SysVarTextObject)tmpX).getName());

      mVariablesToRead = new KVariable[4];

      mVariablesToRead[0] = mKVarTolYUpper;
      mVariablesToRead[1] = mKVarTolYLower;
      mVariablesToRead[2] = mKVarTolX;
      mVariablesToRead[3] = mKVarCommLastProfile;

      Vector v = new Vector(1);
      v.addElement(mKVarCommDoRecalc);

      hmiService.startRefresh(v);
      mVariablesToRemove = v;
      // Runs last, after the tolerance variables are resolved, because adding a curve reads the
      // lower and upper limits.
      assureRightCurves();
    }
    catch(Exception e)
    {
      if(debug)
        e.printStackTrace();
    }
  }

  /**
   *  Removes all curve but the one we need for profile curve
   *  @return boolean - true if active curve was not removed
   */
  protected boolean removeAllUnneededCurves(SvId oldX, SvId oldY)
  {
    // A curve is removed when either its x or its y id differs; only an exact (x, y) match is
    // kept. An empty profile returns false, so the curve gets added.
    boolean retval = false;
    try
    {
      //delete all curves which do not belong to x or y area
      SvId[][] oldids = appService.getCurveIds(id);

      for(int i=0; i < oldids.length; i++)
      {
        SvId[] ids = oldids[i];
        if(!oldX.equals(ids[0]) || !oldY.equals(ids[1]))
        {
          System.out.println("removing unneeded curve " + ids[0].toString() + " " + ids[1].toString());
          appService.removeCurve(id, ids[0], ids[1]);
        }
        else
        {
          System.out.println("wanted curve already in profile");
          retval = true;
        }
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    return retval;
  }

  /**
   *  Makes sure the profile contains only the wanted curve, adding it if it is missing
   */
  public void assureRightCurves()
  {
    try
    {
      // Any exception during removal also yields false, so the curve is added again.
      if(!removeAllUnneededCurves(idX, idY))
      {
        System.out.println("need to add curve again");
        // try to add wanted profile
        MicSvData micDataX = new MicSvData(idX, Color.black , 0.1, 100);
        MicSvData micDataY = new MicSvData(idY, Color.black , 0.1, 100);
        appService.addCurve(id, new ApSvData(micDataX, micDataY, 10.0, false));
        // handle limits
        appService.setCurveLimits(id, idX, idY, mKVarTolYLower.getDoubleValue(), mKVarTolYUpper.getDoubleValue());
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Recalculates a limit curve for an existing profile
   */
  public void recalculateLimitCurves(boolean useActualCurve)
  {
    try
    {
      System.out.println("-> recalc limit curve");
      // With useActualCurve the measured curve becomes the new ideal curve; otherwise the existing
      // ideal curve is kept.
      if (useActualCurve)
      {
        appService.setIdealCurve(id, idX, idY);
      }
      double tolUpper = mKVarTolYUpper.getDoubleValue();
      double tolLower = mKVarTolYLower.getDoubleValue();
      double tolX = mKVarTolX.getDoubleValue();

      appService.setDeltaX(id, idX, idY, tolX);
      String lowertmp = (tolLower!=0)?(new StringBuffer().append(tolLower).toString()):"disabled";
      String uppertmp = (tolUpper!=0)?(new StringBuffer().append(tolUpper).toString()):"disabled";

      System.out.println("lower limit "+lowertmp+" upper limit: "+uppertmp);
      System.out.println("X offset "+ tolX);

      // A tolerance of 0 means disabled. It is widened to 100000 instead of a zero band, e.g.
      // lower 0 and upper 5 become 100000 and 5.
      if(tolLower==0) tolLower = 100000;
      if(tolUpper==0) tolUpper = 100000;
      //set limit values
      appService.setCurveLimits(id, idX, idY, tolLower, tolUpper);
      // Delta X and limits must be set before the limit curves are calculated.
      appService.calculateLimitCurves(id, idX, idY);
    }
    catch(Exception e)
    {
      if(debug)
        e.printStackTrace();
    }
  }

  /**
   * @see com.garravan.kemro.plc.event.ValueChangedListener
   */
  public void valueChanged(ValueChangedEvent event)
  {
    // Only events with reason 0 are handled.
    if(event.getReason() != 0) return;

    try
    {
      KVariable tmp = event.getVariable();
      if(mKVarCommDoRecalc == tmp)
      {
        // mVariablesToRead stays null until doInit gets that far. A trigger before then is ignored
        // and the flag stays set.
        if(tmp.getBooleanValue() && mVariablesToRead != null)
        {
          hmiService.readValues(mVariablesToRead);
          recalculateLimitCurves(mKVarCommLastProfile.getBooleanValue());
          // Resetting bDoRecalc acknowledges the request. recalculateLimitCurves catches its own
          // errors, so the reset is skipped only if reading the variables throws.
          hmiService.writeValue(tmp, Boolean.FALSE, false);
        }
      }
    }
    catch(Exception e)
    {
      if(debug)
        e.printStackTrace();
    }
  }
 }
