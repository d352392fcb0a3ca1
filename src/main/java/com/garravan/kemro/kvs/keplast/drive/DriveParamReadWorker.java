/*
 * Loads drive parameters for one axis through LoadParamWorker; its target-filename hook returns an
 * empty string for any title or name.
 */
package com.garravan.kemro.kvs.keplast.drive;

import com.garravan.kemro.kvs.drivemon.LoadParamWorker;
import com.garravan.kemro.plc.catalog.KCatAxisObj;

public class DriveParamReadWorker extends LoadParamWorker
{

	public DriveParamReadWorker(KCatAxisObj axis) {
		super(axis);
	}

	
	protected String getTargetFilename(String sTitle, String filename){
    	// do not prompt
        return "";
	}
}
