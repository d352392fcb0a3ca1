/*
 * Supplies message texts by looking up keys in a replaceable resource bundle; swapping the bundle
 * also passes the new locale to the inherited listener notification.
 */
package com.garravan.keplast.odc.utils;

import com.garravan.kemro.kvs.keplast.general.util.KPResourceBundle;

import java.util.Locale;

public class ResourceBundleMessageProvider extends MessageProvider {

    protected KPResourceBundle textBundle;

    public ResourceBundleMessageProvider(KPResourceBundle textBundle) {

        super();
        this.textBundle = textBundle;
    }

    public void setResourceBundle(KPResourceBundle textBundle, Locale locale) {

        this.textBundle = textBundle;
        // The bundle is replaced first, so listeners that read strings while being notified get
        // the new texts.
        notifiyListeners(locale);
    }

    public String getString(String key) {

        return textBundle.getString(key);
    }
    
}
