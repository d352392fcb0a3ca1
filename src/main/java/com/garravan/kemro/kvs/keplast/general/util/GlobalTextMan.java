/*
 * Returns texts from the global mask text bundle, caching the bundle and its locale in static
 * fields. At design time the bundle loads once without a locale; at runtime it reloads when the
 * current user's locale reference differs.
 */
package com.garravan.kemro.kvs.keplast.general.util;

import com.garravan.kemro.kvs.control.KvsUserManager;

import java.beans.Beans;
import java.util.Locale;

public class GlobalTextMan {
 
  public static final String sGLOBAL_RESOURCE = "system/hmi/text/GlobalMaskTexts";
  
  private static KPResourceBundle actBundle;
  private static Locale actLocale;
 
  public static String getText(String sKey) {
    if (Beans.isDesignTime()) {
      if (actBundle == null) {
        actBundle = KPResourceBundle.getBundle("/" + sGLOBAL_RESOURCE);
      }
      return actBundle.getString(sKey);
    } else {
      if (actLocale != KvsUserManager.getSharedInstance().getCurrentUser().getLocale()) {
        actLocale = KvsUserManager.getSharedInstance().getCurrentUser().getLocale();
        actBundle = KPResourceBundle.getBundle(sGLOBAL_RESOURCE, actLocale);
      }
      return actBundle.getString(sKey);
    }
  }

  public static String getText(String sKey, Locale locale) {
    if (Beans.isDesignTime()) {
      return getText(sKey);
    } else {
      // Another locale loads a bundle for this call only, leaving the cache unchanged.
      if (actLocale != locale) {
        return KPResourceBundle.getBundle(sGLOBAL_RESOURCE, locale).getString(sKey);
      } else {
      return actBundle.getString(sKey); 
      }    
    }
  }
}
