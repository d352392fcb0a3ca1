package com.garravan.kemro.kvs.keplast.cycletime.widgets;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Layout of the cycle time content: the rows one below the other at full width and their preferred
 * height, the cycle panels ordered by the position of their movement, rows without one after them.
 */
public class ContentLayout implements LayoutManager {

	private int m_hgap;
	private int m_vgap;

	public void setHgap(int hgap) {
		m_hgap = hgap;
	}

	public void setVgap(int vgap) {
		m_vgap = vgap;
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	/**
	 * Rows that are not a CyclePanel, or whose position is zero or negative, get Integer.MAX_VALUE
	 * and so sort after all positioned panels.
	 */
	private static int getOrder(Component comp) {
		int pos = (comp instanceof CyclePanel) ? ((CyclePanel)comp).getPosition() : -1;
		return (pos > 0) ? pos : Integer.MAX_VALUE;
	}

	/**
	 * The visible rows in display order; rows of equal order keep the order they were added in.
	 */
	private Component[] getRows(Container parent) {
		Component[] comps = parent.getComponents();
		Component[] rows = new Component[comps.length];
		int cnt = 0;
		// Insertion sort; the strict ">" keeps rows of equal order in the order they were added.
		// For example, positions 3, none, 1 come out as 1, 3, none.
		for (int i = 0; i < comps.length; i++) {
			// Hidden rows take no place and no gap.
			if (!comps[i].isVisible())
				continue;
			int j = cnt++;
			for (; j > 0 && getOrder(rows[j - 1]) > getOrder(comps[i]); j--)
				rows[j] = rows[j - 1];
			rows[j] = comps[i];
		}
		Component[] result = new Component[cnt];
		System.arraycopy(rows, 0, result, 0, cnt);
		return result;
	}

	public Dimension preferredLayoutSize(Container parent) {
		Insets in = parent.getInsets();
		Component[] rows = getRows(parent);
		int width = 0;
		// One vgap above each row and one below the last. For example, rows of height 20 and 30
		// with vgap 4 give 4 + 24 + 34 = 62, plus insets.
		int height = m_vgap;
		for (int i = 0; i < rows.length; i++) {
			Dimension dim = rows[i].getPreferredSize();
			width = Math.max(width, dim.width);
			height += dim.height + m_vgap;
		}
		// hgap is added on both the left and the right side.
		return new Dimension(width + 2 * m_hgap + in.left + in.right, height + in.top + in.bottom);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	public void layoutContainer(Container parent) {
		Insets in = parent.getInsets();
		// Every row gets the full inner width. Rows keep their preferred height whatever the
		// parent's height is.
		int width = parent.getWidth() - in.left - in.right - 2 * m_hgap;
		int y = in.top + m_vgap;
		Component[] rows = getRows(parent);
		for (int i = 0; i < rows.length; i++) {
			int height = rows[i].getPreferredSize().height;
			rows[i].setBounds(in.left + m_hgap, y, width, height);
			y += height + m_vgap;
		}
	}
}
