// Stands in for the host framework's stream to a file of the PLC's file system; the PLC stand-in's
// file system is a local folder, so the stream writes the file at that path (NetworkException is the
// host's failure of the PLC connection; a local file never raises it).
package com.garravan.kemro.kvs.util;

import com.garravan.kemro.plc.network.NetworkException;
import java.io.*;

public class KServerOutputStream extends BufferedOutputStream {
	public KServerOutputStream(String absFileName) throws NetworkException, IOException {
		this(absFileName, 8192);
	}

	public KServerOutputStream(String absFileName, int bufSize) throws NetworkException, IOException {
		super(new FileOutputStream(absFileName), bufSize);
	}
}
