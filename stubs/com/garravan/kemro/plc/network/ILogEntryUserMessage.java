/* Stands in for the host's ILogEntryUserMessage: an info log entry with a free message. */
package com.garravan.kemro.plc.network;

public class ILogEntryUserMessage extends ILogEntryUser {
	private String message = "";

	public void setMessage(String message) {
		this.message = message;
	}

	public String getText() {
		return getUserName() + ": " + message;
	}
}
