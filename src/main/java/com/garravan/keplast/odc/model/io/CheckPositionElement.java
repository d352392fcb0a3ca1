/*
 * Holds the data for a check-position entry of a device: a reference string and per-instance
 * records pairing two element identifiers with a value variable. accept passes it to the visitor's
 * visitCheckPosition together with its device.
 */
package com.garravan.keplast.odc.model.io;

import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VarNotExistException;
import com.garravan.kemro.plc.variable.VartypeException;

import java.io.IOException;

public class CheckPositionElement extends Element {
	public String instanceDataRef;
	public InstanceData[] instanceData;

	public CheckPositionElement() {
	}

	@Override
	public void accept(Device device, IDeviceListVisitor visitor)
			throws VartypeException, VarNotExistException, IOException,
			NetworkException {
		visitor.visitCheckPosition(device, this);
	}

	/**
	 * A public mutable record whose fields start null and are set after construction.
	 */
	public static class InstanceData {
		public RawElementIdentifier2 moveInEndPos;
		public RawElementIdentifier2 relatedMovement;
		public KVariable value;

		public InstanceData() {
		}

	}
}
