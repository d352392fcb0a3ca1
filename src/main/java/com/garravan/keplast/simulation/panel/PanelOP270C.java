/*
 * Builds the simulated key panel once, from the constructor, out of nested KvPanel containers. Its
 * LedActionButton keys each carry a dotted signal name such as "Mold1.di_ButtonFwd" and are bound
 * to the inherited sHWPanel. buildContent creates the containers and grids first, then links them,
 * sizes the grids, and adds the keys in the exact order the grids fill. Three mode keys share a
 * one-row grid, with a widened full-auto key beside them. Below them, an 11-column, 4-row grid
 * holds the function keys, and ELabel cells keep the key groups aligned.
 */
package com.garravan.keplast.simulation.panel;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.keplast.simulation.util.LedActionButton;

import espial.awt.ELabel;

import java.awt.BorderLayout;
import java.awt.GridLayout;

public class PanelOP270C extends AbsKeyPanel {
	private static final long serialVersionUID = -4854504990778475583L;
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
	public PanelOP270C(String hwPath) {
		// Java finishes super(hwPath) before buildContent runs, so buildContent can use whatever
		// the superclass prepares for sHWPanel and the gaps.
		super(hwPath);
		this.buildContent();
	}

	/** Aufbau des Inhalts */
	private void buildContent() {
		
		// This value is passed as the third argument to every key that has no second number. Keys
		// that have one get 4 to 9 in the south grid and 0 to 3 in the north.
		final int ID_NO = -1;
		
		panelWest = new KvPanel();
		// The vertical gap is three times the inherited one, so the north and south blocks sit
		// farther apart than the keys within them.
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
		gridlayoutKeysNorthOpMode.setRows(1);
		gridlayoutKeysSouth.setHgap(getHGap());
		gridlayoutKeysSouth.setVgap(getVGap());
		gridlayoutKeysSouth.setColumns(11);
		// Because the row count is nonzero, GridLayout derives the columns from the cell count:
		// the 44 cells added below give (44 + 3) / 4 = 11. One missing or extra cell would shift
		// every later key.
		gridlayoutKeysSouth.setRows(4);
		// Buttons einfügen
		// NORTH
		panelKeysNorthOpMode.add(new LedActionButton(sHWPanel, 0, 0, false, "OperationMode1.di_ButtonManual")); 
		panelKeysNorthOpMode.add(new LedActionButton(sHWPanel, 1, 1, false, "OperationMode1.di_ButtonSetup"));
		panelKeysNorthOpMode.add(new LedActionButton(sHWPanel, 2, 2, false, "OperationMode1.di_ButtonHalfAuto"));
		LedActionButton buttonFullAuto = new LedActionButton(sHWPanel, 3, 3, false, "OperationMode1.di_ButtonFullAuto");
		// The key is widened to two key widths plus one gap, so a width of 40 and a gap of 5 give
		// 85.
		buttonFullAuto.setPreferredSize(2 * buttonFullAuto.getPreferredSize().width + getHGap(),
				buttonFullAuto.getPreferredSize().height);
		panelKeysNorthStartAutoKey.add(buttonFullAuto);
		// SOUTH
		panelKeysSouth.add(new LedActionButton(sHWPanel, 4, ID_NO, false, "Mold1.di_ButtonBwd")); 
		panelKeysSouth.add(new LedActionButton(sHWPanel, 5, ID_NO, false, "Mold1.di_ButtonFwd")); 
		panelKeysSouth.add(new ELabel()); 
		panelKeysSouth.add(new LedActionButton(sHWPanel, 10, ID_NO, false, "Core1.di_ButtonOut")); 
		panelKeysSouth.add(new LedActionButton(sHWPanel, 11, ID_NO, false, "Core1.di_ButtonIn")); 
		panelKeysSouth.add(new ELabel());
		panelKeysSouth.add(new LedActionButton(sHWPanel, 14, 4, false, "MoldHeightAdjust1.di_ButtonStart")); 
		panelKeysSouth.add(new ELabel());
		panelKeysSouth.add(new LedActionButton(sHWPanel, 18, ID_NO, false, "Injection1.di_ButtonInject")); 
		panelKeysSouth.add(new LedActionButton(sHWPanel, 19, ID_NO, false, "Injection1.di_ButtonPlast")); 
		panelKeysSouth.add(new LedActionButton(sHWPanel, 20, ID_NO, false, "Injection1.di_ButtonDecomp")); 
		// Row two is 6, 7, spacer, 12, 13, spacer, 15, two spacers, 21, 22. Key 15 lines up under
		// key 14 in column seven.
		panelKeysSouth.add(new LedActionButton(sHWPanel, 6, ID_NO, false, "Ejector1.di_ButtonBwd")); 
		panelKeysSouth.add(new LedActionButton(sHWPanel, 7, ID_NO, false, "Ejector1.di_ButtonFwd")); 
		panelKeysSouth.add(new ELabel());
		panelKeysSouth.add(new LedActionButton(sHWPanel, 12, ID_NO, false, "Core2.di_ButtonOut")); 
		panelKeysSouth.add(new LedActionButton(sHWPanel, 13, ID_NO, false, "Core2.di_ButtonIn")); 
		panelKeysSouth.add(new ELabel());
		panelKeysSouth.add(new LedActionButton(sHWPanel, 15, 5, false, "AutoPurge1.di_ButtonAutoPurge")); 
		panelKeysSouth.add(new ELabel());
		panelKeysSouth.add(new ELabel());
		panelKeysSouth.add(new LedActionButton(sHWPanel, 21, ID_NO, false, "Nozzle1.di_ButtonFwd")); 
		panelKeysSouth.add(new LedActionButton(sHWPanel, 22, ID_NO, false, "Nozzle1.di_ButtonBwd")); 
		// Row three holds only 8, 9 and 16, with four spacers on each side of 16 to keep it in
		// column seven.
		panelKeysSouth.add(new LedActionButton(sHWPanel, 8, ID_NO, false, "MoldHeight1.di_ButtonBackward")); 
		panelKeysSouth.add(new LedActionButton(sHWPanel, 9, ID_NO, false, "MoldHeight1.di_ButtonForward")); 
		panelKeysSouth.add(new ELabel());
		panelKeysSouth.add(new ELabel());
		panelKeysSouth.add(new ELabel());
		panelKeysSouth.add(new ELabel());
		panelKeysSouth.add(new LedActionButton(sHWPanel, 16, 6, false, "OperationMode1.di_ButtonAlarmConfirm")); 
		panelKeysSouth.add(new ELabel());
		panelKeysSouth.add(new ELabel());
		panelKeysSouth.add(new ELabel());
		panelKeysSouth.add(new ELabel());
		// Row four opens with six spacers, then 17 in column seven, 23 in column nine and 24 in
		// the last column, completing the 44 cells.
		panelKeysSouth.add(new ELabel());
		panelKeysSouth.add(new ELabel());
		panelKeysSouth.add(new ELabel());
		panelKeysSouth.add(new ELabel());
		panelKeysSouth.add(new ELabel());
		panelKeysSouth.add(new ELabel());
		panelKeysSouth.add(new LedActionButton(sHWPanel, 17, 7, false, "Lubrication1.di_ButtonLubrication")); 
		panelKeysSouth.add(new ELabel());
		panelKeysSouth.add(new LedActionButton(sHWPanel, 23, 8, false, "HeatingNozzle1.di_ButtonHeatingOn")); 
		panelKeysSouth.add(new ELabel());
		panelKeysSouth.add(new LedActionButton(sHWPanel, 24, 9, false, "Motor1.di_ButtonMotor")); 
	}
}
