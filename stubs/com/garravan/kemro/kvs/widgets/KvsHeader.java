// Stands in for the host framework's mask header: an icon and rows of text that show the title and icon
// of the mask that the frame shows (until a text is set).
package com.garravan.kemro.kvs.widgets;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.control.KvMaskChangeListener;
import com.garravan.kemro.kv.widgets.KvPanel;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;

public class KvsHeader extends KvPanel implements KvMaskChangeListener {
	private final KvsBitmap icon = new KvsBitmap();
	private final KvsLabel[] rows;

	public KvsHeader(int rowCount) {
		super(new BorderLayout());
		KvPanel texts = new KvPanel(new GridLayout(rowCount, 1));
		rows = new KvsLabel[rowCount];
		for (int i = 0; i < rowCount; i++) texts.add(rows[i] = new KvsLabel(""));
		add(icon, BorderLayout.WEST);
		add(texts, BorderLayout.CENTER);
		KvFrame.getInstance().addMaskChangeListener(this);
	}

	/** Shows the text in the first row and clears the others. */
	public void setText(String text) {
		for (int i = 0; i < rows.length; i++) rows[i].setText(i == 0 ? text : "");
	}

	public void setText(String text, int row) { rows[row].setText(text); }

	public void setJustification(int justification) {
		for (int i = 0; i < rows.length; i++) rows[i].setJustification(justification);
	}

	public void setShowIcon(boolean show) { icon.setVisible(show); }

	public void setForeground(Color c) {
		super.setForeground(c);
		if (rows != null) for (int i = 0; i < rows.length; i++) rows[i].setForeground(c);
	}

	public void maskChanged(KvMask mask) {
		setText(mask.getTitle());
		icon.setIconName(mask.getIconName());
		repaint();
	}
}
