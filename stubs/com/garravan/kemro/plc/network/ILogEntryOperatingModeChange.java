/* Stands in for the host's ILogEntryOperatingModeChange: an info log entry of a change of the machine's operating mode. */
package com.garravan.kemro.plc.network;

public class ILogEntryOperatingModeChange extends ILogEntryUser {
	private int oldState;
	private int newState;

	public void setOldState(int oldState) {
		this.oldState = oldState;
	}

	public void setNewState(int newState) {
		this.newState = newState;
	}

	public String getText() {
		return getUserName() + ": operating mode " + oldState + " -> " + newState;
	}
}
