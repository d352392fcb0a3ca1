/* Stands in for the host's PdProfiles: the names and types (2 an SPC recorder) of the PLC's process data profiles. */
package com.garravan.kemro.plc.network;

public class PdProfiles {
	private final String[] names;
	private final int[] types;

	public PdProfiles(String[] names, int[] types) {
		this.names = names;
		this.types = types;
	}

	public int size() {
		return names.length;
	}

	public int getTypeAt(int i) {
		return types[i];
	}

	/** The index of a profile name, -1 if none has it. */
	public int indexOf(String name) {
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(name)) {
				return i;
			}
		}
		return -1;
	}
}
