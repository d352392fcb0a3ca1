/* Stands in for the host's ILogEntryUser: an entry of the PLC's info log, made by a user. */
package com.garravan.kemro.plc.network;

public abstract class ILogEntryUser {
	private String userName = "";

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	/** The entry as a line of the log. */
	public abstract String getText();
}
