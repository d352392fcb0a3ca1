package com.garravan.keplast.utils;

import java.util.MissingResourceException;
import java.util.Properties;

/**
 * A <code>ReloadableResourceBundle</code> represents a set of localizable resources.
 * A <code>ReloadableResourceBundle</code> will be linked to a parent for fall back. In the moment there is no
 * less specific <code>ReloadableResourceBundle</code>, the <code>parent</code> will be set to null.
 */
public class ReloadableResourceBundle {

  private String mName;
  private Properties mProperties = null;
  /**
   * Null when no less specific bundle exists, which ends the lookup chain.
   */
  ReloadableResourceBundle parent = null;

  ReloadableResourceBundle(String name, Properties properties) {
    mProperties = properties;
    mName = name;
  }

  /**
   * @return the base name of this bundle.
   */
  public String getName() {
    return mName;
  }

  /**
   * Gets a string for the given key from this resource bundle or one of its parents.
   *
   * @param key the key for the desired string
   *
   * @return the string for the given key
   */
  public final String getString(String key) throws MissingResourceException {
    // Throws ClassCastException if the stored value is not a String.
    return (String) getObject(key);
  }

  /**
   * Gets an object for the given key from this resource bundle or one of its parents.
   *
   * @param key the key for the desired object
   *
   * @return the desired object
   */
  public Object getObject(String key) throws MissingResourceException {

    // get result from loaded bundle
    Object obj = mProperties.get(key);

    // Keys are looked up locally first and then through the parent chain; the exception is thrown
    // by the bundle where the lookup started.
    if (obj == null) {

      // try to get from parent
      if (parent != null)
        obj = parent.getObject(key);

      if (obj == null) {
        // my not be found
        throw new MissingResourceException("Can't find resource for bundle " + getName() + ", key " + key,
                                           getName(), key);
      }
    }

    return obj;
  }

  void setParent(ReloadableResourceBundle parent) {
    this.parent = parent;
  }
}
