/*
 * Lays out the simulated key panel for one hardware panel name: a top strip with three
 * operating-mode keys and a double-width full-auto key, and below it a 4 by 14 grid of 44 keys and
 * 12 empty labels. Each key is a LedActionButton built from the panel name, a key id and, for 20
 * keys, an LED id. The button then finds its own input and LED variables. Grid position depends
 * only on the order of the add calls.
 */
package com.garravan.keplast.simulation.panel;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.keplast.simulation.util.LedActionButton;

import espial.awt.ELabel;

import java.awt.BorderLayout;
import java.awt.GridLayout;

public class PanelOP350C extends AbsKeyPanel {
	private static final long serialVersionUID = -1867200353280002961L;

	private KvPanel panelWest;
	private KvPanel panelMain;

	private KvPanel panelKeysNorth;
	private KvPanel panelKeysNorthOpMode;
	private KvPanel panelKeysNorthStartAuto;
	private KvPanel panelKeysNorthStartAutoKey;
	private KvPanel panelKeysNorthStartSim;
	private KvPanel panelKeysSouth;

	private GridLayout gridlayoutKeysNorthOpMode;
	private GridLayout gridlayoutKeysSouth;

	public PanelOP350C(String sHWPanel) {
		super(sHWPanel);
		buildContent();
	}

