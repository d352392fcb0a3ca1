/*
 * Saves drive parameters for one axis through SaveParamWorker; its target-filename hook returns an
 * empty string for any title or name.
 */
package com.garravan.kemro.kvs.keplast.drive;

import com.garravan.kemro.kvs.drivemon.SaveParamWorker;
import com.garravan.kemro.plc.catalog.KCatAxisObj;

public class DriveParamWriteWorker extends SaveParamWorker
{

	public DriveParamWriteWorker(KCatAxisObj axis) {
		super(axis);
	}
	
	
	protected String getTargetFilename(String sTitle, String filename){
        return "";
	}

}
