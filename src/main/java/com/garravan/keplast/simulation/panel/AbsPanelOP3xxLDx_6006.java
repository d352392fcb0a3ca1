/*
 * Builds a simulated key panel out of nested panels and LedActionButton keys that are bound to the
 * hardware panel path held by AbsKeyPanel. The constructor lets AbsKeyPanel set the path and gap
 * sizes first, then buildContent creates the containers, gives them grid layouts, nests them and
 * fills them in order. The north area holds a row of three keys, a double-width key and a
 * nine-cell selector row. The south area is a 4 by 14 grid that is filled row by row.
 */
package com.garravan.keplast.simulation.panel;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.keplast.simulation.util.LedActionButton;

import espial.awt.ELabel;

import java.awt.BorderLayout;
import java.awt.GridLayout;

 /**
 * OP6006xx base class
 * 
 * 
 */

public class AbsPanelOP3xxLDx_6006 extends AbsKeyPanel {

    private static final long serialVersionUID = 7645492919098498353L;

    private KvPanel panelWest;

    private KvPanel panelMain;

    private KvPanel panelKeysNorth;

    private KvPanel panelKeysNorthOpMode;

    private KvPanel panelKeysNorthStartAuto;
    
    private KvPanel panelKeysNorthStartAutoKey;

    private KvPanel panelKeysNorthSelector;
    
    private KvPanel panelKeysSouth;

    private GridLayout gridlayoutKeysNorthOpMode;

    private GridLayout gridlayoutKeysSouth;
    
    private GridLayout gridLayoutKeysNorthSelector;
    
    /**
     * Kept as a field, unlike the other keys, so code in this package can reach the double-width
     * key after construction.
     */
    LedActionButton buttonFullAuto;


    /**
     * Initialize keypanel and buttons.
     */
    public AbsPanelOP3xxLDx_6006(String hwPath) {
	super(hwPath);
	// Must follow super(hwPath), because buildContent reads sHWPanel and the gap getters that
	// AbsKeyPanel prepares.
	buildContent();
    }

