/*
 * Adapts a MicProfile to the MsProfileData contract: sample count, name, id, interval and curve
 * SvIds are read from the wrapped profile on each call. The constructor picks which of the
 * profile's SV data entries form the curves through setMsVarData.
 */
package com.garravan.keplast.widgets.chart.ms;

import com.garravan.kemro.plc.network.MicProfile;
import com.garravan.kemro.plc.network.SvId;

public class MicProfileData extends MsProfileData{

    private MicProfile mProfile;
     
    MicProfileData(MicProfile profile){
        // A start index of 0 and count of 0 select every SV data entry, because setMsVarData turns
        // a zero count into all entries from the start index on.
        this(profile, 0, 0);
    }
    
    MicProfileData(MicProfile profile, int varStartIdx, int varCount){
        mProfile = profile;
        setMsVarData(varStartIdx, varCount);
    }
    
    public int getSampleCnt(){
        return mProfile.getSampleCnt();
    }
    
    public String getName(){
        return mProfile.getProfileName();
    }
    
    public int getProfileId(){
        return mProfile.getProfileId();
    }
    
    public SvId getSvId(int index){
        // The index is global into the profile's SV data; getCurveSvId adds the sub-set start
        // before calling this.
        return mProfile.getSvData()[index].getSvId();
    }
    
    protected int getCurveCntAvailableMs(){
        return mProfile.getSvData().length;
    }
    
    public int getSampleRate(){
        return mProfile.getInterval();
    }
}
