/*
 * Reads measurement profile data cyclically into a chart model and reports long-running work to
 * listeners. createServiceForProfile picks a MIC or PDP subclass by looking the name up in the MIC
 * profile list, then builds the profile data, the service and the curve wrappers. The constructor
 * creates the model and shares its buffer as mData, starts a daemon thread that calls the
 * subclass's processDataCyclic once activated, and invokeSetData pushes buffer contents into the
 * model. A timer reports STATE_WORKING when the thread completes no cycle within the long working
 * time after the last data update.
 */
package com.garravan.keplast.widgets.chart.ms;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.service.HmiMicService;
import com.garravan.kemro.plc.service.HmiPdpService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.keplast.utils.UncheckedException;
import com.garravan.keplast.widgets.chart.ms.variables.IChartVarDouble;
import com.garravan.keplast.widgets.chart.util.SystemVariables;
import com.garravan.util.EventListenerList;
import com.garravan.util.KTimer;
import com.garravan.util.Utilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public abstract class MsService {

    protected static Category CAT =  Category.getInstance(MsService.class.getName());
    
    /**
     * True while STATE_WORKING has been reported; events fire only when this flag changes.
     */
    private boolean mWorkInProgress = false;
    protected int mLastIdx = 0;
    protected int mStartOfs = 0;
    /**
     * Number of valid samples in mData for the current measure, passed to the model on every
     * update.
     */
    protected int mDataCount = 0;
    protected XAxisData mXAxisData = null;  //provides data for x-axes of the graph
    protected MsChartDataModel mModel = null;
    protected MsProfileData mProfile = null;
    /**
     * Same array as the model's buffer, so subclasses write samples straight into the model's
     * data.
     */
    protected float[][] mData = null;
    protected MsProfileThread mThread = null; //cyclic data handling is done in thread
    private KTimer mWorkingStateTimer;
    private int mWorkingCounter;  //working counter of the thread when the working state timer was last restarted
    private int mLongWorkingTime = 500;
    /**
     * Filled on the first lookup and never refreshed; shared by all services.
     */
    private static String[] mMicProfileNames;
    protected EventListenerList listenerList = new EventListenerList();     //store listeners (listenerList)
    
    protected MsService(MsProfileData profile){
       
        mModel = new MsChartDataModel(profile);
        mData = mModel.getDataBuffer();
        mProfile = mModel.getProfileData();
        // Initial update clears the chart with a count of 0.
        mModel.setData(mData, 0, mData.length, mStartOfs, mDataCount, true, false);
        // Must follow the model creation, since createProfileThread reads the profile name from
        // mModel.
        mThread = createProfileThread();
        mThread.start();
        // The timer can be created after the thread starts because the thread waits in
        // waitForTrigger until activate is called.
        mWorkingStateTimer = createWorkingStateTimer();
    }
    
    
    /**
     * Start index 0 and count 0 select all curves of the profile.
     */
    public static MsService createServiceForProfile(String profileName){
        return createServiceForProfile(profileName, 0, 0);
    }
    
    public static MsService createServiceForProfile(String profileName, 
                                                    int firstMsVarIdx, 
                                                    int varCount){
        try{
            MsProfileData profile = null;
            MsService service = null;
                
            // Any name not in the MIC list is treated as PDP; a failed PDP lookup, like any other
            // failure here, ends up wrapped in an UncheckedException.
            if (isMicProfile(profileName)){
                profile = new MicProfileData(HmiMicService.getService().getMicProfile(profileName),
                                             firstMsVarIdx,
                                             varCount);
                service = new MicService(profile);   
            }
            else{  //supposed to be PdpProfile
                profile = new PdpProfileData(HmiPdpService.getService().getPdpProfile(profileName),
                                             firstMsVarIdx,
                                             varCount);
                service = new PdpService(profile);
            } 
            // Curves are attached only after the service exists because createProfileCurves is an
            // instance method; until then getCurve has no array to read.
            profile.setProfileCurves(service.createProfileCurves(profile));
            return service;
        }catch(Exception e){
            throw new UncheckedException("could not create MS profile " + profileName + "! wrong profile type? only type MIC and PDP supported!", e);
        }
    }
    
    /**
     * Linear scan over the cached MIC profile names.
     */
    private static boolean isMicProfile(String profileName){
        try{
            if (mMicProfileNames == null){
                mMicProfileNames = HmiMicService.getService().getProfiles();
            }    
            for (int i = 0; i < mMicProfileNames.length; i++){
                if (profileName.equals(mMicProfileNames[i])){
                    return true;
                }
            }     
            return false;
        }catch(Exception ex){
            throw new UncheckedException("isMicProfile", ex);
        }
    }
    
    /**
     * Activating the thread first makes isActive true, so updateWorkInProgress(false) records the
     * thread's counter and restarts the working state timer.
     */
    public void activate(){
        mThread.activate();
        updateWorkInProgress(false);
    }
    
    /**
     * Stops the timer so no STATE_WORKING follows, but fires no STATE_INACTIVE.
     */
    public void deactivate(){
       mThread.deactivate();
       mWorkingStateTimer.stop();
    }
    
    public boolean isActive(){
        return mThread.isActive();
    }

    
    public void setCycleTime(int cycleTime){
        mThread.setCycleTime(cycleTime);
    }
    
    public int getCycleTime(){
        return mThread.getCycleTime();
    }
    
    
    public MsProfileData getProfileData(){
       return mProfile; 
    }
    
    public MsChartDataModel getDataModel(){
        return mModel;
    }
    
     /**
     * sets period of time in milliseconds, which should last until a still active thread shows feedback about a 
     * long working time through a long working time event (LongTimeWorkingEvent).
     * Only makes sense for applications using the this chart service anyways to give a specific feedback to the user, in addition to graphic update.
     */
    public void setLongWorkingTime(int longWorkingTime){
        mLongWorkingTime = longWorkingTime;
    }
    
    public int getLongWorkingTime(){
        return mLongWorkingTime;
    }
    
    public  void addLongWorkingStateChangedListener(LongWorkingStateChangedListener l){
        listenerList.add(LongWorkingStateChangedListener.class, l);
    }
   
    public void removeLongWorkingStateChangedListener(LongWorkingStateChangedListener l){
        listenerList.remove(LongWorkingStateChangedListener.class, l);
    }
    
    public void setXAxisVar(KVariable var){
        throw new UnsupportedOperationException("setXAxisVar(" + ((SysVarTextObject)var).getName() + ") not supported for profile " + 
                                                getProfileData().getClass() + ". (MsProfile<" +  getProfileData().getName() + ">)!");
    }
    
    protected abstract void processDataCyclic();
    
    /**
     * initiates an update of the chart model data
     */
    protected void invokeSetData(final boolean clear, final boolean repaint){
        invokeSetData( false, clear, repaint);
    }
    
    /**
     * Runs the model update through Utilities.invokeAndWait. Errors inside the Runnable are logged
     * and rethrown, and any exception is wrapped in an UncheckedException for the caller;
     * MicService.processDataCyclic logs such exceptions.
     */
    protected void invokeSetData(final boolean updateXAxis, final boolean clear, final boolean repaint){
        try{
            Utilities.invokeAndWait(new java.lang.Runnable() {
                public void run() {
                    try{
                        if (updateXAxis &&  mXAxisData != null){
                            // The x range is set before the data so the new samples use the new
                            // scale.
                            mModel.setRangeX(mXAxisData.getXOffset(), mXAxisData.getXScale(), mXAxisData.getXUnitMode());
                        }
                        mModel.setData(mData,0,mData.length,mStartOfs,mDataCount, clear,repaint);
                        // Each completed update restarts the timer and ends a reported working
                        // state.
                        updateWorkInProgress(false);
                    }
                    catch(RuntimeException ex){
                        CAT.error("MsService<"+ getProfileData().getName() + "> invokeSetData.run", ex);
                        throw ex;
                    }   
                }
            });
        }
        catch(Exception ex){
            throw new UncheckedException("MsService<"+ getProfileData().getName() + "> invokeSetData", ex);
        }
    }
    
    protected MsProfileThread createProfileThread(){
        // Thread named "MsPro-" plus the profile name; each cycle forwards to the subclass's
        // processDataCyclic.
        return new MsProfileThread(mModel.getProfileData().getName()){ 
            protected void processDataCyclic(){
                MsService.this.processDataCyclic();
            }
        };
    }
    
    /**
     * True stops the timer; false, while the thread is active, snapshots the thread counter and
     * restarts the timer. An event fires only on a change: false to true fires STATE_WORKING once,
     * and a repeated true fires nothing.
     */
    private void updateWorkInProgress(boolean workInProgress){
        if (workInProgress){
            mWorkingStateTimer.stop();
        }else{
            if (mThread.isActive()){
                mWorkingCounter = mThread.getWorkingCounter();
                mWorkingStateTimer.restart();
            }
        }
        if (mWorkInProgress != workInProgress){
            if (workInProgress){
               fireLongWorkingStateChangedEvent(new LongWorkingStateChangedEvent(this, 
                                                LongWorkingStateChangedEvent.STATE_WORKING)); 
            }
            else{
                fireLongWorkingStateChangedEvent(new LongWorkingStateChangedEvent(this, 
                                                 LongWorkingStateChangedEvent.STATE_INACTIVE));
            }
        }
        mWorkInProgress = workInProgress;
    }
    
    /** ends a pending long working state immediately;
     *  this causes a LongWorkingStateChangedEvent.STATE_INACTIVE to be fired 
     */
    protected void stopWorkInProgress(){
        // Unlike updateWorkInProgress(false), this does not restart the timer.
        if (mWorkInProgress){
            mWorkingStateTimer.stop();
            fireLongWorkingStateChangedEvent(new LongWorkingStateChangedEvent(this, 
                                             LongWorkingStateChangedEvent.STATE_INACTIVE));
            mWorkInProgress = false;
        }      
    }
    
    /**
     * @return Array of vars for generic reading of profile curves (Interface IChartVarDouble), intended for reading and setting cur points after profile reading
     */
    private IChartVarDouble[] createProfileCurves(MsProfileData profile){
        // One wrapper per selected curve; index i is relative to the sub-set start through
        // getCurveSvId.
        IChartVarDouble[] curves = new IChartVarDouble[profile.getCurveCnt()];
        for(int i = 0; i < curves.length; i++){
            KVariable curve = SystemVariables.createVariableFromId(profile.getCurveSvId(i));
            // BOOL variables get a bool wrapper and all others a numeric one; a failed cast
            // surfaces as IllegalArgumentException, which createServiceForProfile wraps.
            curves[i] = ChartVariableFactory.createChartVariableWithDouble(curve);
        }
        return curves;
    }
    
    /** fire event to inform listeners of MsService about a change of the long working state
     */
    protected void fireLongWorkingStateChangedEvent(LongWorkingStateChangedEvent e){
        Object[] listeners = this.listenerList.getListenerList();
        // Reads the array as (class, listener) pairs, stepping back two from the last pair.
        for (int i = listeners.length - 2; i >= 0; i = i - 2) {
            if (listeners[i] == LongWorkingStateChangedListener.class) {
                ((LongWorkingStateChangedListener)listeners[i + 1]).longWorkingStateChanged(e);
            }
        }
    }

    private KTimer createWorkingStateTimer(){
        return new KTimer(getLongWorkingTime(), new ActionListener() {
                public void actionPerformed(ActionEvent e){
                    // Example: timer restarted at counter 7 and still 7 when it fires means the
                    // thread is stuck in one cycle, so STATE_WORKING is reported.
                    if (mWorkingCounter == mThread.getWorkingCounter()){
                        updateWorkInProgress(true);
                    }
                }
            });
    }
}
