// Stands in for the host framework's process data line controller: maps the variables of a variable model to their curves.
package com.garravan.kemro.kvs.pdp.common;

import com.garravan.kemro.plc.network.SvId;

public class LineController {
	private final VisVarModel model;

	public LineController(VisVarModel model) { this.model = model; }

	/** The curve index of the variable (-1 when the model has no curve of it). */
	public int getModelIndex(SvId id) {
		VisVarModelElement e = model.getElement(id);
		return e == null ? -1 : e.getIdx();
	}
}
