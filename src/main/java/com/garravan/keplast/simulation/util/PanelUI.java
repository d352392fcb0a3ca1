/*
 * Serves UI settings for the simulation panel from one properties resource, held in a lazily
 * created singleton. The private constructor loads the resource into the defaults table, so
 * instance lookups find values there. getStringProperty is the lookup point for every accessor and
 * throws MissingResourceException for an absent key. The typed and named accessors either pass
 * that exception on or turn it into a fallback such as null, false, a default number or the
 * default button color.
 */
package com.garravan.keplast.simulation.util;

import com.ibm.log4j.Category;

import java.awt.Color;
import java.io.InputStream;
import java.util.MissingResourceException;
import java.util.Properties;

/**
 * start property file: /com/garravan/keplast/simulation/panel/SimulationImages.properties
 */
public class PanelUI extends Properties {
	protected static final Category CAT = Category.getInstance("PanelUI");
	private static PanelUI instance = null;
	private static final String sConfigFile = "/com/garravan/keplast/simulation/panel/SimulationImages.properties";
	
	/**
	 * The instance's own table stays empty; values loaded into the defaults passed to super are
	 * still returned by getProperty, because Properties consults its defaults when a key is
	 * absent.
	 */
	private PanelUI() {
		super(new Properties() );
		try {
			// load system file
			InputStream in = ClassLoader.getSystemResourceAsStream(sConfigFile);
			// Falls back to the class's own loader when the system class loader cannot find the
			// resource; if neither finds it, nothing is loaded and every later key lookup throws
			// MissingResourceException.
			if(in == null)
				in = this.getClass().getResourceAsStream(sConfigFile);

			if(in != null)
				defaults.load(in);
			else
				System.err.println("Could not find " + sConfigFile);
				
		} catch (Exception e) { 
			e.printStackTrace();
			CAT.debug( null, e );
		}
	}
	
	/**
	 * Returns the configured image file name for the given button id,
	 * or null in case of any Problem
	 */
	public static String getButtonImageName(String sIDString) {
		try {
			return getStringProperty(sIDString);
		}
		catch(MissingResourceException mre) {
			CAT.debug( null, mre );
			return null;
		}
	}
	
	// zb. isActionButton("KeyDown") liefert true, wenn der Button "Action.KeyDown" in der INI Datei existiert
	public static boolean isActionButton(String sbuttonid) {
		try {
			// Only the presence of the key matters and its value is ignored, so an entry
			// "Action.KeyDown=" with an empty value still yields true.
			getStringProperty("Action."+sbuttonid);
			return true;
		}
		catch(MissingResourceException mre) {
			CAT.debug( null, mre );
			return false;
		}
	}

/**
 * liest die Hintergrundfarbe aus für einen Tastenbitmap 
 * Zb. getBackColor("KeyDown");
 * (Wird eine Farbe nicht gefunden, wird default color SimulationConstants.colLEDBUTTON_BG_DEFAULT zurückgeliefert)
 * @param sIDString
 * @return  Farbe
 */
	public static Color getBackColor(String sIDString) {
		try {
			return getColorProperty("Color."+sIDString); // z.b.: Color.KeyDown=#FFA500 
		}
		catch(Exception e) {
			// Reached both for a missing key and for a value that Color.decode cannot parse.
			CAT.debug( null, e );
			return SimulationConstants.colLEDBUTTON_BG_DEFAULT;
		}
	}
	
	
	public static String getStringProperty(String sIDString) throws MissingResourceException{
		Properties p = PanelUI.getInstance(); 
		String s = p.getProperty(sIDString);
		if (s == null) {
			throw new MissingResourceException("PanelUI key: "+sIDString+" not Found",
												p.getClass().getName(),
												sIDString);
		}
		return s;
	}
	
	
	public static boolean getBooleanProperty(String sIDString, boolean defaultValue) {
		try {
			String s = getStringProperty(sIDString).trim();
			// The value is trimmed and compared case-insensitively: " On " gives true, while "yes"
			// or "1" give false rather than the default, which is used only when the key is
			// absent.
			if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("on"))
				return true;
			return false;
		}
		catch (MissingResourceException mre){
			CAT.debug( null, mre );
		}
		return defaultValue;
	}
	
	public static boolean getBooleanProperty(String sIDString) {
		return getBooleanProperty(sIDString, false);
	}
	
	public static int getIntProperty(String sIDString) throws MissingResourceException, NumberFormatException{
		return Integer.parseInt(getStringProperty(sIDString));
	}
	
	public static Color getColorProperty(String sIDString) throws MissingResourceException, NumberFormatException {
		return Color.decode(getStringProperty(sIDString));
	}
	
	public static int getIntProperty(String sIDString, int defaultValue) {
		try {
			return getIntProperty(sIDString);
		}
		catch (Exception e){
			CAT.debug( null, e );
		}
		return defaultValue;
	}

    public static PanelUI getInstance() {
		// Created on first use, which may come from any accessor through getStringProperty.
		if ( instance == null )
			instance = new PanelUI();
		
		return instance;
	}
	
	public static Properties getProperties() {
		return getInstance();
	}
	
}
