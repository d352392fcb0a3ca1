package com.garravan.kemro.kvs.keplast.general.util;

import com.ibm.log4j.Category;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * This class encapsulates a ResourceBundle.
 */
public class KPResourceBundle {
  /**
   * The logger
   */
  protected static final Category CAT = 
  Category.getInstance(KPResourceBundle.class.getName());
           
  /** Underline prefix as string for unlocalized text */
  protected static final String sPREFIX_UNDERLINE = "_";
  
  /** actual no resource bundle*/
  protected static final String sWORD_MISS_RES = "Missing Resource: ";
  
  /**miss key*/
  protected static final String sWORD_MISS_KEY = "Missing Key: ";
  
  /**locale*/
  protected static final String sLOCALE = " Locale: ";
  
  /** no index selected **/
  public static final int iNO_INDEX = Integer.MIN_VALUE;
    
  /**
   * Resource bundle to be wrapped
   */
  private ResourceBundle m_resBundle;
  
  /**
   * Wrapper around ResourceBundle.getBundle(java.lang.String) which logs missing Resources
   * instead of printing ungraceful error messages.
   * @param bundle the base name of the resource bundle.
   * @return Resource bundle (actually empty if not found).
   */
  public static final KPResourceBundle getBundle(String bundle) { 
    // The wrapper is returned even when loading fails, with a null inner bundle, so every
    // getString call then falls back to the missing-key text.
    KPResourceBundle res = new KPResourceBundle();
    
    try {
      res.m_resBundle = ResourceBundle.getBundle(bundle);
    } catch (Exception e) {
      // A missing bundle is logged at info level only; callers never see the exception.
      CAT.info(sWORD_MISS_RES+bundle);
    }
    
    return res;
  }
  
  /**
   * Wrapper around ResourceBundle.getBundle(java.lang.String, java.util.Locale) 
   * which logs missing Resources instead of printing ungraceful error messages.
   * @param bundle the base name of the resource bundle.
   * @param locale 
   * @return Resource bundle (actually empty if not found).
   */
  public static final KPResourceBundle getBundle(String bundle, Locale locale) {
    KPResourceBundle res = new KPResourceBundle();
    
    try {
      res.m_resBundle = ResourceBundle.getBundle(bundle, locale);
    } catch (Exception e) {
      CAT.info(sWORD_MISS_RES+bundle+sLOCALE+locale);
    }
    
    return res;
  }
  
  /**
   * Returns the text of the key, or the key with an underline prefix if it is missing.
   * @param sKey
   * @return String
   */
  public final String getString(String sKey) {
    // Also catches the NullPointerException from a null inner bundle, so a missing bundle and a
    // missing key give the same result.
    try {
      return m_resBundle.getString(sKey);
    } catch (Exception e) {
      // bundle not found or key missing
      return makeMissingString(sKey);
    }    
  }
  
  /**
   * Loads the given property file for the locale and returns the text of the key.
   * @param sKey
   * @param locale
   * @param sPropfile
   * @return String
   */
  public final String getString(String sKey, Locale locale, String sPropfile) {
    try {
      // Replaces the wrapped bundle, so later calls without a file name read from this property
      // file too.
      m_resBundle = 
        ResourceBundle.getBundle(sPropfile, locale);
      return m_resBundle.getString(sKey);
    } catch (Exception e) {
      return makeMissingString(sKey);
    }    
  }
  
  /**
   * Replaces '%' within the text by a id number. The formatting has
   * the following limitations:
   * -only two id numbers (<code>iId1</code> is the first one, <code>iId2</code>
   *  the second)
   * -the format char may be 1 or 2
   * If the format is properly this method may method 
   * call be replaced by <code>getString(String, String, String)</code>.
   * Call this method for example if it's unsure if the id numbers are available or
   * this format char will be increase. 
   * @param sKey points to the format text
   * @param iId1 number which has to be inserted for the first defined replacement.
   *                        If equals <code>iNO_INDEX</code> <code>null</code> will be 
   *                        used for the first defined replacement.
   * @return format text in which '%' are replaced 
   */
  public String getString(String sKey, int iId1) {
    // iNO_INDEX is Integer.MIN_VALUE, so every other int, including negatives, is inserted as a
    // number.
    return getString(sKey, iId1 > iNO_INDEX ? Integer.toString(iId1) : null, null);
  }
  
