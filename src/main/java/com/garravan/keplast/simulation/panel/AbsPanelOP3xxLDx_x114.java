/*
 * Builds a simulated key panel out of nested panels and LedActionButton keys that are bound to the
 * hardware panel path held by AbsKeyPanel. The constructor lets AbsKeyPanel store the path and gap
 * sizes first. Then buildContent creates and nests the containers, assigns and configures their
 * grid layouts, and adds keys cell by cell. The north area holds three keys and a double-width
 * key, and the south area is a 4 by 15 grid that is filled row by row.
 */
package com.garravan.keplast.simulation.panel;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.keplast.simulation.util.LedActionButton;

import espial.awt.ELabel;

import java.awt.BorderLayout;
import java.awt.GridLayout;

/**
 * Abstract class for building OP3xxLDx x114 panels
 *
 */
public abstract class AbsPanelOP3xxLDx_x114 extends AbsKeyPanel {
    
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
    
    /**
     *  initialize panel content
     *  
     * @param hwPanelPath
     *          hardware panel path
     */
    public AbsPanelOP3xxLDx_x114(String hwPanelPath ) {
        super(hwPanelPath);
        // Runs after super() because buildContent needs sHWPanel and the gap values that
        // AbsKeyPanel prepares.
        buildContent();
    }
    
