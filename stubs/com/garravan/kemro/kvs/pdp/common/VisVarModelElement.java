// Stands in for the host framework's process data curve: one variable of a process data profile with
// its display settings (index/colour, scale, visibility) and the PLC's curve data (PdSvData).
package com.garravan.kemro.kvs.pdp.common;

import com.garravan.kemro.plc.network.PdSvData;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.ibm.log4j.Category;

public class VisVarModelElement {
	protected static final Category CAT = Category.getInstance(VisVarModelElement.class.getName());
	protected KVariable m_variable;
	protected PdSvData m_varData;
	protected boolean m_visible = true;
	protected boolean m_dispScale = true;
	protected double m_upper;
	protected double m_lower;
	protected int m_idx;

	public KVariable getVariable() { return m_variable; }
	public void setVariable(KVariable variable) { m_variable = variable; }
	public int getIdx() { return m_idx; }
	public void setIdx(int idx) { m_idx = idx; }
	public double getUpperScale() { return m_upper; }
	public void setUpperScale(double upper) { m_upper = upper; }
	public double getLowerScale() { return m_lower; }
	public void setLowerScale(double lower) { m_lower = lower; }
	public boolean isVisible() { return m_visible; }

	/** Takes the curve data of the PLC: its variable, visibility, scale and colour index. */
	public void setVarData(PdSvData data) {
		m_varData = data;
		try {
			m_variable = HmiVariableService.getService().getVariable(HmiVariableService.getService().getVarName(data.getSvId()));
		} catch (Exception e) {
			CAT.debug("PDP-Info:", e);
		}
		m_visible = data.isVisible();
		m_dispScale = data.isDispScale();
		if (data.getUpperLimit() instanceof Number) m_upper = ((Number) data.getUpperLimit()).doubleValue();
		if (data.getLowerLimit() instanceof Number) m_lower = ((Number) data.getLowerLimit()).doubleValue();
		m_idx = data.getColor();
	}

	/** The curve data with this element's settings. */
	public PdSvData getVarData() {
		if (m_varData == null) m_varData = new PdSvData();
		m_varData.setSvId(m_variable.getId());
		m_varData.setIecType(m_variable.getIecType());
		m_varData.setVisible(m_visible);
		m_varData.setDispScale(m_dispScale);
		m_varData.setUpperLimit(new Double(m_upper));
		m_varData.setLowerLimit(new Double(m_lower));
		m_varData.setColor(m_idx);
		return m_varData;
	}

	/** Takes new curve data of the PLC for the element at index idx; true when the display changes. */
	public boolean update(PdSvData data, VisVarModel model, int idx) {
		int old = m_idx;
		boolean visible = m_visible;
		double upper = m_upper, lower = m_lower;
		setVarData(data);
		m_idx = idx;
		boolean changed = old != idx || visible != m_visible || upper != m_upper || lower != m_lower;
		if (changed) model.fireModelChanged(new VarModelChangeEvent(this, 2));
		return changed;
	}

	/** Bit mask of the differences to another element: 2 scale, 0x10 index. */
	public int getElementChanges(VisVarModelElement element) {
		int result = 0;
		if (getLowerScale() != element.getLowerScale() || getUpperScale() != element.getUpperScale()) result |= 2;
		if (getIdx() != element.getIdx()) result |= 0x10;
		return result;
	}

	public boolean equals(Object o) {
		return o instanceof VisVarModelElement && m_variable != null && ((VisVarModelElement) o).m_variable != null
				&& m_variable.getId().equals(((VisVarModelElement) o).m_variable.getId());
	}

	public int hashCode() { return m_variable == null ? 0 : m_variable.getId().hashCode(); }

	public String toString() { return m_variable == null ? "" : String.valueOf(m_variable); }
}
