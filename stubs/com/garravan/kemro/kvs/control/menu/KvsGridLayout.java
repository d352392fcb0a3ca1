// Stands in for the host framework's grid layout of masks and menus: a plain grid of equal cells.
package com.garravan.kemro.kvs.control.menu;

import java.awt.GridLayout;

public class KvsGridLayout extends GridLayout {
	public KvsGridLayout() { super(); }
	public KvsGridLayout(int rows, int cols) { super(rows, cols); }
	public KvsGridLayout(int rows, int cols, int hgap, int vgap) { super(rows, cols, hgap, vgap); }
}
