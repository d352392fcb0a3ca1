/* Stands in for the host's IecType: the IEC 61131 type codes of PLC variables and their names. */
package com.garravan.kemro.plc;

public class IecType {
	private static final String[] NAMES = new String[31];
	static {
		String[] t = { "1 SINT", "2 USINT", "3 INT", "4 UINT", "5 DINT", "6 UDINT", "7 LINT", "8 ULINT", "9 REAL", "10 LREAL",
				"11 TIME", "12 DATE", "13 DATE_AND_TIME", "14 BOOL", "15 TIME_OF_DAY", "19 STRING", "26 BYTE", "27 WORD",
				"28 DWORD", "29 ENUM", "30 LWORD" };
		for (int i = 0; i < t.length; i++) {
			int sp = t[i].indexOf(' ');
			NAMES[Integer.parseInt(t[i].substring(0, sp))] = t[i].substring(sp + 1);
		}
	}

	public static String toString(int type) {
		return type > 0 && type < NAMES.length && NAMES[type] != null ? NAMES[type] : "UNKNOWN";
	}

	/** The code of a type name, 0 for an unknown one. */
	public static int fromString(String name) {
		for (int i = 0; i < NAMES.length; i++) {
			if (NAMES[i] != null && NAMES[i].equalsIgnoreCase(name.trim())) {
				return i;
			}
		}
		return 0;
	}
}
