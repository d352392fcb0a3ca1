package com.garravan.kemro.kvs.keplast.general.util;

import com.garravan.kemro.kvs.control.KvsUserManager;

import java.beans.Beans;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Translation class which uses the global resource system.hmi.text.systemtx in the language of the current user
 */
public class SystemTxTexts {
    
  public static final String sGLOBAL_RESOURCE = "system.hmi.text.systemtx";
  
  private static ResourceBundle actBundle;
  private static Locale actLocale; 
  
  /**
   * Returns the text of the current user's language by a key
   * @param  sKey translation key
   * @return String text, or the key if it is missing
   */
  public static String getText(String sKey) {
    if (Beans.isDesignTime()) {
      // At design time no bundle is read and every key shows with an underscore prefix.
      return "_"+sKey;  
    } else {
      if (actLocale != KvsUserManager.getSharedInstance().getCurrentUser().getLocale()) {
        actLocale = KvsUserManager.getSharedInstance().getCurrentUser().getLocale();
        // The bundle is loaded with plain ResourceBundle, so a missing bundle throws
        // MissingResourceException to the caller and not the key fallback.
        actBundle = ResourceBundle.getBundle(sGLOBAL_RESOURCE, actLocale);
      }    
      try {
        return actBundle.getString(sKey);
      } catch (Exception e) {
        return sKey;   
      }
    }
  }

  /**
   * Returns the text of the given language by the given key
   * @param  sKey translation key
   * @param  locale language
   */
  public static String getText(String sKey, Locale locale) {
    if (Beans.isDesignTime()) {
      return "_"+sKey;  
    } else {
    if (actLocale != locale) {
      // Unlike the single-argument method, a missing key here throws instead of returning the key.
      return ResourceBundle.getBundle(sGLOBAL_RESOURCE, locale).getString(sKey);
    } 
    else {
      return actBundle.getString(sKey);
    }
  }
  }
}
