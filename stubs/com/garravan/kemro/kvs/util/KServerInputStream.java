// Stands in for the host framework's stream from a file of the PLC's file system; the PLC stand-in's
// file system is a local folder, so the stream reads the file at that path (NetworkException is the
// host's failure of the PLC connection; a local file never raises it).
package com.garravan.kemro.kvs.util;

import com.garravan.kemro.plc.network.NetworkException;
import java.io.*;

public class KServerInputStream extends BufferedInputStream {
	public KServerInputStream(String absFileName) throws NetworkException, IOException {
		this(absFileName, null, 8192);
	}

	public KServerInputStream(String absFileName, Object fileInfo, int bufSize) throws NetworkException, IOException {
		super(new FileInputStream(absFileName), bufSize);
	}
}
