/* Stands in for the host's MultiResourceBundle: gives the texts of the bundles by base name in the program's current language. */
package com.garravan.util;

import com.ibm.log4j.Category;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class MultiResourceBundle {
	/** The text of key in the bundle base for the current language; a missing text is logged and shows as its key. */
	public static String getStringResource(String base, String key) {
		try {
			return ResourceBundle.getBundle(base, LanguageManager.sharedInstance().getLanguage().getLocale()).getString(key);
		} catch (MissingResourceException e) {
			Category.getInstance(MultiResourceBundle.class.getName()).warn("missing text " + base + ": " + key);
			return key;
		}
	}
}
