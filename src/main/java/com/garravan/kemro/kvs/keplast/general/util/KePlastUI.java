package com.garravan.kemro.kvs.keplast.general.util;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.util.KvTouchUI;

import java.awt.Color;
import java.io.InputStream;
import java.util.MissingResourceException;
import java.util.Properties;

/**
 * Reads the keplastUI.properties file and part the access to the values
 */
public class KePlastUI extends Properties {

  /**
   * The logger
   */
  protected static final Category CAT = Category.getInstance("KePlastUI");

  /**
   * Created on first use without synchronization, so concurrent first calls may build more than
   * one instance.
   */
  private static KePlastUI instance;

  /** 
   * Constructor reads the keplastUI.properties in the default property of the base, 
   * which is defined by Property.
   * @see java.util.Properties#defaults
   */
  protected KePlastUI() {
    // The file contents go into the defaults table, so values put into this object later override
    // the file without removing it.
    super(new Properties());
    String cfgFileName = "/keplastUI.properties";
    try {
      // load via ClassLoader.class first, fall back to the class loader of this class
      Class cachedClass = ClassLoader.class;
      // Class.getResourceAsStream resolves the leading slash as an absolute name; the class loader
      // fallback gets the same name without the leading slash.
      InputStream in = cachedClass.getResourceAsStream(cfgFileName);
      if (in == null) {
        in = getClass().getClassLoader().getResourceAsStream(cfgFileName.substring(1));
      }

      // If neither lookup finds the file, load on a null stream throws and the instance stays
      // empty; the error is only logged at debug level.
      defaults.load(in);
    } catch (Exception e) {
      CAT.debug(null, e);
    }
  }

  /**
   * Returns the property value to a coded key value.
   * <br><b>Caution:</b> If the key was not found, then a MissingResourceException
   * is thrown. So it is recommended to use getProperty("<keycode>", default) in
   * the constructor
   * @param key key specification
   * @return property property value
   * @throws MissingResourceException if the key was not found
   */
  public static String getStringProperty(String key) throws MissingResourceException {
    // Lookup order is this file first, then the KvTouchUI properties; a key in both takes its
    // value from this file.
    Properties p = KePlastUI.getInstance();
    String s = p.getProperty(key);
    // check "KvTouchUI" too
    if (s == null) {
      s = ((Properties)KvTouchUI.getInstance()).getProperty(key);
    }
    if (s == null) {
      // Thrown rather than returning null so the typed getters below can fall back to their
      // defaults through one catch.
      throw new MissingResourceException("KePlastUI key: " + key + " not Found", p.getClass().getName(), key);
    }
    else {
      return s;
    }
  }

  /**
   * Returns the property value to a coded key value or the default value if the
   * the key was not found.
   * @param key key specification
   * @param defaultValue default value, if no value was found
   * @return property property value or the default
   */
  public static String getStringProperty(String key, String defaultValue) {
      try {
        return getStringProperty(key);
      } catch (MissingResourceException e) {
          CAT.debug(null, e);
          return defaultValue;
      }
  }

