/*
 * Holds data for a combined plast entry of a device: a delay, a duration and a target-value
 * variable, plus an icon path, for each of three phases, before, plast and after. accept hands it
 * with its device to the visitor's visitCombinedPlast.
 */
package com.garravan.keplast.odc.model.io;

import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VarNotExistException;
import com.garravan.kemro.plc.variable.VartypeException;

import java.io.IOException;

public class CombinedPlastElement extends Element {
	public KVariable delayBefore;
	public KVariable delayPlast;
	public KVariable delayAfter;
	public KVariable durationBefore;
	public KVariable durationPlast;
	public KVariable durationAfter;
	public KVariable targetValueBefore;
	public KVariable targetValuePlast;
	public KVariable targetValueAfter;
	public String sIconPathBefore;
	public String sIconPathPlast;
	public String sIconPathAfter;

	/**
	 * All fields are public and start null, so they are filled in after construction.
	 */
	public CombinedPlastElement() {
	}

	@Override
	public void accept(Device device, IDeviceListVisitor visitor)
			throws VartypeException, VarNotExistException, IOException,
			NetworkException {
		visitor.visitCombinedPlast(device, this);
	}
}
