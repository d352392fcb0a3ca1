package com.garravan.keplast.odc.debug;

import com.garravan.kemro.kvs.keplast.general.util.SystemTxTexts;
import com.garravan.util.Config;

/**
 *	Utility class for text formatting in ODC mask {@link ODCDebugMask}
 */
public class ODCHelper {

    private ODCHelper() {
    }

	/**
	 * Returns a description text created from a component, an index and a movement
	 * @param ComponentId component id
	 * @param IndexId component index
	 * @param MoveId movement id
	 * @return String
	 */
	public static String getMovementText(int ComponentId, int IndexId, int MoveId) {
		String s;
			// Texts are looked up by keys made of "S" plus the id, so a component id of 12 uses
			// the key "S12".
			s = SystemTxTexts.getText("S" + ComponentId) + " " + IndexId + " " + SystemTxTexts.getText("S" + MoveId);
		return s;
	}


	/**
	 * Returns a description text created from a component and an index
	 * @param ComponentId component id
	 * @param IndexId component index
	 * @return String
	 */
	public static String getMovementTextShort(int ComponentId, int IndexId) {
		String s;
			s = SystemTxTexts.getText("S" + ComponentId) + " " + IndexId;
		return s;
	}


	/**
	 * Returns a description text created from a component, an index and a movement
	 * plus the text for the direction.
	 * @param ComponentId component id
	 * @param IndexId component index
	 * @param MoveId movement id
	 * @param MoveDir movement direction
	 * @return String
	 */
	public static String getElementTextMore(int ComponentId, int IndexId, int MoveId, int MoveDir) {
		String s;
		String compstr = SystemTxTexts.getText("S" + ComponentId);
		String moveidstr = SystemTxTexts.getText("S" + MoveId);
		String movedirstr = SystemTxTexts.getText("S" + MoveDir);
		
		// Built as component, dot, index, movement, slash, direction; for example "X.2 Y/Z" when
		// the texts are X, Y and Z.
		s = compstr + "." + IndexId + " " + moveidstr + "/" + movedirstr;
		return s;
	}


	/**
	 * Read once when the class loads; setDebugEnabled changes it later only for masks created
	 * after that.
	 */
	static boolean debugEnabled = Config.getBooleanProperty("ODCDebugMaskButtons");

	/**
	 * @return if buttons are shown or not
	 */
	public static boolean getDebugEnabled() {
		return debugEnabled;
	}

	/** 
	 * Enable or disable display of buttons in the {@link ODCDebugMask}. 
	 * The property "ODCDebugMaskButtons" determines the initial value.
	 *  
	 * @param b button display on or off
	 */
	public static void setDebugEnabled(boolean b) {
		ODCHelper.debugEnabled = b;
	}



	/**
	 * Returns a description text created from a movement id.
	 * @param moveId movement id
	 * @return String
	 */
	public static String getMovementTextShort(int moveId) {
		String s;
		s = SystemTxTexts.getText("S" + moveId);
		return s;
	}
}