  /**
   * Returns the property value as Boolean value of ("ON" or "TRUE") to a coded key value or the default
   * value if the the key was not found. Any other value gives false.
   * @param key key specification
   * @param defaultValue default value, if no value was found
   * @return property property value as Boolean or the default
   */
  public static boolean getBooleanProperty(String key, boolean defaultValue) {
      try {
        // Surrounding whitespace is ignored, so " On " counts as true; any other value, including
        // "1" or "yes", gives false and not the default.
        String s = getStringProperty(key).trim();
        if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("on")) {
          return true;
        } else {
          return false;
        }
      } catch (MissingResourceException e) {
          CAT.debug(null, e);
          return defaultValue;
      }
  }

  /**
   * Returns the property value as Boolean value of ("ON" or "TRUE") to a coded key value or false
   * if the the key was not found. Any other value gives false.
   * @param key key specification
   * @return property property value as Boolean or false
   */
  public static boolean getBooleanProperty(String key) {
      return getBooleanProperty(key, false);
  }

  /**
   * Returns the property value as Integer value to a coded key value.
   * <br><b>Caution:</b> If the key was not found, then an Exception is thrown.
   * @param key key specification
   * @return p property value as Integer
   * @throws MissingResourceException if the key was not found
   * @throws NumberFormatException if the value does not contain a parsable integer
   */
  public static int getIntProperty(String key) throws MissingResourceException, NumberFormatException {
      return Integer.parseInt(getStringProperty(key));
  }

  /**
   * Returns the property value as Integer value to a coded key value
   * or the defaultvalue, if the key was not defined or if the value 
   * does not contain a parsable integer
   * @param key key specification
   * @param defaultValue default value, if no value was found or there was
   *                     no Integer found
   * @return property property value as Integer or the default
   */
  public static int getIntProperty(String key, int defaultValue) {
      // Catches every exception, so both a missing key and an unparsable value such as "12a" give
      // the default.
      try {
        return getIntProperty(key);
      } catch (Exception e) {
          CAT.debug(null, e);
          return defaultValue;
      }
  }

  /**
   * Returns the property value as Float value to a coded key value.
   * <br><b>Caution:</b> If the key was not found, then an Exception is thrown.
   * @param key key specification
   * @return p property value as Float
   * @throws MissingResourceException if the key was not found
   * @throws NumberFormatException if the value does not contain a parsable float
   */
  public static float getFloatProperty(String key) throws MissingResourceException, NumberFormatException {
      // Float.valueOf accepts forms like "1.5f" or "1e3" and trims leading and trailing
      // whitespace.
      return (Float.valueOf(getStringProperty(key))).floatValue();
  }

  /**
   * Returns the property value as Float value to a coded key value
   * or the defaultvalue, if the key was not defined or if the value 
   * does not contain a parsable Float
   * @param key key specification
   * @param defaultValue default value, if no value was found or there was
   *                     no Float found
   * @return property property value as Float or the default
   */
  public static float getFloatProperty(String key, float defaultValue) {
      try {
        return getFloatProperty(key);
      } catch (Exception e) {
          CAT.debug(null, e);
          return defaultValue;
      }
  }

  /**
   * Returns the property value as Double value to a coded key value.
   * <br><b>Caution:</b> If the key was not found, then an Exception is thrown.
   * @param key key specification
   * @return p property value as Double
   * @throws MissingResourceException if the key was not found
   * @throws NumberFormatException if the value does not contain a parsable double
   */
  public static double getDoubleProperty(String key) throws MissingResourceException, NumberFormatException {
      return (Double.valueOf(getStringProperty(key))).doubleValue();
  }

  /**
   * Returns the property value as Double value to a coded key value
   * or the defaultvalue, if the key was not defined or if the value 
   * does not contain a parsable Double
   * @param key key specification
   * @param defaultValue default value, if no value was found or there was
   *                     no Double found
   * @return property property value as Double or the default
   */
  public static double getDoubleProperty(String key, double defaultValue) {
      try {
        return getDoubleProperty(key);
      } catch (Exception e) {
          CAT.debug(null, e);
          return defaultValue;
      }
  }

  /**
   * Returns the property value as Color value to a coded key value.
   * <br><b>Caution:</b> If the key was not found, then an Exception is thrown.
   * @param key key specification
   * @return property property value as Color
   * @throws MissingResourceException if the key was not found
   * @throws NumberFormatException if the value does not contain a parsable Color
   * (e.g. "0xFFFFFFFF" or "#FFFFFFFF")
   */
  public static Color getColorProperty(String key) throws MissingResourceException, NumberFormatException {
      // Color.decode reads the value as an Integer with "0x", "#" or octal "0" prefixes, so "010"
      // means 8; only the low 24 bits become RGB, and alpha is always opaque.
      return Color.decode(getStringProperty(key));
  }


  /**
   * Returns the property value as Color value to a coded key value
   * or the defaultvalue, if the key was not defined or if the value 
   * does not contain a parsable Color
   * @param key key specification
   * @param defaultValue default value, if no value was found or there was
   *                     no Color found
   * @return property property value as Color or the default
   */
  public static Color getColorProperty(String key, Color defaultValue) {
      try {
        return getColorProperty(key);
      } catch (Exception e) {
          CAT.debug(null, e);
          return defaultValue;
      }
  }

  /**
   * Returns the shared instance, creating it on first use
   * @return KePlastUI The current instance
   */
  public static KePlastUI getInstance() {
    // Not synchronized; see the field note on concurrent first use.
    if (instance == null){
      instance = new KePlastUI();
    }
    return instance;
  }

  /**
   * Returns the KePlastUI properties
   * @return Properties The application properties
   */
  public static Properties getProperties() {
    return getInstance();
  }

}
