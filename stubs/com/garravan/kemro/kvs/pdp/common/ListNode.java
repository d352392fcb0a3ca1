// Stands in for the host framework's entry of a process data variable list: a variable, shown by its
// short text.
package com.garravan.kemro.kvs.pdp.common;

import com.garravan.kemro.kvs.pdp.util.PdGlobalConfig;
import com.garravan.kemro.plc.variable.KUnit;
import com.garravan.kemro.plc.variable.KVariable;
import java.util.Locale;

public class ListNode {
	protected final KVariable m_variable;

	public ListNode(KVariable variable, PdGlobalConfig config) {
		m_variable = variable;
	}

	public KVariable getVariable() { return m_variable; }

	public boolean equals(Object o) {
		return o instanceof ListNode && ((ListNode) o).m_variable.getId().equals(m_variable.getId());
	}

	public int hashCode() { return m_variable.getId().hashCode(); }

	public String toString() { return PdGlobalConfig.textGen.getSvShortText(m_variable, Locale.getDefault(), KUnit.getUnitMode()); }
}
