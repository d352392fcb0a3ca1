// Stands in for the host framework's check box item: a table cell with a box that shows a state (or the
// value of a boolean PLC variable, which it follows); a click toggles the state and writes it to the
// variable.
package com.garravan.kemro.kvs.widgets.item;

import com.garravan.espresso.awt.item.KvAbstractItem;
import com.garravan.espresso.awt.item.KvBooleanItemInterface;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import java.awt.*;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;

public class KvsBooleanItem extends KvAbstractItem implements KvBooleanItemInterface, ValueChangedListener {
	private static final int BOX = 12;
	private boolean state;
	private KVariable variable;

	public KvsBooleanItem(boolean state) { this.state = state; }

	public void setVariable(KVariable v) {
		if (variable != null) variable.remove(ValueChangedListener.class, this);
		variable = v;
		if (v != null) {
			v.addListenerWithoutRegistration(this);
			valueChanged(null);
		}
	}

	public void valueChanged(ValueChangedEvent e) {
		try {
			state = variable.getBooleanValue();
		} catch (Exception ex) {
			state = false;
		}
	}

	public Object getValue() { return Boolean.valueOf(state); }

	public void setValue(Object value) { state = Boolean.TRUE.equals(value); }

	/** The state of a check box that this item listens to. */
	public void itemStateChanged(ItemEvent e) { setValue(Boolean.valueOf(e.getStateChange() == ItemEvent.SELECTED)); }

	/** A click toggles the state and writes it to the variable (a refused write keeps the old state). */
	public void sendEvent(AWTEvent e, int x, int y, int width, int height) {
		super.sendEvent(e, x, y, width, height);
		if (e.getID() != MouseEvent.MOUSE_CLICKED) return;
		boolean next = !state;
		if (variable != null) {
			try {
				HmiVariableService.getService().writeValidValue(variable, Boolean.valueOf(next), false);
			} catch (Exception ex) {
				return;
			}
		}
		state = next;
	}

	public void drawItem(Graphics g, Component c, Rectangle r, boolean selected) {
		int x = r.x + 2, y = r.y + (r.height - BOX) / 2;
		g.setColor(Color.white);
		g.fillRect(x, y, BOX, BOX);
		g.setColor(c.getForeground());
		g.drawRect(x, y, BOX - 1, BOX - 1);
		if (state) g.fillRect(x + 3, y + 3, BOX - 6, BOX - 6);
	}

	public Dimension getPreferredSize(Component c, boolean drawSelected) { return new Dimension(BOX + 4, BOX + 2); }

	public Dimension getPreferredSize(Component c, boolean drawSelected, Dimension bounds) { return getPreferredSize(c, drawSelected); }
}
