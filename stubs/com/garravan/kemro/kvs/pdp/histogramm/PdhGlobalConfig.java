// Stands in for the host framework's histogram settings (the process data settings of the histogram).
package com.garravan.kemro.kvs.pdp.histogramm;

import com.garravan.kemro.kvs.pdp.util.PdGlobalConfig;

public class PdhGlobalConfig extends PdGlobalConfig {
	private static PdhGlobalConfig instance;

	public static synchronized PdGlobalConfig getInstance() {
		if (instance == null) instance = new PdhGlobalConfig();
		return instance;
	}
}
