/* Stands in for the host's SysVarTextFactory: gives the texts of PLC variables ("short|long[|relShort|relLong]") from the
 * PLC settings ("text.NAME", per language "text.LANG.NAME"; NAME may have its indices left out, as "a.b[].c"), and has them
 * parsed by the plug-in named in the setting "SysVarTextParser". A variable without text shows its name. */
package com.garravan.kemro.plc.variable;

import com.garravan.kemro.plc.network.SvNetworkClient;
import com.garravan.util.Config;
import com.garravan.util.LanguageManager;
import com.ibm.log4j.Category;


public class SysVarTextFactory {
	private static SysVarTextFactory instance;
	private SysVarTextParser parser;

	public static synchronized SysVarTextFactory getInstance() {
		if (instance == null) {
			instance = new SysVarTextFactory();
			String cls = Config.getStringProperty("SysVarTextParser", null);
			if (cls != null) {
				try {
					instance.parser = (SysVarTextParser) Class.forName(cls).newInstance();
				} catch (Exception e) {
					Category.getInstance(SysVarTextFactory.class.getName()).error("cannot create the text parser " + cls, e);
				}
			}
		}
		return instance;
	}

	/** The text of a key, "short|long[|relShort|relLong]"; the name itself as both texts when the PLC has none. */
	public String getShortLongText(String textKey) {
		String lang = LanguageManager.sharedInstance().getLanguage().getLocale().getLanguage();
		String t = SvNetworkClient.getSetting("text." + lang + ".", textKey);
		if (t == null) {
			t = SvNetworkClient.getSetting("text.", textKey);
		}
		if (t != null) {
			return t;
		}
		String shortText = textKey.substring(textKey.lastIndexOf('.') + 1);
		return shortText + "|" + textKey;
	}

	void loadText(SysVarTextObject target) {
		if (parser != null) {
			parser.parseAndSetText(target, this, target.getName());
			return;
		}
		TextTokenizer tok = new TextTokenizer(getShortLongText(target.getName()));
		target.setKurzText(tok.size() > 0 ? (String) tok.elementAt(0) : SysVarTextObject.NOVALUE);
		target.setLangText(tok.size() > 1 ? (String) tok.elementAt(1) : SysVarTextObject.NOVALUE);
		target.setRelKurzText(tok.size() > 2 ? (String) tok.elementAt(2) : SysVarTextObject.NOVALUE);
		target.setRelLangText(tok.size() > 3 ? (String) tok.elementAt(3) : SysVarTextObject.NOVALUE);
	}
}
