// Stands in for the host framework's stream from a file of the PLC's file system; the PLC stand-in's
// file system is a local folder, so the stream reads the file at that path (NetworkException is the
// host's failure of the PLC connection; a local file never raises it). While the persistence folder lacks
// the file, the PLC's first data that ships on the class path under /plc-data/ is read (as HmiSystemService.readData).
package com.garravan.kemro.kvs.util;

import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.service.HmiSystemService;
import java.io.*;

public class KServerInputStream extends BufferedInputStream {
	public KServerInputStream(String absFileName) throws NetworkException, IOException {
		this(absFileName, null, 8192);
	}

	public KServerInputStream(String absFileName, Object fileInfo, int bufSize) throws NetworkException, IOException {
		super(open(absFileName), bufSize);
	}

	private static InputStream open(String absFileName) throws IOException {
		File f = new File(absFileName);
		String path = f.getAbsoluteFile().toPath().normalize().toString().replace('\\', '/');
		String pers = HmiSystemService.getService().getPersitencePath();
		InputStream in = f.isFile() || !path.startsWith(pers) ? null
				: KServerInputStream.class.getResourceAsStream("/plc-data/" + path.substring(pers.length()));
		return in != null ? in : new FileInputStream(absFileName);
	}
}
