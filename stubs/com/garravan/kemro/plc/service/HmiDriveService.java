/* Stands in for the host's HmiDriveService: keeps the CoE axis operation that the program installs. */
package com.garravan.kemro.plc.service;

public class HmiDriveService {
	private static AxisOperation coeAxisOperation;

	public static synchronized void setCoeAxisOperation(AxisOperation operation) {
		coeAxisOperation = operation;
	}

	public static synchronized AxisOperation getCoeAxisOperation() {
		return coeAxisOperation;
	}
}
