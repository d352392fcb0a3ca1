package com.garravan.keplast.odc.debug.sequence;

/**
 * One cell of the ODC sequence grid, with its PLC step state, connection bits and sequence bits.
 */
public class ODCElement {
	public int ComponentId;
	public int IndexId;
	public int MoveId;
	public int MoveDir;
	public int Count;
	public boolean bSafetyRelevant;
	public int state;
	public boolean bDeactivated;
	public double dActiveTime = 0.0;
	
	// Position des Elements in der ursprünglichen ODC
	public short iOriginalColumn;
	public short iOriginalRow;
	
	// STATE
	public static final int STATE_DEFAULT = 0;
	public static final int STATE_ACTIVE = 1;
	public static final int STATE_READY = 2;
	public static final int STATE_ERROR = 3;
	
	// Flags für Verbindung
	public static final int CONN_VERT_TOP = 1;
	public static final int CONN_VERT_BOTTOM = 2;
	public static final int CONN_HORIZ_LEFT = 4;
	public static final int CONN_HORIZ_RIGHT = 8;
	
	/**
	 * Bit set of CONN_* values; several directions may be combined.
	 */
	public byte iConnectionSymbol;
	
	// Flags um Verzweigungsbeginn, -ende, etc zu bestimmen
	public static final int FLAG_BRANCHBEGIN = 1;
	public static final int FLAG_BRANCHEND = 2;
	public static final int FLAG_ODCEND = 4;
	public byte flags;
	
	// Flags um die Bewegungstypen in der Sequenzspalte zu bestimmen
	public static final int SEQ_MOLD_OPEN = 1;
	public static final int SEQ_MOLD_CLOSE = 2;
	public static final int SEQ_INJECT = 4;
	public static final int SEQ_PLASTICIZE = 8;
	/**
	 * Bit set of SEQ_* values; in column 0, zero means no sequence marker is drawn.
	 */
	public byte sequence;

}