    /**
     * Build the content of this panel.
     */
    private void buildContent() {
	panelWest = new KvPanel();
	// The vertical gap between the north key block and the south grid is three times the normal
	// gap, e.g. 3 × 8 = 24 pixels when embedded or 3 × 3 = 9 in a separate window.
	panelMain = new KvPanel(new BorderLayout(getHGap(), 3 * getVGap()));
	panelKeysNorth = new KvPanel(new BorderLayout(getHGap(), getVGap()));
	panelKeysNorthOpMode = new KvPanel();
	panelKeysNorthStartAuto = new KvPanel();
	panelKeysNorthStartAutoKey = new KvPanel();
	panelKeysNorthSelector = new KvPanel();
	panelKeysSouth = new KvPanel();

	gridlayoutKeysNorthOpMode = new GridLayout();
	gridlayoutKeysNorthOpMode.setHgap(getHGap());
	gridlayoutKeysNorthOpMode.setVgap(getVGap());
	// One row of three cells for the three keys added to panelKeysNorthOpMode.
	gridlayoutKeysNorthOpMode.setColumns(3);
	gridlayoutKeysNorthOpMode.setRows(1);

	gridlayoutKeysSouth = new GridLayout();
	gridlayoutKeysSouth.setHgap(getHGap());
	gridlayoutKeysSouth.setVgap(getVGap());
	// With a nonzero row count, GridLayout derives the columns from the component count: (56 + 3)
	// / 4 = 14. One more component would widen the grid to 15 columns and shift every later key
	// into another cell.
	gridlayoutKeysSouth.setColumns(14);
	gridlayoutKeysSouth.setRows(4);
	
	gridLayoutKeysNorthSelector = new GridLayout();
	gridLayoutKeysNorthSelector.setHgap(getHGap());
	gridLayoutKeysNorthSelector.setVgap(getVGap());
	gridLayoutKeysNorthSelector.setColumns(9);
	// Nine cells: one blank label, three keys, then five blank labels that keep the keys at the
	// left of the row.
	gridLayoutKeysNorthSelector.setRows(1);
	panelKeysNorthSelector.setLayout(gridLayoutKeysNorthSelector);

	// build up hierarchical container structure
	panelKeysNorthOpMode.setLayout(gridlayoutKeysNorthOpMode);
	panelKeysSouth.setLayout(gridlayoutKeysSouth);
	add(panelWest, BorderLayout.WEST);
	panelWest.add(panelMain, BorderLayout.NORTH);
	panelMain.add(panelKeysNorth, BorderLayout.NORTH);
	panelMain.add(panelKeysSouth, BorderLayout.SOUTH);
	panelKeysNorth.add(panelKeysNorthOpMode, BorderLayout.WEST);
	panelKeysNorth.add(panelKeysNorthStartAuto, BorderLayout.CENTER);
	panelKeysNorthStartAuto.add(panelKeysNorthStartAutoKey, BorderLayout.WEST);
	panelKeysNorth.add(panelKeysNorthSelector, BorderLayout.EAST);

	panelKeysNorthOpMode.add(new LedActionButton(sHWPanel, 0, 0));
	panelKeysNorthOpMode.add(new LedActionButton(sHWPanel, 1, 1));
	panelKeysNorthOpMode.add(new LedActionButton(sHWPanel, 2, 2));
	buttonFullAuto = new LedActionButton(sHWPanel, 3, 3);
	// The width is two of the key's own widths plus one horizontal gap, e.g. width 40 and gap 8
	// give 88.
	buttonFullAuto.setPreferredSize(buttonFullAuto.getPreferredSize().width * 2 + getHGap(), buttonFullAuto.getPreferredSize().height);
	panelKeysNorthStartAutoKey.add(buttonFullAuto);
	
	// The keys with first numbers 8, 13 and 18 sit in this row, and the south grid has no key with
	// those numbers.
	panelKeysNorthSelector.add(new ELabel());
	panelKeysNorthSelector.add(new LedActionButton(sHWPanel, 8));
	panelKeysNorthSelector.add(new LedActionButton(sHWPanel, 13));
	panelKeysNorthSelector.add(new LedActionButton(sHWPanel, 18));
	panelKeysNorthSelector.add(new ELabel());
	panelKeysNorthSelector.add(new ELabel());
	panelKeysNorthSelector.add(new ELabel());
	panelKeysNorthSelector.add(new ELabel());
	panelKeysNorthSelector.add(new ELabel());
	/****************/
	/* KeysSouth keypad */
	/****************/

	panelKeysSouth.add(new LedActionButton(sHWPanel, 4));
	panelKeysSouth.add(new LedActionButton(sHWPanel, 5));
	panelKeysSouth.add(new LedActionButton(sHWPanel, 6));
	panelKeysSouth.add(new LedActionButton(sHWPanel, 7));

	panelKeysSouth.add(new ELabel());

	panelKeysSouth.add(new LedActionButton(sHWPanel, 24, 4));
	panelKeysSouth.add(new LedActionButton(sHWPanel, 25, 5));
	panelKeysSouth.add(new LedActionButton(sHWPanel, 26, 6));
	panelKeysSouth.add(new LedActionButton(sHWPanel, 27, 7));
	panelKeysSouth.add(new LedActionButton(sHWPanel, 28, 8));

	panelKeysSouth.add(new ELabel());

	// Keys 44 to 46 fill the last three cells of row 1, and key 9 starts row 2.
	panelKeysSouth.add(new LedActionButton(sHWPanel, 44));
	panelKeysSouth.add(new LedActionButton(sHWPanel, 45));
	panelKeysSouth.add(new LedActionButton(sHWPanel, 46));
	panelKeysSouth.add(new LedActionButton(sHWPanel, 9));
	panelKeysSouth.add(new LedActionButton(sHWPanel, 10));
	panelKeysSouth.add(new LedActionButton(sHWPanel, 11));
	panelKeysSouth.add(new LedActionButton(sHWPanel, 12));

	panelKeysSouth.add(new ELabel());

	panelKeysSouth.add(new LedActionButton(sHWPanel, 29, 9));
	panelKeysSouth.add(new LedActionButton(sHWPanel, 30, 10));
	panelKeysSouth.add(new LedActionButton(sHWPanel, 31, 11));
	panelKeysSouth.add(new LedActionButton(sHWPanel, 32, 12));
	panelKeysSouth.add(new LedActionButton(sHWPanel, 33, 13));

	panelKeysSouth.add(new ELabel());

	// Keys 47 to 49 close row 2, and key 14 opens row 3.
	panelKeysSouth.add(new LedActionButton(sHWPanel, 47, 24));
	panelKeysSouth.add(new LedActionButton(sHWPanel, 48));
	panelKeysSouth.add(new LedActionButton(sHWPanel, 49));
	panelKeysSouth.add(new LedActionButton(sHWPanel, 14));
	panelKeysSouth.add(new LedActionButton(sHWPanel, 15));
	panelKeysSouth.add(new LedActionButton(sHWPanel, 16));
	panelKeysSouth.add(new LedActionButton(sHWPanel, 17));

	panelKeysSouth.add(new ELabel());

	panelKeysSouth.add(new LedActionButton(sHWPanel, 34, 14));
	panelKeysSouth.add(new LedActionButton(sHWPanel, 35, 15));
	panelKeysSouth.add(new LedActionButton(sHWPanel, 36, 16));
	panelKeysSouth.add(new LedActionButton(sHWPanel, 37, 17));
	panelKeysSouth.add(new LedActionButton(sHWPanel, 38, 18));

	panelKeysSouth.add(new ELabel());

	// Keys 50 to 52 close row 3, and key 19 opens row 4.
	panelKeysSouth.add(new LedActionButton(sHWPanel, 50, 25));
	panelKeysSouth.add(new LedActionButton(sHWPanel, 51, 26));
	panelKeysSouth.add(new LedActionButton(sHWPanel, 52, 27));
	panelKeysSouth.add(new LedActionButton(sHWPanel, 19));
	panelKeysSouth.add(new LedActionButton(sHWPanel, 20));
	panelKeysSouth.add(new LedActionButton(sHWPanel, 21));
	panelKeysSouth.add(new LedActionButton(sHWPanel, 22));

	panelKeysSouth.add(new ELabel());

	panelKeysSouth.add(new LedActionButton(sHWPanel, 39, 19));
	panelKeysSouth.add(new LedActionButton(sHWPanel, 40, 20));
	panelKeysSouth.add(new LedActionButton(sHWPanel, 41, 21));
	panelKeysSouth.add(new LedActionButton(sHWPanel, 42, 22));
	panelKeysSouth.add(new LedActionButton(sHWPanel, 43, 23));

	panelKeysSouth.add(new ELabel());

	// These are the final three cells, completing 4 × 14 = 56 components.
	panelKeysSouth.add(new LedActionButton(sHWPanel, 53, 28));
	panelKeysSouth.add(new LedActionButton(sHWPanel, 54, 29));
	panelKeysSouth.add(new LedActionButton(sHWPanel, 55, 30));
    }

}
