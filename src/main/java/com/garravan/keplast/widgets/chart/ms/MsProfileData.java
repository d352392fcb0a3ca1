package com.garravan.keplast.widgets.chart.ms;

import com.garravan.kemro.plc.network.SvId;
import com.garravan.keplast.widgets.chart.ms.variables.IChartVarDouble;

public abstract class MsProfileData {

    /**
     * Offset of the processed sub-set within all curves of the profile.
     */
    protected int mMsVarStartIdx = 0;   //for sub-setting profiles
    protected int mMsVarCount = 0;
    
    private IChartVarDouble[] mProfileCurves;
    
    public abstract int getSampleCnt();
    
    public abstract int getSampleRate();
   
    public abstract String getName();
    
    public abstract int getProfileId();
    
    
    /**
     * @param curveId index of the curve, which is to be returned, in the range of valid curve indices, from which thie profile object has been created,
     * e.g. if created for a sub-set of a profile job containing mic vars [5..7], curveId = 0 will return SvId for mic var 5
     * curveId=0 will return SvId of first variable in set to be read
     */
    public SvId getCurveSvId(int curveId){
        // Converts a sub-set index into a profile-wide index. For example, with start 5, curveId 2
        // maps to index 7.
        return getSvId(curveId + mMsVarStartIdx);
    }
    
    /**
     * @param index global index of the curve (not for sub-set of jobs)
     */
    public abstract SvId getSvId(int index);
    
    
    public int getCurveCnt(){
        return mMsVarCount;
    }
    
    /**
     * @return object of interface IChartVarDouble, which can deliver double/long values for the processsed curve 
     */
    public IChartVarDouble getCurve(int curveId){
        // Stays null until setProfileCurves has been called by createServiceForProfile.
        return mProfileCurves[curveId];
    }
    
    void setProfileCurves(IChartVarDouble[] curves){
        mProfileCurves = curves;
    }
    
    
    protected abstract int getCurveCntAvailableMs();
    
    
    /** sets how many curve vars of the available curve vars in the profile are being processed by MsService
    *
    *@param varStartIdx index of the first var
    *@param varCount number of vars to be processed
    */
   protected void setMsVarData(int varStartIdx, int varCount){ 
       
       if (varStartIdx < 0){
           throw new IllegalArgumentException("MS curve idx < 0: " +  varStartIdx);
       }
       
       if (varCount == 0){
           // A count of 0 means all curves from varStartIdx to the end. If varStartIdx is past the
           // end, the count turns negative here, and the check below does not reject it.
           varCount = getCurveCntAvailableMs() - varStartIdx;
       }
       
       // Rejects a range that runs past the curves the profile actually has.
       if (varStartIdx + varCount > getCurveCntAvailableMs()){
           throw new IllegalArgumentException("MS profile curve count " + varCount +
                                              " from index " + varStartIdx + ": only " + 
                                              getCurveCntAvailableMs() + 
                                              " curves available in profile");
       }
       mMsVarStartIdx = varStartIdx;
       mMsVarCount = varCount;
   }  
    
}
