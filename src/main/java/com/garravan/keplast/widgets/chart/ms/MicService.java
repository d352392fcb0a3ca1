package com.garravan.keplast.widgets.chart.ms;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.network.MicCurveData;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.service.HmiMicService;

import java.io.IOException;

public class MicService extends MsService {

    protected static Category CAT = Category.getInstance(MicService.class.getName());
     
    private static HmiMicService mHmiMicService = HmiMicService.getService();
    /**
     * -1 means no measure has been read yet, so the first cycle always counts as a new measure.
     */
    private int mMeasureCounter = -1; 
    private boolean mSingleShotTriggerArmed = false;
    /**
     * -1 means single shot mode is off; Integer.MAX_VALUE means active but not yet bound to a
     * counter; any other value is the bound counter.
     */
    private int mSingleShotMeasureCounter = -1;   
    
    /**
     * The super constructor already creates the model and starts the profile thread before
     * initXAxis runs here.
     */
    protected MicService(MsProfileData profile) {
        super(profile);
        initXAxis();
    }
   
    /**
     * should be called a single shot trigger event occured for a MIC profile.
     * Triggered MeasureCounter for MIC profiles is set to 'active', which means it is not known until chart service received measure data on which measure counter (which value)
     * the trigger event occured.
     * In case of a single shot trigger request
     * it is necessary to activate chart service in that case, so that it can reconize the corresponding measure counter value
     * of the trigger event and then to be able to read all measure data referring to the same measure counter.
     *  
     * calling this method only makes sense in case of MIC profiles.
     * activate chart service to catch this event  
     */
    public void armSingleShotTrigger(){
        mSingleShotTriggerArmed = true;
    }
    
  
    /**
     * counts until a new occurence of a triggered MeasureCounter (MeasureCounter has been triggered and is active which means it is not known until this moment
     * on which measure counter value the trigger event occured.
     * Useful in single shot trigger > debug mode, when we need to know to which measure counter the trigger event belongs (to be able to read all measure data for
     * this measured measure counter) 
     * only useful in case of MIC profiles.
     */
    public void activateSingleShotTriggerMode(){
        // counters count up from 0 
        mSingleShotMeasureCounter = Integer.MAX_VALUE;
    }
    
    /**
     * deactivates counting of trigger measure counters and resets measure counter. So there is no determined measure counter for the trigger event left.
     */
    public void deactivateSingleShotTriggerMode(){
        mSingleShotTriggerArmed = false;
        mSingleShotMeasureCounter = -1;  
    }
    
    /**
     * can be called to check if a single shot trigger is armed
     */
    public boolean isSingleShotTriggerArmed(){
        return mSingleShotTriggerArmed;
    }
    
    private void initXAxis(){
        mXAxisData = new XAxisData(null, mProfile.getSampleRate());
        int unitMode = 1;
        mXAxisData.setXUnitMode(unitMode);
        
        // The x range spans 0 to one sample interval, in unit mode 1.
        mModel.setRangeX(0L, getProfileData().getSampleRate(),unitMode);
    }
    
    protected void processDataCyclic() {
        try {
            processMeasureData();
        }
        catch(Exception ex){
            CAT.error("Exception in Thread " + Thread.currentThread().getName() + ": " + "MsProfile<" + getProfileData().getName() + ">", ex);
        }
    }
    
    
    private void processMeasureData() throws NetworkException, IOException {
        
        // A profile with no curves has no curve 0 to ask for a write index.
        if (mProfile.getCurveCnt() == 0){
            return;
        }
        
        int sampleCnt = mProfile.getSampleCnt();
        // The write index of curve 0 stands for all curves.
        int actWriteIdx = mHmiMicService.getStartIndex(mProfile.getProfileId(), mProfile.getCurve(0).getId());
        
        int startIdx = mLastIdx;
        int actMeasureCounter = readMeasureCounter();
        // A changed counter, or an armed trigger, restarts the buffer from index 0 and clears the
        // chart.
        if (actMeasureCounter != mMeasureCounter || mSingleShotTriggerArmed){
            mMeasureCounter = actMeasureCounter;
            startIdx = 0;
            mDataCount = 0;
            
            // While single shot is bound to a counter, later new measures are not drawn as fresh
            // measures.
            if (mSingleShotMeasureCounter == -1 || mSingleShotTriggerArmed){ 
                // normal mode or single shot event occured, which has not been processed till now
                boolean updateX = checkProfileChanged();    //only update profile setup when a new measure has been started 
                invokeSetData(updateX, true, false); 
            }
            if (mSingleShotTriggerArmed){
                // singleShotEvent processed
                mSingleShotMeasureCounter = mMeasureCounter;
                mSingleShotTriggerArmed = false;  
            }
        }
        
        // A zero or negative length means nothing new has arrived, so any pending long working
        // state is ended.
        int dataLen = actWriteIdx-startIdx;
        if (dataLen > 0){ 
            // singleshot trigger event and counter identified?
            if (mSingleShotMeasureCounter > -1 && mMeasureCounter > mSingleShotMeasureCounter){
                // deactivate thread if singleshot event has occurd on this measure
                deactivate();  
                return;
            }
               
            for (int k = 0; k < mProfile.getCurveCnt(); k++) {
                MicCurveData data = mHmiMicService.getCurve(mProfile.getProfileId(), 
                                                            mProfile.getCurve(k).getId(), 
                                                            startIdx, 
                                                            dataLen);
                for(int i = 0;i < data.getYData().length;i++){
                    // Samples wrap at sampleCnt. For example, with sampleCnt 100, mDataCount 95
                    // and 10 new values, the values are written to slots 95..99 and then 0..4.
                    mData[k][(mDataCount+i)%sampleCnt] = (float)data.getYData()[i];
                }
            }
            mDataCount += dataLen;
            boolean bNewMeasure = (startIdx == 0);
            invokeSetData(bNewMeasure, true);
        } else {
            stopWorkInProgress();
        }
        // The next cycle continues reading from this write index.
        mLastIdx = actWriteIdx;
    }
    
    
    private boolean checkProfileChanged() throws NetworkException, IOException{
        
        int xScaleNew = HmiMicService.getService()
                                .getMicProfile(getProfileData().getName())
                                .getInterval();
        boolean changed = false;
        // check if X-Axes changed
        if (mXAxisData != null) {
            // The scale is compared as an int, so fractional scales are truncated before the
            // comparison.
            int xScaleOld = (int) mXAxisData.getXScale();
            if (xScaleOld != xScaleNew){
                mXAxisData.setXScale(xScaleNew);
                changed = true;
            }
        }
        return changed;
    }
    
    
    private int readMeasureCounter() throws NetworkException, IOException {
        // Element 0 of the measure state holds the measure counter.
        return mHmiMicService.getMeasureState(mProfile.getProfileId())[0];
    }

}
