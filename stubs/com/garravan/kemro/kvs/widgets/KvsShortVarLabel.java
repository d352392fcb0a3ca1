// Stands in for the host framework's label of a variable's short text.
package com.garravan.kemro.kvs.widgets;

import com.garravan.kemro.plc.variable.KVariable;

public class KvsShortVarLabel extends KvsAbstractVarLabel {
	protected String getVariableText(KVariable v) { return v.getKurzText(); }
}
