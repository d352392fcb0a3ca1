/* Stands in for the host's Config: the program's settings, read from /keplast.properties on the class path with what
 * the program wrote over them; what is written goes to keplast.properties in the PLC's persistence folder. */
package com.garravan.util;

import com.garravan.kemro.plc.service.HmiSystemService;
import com.ibm.log4j.Category;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.MissingResourceException;
import java.util.Properties;

public class Config extends Properties {
	private static final String FILE = "keplast.properties";
	/** The shared settings; a subclass (the framework's config) may put itself here. */
	protected static Config instance;
	private static boolean writeEnabled = true;
	/** What the program wrote, saved over the shipped defaults. */
	private final Properties written = new Properties();

	protected Config() {
		try {
			InputStream in = Config.class.getResourceAsStream("/" + FILE);
			if (in != null) {
				try {
					load(in);
				} finally {
					in.close();
				}
			}
			File f = file();
			if (f.exists()) {
				InputStream w = new FileInputStream(f);
				try {
					written.load(w);
				} finally {
					w.close();
				}
				putAll(written);
			}
		} catch (IOException e) {
			Category.getInstance(Config.class.getName()).warn("cannot read the settings", e);
		}
	}

	private static File file() {
		return new File(HmiSystemService.getService().getPersitencePath(), FILE);
	}

	private static synchronized Config config() {
		if (instance == null) {
			instance = new Config();
		}
		return instance;
	}

	/** The setting; MissingResourceException if there is none. */
	public static String getStringProperty(String key) {
		String v = getStringProperty(key, null);
		if (v == null) {
			throw new MissingResourceException("no setting " + key, Config.class.getName(), key);
		}
		return v;
	}

	public static String getStringProperty(String key, String def) {
		String v = config().getProperty(key);
		return v == null ? def : v.trim();
	}

	public static boolean getBooleanProperty(String key) {
		return getBooleanProperty(key, false);
	}

	public static boolean getBooleanProperty(String key, boolean def) {
		String v = getStringProperty(key, null);
		return v == null || v.length() == 0 ? def : Boolean.valueOf(v).booleanValue();
	}

	public static int getIntProperty(String key, int def) {
		try {
			String v = getStringProperty(key, null);
			return v == null ? def : Integer.parseInt(v);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static double getDoubleProperty(String key, double def) {
		try {
			String v = getStringProperty(key, null);
			return v == null ? def : Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static synchronized void writeProperty(String key, String value) {
		Config c = config();
		c.put(key, value);
		c.written.put(key, value);
		save();
	}

	public static void writeIntProperty(String key, int value) {
		writeProperty(key, String.valueOf(value));
	}

	public static void writeBooleanProperty(String key, boolean value) {
		writeProperty(key, String.valueOf(value));
	}

	public static synchronized void removeProperty(String key) {
		Config c = config();
		c.remove(key);
		c.written.remove(key);
		save();
	}

	/** While writing is disabled, changes stay in memory; enabling saves them. */
	public static synchronized void setWriteEnabled(boolean enabled) {
		writeEnabled = enabled;
		save();
	}

	private static void save() {
		if (!writeEnabled) {
			return;
		}
		try {
			File f = file();
			f.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(f);
			try {
				config().written.store(out, "written by the program over the shipped keplast.properties");
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Category.getInstance(Config.class.getName()).warn("cannot write the settings", e);
		}
	}
}
