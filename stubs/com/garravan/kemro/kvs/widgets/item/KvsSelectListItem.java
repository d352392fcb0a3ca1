// Stands in for the host framework's select list item: a table cell that shows the selected row of a
// select list; a click opens the list's popup.
package com.garravan.kemro.kvs.widgets.item;

import com.garravan.espresso.awt.item.KvAbstractItem;
import com.garravan.kemro.kvs.widgets.KvsTextSelectList;
import java.awt.*;
import java.awt.event.MouseEvent;

public class KvsSelectListItem extends KvAbstractItem {
	private final KvsTextSelectList list;

	public KvsSelectListItem(KvsTextSelectList list) { this.list = list; }

	public Object getValue() { return list.getSelectedItem(); }

	public void setValue(Object value) { list.setSelectedItem(value); }

	public void sendEvent(AWTEvent e, int x, int y, int width, int height) {
		super.sendEvent(e, x, y, width, height);
		if (e.getID() == MouseEvent.MOUSE_CLICKED && list.isEnabled()) list.showPopup();
	}

	private String text() { return list.getSelectedItem() == null ? "" : list.getSelectedItem().toString(); }

	public void drawItem(Graphics g, Component c, Rectangle r, boolean selected) {
		FontMetrics fm = g.getFontMetrics();
		g.setColor(c.getForeground());
		g.drawString(text(), r.x + 2, r.y + (r.height + fm.getAscent() - fm.getDescent()) / 2);
	}

	public Dimension getPreferredSize(Component c, boolean drawSelected) {
		FontMetrics fm = c.getFontMetrics(c.getFont());
		return new Dimension(fm.stringWidth(text()) + 4, fm.getHeight());
	}

	public Dimension getPreferredSize(Component c, boolean drawSelected, Dimension bounds) {
		Dimension d = getPreferredSize(c, drawSelected);
		return new Dimension(Math.min(d.width, bounds.width), Math.min(d.height, bounds.height));
	}
}
