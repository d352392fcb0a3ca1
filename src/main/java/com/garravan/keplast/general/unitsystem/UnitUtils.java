/*
 * Static helpers for units: they build the server-side paths for unit data and templates,
 * translate unit settings names through the unit-name resource bundle, and create the template
 * folder. The bundle is shared static state: it is loaded for the default locale when the class is
 * initialized and reloaded by a listener that the static block registers ahead of other language
 * listeners.
 */
package com.garravan.keplast.general.unitsystem;

import com.garravan.kemro.kv.util.KvLanguageManager;
import com.garravan.kemro.kvs.control.KServerFile;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.kemro.plc.variable.AbstractUnitPlast;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageChangedListener;

import java.io.File;
import java.io.IOException;
import java.util.ResourceBundle;

public class UnitUtils
{

  // default einheitentexte
  public final static String sRESOURCE_NAME_UNITS = "system.hmi.text.UnitNames";

  // textbundle for units
  private static ResourceBundle textBundleUnitNames =
    ResourceBundle.getBundle(sRESOURCE_NAME_UNITS);

  // Sprachänderungsbenachrichtigungs-Listener für Einheitentexte
  private static LanguageChangedListener languageChangedListener =
    new LanguageChangedListener()
    {

      /**
       * Aktualisiert die Textliste mit den Einheitennamen.
       */
      public void languageChanged(LanguageChangedEvent event)
      {
        // Replaces the shared bundle reference, so later getUnitNameTrans calls use the new
        // language.
        textBundleUnitNames = ResourceBundle.getBundle(sRESOURCE_NAME_UNITS, event.getLocale());
      }
    };

  static
  {
    // Listener für Sprachänderung registrieren
    KvLanguageManager.sharedInstance().addLanguageChangedListenerFirst(
      languageChangedListener);
  }

  public UnitUtils()
  {}

  /**
   * @return Das zugehörige Umrechnungsverzeichnis für Einheiten.
   */
  public static String getUnitPersistencePath()
  {

    // For a persistence path P this gives P/units/, and getUnitTemplatePath then gives
    // P/units/templates, with no trailing slash.
    return new StringBuffer(HmiSystemService.getService().getPersitencePath()).append("/units/")
      .toString();
  }

  public static String getUnitTemplatePath()
  {
    return new StringBuffer(getUnitPersistencePath()).append("templates").toString();
  }

  public static String getUnitNameTrans(AbstractUnitPlast unit)
  {
    String name = unit.getSettingsName();
    try
    {
      // Lookup order is first the full settings name, then, for a name like speed|2, the part
      // before the first "|" (unless "|" is its first character). If both fail, the result is "_"
      // plus the full name.
      name = textBundleUnitNames.getString(name);
    }
    catch (Exception e)
    {
      int idx = name.indexOf("|");
      name = new StringBuffer("_").append(unit.getSettingsName()).toString();
      if (idx > 0)
      {
        try
        {
          name = textBundleUnitNames.getString(unit.getSettingsName().substring(0, idx));
        }
        catch (Exception e1)
        {
          // keep the fallback name
        }
      }
    }

    return name;
  }

  /**
   * Erstellt den Unit-Templates Ordner.
   * 
   * @return true wenn der Ordner erfolgreich erstellt wurde. False wenn der Ordner bereits
   *         vorhanden ist.
   */
  public static boolean createUnitTemplateDir() throws NetworkException, IOException
  {
    String path = getUnitTemplatePath();

    // The server file is built with the path minus its first character as its second argument.
    File dir = new KServerFile(path, path.substring(1), null);
    // The directory counts as existing when getAbsDirInfo returns non-null; the declared
    // NetworkException and IOException propagate uncaught.
    boolean alreadyExists = HmiSystemService.getService().getAbsDirInfo(dir.getAbsolutePath()) != null;
    if (alreadyExists)
    {
      return false;
    }

    HmiSystemService.getService().createDir(dir.getAbsolutePath());

    return true;
  }
}