	private void buildContent() {
		// allocate containers
		panelWest = new KvPanel();
		// Three times the vertical gap separates the top key strip from the south grid, wider than
		// the gaps inside either block.
		panelMain = new KvPanel(new BorderLayout(getHGap(), 3 * getVGap()));

		panelKeysNorth = new KvPanel(new BorderLayout(getHGap(), getVGap()));
		panelKeysNorthOpMode = new KvPanel();
		panelKeysNorthStartAuto = new KvPanel();
		panelKeysNorthStartAutoKey = new KvPanel();
		panelKeysNorthStartSim = new KvPanel();
		panelKeysSouth = new KvPanel();

		gridlayoutKeysNorthOpMode = new GridLayout();
		gridlayoutKeysSouth = new GridLayout();

		// layout container
		this.add(panelWest, BorderLayout.WEST);

		panelWest.add(panelMain, BorderLayout.NORTH);

		// panelMain stacks panelKeysNorth over panelKeysSouth. panelKeysNorth puts the op-mode
		// keys left, the full-auto holder centre and panelKeysNorthStartSim right, which receives
		// no keys here.
		panelMain.add(panelKeysNorth, BorderLayout.NORTH);
		panelMain.add(panelKeysSouth, BorderLayout.SOUTH);

		panelKeysNorth.add(panelKeysNorthOpMode, BorderLayout.WEST);
		panelKeysNorth.add(panelKeysNorthStartAuto, BorderLayout.CENTER);
		panelKeysNorthStartAuto.add(panelKeysNorthStartAutoKey, BorderLayout.WEST);
		panelKeysNorth.add(panelKeysNorthStartSim, BorderLayout.EAST);
		// The GridLayouts are installed before being configured; AWT reads rows, columns and gaps
		// at layout time, so this order is fine.
		panelKeysNorthOpMode.setLayout(gridlayoutKeysNorthOpMode);
		panelKeysSouth.setLayout(gridlayoutKeysSouth);

		// layout grid
		gridlayoutKeysNorthOpMode.setHgap(this.getHGap());
		gridlayoutKeysNorthOpMode.setVgap(this.getVGap());
		// One row of three cells holds key ids 0 to 2, each using the same number as its LED id.
		gridlayoutKeysNorthOpMode.setColumns(3);
		gridlayoutKeysNorthOpMode.setRows(1);

		gridlayoutKeysSouth.setHgap(this.getHGap());
		gridlayoutKeysSouth.setVgap(this.getVGap());
		// With rows set to 4, GridLayout ignores this column value and uses (cells + 3) / 4: the
		// 56 cells give 14, but 57 would give 15 and reflow every row.
		gridlayoutKeysSouth.setColumns(14);
		gridlayoutKeysSouth.setRows(4);

		// add keys to container
		panelKeysNorthOpMode.add(new LedActionButton(sHWPanel, 0, 0)); /// F001 hand/setup
		panelKeysNorthOpMode.add(new LedActionButton(sHWPanel, 1, 1)); /// F002 manual
		panelKeysNorthOpMode.add(new LedActionButton(sHWPanel, 2, 2)); /// F003 semi auto

		LedActionButton buttonFullAuto = new LedActionButton(sHWPanel, 3, 3); /// F004 full auto
		// Preferred width becomes two button widths plus one gap, e.g. 40 px and a 4 px gap give
		// 84 px; height is unchanged.
		buttonFullAuto.setPreferredSize(buttonFullAuto.getPreferredSize().width * 2 + getHGap(),
			buttonFullAuto.getPreferredSize().height);
		panelKeysNorthStartAutoKey.add(buttonFullAuto);

		// Cells fill left to right, 14 per row, so row one ends at key 30 (F0031 left); the
		// blank-line groups below are not grid rows. Keys given only a key id have no LED variable
		// and draw no LED.
		panelKeysSouth.add(new LedActionButton(sHWPanel, 4)); /// F005 operation
		panelKeysSouth.add(new LedActionButton(sHWPanel, 5)); /// F006 help
		// Each ELabel is a spacer that takes one grid slot and keeps later keys in their columns.
		panelKeysSouth.add(new ELabel());

		panelKeysSouth.add(new LedActionButton(sHWPanel, 12)); /// F0013 '7'
		panelKeysSouth.add(new LedActionButton(sHWPanel, 13)); /// F0014 '8'
		panelKeysSouth.add(new ELabel());
		// LED ids 4 to 19 are each used once here, after 0 to 3 above; key ids 0 to 47 each appear
		// once on the panel.
		panelKeysSouth.add(new LedActionButton(sHWPanel, 20, 4)); /// F0021 'P' text
		panelKeysSouth.add(new LedActionButton(sHWPanel, 21, 5)); /// F0022 '1' text
		panelKeysSouth.add(new LedActionButton(sHWPanel, 35, 14)); ///F0036 "BumpL" LedTextActionButton nPressedState="0" nReleasedState="0"
		panelKeysSouth.add(new LedActionButton(sHWPanel, 36, 15)); ///F0037 "BumpR" LedTextActionButton nPressedState="0" nReleasedState="0"
		panelKeysSouth.add(new ELabel());

		panelKeysSouth.add(new LedActionButton(sHWPanel, 28)); /// F0029 down
		panelKeysSouth.add(new LedActionButton(sHWPanel, 29)); /// F0030 up
		panelKeysSouth.add(new LedActionButton(sHWPanel, 30)); /// F0031 left
		// Row two starts here with key 6 and ends at key 32.
		panelKeysSouth.add(new LedActionButton(sHWPanel, 6)); /// F007 looking glass
		panelKeysSouth.add(new LedActionButton(sHWPanel, 7)); /// F008 ?
		panelKeysSouth.add(new ELabel());

		panelKeysSouth.add(new LedActionButton(sHWPanel, 14)); /// F0015 '9'
		panelKeysSouth.add(new LedActionButton(sHWPanel, 15)); /// F0016 '10'
		panelKeysSouth.add(new ELabel());
		panelKeysSouth.add(new LedActionButton(sHWPanel, 22, 6)); /// F0023 'Clamp' text
		panelKeysSouth.add(new LedActionButton(sHWPanel, 23, 7)); /// F0024 '2' text
		panelKeysSouth.add(new LedActionButton(sHWPanel, 37, 16)); /// F0038 "DieContactLeft" LedTextActionButton nPressedState="0" nReleasedState="0"
		panelKeysSouth.add(new LedActionButton(sHWPanel, 38, 17)); /// F0039 "DieContactRight" LedTextActionButton nPressedState="0" nReleasedState="0"
		panelKeysSouth.add(new ELabel());

		panelKeysSouth.add(new LedActionButton(sHWPanel, 41)); ///F0042 right
		panelKeysSouth.add(new LedActionButton(sHWPanel, 31)); ///F0032 zoom in
		panelKeysSouth.add(new LedActionButton(sHWPanel, 32)); ///F0033 zoom out
		// Row three starts with key 8 and ends at key 44.
		panelKeysSouth.add(new LedActionButton(sHWPanel, 8)); ///F009 XYZ
		panelKeysSouth.add(new LedActionButton(sHWPanel, 9)); ///F010 clear

		panelKeysSouth.add(new ELabel());
		panelKeysSouth.add(new LedActionButton(sHWPanel, 16)); ///F0017 '11'
		panelKeysSouth.add(new LedActionButton(sHWPanel, 17)); ///F0018 '12'
		panelKeysSouth.add(new ELabel());
		panelKeysSouth.add(new LedActionButton(sHWPanel, 24, 8)); ///F0025 'Eject' text
		panelKeysSouth.add(new LedActionButton(sHWPanel, 25, 9)); ///F0026 '3' text
		panelKeysSouth.add(new LedActionButton(sHWPanel, 39, 18)); /// F0040 "DieProtectionDoors" LedTextActionButton nPressedState="0" nReleasedState="0"
		panelKeysSouth.add(new LedActionButton(sHWPanel, 40, 19)); /// F0041 "SafetyDevices" LedTextActionButton nPressedState="0" nReleasedState="0"
		panelKeysSouth.add(new ELabel());

		panelKeysSouth.add(new LedActionButton(sHWPanel, 42)); /// F043 -
		panelKeysSouth.add(new LedActionButton(sHWPanel, 43)); /// F044 +
		panelKeysSouth.add(new LedActionButton(sHWPanel, 44)); /// F045 E

		// Row four starts with key 10 and ends at key 47, the 56th cell.
		panelKeysSouth.add(new LedActionButton(sHWPanel, 10)); /// F011 '1'
		panelKeysSouth.add(new LedActionButton(sHWPanel, 11)); /// F012 '2'
		panelKeysSouth.add(new ELabel());

		panelKeysSouth.add(new LedActionButton(sHWPanel, 18)); /// F0019 '13'
		panelKeysSouth.add(new LedActionButton(sHWPanel, 19)); /// F0020 '14'
		panelKeysSouth.add(new ELabel());
		panelKeysSouth.add(new LedActionButton(sHWPanel, 26, 10)); /// F0027 'Pick up' text
		panelKeysSouth.add(new LedActionButton(sHWPanel, 27, 11)); /// F0028 'Vac.' text
		panelKeysSouth.add(new LedActionButton(sHWPanel, 33, 12)); ///F0034 "VacuumCupOk" LedTextActionButton nPressedState="0" nReleasedState="0"
		panelKeysSouth.add(new LedActionButton(sHWPanel, 34, 13)); /// F0035 "Err.Pick up" LedTextActionButton nPressedState="0" nReleasedState="0"
		panelKeysSouth.add(new ELabel());

		panelKeysSouth.add(new LedActionButton(sHWPanel, 45)); /// F046 0
		panelKeysSouth.add(new LedActionButton(sHWPanel, 46)); /// F047 .
		panelKeysSouth.add(new LedActionButton(sHWPanel, 47)); /// F048 enter
	}

}
