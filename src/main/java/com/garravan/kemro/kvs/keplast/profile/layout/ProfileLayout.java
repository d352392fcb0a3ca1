package com.garravan.kemro.kvs.keplast.profile.layout;

import com.garravan.keplast.general.IPlastConstants;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays out the columns of a profile table (and of its header lines) side by side: the first
 * component is the stage text column and takes the width left over, the last three are the
 * pressure, velocity and position columns, one field wide each, and the ones between are mark
 * columns, one field high wide each. So the header and the stage table line up column by column.
 */
public class ProfileLayout implements LayoutManager {
	/** Number of value columns (pressure, velocity, position) at the right. */
	private static final int iVALUE_COLUMNS = 3;

	private int iHGap;

	public ProfileLayout(int hGap) {
		iHGap = hGap;
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	/** Width of column i of n columns; the first column is not fixed (-1). */
	private static int getColumnWidth(int i, int n) {
		if (i == 0) {
			return -1;
		}
		return (i >= n - iVALUE_COLUMNS) ? IPlastConstants.iDEF_FIELD_WIDTH : IPlastConstants.iDEF_FIELD_HEIGHT;
	}

	public Dimension preferredLayoutSize(Container target) {
		// Holding the tree lock keeps the component list from changing while it is measured.
		synchronized (target.getTreeLock()) {
			Dimension dim = new Dimension(0, 0);
			int n = target.getComponentCount();
			for (int i = 0; i < n; i++) {
				Dimension d = target.getComponent(i).getPreferredSize();
				int w = getColumnWidth(i, n);
				// The gap goes only between columns, never before the first one.
				dim.width += (w < 0 ? d.width : w) + (i > 0 ? iHGap : 0);
				// The height is that of the tallest column.
				dim.height = Math.max(dim.height, d.height);
			}
			Insets insets = target.getInsets();
			dim.width += insets.left + insets.right;
			dim.height += insets.top + insets.bottom;
			return dim;
		}
	}

	public Dimension minimumLayoutSize(Container target) {
		return preferredLayoutSize(target);
	}

	public void layoutContainer(Container target) {
		synchronized (target.getTreeLock()) {
			Insets insets = target.getInsets();
			int n = target.getComponentCount();
			int height = target.getHeight() - insets.top - insets.bottom;
			// the fixed columns are placed from the right edge, the first column gets the rest
			int x = target.getWidth() - insets.right;
			// Placing columns from the right edge keeps the fixed columns aligned with the header
			// even when the container width differs.
			for (int i = n - 1; i > 0; i--) {
				int w = getColumnWidth(i, n);
				x -= w;
				target.getComponent(i).setBounds(x, insets.top, w, height);
				x -= iHGap;
			}
			if (n > 0) {
				// The width is clamped at 0, so a container too narrow for the fixed columns gives
				// the text column no width instead of a negative one.
				target.getComponent(0).setBounds(insets.left, insets.top, Math.max(0, x - insets.left), height);
			}
		}
	}
}
