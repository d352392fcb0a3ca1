// Stands in for the host framework's label of a variable's unit (in the current unit mode).
package com.garravan.kemro.kvs.widgets;

import com.garravan.kemro.plc.variable.KVariable;

public class KvsUnitVarLabel extends KvsAbstractVarLabel {
	protected String getVariableText(KVariable v) { return v.getUnit() == null ? "" : v.getUnit().getUnitText(); }

	public boolean getCentered() { return isCentered(); }
}
