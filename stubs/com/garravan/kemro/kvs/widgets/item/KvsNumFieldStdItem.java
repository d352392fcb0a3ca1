// Stands in for the host framework's number field item: a table cell that shows a number field's value;
// a click on it opens an input dialog whose entry goes into the field like a typed input (its virtual
// keyboard listeners hear the value).
package com.garravan.kemro.kvs.widgets.item;

import com.garravan.espresso.awt.item.KvAbstractItem;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.widgets.KvTextField;
import com.garravan.kemro.kv.widgets.std.KvNumFieldStd;
import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class KvsNumFieldStdItem extends KvAbstractItem {
	protected final KvNumFieldStd field;

	public KvsNumFieldStdItem() { this(new InputField()); }

	protected KvsNumFieldStdItem(KvNumFieldStd field) { this.field = field; }

	/** Takes an entered text into the field. */
	protected void enter(String text) { ((InputField) field).enter(text); }

	/** The title of the input dialog. */
	protected String getInputTitle() { return field.getDescription() == null ? "" : field.getDescription(); }

	public KvNumFieldStd getNumField() { return field; }

	public void setPreComma(int n) { field.setPreComma(n); }
	public void setPostComma(int n) { field.setPostComma(n); }

	public void setValue(Object value) {
		if (value instanceof Number) field.setValue(((Number) value).doubleValue());
		else field.setText(value == null ? "" : value.toString());
	}

	public Object getValue() { return field.getValue(); }

	/** A click opens the input dialog. */
	public void sendEvent(AWTEvent e, int x, int y, int width, int height) {
		super.sendEvent(e, x, y, width, height);
		if (e.getID() == MouseEvent.MOUSE_CLICKED && field.isEnabled()) {
			final KvDialog dialog = new KvDialog(1, getInputTitle(), true);
			final KvTextField input = new KvTextField(field.getText());
			dialog.getContent().add(input);
			dialog.pack();
			dialog.setDialogInfoInterface(option -> {
				if (option == 0) enter(input.getText());
				return true;
			});
			dialog.showDialog();
		}
	}

	public void drawItem(Graphics g, Component c, Rectangle r, boolean selected) {
		FontMetrics fm = g.getFontMetrics();
		String s = field.getText() == null ? "" : field.getText();
		g.setColor(c.getForeground());
		g.drawString(s, r.x + r.width - fm.stringWidth(s) - 2, r.y + (r.height + fm.getAscent() - fm.getDescent()) / 2);
	}

	public Dimension getPreferredSize(Component c, boolean drawSelected) {
		FontMetrics fm = c.getFontMetrics(c.getFont());
		return new Dimension(fm.stringWidth(field.getText() == null ? "" : field.getText()) + 4, fm.getHeight());
	}

	public Dimension getPreferredSize(Component c, boolean drawSelected, Dimension bounds) {
		Dimension d = getPreferredSize(c, drawSelected);
		return new Dimension(Math.min(d.width, bounds.width), Math.min(d.height, bounds.height));
	}

	/** The number field of the item; enter() runs an input as if the text were typed and confirmed. */
	private static class InputField extends KvNumFieldStd {
		void enter(String text) {
			processKeyEvent(new KeyEvent(this, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, ' '));
			setText(text);
			endInput(true);
		}
	}
}
