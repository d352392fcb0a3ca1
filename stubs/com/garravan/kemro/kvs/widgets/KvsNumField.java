// Stands in for the host framework's number field bound to a PLC variable: shows the variable's value in
// the unit of the current unit mode with the digits of its format (or the ISO / imperial digits set
// here), follows its changes, and writes what the user enters through the variable service; a value
// outside the plausibility limits (the field's or the variable's) is refused and the old value stays.
package com.garravan.kemro.kvs.widgets;

import com.garravan.kemro.kv.widgets.std.KvNumFieldStd;
import com.garravan.kemro.plc.network.SvPlaus;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KUnit;
import com.garravan.kemro.plc.variable.KVariable;
import java.awt.Graphics;

public class KvsNumField extends KvNumFieldStd {
	private final VariableBinding binding = new VariableBinding(this, this::showVariable);
	private int preISO = -1, postISO = -1, preImp = -1, postImp = -1;
	private boolean textVisible = true;
	/** True while the ranges are the variable's own (they follow its unit). */
	private boolean autoRanges;

	public KvsNumField() {
		super();
	}

	public void setVariable(String name) { binding.set(name); }
	public void setVariable(KVariable variable) { binding.set(variable); }
	public String getVariable() { return binding.getName(); }
	public KVariable getKVariable() { return binding.getKVariable(); }

	public void setPreCommaISO(int n) { preISO = n; showVariable(); }
	public int getPreCommaISO() { return preISO; }
	public void setPostCommaISO(int n) { postISO = n; showVariable(); }
	public int getPostCommaISO() { return postISO; }
	public void setPreCommaImp(int n) { preImp = n; showVariable(); }
	public int getPreCommaImp() { return preImp; }
	public void setPostCommaImp(int n) { postImp = n; showVariable(); }
	public int getPostCommaImp() { return postImp; }

	/** Plausibility limits in the PLC's unit (shown and checked in the current unit). */
	public void setPlausibilityRanges(SvPlaus plaus) {
		Number[][] l = plaus.getLimit();
		Number[] r = new Number[l.length * 2];
		KVariable v = getKVariable();
		for (int i = 0; i < l.length; i++) {
			r[2 * i] = v == null ? l[i][0] : v.convertPlcValueToDisplayedValue(l[i][0]);
			r[2 * i + 1] = v == null ? l[i][1] : v.convertPlcValueToDisplayedValue(l[i][1]);
		}
		setPlausibilityRanges(r);
	}

	public void setPlausibilityRanges(Number[] ranges) {
		autoRanges = false;
		super.setPlausibilityRanges(ranges);
	}

	public void setTextVisible(boolean visible) {
		textVisible = visible;
		repaint();
	}

	private void showVariable() {
		KVariable v = getKVariable();
		if (v == null) return;
		boolean imperial = (KUnit.getUnitMode() & 1) != 0;
		int pre = imperial ? preImp : preISO, post = imperial ? postImp : postISO;
		setPreComma(pre >= 0 ? pre : v.getPreKomma());
		setPostComma(post >= 0 ? post : v.getPostKomma());
		if (getPlausibilityRanges() == null || autoRanges) {
			SvPlaus p = HmiVariableService.getService().getPlaus(v);
			if (p != null) {
				setPlausibilityRanges(p);
				autoRanges = true;
			}
		}
		Number shown = v.convertPlcValueToDisplayedValue(v.getValue());
		if (shown != null) setValue(shown.doubleValue());
		else setText(v.getStringValue());
	}

	/** Takes a plausible number and writes it to the variable; a refused write keeps the old value. */
	protected Object acceptInput(String text) {
		double old = getDoubleValue();
		Object value = super.acceptInput(text);
		KVariable v = getKVariable();
		if (value == null || v == null) return value;
		if (!binding.write(v.convertDisplayedValueToPlcValue(value))) {
			setValue(old);
			return null;
		}
		return value;
	}

	/** Takes the text as if the user entered it (used by the table items). */
	public void enter(String text) { acceptInput(text); }

	public void paint(Graphics g) {
		if (textVisible) {
			super.paint(g);
		} else if (getBackground() != null) {
			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
		}
	}
}
