/*
 * Builds the simulated key panel once, from the constructor, as nested KvPanel containers holding
 * LedActionButton keys bound to the inherited sHWPanel. buildContent creates all containers and
 * both grids, links them level by level, sizes the grids, and then adds the keys in the exact
 * order the grids fill. The north part has three mode keys in a one-row grid and a widened
 * full-auto key beside them. The south part is a four-row grid in which empty ELabel cells act as
 * spacers.
 */
package com.garravan.keplast.simulation.panel;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.keplast.simulation.util.LedActionButton;

import espial.awt.ELabel;

import java.awt.BorderLayout;
import java.awt.GridLayout;

public class PanelOI280C extends AbsKeyPanel {
	private static final long serialVersionUID = 7766141976568733275L;
	// Panels
	private KvPanel panelWest;
	private KvPanel panelMain;
	private KvPanel panelKeysNorth;
	private KvPanel panelKeysNorthOpMode;
	private KvPanel panelKeysNorthStartAuto;
	private KvPanel panelKeysNorthStartAutoKey;
	private KvPanel panelKeysNorthStartSim;
	private KvPanel panelKeysSouth;
	// Layouts
	private GridLayout gridlayoutKeysNorthOpMode;
	private GridLayout gridlayoutKeysSouth;

	/**
	 * Konstruktor
	 * 
	 * @param hwPath
	 *            Pfad auf den Rootknoten des Hardware-Baums
	 */
	public PanelOI280C(String hwPath) {
		// Java runs super(hwPath) to completion first, so anything the superclass sets up is in
		// place before buildContent reads sHWPanel, getHGap() and getVGap().
		super(hwPath);
		this.buildContent();
	}

