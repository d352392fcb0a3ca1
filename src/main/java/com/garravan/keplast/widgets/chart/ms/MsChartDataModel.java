/*
 * Chart model that owns one float buffer sized curve count by sample count of its profile. The
 * buffer is handed to package code so MsService can fill it in place, and setData always passes
 * the whole buffer, all curves, to the base model.
 */
package com.garravan.keplast.widgets.chart.ms;

import com.garravan.keplast.widgets.chart.data.DefaultChartDataModel;

public class MsChartDataModel extends DefaultChartDataModel {
    
    private MsProfileData mProfile;
    private float[][] mData;
    
    public MsChartDataModel(MsProfileData profile){
        mProfile = profile;
        mData = new float[mProfile.getCurveCnt()][mProfile.getSampleCnt()]; 
    }
    
    public MsProfileData getProfileData(){
        return mProfile;
    }
    
    float[][] getDataBuffer(){
        return mData;
    }
    
    public void setData(int startOfs,int dataCount,boolean clearOldData,boolean inRepaintGraph){
        super.setData(mData,0,mData.length,startOfs,dataCount,clearOldData,inRepaintGraph);
    }
    
}
