package com.garravan.keplast.general.unitsystem.model;

import com.ibm.log4j.Category;
import com.garravan.kemro.kvs.control.KServerFile;
import com.garravan.kemro.kvs.util.KServerInputStream;
import com.garravan.kemro.kvs.util.KServerOutputStream;
import com.garravan.kemro.plc.variable.AbstractUnitPlast;
import com.garravan.keplast.general.unitsystem.UnitUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

/**
 * Abstract unit settings implements all base functions it is missing the
 * transformer determination
 */
public abstract class AbsUnitSettings
  implements IUnitSettings
{
	/** logging category */
	private static final Category LOG = Category.getInstance(AbsUnitSettings.class.getName());

	/** current valid unit settings */
	protected Properties settings = null;

	/**
	 * constructor for modified unit settings (warnings, change unit, save to
	 * template, reset to template)
	 * 
	 * @param defaultProperties
	 */
	public AbsUnitSettings(Properties defaultProperties)
	{
		// The passed Properties object is used as the live settings without copying, so later
		// changes here write into the caller's object.
		this.settings = defaultProperties;
	}

	/**
	 * constructor with default settings template
	 * 
	 * @param sDefaultSettingsName
	 */
	public AbsUnitSettings(String sDefaultSettingsName)
	{
		/** Load default settings */
		Properties defaults = new Properties();

		if (null != sDefaultSettingsName)
		{
			String sDefaultPath;

			// Appends ".dat" only when missing, case-insensitively, so "Units" and "Units.DAT"
			// both work and "Units.dat" is not doubled.
			if (false == sDefaultSettingsName.toLowerCase(Locale.ENGLISH).endsWith(".dat"))
			{
				sDefaultSettingsName += ".dat";
			}
			sDefaultPath = UnitUtils.getUnitPersistencePath() + sDefaultSettingsName;

			InputStream defInStream = null;
			try
			{
				defInStream = new KServerInputStream(sDefaultPath);
				defaults.load(defInStream);
			}
			catch (Exception ex)
			{
				// A missing or unreadable default file is only logged; the settings then start
				// with no defaults.
				LOG.error("Could not load default unit settings: " + sDefaultPath, ex);
			}

			if (null != defInStream)
			{
				try
				{
					defInStream.close();
				}
				catch (IOException ex)
				{
					LOG.error("Could not close filehandle: " + sDefaultPath, ex);
				}
			}
		}

		// The loaded file becomes the defaults layer, so getProperty falls back to it, but keys(),
		// get(), clear() and save() see only the top layer, which starts empty.
		this.settings = new Properties(defaults);
	}

	public String getTransformerName(AbstractUnitPlast unit)
	{
		String result;
		// Looks through the defaults layer too, so a transformer from the default file counts as
		// set.
		result = this.settings.getProperty(unit.getSettingsName(), null);
		if (null == result)
		{
			LOG.warn("Unit settings missing for: \"" + unit.getName() + "\"");
			// Falls back to "Default" for any unit with no entry in either layer.
			result = "Default";
		}
		return result;
	}

	public abstract Object setTransformerName(AbstractUnitPlast unit);

	public Object setTransformerName(AbstractUnitPlast unit, String sTransformerName)
	{
		// Writes only the top layer; the returned previous value ignores the defaults layer, so it
		// is null when the key existed only there.
		return (this.settings.put(unit.getSettingsName(), sTransformerName));
	}

	public Object clone()
		throws CloneNotSupportedException
	{
		// Hashtable clone is shallow and copies only the top layer; the clone still shares the
		// same defaults object.
		Properties cloneDefaults = (Properties) this.settings.clone();
		// The clone's setTransformerName(unit) does nothing, so a clone can be edited only through
		// the two-argument form.
		AbsUnitSettings clone = new Clone(cloneDefaults);
		return clone;
	}

	protected Properties getSettings()
	{
		return this.settings;
	}

	/**
	 * Returns the number of decimal places for the given unit sUnitName
	 * 
	 * @param sUnitName - name of unit
	 * @return number of decimal digits [0..n], if value not found -1 is returned
	 */
	public int getDecimal(String sUnitName)
	{
		String value = this.settings.getProperty(sUnitName + ".Decimal");
		if (value == null)
		{
			return -1;
		}

		// A stored value that is not an integer throws NumberFormatException here instead of
		// returning -1.
		return Integer.parseInt(value);
	}

	/**
	 * Returns the number of integer places for the given unit sUnitName
	 * 
	 * @param sUnitName - name of unit
	 * @return number of integer digits [0..n], if value not found -1 is returned
	 */
	public int getInteger(String sUnitName)
	{
		String value = this.settings.getProperty(sUnitName + ".Integer");

		if (value == null)
		{
			return -1;
		}

		return Integer.parseInt(value);
	}

	/**
	 * Returns the visible (true/false) string for the sTransformer within the
	 * unit sUnitName
	 * 
	 * @param sUnitName - name of unit
	 * @param sTransformer - name of transformer
	 * @return visible true/false
	 */
	public boolean getTransformerVisible(String sUnitName, String sTransformer)
	{
		String value = this.settings.getProperty(sUnitName + "." + sTransformer + ".Visible");

		if (value != null)
		{
			value = value.trim();
			// Only "false" or "off", in any case and ignoring spaces, hide a transformer; a
			// missing key or any other text counts as visible.
			return !(value.equalsIgnoreCase("false") || value.equalsIgnoreCase("off"));
		}
		return true;
	}

	/**
	 * Checks if the current object has differences with the passed
	 * IUnitSettings object
	 * 
	 * @param other - the settings object to check
	 * @return true if differences exits, false if equal
	 */
	public boolean hasDifferences(IUnitSettings other)
	{
		// Any other IUnitSettings implementation always counts as different.
		if (other instanceof AbsUnitSettings)
		{
			// Union of both key sets, so a key present on only one side is also compared.
			Vector allKeys = new Vector();
			Enumeration keys = this.settings.keys();
			Object key = null;
			while (keys.hasMoreElements())
			{
				key = keys.nextElement();
				if (!allKeys.contains(key))
				{
					allKeys.addElement(key);
				}
			}

			keys = ((AbsUnitSettings) other).getSettings().keys();
			while (keys.hasMoreElements())
			{
				key = keys.nextElement();
				if (!allKeys.contains(key))
				{
					allKeys.addElement(key);
				}
			}
			keys = allKeys.elements();

			Object base = null;
			Object comp = null;
			while (keys.hasMoreElements())
			{
				key = keys.nextElement();

				// Compares top layers only; defaults are ignored, so two objects differing only in
				// defaults count as equal.
				base = this.settings.get(key);
				comp = ((AbsUnitSettings) other).getSettings().get(key);

				// A key missing here but present in the other gives base == null and counts as a
				// difference.
				if ((base == null) || (base.equals (comp) == false))
				{
					return true;
				}
			}
		}
		else
		{
			return true;
		}

		return false;
	}

	public synchronized void copyInto(IUnitSettings settings)
	{
		if (settings != null && settings instanceof AbsUnitSettings)
		{
			Properties otherProp = ((AbsUnitSettings) settings).getSettings();
			// The target is emptied first, so its keys that are not in this object are lost; its
			// defaults layer is kept.
			otherProp.clear();

			Enumeration keys = this.settings.keys();
			Object key = null;
			while (keys.hasMoreElements())
			{
				key = keys.nextElement();
				otherProp.put(key, this.settings.get(key));
			}
		}
	}

	/**
	 * Loads the current settings from the file sSettingsPath.
	 */
	public synchronized boolean loadSettings(String sSettingsPath)
	{
		boolean success = false;
		if (sSettingsPath != null)
		{
			try
			{
				KServerFile servFile = new KServerFile(sSettingsPath, sSettingsPath, null);

				// Checks that the file exists before clear(), so a missing file leaves the current
				// settings as they were.
				if (servFile == null || servFile.exists() == false)
				{
					LOG.warn("Unit settings file: \"" + sSettingsPath + "\" does not exist, ignore unit change!");
					return false;
				}
			}
			catch (Exception e)
			{
				LOG.warn("Unit settings file: \"" + sSettingsPath + "\" does not exist, ignore unit change!");
				return false;
			}
			// From here on the old values are gone even if opening or reading the file fails
			// below.
			this.settings.clear();
			
			InputStream inStream = null;
			try
			{
				inStream = new KServerInputStream(sSettingsPath);
			}
			catch (Exception ex)
			{
				LOG.warn("Could not find unit settings: \"" + sSettingsPath + "\"", ex);
			}

			if (null != inStream)
			{
				try
				{
					this.settings.load(inStream);
				}
				catch (IOException ex)
				{
					LOG.error("Error in loading unit settings from file: \"" + sSettingsPath + "\"", ex);
				}

				try
				{
					inStream.close();
					// Success depends only on close(); a load error logged above still returns
					// true once the stream closes.
					success = true;
				}
				catch (IOException ex)
				{
					LOG.error("Could not close file handle: \"" + sSettingsPath + "\"", ex);
				}
			}
		}
		else
		{
			LOG.warn("Settings load file path was null, file not loaded!");
		}
		return success;
	}

	/**
	 * Saves the current settings to the file sSettingsPath.
	 */
	public boolean saveSettings(String sSettingsPath)
	{
		boolean success = false;
		if (sSettingsPath != null)
		{
			OutputStream outStream = null;
			try
			{
				outStream = new KServerOutputStream(sSettingsPath);
			}
			catch (Exception ex)
			{
				LOG.warn("Could not find unit settings: \"" + sSettingsPath + "\"", ex);
			}

			if (null != outStream)
			{
				// Writes only the top layer; values coming only from the defaults file are not
				// saved.
				this.settings.save(outStream, "Unit settings;FileFormatVersion=1.0;");
				try
				{
					outStream.close();
					success = true;
				}
				catch (IOException ex)
				{
					LOG.error("Could not close file handle: \"" + sSettingsPath + "\"", ex);
				}
			}
		}
		else
		{
			LOG.warn("Settings save file path was null, file not saved!");
		}
		return success;
	}

	/**
	 * Internal class used for settings clones.
	 */
	private class Clone
		extends AbsUnitSettings
	{
		/**
		 * constructor for clone settings with default settings
		 * 
		 * @param defaultProperties
		 */
		public Clone(Properties defaultProperties)
		{
			super(defaultProperties);
		}

		/**
		 * Clone has no effect
		 */
		public Object setTransformerName(AbstractUnitPlast unit)
		{
			return null;
		}

	}

}
