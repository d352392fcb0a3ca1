/*
 * Receives the new Locale when a message provider announces a locale change.
 */
package com.garravan.keplast.odc.utils;

import java.util.Locale;

public interface ILocaleChangedListener {

    public void localeChanged(Locale newLocale);
}
