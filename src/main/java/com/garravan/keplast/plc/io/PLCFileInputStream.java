/*
 * Opens a file for reading from the local file system, or from the server through a
 * KServerInputStream when the station is not local. The chosen stream is wrapped so callers read
 * both kinds the same way.
 */
package com.garravan.keplast.plc.io;

import com.garravan.kemro.kvs.util.KServerInputStream;
import com.garravan.keplast.utils.SystemInfo;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;

public class PLCFileInputStream extends FilterInputStream {

	public PLCFileInputStream(String absoluteFileName) throws FileNotFoundException {
		this(absoluteFileName, SystemInfo.getInstance().isLocalStation());
	}

	PLCFileInputStream(String absoluteFileName, boolean isLocal) throws FileNotFoundException {
		// The target depends on isLocal, so it is assigned to the inherited field after
		// super(null); any failure of the remote open is reported as FileNotFoundException.
		super(null);
		if(isLocal) {
		    this.in = new FileInputStream(absoluteFileName);
		}
		else {
            try {
                this.in = new KServerInputStream(absoluteFileName);
            } catch( Exception e ) {
                throw new FileNotFoundException(absoluteFileName);
            }
		}
	}

}