  /**
   * Replaces '%' within the text by a id number. The formatting has
   * the following limitations:
   * -only two id numbers (<code>iId1</code> is the first one, <code>iId2</code>
   *  the second)
   * -the format char may be 1 or 2
   * If the format is properly this method may method 
   * call be replaced by <code>getString(String, String, String)</code>.
   * Call this method for example if it's unsure if the id numbers are available or
   * this format char will be increase. 
   * @param sKey points to the format text
   * @param iId1 number which has to be inserted for the first defined replacement.
   *                        If equals <code>iNO_INDEX</code> <code>null</code> will be 
   *                        used for the first defined replacement.
   * @param iId2 number which has to be inserted for the second defined replacement.
   *                        If equals <code>iNO_INDEX</code> <code>null</code> will be 
   *                        used for the second defined replacement.
   * @return format text in which '%' are replaced by id numbers
   */
  public String getString(String sKey, int iId1, int iId2) {
    return getString(sKey, iId1 > iNO_INDEX ? Integer.toString(iId1) : null, 
                     iId2 > iNO_INDEX ? Integer.toString(iId2) : null);
  }
  
  /**
   * Replaces '%' within the text by a id number. The formatting has
   * the following limitations:
   * -only two id numbers (<code>iId1</code> is the first one, <code>iId2</code>
   *  the second)
   * -the format char may be 1 or 2
   * If the format is properly this method may method 
   * call be replaced by <code>getString(String, String, String)</code>.
   * Call this method for example if it's unsure if the id numbers are available or
   * this format char will be increase. 
   * @param sKey points to the format text
   * @param sId1 string which has to be inserted for the first defined replacement.
   *                        If equals <code>null</code> no replacement will be done
   *                        for the first defined replacement.
   * @param sId2 string which has to be inserted for the second defined replacement.
   *                        If equals <code>null</code> no replacement will be done
   *                        for the second defined replacement.
   * @return format text in which '%' are replaced by id numbers
   */
  public String getString(String sKey, String sId1, String sId2) {
    // Placeholders are "%1" and "%2". For text "Axis %1 of %2" with "3" and "5" the result is
    // "Axis 3 of 5". Any other character after '%', or a null id, keeps the '%' and the character
    // as they are, e.g. "50%" stays "50%".
    String sText = getString(sKey);
    int iPlaceIdx = sText.indexOf('%');
    if (iPlaceIdx < 0) {
      return sText;
    } else {
      int iPrevIdx = 0;
      StringBuffer textBuffer = new StringBuffer(256);
      do {
        // copy the part before the placeholder
        if (iPlaceIdx > iPrevIdx) {       
          textBuffer.append(sText.substring(iPrevIdx, iPlaceIdx));
        }
        // skip the placeholder character
        ++iPlaceIdx;
        // iPrevIdx now points at the format char, so it is copied with the rest unless a
        // replacement skips it.
        iPrevIdx = iPlaceIdx;
        // append the right id number; a trailing placeholder has no format char
        int iId = iPlaceIdx < sText.length() ? sText.charAt(iPlaceIdx) - '0' : -1;
        switch(iId) {
          case 1:
            if (sId1 != null) {     
              textBuffer.append(sId1);
              ++iPrevIdx;                     // do not copy the format char into the text
            }
            break;
          case 2:
            if (sId2 != null) {
              textBuffer.append(sId2);
              ++iPrevIdx;                     // do not copy the format char into the text
            }
            break;
          default:
            textBuffer.append('%');
        }
        // Searching from iPrevIdx means a '%' inserted through sId1 or sId2 is never treated as a
        // new placeholder.
        iPlaceIdx = sText.indexOf('%', iPrevIdx);
      } while (iPlaceIdx >= 0);
      // append rest
      textBuffer.append(sText.substring(iPrevIdx));
      return textBuffer.toString();
    }
  }
  
  /**
   * Returns the string array of the key, or an array holding the missing key marker.
   * @param sKey
   * @return String[]
   */
  public final String[] getStringArray(String sKey) {
    try {
      return m_resBundle.getStringArray(sKey);
    } catch (Exception e) {
      // Always returns a one-element array, so callers that index by position get only the marker.
      return new String[]{makeMissingString(sKey)};
    }    
  }

  /**
   * Logs the missing key and returns it with an underline prefix.
   * @param sKey
   * @return String
   */
  private String makeMissingString(String sKey) {
    CAT.info(sWORD_MISS_KEY+sKey);
      // The missing key is written to standard output as well as to the log.
      System.out.println(sWORD_MISS_KEY+sKey);
      return sPREFIX_UNDERLINE+sKey;    
  }
  
  /**
   * Returns the ResourceBundle.
   * @return ResourceBundle
   */
  public ResourceBundle getResBundle(){
    // May be null when the bundle could not be loaded.
    return m_resBundle;
  }
}
