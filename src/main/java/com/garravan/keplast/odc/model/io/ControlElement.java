/*
 * Holds a control-flow entry of a device whose subtype, fixed at construction, picks the visitor
 * callback. Its per-instance records carry text, name, icon, two variables joined by an operator,
 * and an integer and a real value.
 */
package com.garravan.keplast.odc.model.io;

import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VarNotExistException;
import com.garravan.kemro.plc.variable.VartypeException;

import java.io.IOException;

public class ControlElement extends Element {
	private int elementType;
	public InstanceData[] instanceData;

	public ControlElement(int cmdSubtype) {
		elementType = cmdSubtype;
	}

	public int getElementType() {
		return elementType;
	}

	@Override
	public void accept(Device device, IDeviceListVisitor visitor)
			throws VartypeException, VarNotExistException, IOException,
			NetworkException {
		// Subtype 12 goes to visitIfCondition, and every other value, unknown ones included, is
		// dispatched as a loop.
		switch (elementType) {
		case 12:
			visitor.visitIfCondition(device, this);
			break;
		default:
			visitor.visitLoop(device, this);
			break;
		}
	}

	public static class InstanceData {
		public KVariable text;
		public KVariable name;
		public KVariable icon;
		public KVariable variable1;
		public KVariable operator;
		public KVariable variable2;
		public KVariable intValue;
		public KVariable realValue;

		public InstanceData() {
		}
	}
}