    /**
     * Build the panel content
     */
    private void buildContent()
    {
        panelWest = new KvPanel();
        // The vertical gap between the north key block and the south grid is three times the
        // normal gap, e.g. 3 × 8 = 24 pixels, or 9 pixels in a separate window.
        panelMain = new KvPanel(new BorderLayout(getHGap(), 3*getVGap()));
        panelKeysNorth = new KvPanel(new BorderLayout(getHGap(), getVGap()));
        panelKeysNorthOpMode = new KvPanel();
        panelKeysNorthStartAuto = new KvPanel();
        panelKeysNorthStartAutoKey = new KvPanel();
        panelKeysNorthStartSim = new KvPanel();
        panelKeysSouth = new KvPanel();
    
        gridlayoutKeysNorthOpMode = new GridLayout();
        // The layouts are created bare and configured only after setLayout below. GridLayout reads
        // its rows, columns and gaps when it lays out, so the later settings still apply.
        gridlayoutKeysSouth = new GridLayout();
                
        // build up hierarchical container structure
        add(panelWest, BorderLayout.WEST);
        // Container tree: this holds panelWest at WEST, panelWest holds panelMain at NORTH, and
        // panelMain holds the key block at NORTH and the keypad grid at SOUTH. panelKeysNorth
        // places the op-mode keys WEST, the start-auto key CENTER and panelKeysNorthStartSim EAST.
        panelWest.add(panelMain,BorderLayout.NORTH);
        panelMain.add(panelKeysNorth, BorderLayout.NORTH);
        panelMain.add(panelKeysSouth, BorderLayout.SOUTH);
        panelKeysNorth.add(panelKeysNorthOpMode, BorderLayout.WEST);
        panelKeysNorth.add(panelKeysNorthStartAuto,BorderLayout.CENTER);
        panelKeysNorthStartAuto.add(panelKeysNorthStartAutoKey, BorderLayout.WEST);
        panelKeysNorth.add(panelKeysNorthStartSim, BorderLayout.EAST);
        
        panelKeysNorthOpMode.setLayout(gridlayoutKeysNorthOpMode);
        panelKeysSouth.setLayout(gridlayoutKeysSouth);
        
        gridlayoutKeysNorthOpMode.setHgap(getHGap());
        gridlayoutKeysNorthOpMode.setVgap(getVGap());
        gridlayoutKeysNorthOpMode.setColumns(3);
        // One row of three cells for the three op-mode keys.
        gridlayoutKeysNorthOpMode.setRows(1);

        gridlayoutKeysSouth.setHgap(getHGap());
        gridlayoutKeysSouth.setVgap(getVGap());
        gridlayoutKeysSouth.setColumns(15);
        // With a nonzero row count, GridLayout derives the columns from the component count: (60 +
        // 3) / 4 = 15. One extra component would widen the grid to 16 columns and move every later
        // key.
        gridlayoutKeysSouth.setRows(4);
        
        
        /*****************/
        /* KeysNorthOM keypad */
        /*****************/
            
        panelKeysNorthOpMode.add(new LedActionButton(sHWPanel, 0,0));
        panelKeysNorthOpMode.add(new LedActionButton(sHWPanel, 1,1));
        panelKeysNorthOpMode.add(new LedActionButton(sHWPanel, 2,2));
        LedActionButton buttonFullAuto = new LedActionButton(sHWPanel, 3,3);
        // The width is two of the key's own widths plus one horizontal gap, e.g. width 40 and gap
        // 8 give 88.
        buttonFullAuto.setPreferredSize(buttonFullAuto.getPreferredSize().width * 2 + getHGap(),
    	    buttonFullAuto.getPreferredSize().height);
        panelKeysNorthStartAutoKey.add(buttonFullAuto);
                        
        /****************/
        /* KeysSouth keypad */
        /****************/
            
    
        panelKeysSouth.add(new LedActionButton(sHWPanel, 4));
        // Row 1 of 15 cells holds keys 4 to 8, a blank spacer, keys 24 to 28, a spacer, and then
        // keys 44 to 46. Each row has five keys at the left, and later rows repeat the pattern
        // with the next numbers.
        panelKeysSouth.add(new LedActionButton(sHWPanel, 5));
        panelKeysSouth.add(new LedActionButton(sHWPanel, 6));
        panelKeysSouth.add(new LedActionButton(sHWPanel, 7));
        panelKeysSouth.add(new LedActionButton(sHWPanel, 8));
        
        panelKeysSouth.add(new ELabel());

        panelKeysSouth.add(new LedActionButton(sHWPanel, 24,4));
        panelKeysSouth.add(new LedActionButton(sHWPanel, 25,5));
        panelKeysSouth.add(new LedActionButton(sHWPanel, 26,6));
        panelKeysSouth.add(new LedActionButton(sHWPanel, 27,7));
        panelKeysSouth.add(new LedActionButton(sHWPanel, 28,8));

        panelKeysSouth.add(new ELabel());
    
        // Keys 44 to 46 end row 1, and key 9 begins row 2, whose keys 9 to 13 line up under keys 4
        // to 8.
        panelKeysSouth.add(new LedActionButton(sHWPanel, 44));
        panelKeysSouth.add(new LedActionButton(sHWPanel, 45));
        panelKeysSouth.add(new LedActionButton(sHWPanel, 46));
        panelKeysSouth.add(new LedActionButton(sHWPanel, 9));
        panelKeysSouth.add(new LedActionButton(sHWPanel, 10));
        panelKeysSouth.add(new LedActionButton(sHWPanel, 11));
        panelKeysSouth.add(new LedActionButton(sHWPanel, 12));
        panelKeysSouth.add(new LedActionButton(sHWPanel, 13));
        
        panelKeysSouth.add(new ELabel());

        panelKeysSouth.add(new LedActionButton(sHWPanel, 29,9));
        panelKeysSouth.add(new LedActionButton(sHWPanel, 30,10));
        panelKeysSouth.add(new LedActionButton(sHWPanel, 31,11));
        panelKeysSouth.add(new LedActionButton(sHWPanel, 32,12));
        panelKeysSouth.add(new LedActionButton(sHWPanel, 33,13));

        panelKeysSouth.add(new ELabel());
    
        // Keys 47 to 49 close row 2, and key 14 opens row 3.
        panelKeysSouth.add(new LedActionButton(sHWPanel, 47));
        panelKeysSouth.add(new LedActionButton(sHWPanel, 48));
        panelKeysSouth.add(new LedActionButton(sHWPanel, 49));
        panelKeysSouth.add(new LedActionButton(sHWPanel, 14));
        panelKeysSouth.add(new LedActionButton(sHWPanel, 15));
        panelKeysSouth.add(new LedActionButton(sHWPanel, 16));
        panelKeysSouth.add(new LedActionButton(sHWPanel, 17));
        panelKeysSouth.add(new LedActionButton(sHWPanel, 18));
        
        panelKeysSouth.add(new ELabel());

        panelKeysSouth.add(new LedActionButton(sHWPanel, 34,14));
        panelKeysSouth.add(new LedActionButton(sHWPanel, 35,15));
        panelKeysSouth.add(new LedActionButton(sHWPanel, 36,16));
        panelKeysSouth.add(new LedActionButton(sHWPanel, 37,17));
        panelKeysSouth.add(new LedActionButton(sHWPanel, 38,18));

        panelKeysSouth.add(new ELabel());

        // Keys 50 to 52 close row 3, and key 19 opens row 4.
        panelKeysSouth.add(new LedActionButton(sHWPanel, 50));
        panelKeysSouth.add(new LedActionButton(sHWPanel, 51));
        panelKeysSouth.add(new LedActionButton(sHWPanel, 52));
        panelKeysSouth.add(new LedActionButton(sHWPanel, 19));
        panelKeysSouth.add(new LedActionButton(sHWPanel, 20));
        panelKeysSouth.add(new LedActionButton(sHWPanel, 21));
        panelKeysSouth.add(new LedActionButton(sHWPanel, 22));
        panelKeysSouth.add(new LedActionButton(sHWPanel, 23));

        panelKeysSouth.add(new ELabel());

        panelKeysSouth.add(new LedActionButton(sHWPanel, 39,19));
        panelKeysSouth.add(new LedActionButton(sHWPanel, 40,20));
        panelKeysSouth.add(new LedActionButton(sHWPanel, 41,21));
        panelKeysSouth.add(new LedActionButton(sHWPanel, 42,22));
        panelKeysSouth.add(new LedActionButton(sHWPanel, 43,23));

        panelKeysSouth.add(new ELabel());

        // These are the final three cells, completing 4 × 15 = 60 components.
        panelKeysSouth.add(new LedActionButton(sHWPanel, 53));
        panelKeysSouth.add(new LedActionButton(sHWPanel, 54));
        panelKeysSouth.add(new LedActionButton(sHWPanel, 55));
    }
    
}
