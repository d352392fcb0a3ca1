package com.garravan.keplast.widgets.chart.vis;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Panel that places Key components in a grid and draws grid lines around them.
 */
public class KeyPanel extends ChartComponentPanel {

    ////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////
    // C O N S T R U C T O R S
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Creates a KeyPanel which adds its components arranged by KeyLayout.
     */
    public KeyPanel() {
        super(new KeyPanelLayout());
    }

    /**
     * Set the layout for this container.
     * Only a KeyPanelLayout is accepted.
     */
    @Override
    public void setLayout(LayoutManager mgr) {
        // drawGrid and setKeyDisplayMode cast the layout to KeyPanelLayout, so any other manager
        // is rejected.
        if (!(mgr instanceof KeyPanelLayout)) {
            throw new UnsupportedOperationException("only KeyLayout allowed for KeyPanel!"); // NON NLS
        }
        super.setLayout(mgr);
    }

    ////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////
    // M E T H O D S
    ////////////////////////////////////////////////////////////////////////////
    /**
     * Passes the key mode to the KeyPanelLayout of this panel.
     */
    public void setKeyDisplayMode(int keyMode) {
        ((KeyPanelLayout) getLayout()).setKeyMode(keyMode);
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        // Drawn after the children, so the lines lie on top of the keys.
        drawGrid(g);
    }

    /**
     * Paint the grid display mode.
     * 
     * @param g Graphics
     */
    protected void drawGrid(Graphics g) {
        // Get the real drawing rectangle
        Insets insets = getInsets();
        // These values come from the last layout pass; before the first one the key size is null
        // and this fails.
        int rows = ((KeyPanelLayout) getLayout()).getRows();
        int cols = ((KeyPanelLayout) getLayout()).getColumns();
        Dimension keySize = ((KeyPanelLayout) getLayout()).getKeySize();

        //  draw the rows
        int pos = insets.top;
        int endPos = insets.left + keySize.width * cols - 1;
        for (int i = 0; i < rows; i++) {
            g.drawLine(insets.left, pos, endPos, pos);
            pos += keySize.height;
        }
        // A last line at the bottom edge, 1 pixel up so it stays inside the covered area.
        g.drawLine(insets.left, pos - 1, endPos, pos - 1);

        // draw the columns
        pos = insets.left;
        endPos = insets.top + keySize.height * rows - 1;
        for (int i = 0; i < cols; i++) {
            g.drawLine(pos, insets.top, pos, endPos - 1);
            pos += keySize.width;
        }
        // A last line at the right edge closes the grid.
        g.drawLine(pos - 1, insets.top, pos - 1, endPos - 1);

    } // drawGrid
} // KeyPanel
