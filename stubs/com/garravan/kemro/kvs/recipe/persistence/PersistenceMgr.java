// Stands in for the host framework's persistence manager: keeps named string elements in a properties
// file, the setting "PersistenceFile" (default persistenceMgr.properties in the PLC's persistence folder).
package com.garravan.kemro.kvs.recipe.persistence;

import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.util.Config;
import com.ibm.log4j.Category;
import java.io.*;
import java.util.Properties;

public class PersistenceMgr implements PersistenceMgrIF {
	private static final Category CAT = Category.getInstance(PersistenceMgr.class.getName());
	private static PersistenceMgr instance;
	private final Properties elements = new Properties();
	private final File file = new File(Config.getStringProperty("PersistenceFile",
			new File(HmiSystemService.getService().getPersitencePath(), "persistenceMgr.properties").getPath()));

	public static synchronized PersistenceMgr getInstance() {
		if (instance == null) instance = new PersistenceMgr();
		return instance;
	}

	private PersistenceMgr() {
		if (!file.isFile()) return;
		try (InputStream in = new FileInputStream(file)) {
			elements.load(in);
		} catch (IOException e) {
			CAT.error("Reading " + file + " failed", e);
		}
	}

	public synchronized String readElement(String name) { return elements.getProperty(name); }

	public void writeElement(String name, String value) { writeElement(name, value, true); }

	public synchronized void writeElement(String name, String value, boolean writeFile) {
		if (value == null) elements.remove(name);
		else elements.setProperty(name, value);
		if (writeFile) writeFile();
	}

	public synchronized void writeFile() {
		file.getAbsoluteFile().getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			elements.store(out, "persistence manager");
		} catch (IOException e) {
			CAT.error("Writing " + file + " failed", e);
		}
	}
}
