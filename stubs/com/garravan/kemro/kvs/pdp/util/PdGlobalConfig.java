// Stands in for the host framework's process data settings: the time variable (setting
// "PdpTimeVariable"), the user levels for the setup commands ("PdpLevel1", "PdpLevel2"), the number of
// curves ("PdpMaxVars") and the texts of variables in protocols.
package com.garravan.kemro.kvs.pdp.util;

import com.garravan.kemro.kvs.pdp.common.BasicMask;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.util.Config;
import com.ibm.log4j.Category;
import java.util.Locale;

public class PdGlobalConfig {
	public static String propFileName = BasicMask.BASE_NAME;
	public static final TextGenerator textGen = new TextGenerator();
	protected static final int TIME_VAR_PROP_MISSING = 0x0001;
	protected static final int TIME_VAR_MISSING = 0x0002;
	protected int m_maxVars = Config.getIntProperty("PdpMaxVars", 10);
	private KVariable timeVariable;

	protected PdGlobalConfig() {
	}

	public int getMaxVars() { return m_maxVars; }
	public int getLevel1() { return Config.getIntProperty("PdpLevel1", 1); }
	public int getLevel2() { return Config.getIntProperty("PdpLevel2", 2); }

	public KVariable getTimeVariable() {
		if (timeVariable == null) checkConfiguration();
		return timeVariable;
	}

	/** Looks the configured variables up; a bit map of what is missing (0 when all is there). */
	public int checkConfiguration() {
		String name = Config.getStringProperty("PdpTimeVariable");
		if (name == null) return TIME_VAR_PROP_MISSING | TIME_VAR_MISSING;
		try {
			timeVariable = HmiVariableService.getService().getVariable(name);
			return timeVariable == null ? TIME_VAR_MISSING : 0;
		} catch (Exception e) {
			Category.getInstance(PdGlobalConfig.class.getName()).error("Couldn't find PdpTimeVariable " + name, e);
			return TIME_VAR_MISSING;
		}
	}

	/** Texts of variables in process data lists and protocols: the short or long text (the callers add the unit). */
	public static class TextGenerator {
		public String getSvShortText(KVariable v, Locale locale, int unitMode) {
			return ((SysVarTextObject) v).getKurzText();
		}

		public String getSvLongText(KVariable v, Locale locale, int unitMode) {
			return ((SysVarTextObject) v).getLangText();
		}
	}
}
