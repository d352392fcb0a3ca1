// Stands in for the host framework's change event of a process data variable model. The type tells
// what changed: 0 elements added (source: Vector of them), 1 removed (source: Vector), 2 curve data,
// 4 limits, 9 added and removed (add and remove vectors), 10 monitoring settings.
package com.garravan.kemro.kvs.pdp.common;

import com.garravan.util.KChangeEvent;
import java.util.Vector;

public class VarModelChangeEvent extends KChangeEvent {
	private final int type;
	private Vector addVector;
	private Vector removeVector;

	public VarModelChangeEvent(Object source, int type) {
		super(source);
		this.type = type;
	}

	public VarModelChangeEvent(Object source, Vector addVector, Vector removeVector) {
		this(source, 9);
		this.addVector = addVector;
		this.removeVector = removeVector;
	}

	public int getType() { return type; }
	public Vector getAddVector() { return addVector; }
	public Vector getRemoveVector() { return removeVector; }
}
