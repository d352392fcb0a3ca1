/*
 * Runs save-and-reset for one axis as an AbstractWorker. startOperation triggers the operation,
 * isProgressFinished polls its state, and a modal progress monitor without a cancel button is open
 * between progressStarted and progressFinished. Errors from either call are shown with
 * showErrorMsg: a start error reports failure, and a state error ends polling. Without an
 * operation, the start fails and polling reports finished at once.
 */
package com.garravan.kemro.kvs.keplast.drive;

import com.garravan.kemro.kv.dialog.KvProgressMonitor;
import com.garravan.kemro.kvs.drivemon.AbstractWorker;
import com.garravan.kemro.kvs.keplast.general.util.KPResourceBundle;
import com.garravan.kemro.plc.catalog.KCatAxisObj;
import com.garravan.kemro.plc.service.AxisResult;
import com.garravan.util.LanguageManager;

import java.util.Locale;

public class DriveParamSaveAndResetWorker extends AbstractWorker
{
	/**
	 * Created in progressStarted; setProgress and progressFinished do nothing while it is null.
	 */
	protected KvProgressMonitor m_monitor;
	protected IDriveParamOperation m_driveParamOperation; 
	
	public DriveParamSaveAndResetWorker(KCatAxisObj axis, IDriveParamOperation driveParamOperation) {
		super(axis);
		this.m_driveParamOperation = driveParamOperation;
	}


	protected boolean startOperation(String filename) {
    	if (m_driveParamOperation != null){
    		AxisResult res = null;
    		
    		// start operation
    		res = m_driveParamOperation.axisSaveAndReset(m_axis);
    		if (res.isError()){
    			showErrorMsg(res);
    		}
    		 		
    		// True only when the start call reported no error.
    		return !res.isError();
    	}
    	else {
    		return false;
    	}
	}
	


	protected void progressStarted(){
		Locale curLocale = LanguageManager.sharedInstance().getLanguage().getLocale();
		KPResourceBundle rb = KPResourceBundle.getBundle(DriveParamMask.RESOURCE_BUNDLE, curLocale);
		m_monitor = new KvProgressMonitor(rb.getString("hdrSaveAndReset"));
		m_monitor.hideCancelButton();
		m_monitor.setModal(true);
	}
	

    protected boolean isProgressFinished() {
    	if (m_driveParamOperation != null){
    		AxisResult res = null;
    		
    		// get status of operation
    		res = m_driveParamOperation.getAxisSaveAndResetState(m_axis);
    		if (res.isError()){
    			showErrorMsg(res);
    			return true;
    		} 
    		
   		
    		// Polling continues while the state shows neither an error nor done.
    		return res.isDone(); 		
    	}
    	else {
    		return true;
    	}
    }	
    

	
	protected void progressFinished(){
		if (m_monitor != null){
			m_monitor.close();
		}
	}

	
    protected void setProgress(int progress) {
    	if (m_monitor != null){
            m_monitor.setProgress(progress);
    	}
    }    
    
  
	
	protected String getTargetFilename(String sTitle, String filename){
    	// do not prompt
        return "";
	}
}
