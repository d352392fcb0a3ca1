// Stands in for the host framework's settings: the program's Config (settings file) plus default
// values that the framework or the project put in without overwriting what is configured.
package com.garravan.kemro.kvs.util;

import com.garravan.util.Config;
import java.util.Properties;

public class KvsConfig extends Config {
	protected KvsConfig() {
		defaults = new Properties();
	}

	/** The shared settings; from the first call on, Config's static accessors read this instance. */
	public static synchronized KvsConfig getInstance() {
		synchronized (Config.class) {
			if (!(instance instanceof KvsConfig)) instance = new KvsConfig();
			return (KvsConfig) instance;
		}
	}

	/** A value that counts where the settings name none. */
	public void putDefault(String key, String value) { defaults.setProperty(key, value); }
}