	/** Aufbau des Inhalts */
	private void buildContent() {
		panelWest = new KvPanel();
		// The vertical gap is three times the inherited one, so the north block and the south grid
		// sit farther apart than the keys inside either block: a gap of 4 gives 12.
		panelMain = new KvPanel(new BorderLayout(getHGap(), 3 * getVGap()));
		panelKeysNorth = new KvPanel(new BorderLayout(getHGap(), getVGap()));
		panelKeysNorthOpMode = new KvPanel();
		panelKeysNorthStartAuto = new KvPanel();
		panelKeysNorthStartAutoKey = new KvPanel();
		panelKeysNorthStartSim = new KvPanel();
		panelKeysSouth = new KvPanel();

		gridlayoutKeysNorthOpMode = new GridLayout();
		gridlayoutKeysSouth = new GridLayout();

		// Jetzt die GUI aufbauen
		// Oberste Ebene
		this.add(panelWest, BorderLayout.WEST);
		// Zweite Ebene
		panelWest.add(panelMain, BorderLayout.NORTH);
		// Dritte Ebene
		panelMain.add(panelKeysNorth, BorderLayout.NORTH);
		panelMain.add(panelKeysSouth, BorderLayout.SOUTH);
		// Vierte Ebene
		panelKeysNorth.add(panelKeysNorthOpMode, BorderLayout.WEST);
		panelKeysNorth.add(panelKeysNorthStartAuto, BorderLayout.CENTER);
		panelKeysNorthStartAuto.add(panelKeysNorthStartAutoKey, BorderLayout.WEST);
		panelKeysNorth.add(panelKeysNorthStartSim, BorderLayout.EAST);
		// Layout zuweisen
		panelKeysNorthOpMode.setLayout(gridlayoutKeysNorthOpMode);
		panelKeysSouth.setLayout(gridlayoutKeysSouth);
		gridlayoutKeysNorthOpMode.setHgap(getHGap());
		gridlayoutKeysNorthOpMode.setVgap(getVGap());
		gridlayoutKeysNorthOpMode.setColumns(3);
		// With a nonzero row count, GridLayout ignores the column setting and derives the columns
		// from the component count, so a fourth key here would add a fourth column.
		gridlayoutKeysNorthOpMode.setRows(1);
		gridlayoutKeysSouth.setHgap(getHGap());
		gridlayoutKeysSouth.setVgap(getVGap());
		gridlayoutKeysSouth.setColumns(14);
		// Columns come from (cells + rows - 1) / rows: the 56 cells added below give (56 + 3) / 4
		// = 14. Adding or removing a single cell shifts every later key into another column.
		gridlayoutKeysSouth.setRows(4);
		// Buttons einfügen
		// NORTH
		panelKeysNorthOpMode.add(new LedActionButton(sHWPanel, 0, 0));
		panelKeysNorthOpMode.add(new LedActionButton(sHWPanel, 1, 1));
		panelKeysNorthOpMode.add(new LedActionButton(sHWPanel, 2, 2));
		LedActionButton buttonFullAuto = new LedActionButton(sHWPanel, 3, 3);
		// The key is as wide as two keys plus the gap between them: a preferred width of 40 and a
		// gap of 5 give 2 * 40 + 5 = 85. The height is unchanged.
		buttonFullAuto.setPreferredSize(2 * buttonFullAuto.getPreferredSize().width + getHGap(),
				buttonFullAuto.getPreferredSize().height);
		panelKeysNorthStartAutoKey.add(buttonFullAuto);
		// SOUTH
		panelKeysSouth.add(new LedActionButton(sHWPanel, 4));
		panelKeysSouth.add(new LedActionButton(sHWPanel, 5));
		panelKeysSouth.add(new ELabel());
		panelKeysSouth.add(new LedActionButton(sHWPanel, 12));
		panelKeysSouth.add(new LedActionButton(sHWPanel, 13));
		panelKeysSouth.add(new ELabel());
		panelKeysSouth.add(new LedActionButton(sHWPanel, 20));
		panelKeysSouth.add(new LedActionButton(sHWPanel, 21));
		panelKeysSouth.add(new LedActionButton(sHWPanel, 22));
		panelKeysSouth.add(new LedActionButton(sHWPanel, 23));
		panelKeysSouth.add(new ELabel());
		panelKeysSouth.add(new LedActionButton(sHWPanel, 36));
		panelKeysSouth.add(new LedActionButton(sHWPanel, 37));
		panelKeysSouth.add(new LedActionButton(sHWPanel, 38));
		// Row two is 6, 7, spacer, 14, 15, spacer, 24 to 27, two spacers, 39, 40. The double
		// spacer keeps 39 and 40 in the last two columns.
		panelKeysSouth.add(new LedActionButton(sHWPanel, 6));
		panelKeysSouth.add(new LedActionButton(sHWPanel, 7));
		panelKeysSouth.add(new ELabel());
		panelKeysSouth.add(new LedActionButton(sHWPanel, 14));
		panelKeysSouth.add(new LedActionButton(sHWPanel, 15));
		panelKeysSouth.add(new ELabel());
		panelKeysSouth.add(new LedActionButton(sHWPanel, 24));
		panelKeysSouth.add(new LedActionButton(sHWPanel, 25));
		panelKeysSouth.add(new LedActionButton(sHWPanel, 26));
		panelKeysSouth.add(new LedActionButton(sHWPanel, 27));
		panelKeysSouth.add(new ELabel());
		panelKeysSouth.add(new ELabel());
		panelKeysSouth.add(new LedActionButton(sHWPanel, 39));
		panelKeysSouth.add(new LedActionButton(sHWPanel, 40));
		// Row three mirrors row two with 8, 9, 16, 17, 28 to 31, 41 and 42. Keys 28 to 31 and 32
		// to 35 are the only south keys that get a second number, 4 to 11.
		panelKeysSouth.add(new LedActionButton(sHWPanel, 8));
		panelKeysSouth.add(new LedActionButton(sHWPanel, 9));
		panelKeysSouth.add(new ELabel());
		panelKeysSouth.add(new LedActionButton(sHWPanel, 16));
		panelKeysSouth.add(new LedActionButton(sHWPanel, 17));
		panelKeysSouth.add(new ELabel());
		panelKeysSouth.add(new LedActionButton(sHWPanel, 28, 4));
		panelKeysSouth.add(new LedActionButton(sHWPanel, 29, 5));
		panelKeysSouth.add(new LedActionButton(sHWPanel, 30, 6));
		panelKeysSouth.add(new LedActionButton(sHWPanel, 31, 7));
		panelKeysSouth.add(new ELabel());
		panelKeysSouth.add(new ELabel());
		panelKeysSouth.add(new LedActionButton(sHWPanel, 41));
		panelKeysSouth.add(new LedActionButton(sHWPanel, 42));
		// Row four has a single spacer before 43 to 45, which fill the last three columns and
		// complete the 56 cells.
		panelKeysSouth.add(new LedActionButton(sHWPanel, 10));
		panelKeysSouth.add(new LedActionButton(sHWPanel, 11));
		panelKeysSouth.add(new ELabel());
		panelKeysSouth.add(new LedActionButton(sHWPanel, 18));
		panelKeysSouth.add(new LedActionButton(sHWPanel, 19));
		panelKeysSouth.add(new ELabel());
		panelKeysSouth.add(new LedActionButton(sHWPanel, 32, 8));
		panelKeysSouth.add(new LedActionButton(sHWPanel, 33, 9));
		panelKeysSouth.add(new LedActionButton(sHWPanel, 34, 10));
		panelKeysSouth.add(new LedActionButton(sHWPanel, 35, 11));
		panelKeysSouth.add(new ELabel());
		panelKeysSouth.add(new LedActionButton(sHWPanel, 43));
		panelKeysSouth.add(new LedActionButton(sHWPanel, 44));
		panelKeysSouth.add(new LedActionButton(sHWPanel, 45));
	}
}
