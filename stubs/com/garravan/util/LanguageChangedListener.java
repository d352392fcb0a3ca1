/* Stands in for the host's LanguageChangedListener: hears each change of the program's language. */
package com.garravan.util;

import java.util.EventListener;

public interface LanguageChangedListener extends EventListener {
	void languageChanged(LanguageChangedEvent e);
}
