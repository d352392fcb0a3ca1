/*
 * Loads colors.properties once into a lazily created singleton and turns its entries into
 * java.awt.Color values. The one-argument lookup throws when a key is missing or unparsable, while
 * the two-argument form logs the failure and returns the caller's default.
 */
package com.garravan.keplast.general;

import com.ibm.log4j.Category;

import java.awt.Color;
import java.io.InputStream;
import java.util.MissingResourceException;
import java.util.Properties;

/**
 * Properties for colors
 */

public class ColorsProperties extends Properties {

  protected static final Category CAT = Category.getInstance("ColorProperties");

  private static ColorsProperties instance = null;

  protected ColorsProperties() {

    // Keys are loaded into the defaults table, not the main one, so getProperty finds them through
    // its default fallback.
    super(new Properties());

    String cfgFileName = "/colors.properties";
    InputStream tmpStream;
    try {
      // The absolute path is tried through ClassLoader.class first, then through this class's own
      // loader if that returned null.
      tmpStream = ClassLoader.class.getResourceAsStream(cfgFileName);
      if (tmpStream == null) {
        tmpStream = getClass().getClassLoader().getResourceAsStream(
            cfgFileName);
      }
      this.defaults.load(tmpStream);
    }
    catch (Exception ex) {
      // A load failure is only logged at debug level and leaves the table empty, so every lookup
      // then misses.
      CAT.debug(null, ex);
    }
  }

  private static String getStringProperty(String key)
      throws MissingResourceException {

    ColorsProperties props = ColorsProperties.getInstance();

    String sProp = props.getProperty(key);
    if (sProp == null) {
      throw new MissingResourceException("ColorProperties key: " + key
          + " not Found", props.getClass().getName(), key);
    }
    return sProp;
  }

  public static Color getColorProperty(String key) throws MissingResourceException,
      NumberFormatException {
    // Color.decode reads decimal, 0x or # hex, or leading-zero octal text; for example "#FF0000"
    // gives pure red.
    return (Color.decode(getStringProperty(key)));
  }

  public static Color getColorProperty(String key, Color colDef) {
    try {
      return (getColorProperty(key));
    }
    catch (Exception ex) {
      CAT.debug(null, ex);
    }
    return colDef;
  }

  public static ColorsProperties getInstance() {
    if (instance == null) {
      instance = new ColorsProperties();
    }
    return instance;
  }
}
