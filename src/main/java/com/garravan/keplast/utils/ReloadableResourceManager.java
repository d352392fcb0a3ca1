package com.garravan.keplast.utils;

import java.io.File;
import java.io.FileInputStream;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

/**
 * This is an own implementation of java.util.ResourceBundle. It can only load properties from jar files (not from
 * classpath). Besides the class can suspend bundles.
 */
public class ReloadableResourceManager {

  private Hashtable mResources = new Hashtable();
  /**
   * Cache marker for known misses, so repeated lookups for an absent key skip the fallback search;
   * it is never returned to callers.
   */
  private ReloadableResourceBundle NOTFOUND = new ReloadableResourceBundle(null, null);

  /**
   * Gets the cached <code>ReloadableResourceBundle</code> for a given <code>baseName</code> and <code>locale</code>.
   *
   * @param baseName in the moment the baseName is needed to get name of the jar file, e. g. "keplast"
   * @param locale locale information
   *
   * @return the cached <code>ReloadableResourceBundle</code>
   */
  public ReloadableResourceBundle getReloadableResourceBundle(String baseName, Locale locale) {

    // For example de_DE gives "_de_DE"; the root locale gives "" so its key is the bare baseName.
    StringBuffer localeName = new StringBuffer("_").append(locale.toString());
    if (locale.toString().equals("")) {
      localeName.setLength(0);
    }

    ReloadableResourceBundle lookup = findBundle(baseName, localeName);
    if (lookup == null) {
      throw new MissingResourceException("Can't find resource for base name " + baseName + ", locale " + 
          locale, baseName + "_" + locale, "");
    }

    // link to parent
    for (ReloadableResourceBundle child = lookup; 
        child != null && child.parent == null;
        child = child.parent) {
      int lastUnderbar = localeName.toString().lastIndexOf('_');
      if (lastUnderbar != -1) {
        localeName.setLength(lastUnderbar);
        child.setParent(findBundle(baseName, localeName));
      }
    }

    return lookup;
  }

  /**
   * Removes all localized bundle from the cache.
   * 
   */
  public void clearAllResourceBundles() {
    mResources.clear();
  }

  /**
   * Removes the cached <code>ReloadableResourceBundle</code> for a given <code>baseName</code> and <code>locale</code>.
   *
   * @param baseName in the moment baseName refers to the name of the jar file, e. g. "keplast"
   * @param locale locale information
   *
   */
  public void clearResourceBundle(String baseName, Locale locale) {
    mResources.remove(getKey(baseName, locale));
  }
  
  
  /**
   * Reads all entries from the jar file and creates a bundle for each .properties file to the mResources table. 
   * The baseName will be set to the the name of the properties file.
   *
   * @param jarFile jar file which is to be loaded
   *
   */
  public void preloadJar(File jarFile) {
    try {
      JarInputStream jarInputStream = new JarInputStream(new FileInputStream(jarFile));
      preloadJar(jarInputStream);
      // The stream is closed only on success; after an exception it stays open.
      jarInputStream.close();
    }
    catch (Exception e) {
      throw new UncheckedException("could not load jar " + jarFile.getAbsolutePath(), e);
    }
  }

  /**
   * Reads all .properties entries from the given jar stream and adds a bundle for each to the cache.
   * 
   * @param jarInputStream stream of the jar file to be read
   *
   */
  public void preloadJar(JarInputStream jarInputStream) {
    try {
      JarEntry entry;
      while ((entry = jarInputStream.getNextJarEntry()) != null) {
        String name = entry.getName();
        if (name.endsWith(".properties")) {
          name = name.substring(0, name.length() - ".properties".length());
          Properties properties = new Properties();
          // Properties.load reads only up to the end of the current jar entry, so the loop can
          // continue with the next entry.
          properties.load(jarInputStream);
          addToResourceTable(name, properties);
        }
      }
    }
    catch (Exception e) {
      throw new UncheckedException("could not read jar file", e);
    }
  }

  private String getKey(String baseName, Locale locale) {
    return getKey(baseName, "_" + locale.toString());
  }

  private String getKey(String baseName, String localeString) {
    return baseName + localeString;
  }

  /**
   * Searches for a regourceBundle of the specified baseName and locale in map mResources. When the specified locale does not exist all less specific locale strings are checked (separated by _). Default for all (baseName, locale) pairs that 
   * are not found is NOTFOUND. For all ressource bundles which have to be instantiated a linked list to parent will be set in another step.
   *
   * @param baseName name of the jar file
   * @param localeName locale string; shortened to the locale of the bundle found
   * @return the ressource bundle of baseName and locale
   *
   */
  private ReloadableResourceBundle findBundle(String baseName, StringBuffer localeName) {

    String localeNameOrg = localeName.toString();
    String localeStr = localeName.toString();
    boolean bFoundInCache = false;
    
    ReloadableResourceBundle lookup = null;
    while (true) {
      // Strips one "_" suffix per step, for example "_de_DE", "_de", then "".
      lookup = (ReloadableResourceBundle) mResources.get(getKey(baseName, localeStr));
      if (lookup != null) {
        bFoundInCache = true;
        break;
      }
      int lastUnderbar = localeStr.lastIndexOf('_');
      if (lastUnderbar == -1) {
        break;
      }
      localeStr = localeStr.substring(0, lastUnderbar);
      // Shortens the caller's buffer to the locale actually found, which the parent linking relies
      // on.
      localeName.setLength(lastUnderbar);
    }
    
    if (lookup == null) {
      lookup = NOTFOUND;
    }
    if (!bFoundInCache) {
      // Caches the result, a bundle or NOTFOUND, under the original key, so the same request is
      // answered directly next time.
      mResources.put(getKey(baseName, localeNameOrg), lookup);
    }

    return (lookup == NOTFOUND) ? null : lookup; 
  }

  /**
   * Adds a bundle to the cache.
   *
   * @param fileName the jar entry of a properties file, e. g. "main_de_DE"
   * @param properties the contents of the properties file
   */
  private void addToResourceTable(String fileName, Properties properties) {
    // Jar paths become dotted names, for example "a/main_de" becomes "a.main_de", so baseName must
    // use dots.
    fileName = fileName.replace('/', '.');
    ReloadableResourceBundle reloadableResourceBundle = new ReloadableResourceBundle(fileName, properties);
    mResources.put(fileName, reloadableResourceBundle);
  }
}
