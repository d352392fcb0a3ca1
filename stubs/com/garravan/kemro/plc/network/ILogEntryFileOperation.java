/* Stands in for the host's ILogEntryFileOperation: an info log entry of a file operation (1 load, 2 save, 4 delete) of a variable group. */
package com.garravan.kemro.plc.network;

public class ILogEntryFileOperation extends ILogEntryUser {
	private String fileName = "";
	private int operation;
	private String varGroupName = "";

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setOperation(int operation) {
		this.operation = operation;
	}

	public void setVarGroupName(String varGroupName) {
		this.varGroupName = varGroupName;
	}

	public String getText() {
		return getUserName() + ": file operation " + operation + " on " + fileName + " (" + varGroupName + ")";
	}
}
