// Stands in for the host framework's language list: one LocalEntry for each language that the
// program offers (KvLanguageSelector.getAvailableLanguages, "de en fr" style tokens).
package com.garravan.kemro.kvs.control;

import com.garravan.kemro.kv.util.KvLanguageSelector;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import java.util.Locale;
import java.util.StringTokenizer;

public class LanguageModel extends KvDefaultListModel {
	public LanguageModel(boolean dateLanguages) {
		writeBegin();
		try {
			for (StringTokenizer tok = KvLanguageSelector.getAvailableLanguages(); tok.hasMoreTokens();) {
				String[] parts = tok.nextToken().split("_");
				addData(new LocalEntry(parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0])));
			}
		} finally {
			writeFinish();
		}
	}
}
