/*
 * Appends components to a KvPanel in reading order. Each add call builds fresh constraints with
 * the given anchor and horizontal weight, plus horizontal fill if requested; endRow makes the
 * component the last in its row through REMAINDER. fill() closes the layout with an empty label
 * that takes spare vertical space, so the rows above stay at the top.
 */
package com.garravan.keplast.odc.utils;

import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class GridBagHelper {

    private final KvPanel panel;
    private final GridBagLayout layout;

    /**
     * The layout is captured once here, so replacing the panel's layout afterwards is not seen by
     * this helper.
     */
    public GridBagHelper(KvPanel panel) {
        if (!(panel.getLayout() instanceof GridBagLayout)) {
            throw new IllegalArgumentException("Panel must use a GridBagLayout");
        }

        this.panel = panel;
        this.layout = (GridBagLayout)panel.getLayout();
    }

    public void addFilled(Component component, float weightX, boolean endRow) {
        add(component, GridBagConstraints.CENTER, true, weightX, endRow);
    }
    
    public void addRightAligned(Component component, float weightX, boolean endRow) {
        add(component, GridBagConstraints.EAST, false, weightX, endRow);
    }
    
    public void addLeftAligned(Component component, float weightX, boolean endRow) {
        add(component, GridBagConstraints.WEST, false, weightX, endRow);
    }
    
    public void addCentered(Component component, float weightX, boolean endRow) {
        add(component, GridBagConstraints.CENTER, false, weightX, endRow);
    }
    
    private void add(Component component,
                     int anchor,
                     boolean fill,
                     float weightX,
                     boolean endRow) {
        // The default gridx and gridy are RELATIVE, so each component goes right after the
        // previous one, or onto a new row after an endRow call.
        GridBagConstraints gbc = new GridBagConstraints();
        
        if (fill) {
            gbc.fill = GridBagConstraints.HORIZONTAL;
        }

        gbc.anchor = anchor;
        gbc.weightx = weightX;
        
        if (endRow) {
            gbc.gridwidth = GridBagConstraints.REMAINDER;
        }
        
        layout.setConstraints(component, gbc);
        panel.add(component);
    }
    
    public void fill() {
        GridBagConstraints gbc = new GridBagConstraints();
        
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.anchor = GridBagConstraints.CENTER;
        
        gbc.weightx = 1.0f;
        gbc.weighty = 1.0f;
        
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = GridBagConstraints.REMAINDER;

        Component fakeComponent = new KvLabel();
        
        layout.setConstraints(fakeComponent, gbc);
        panel.add(fakeComponent);
    }

    /**
     * getConstraints returns a copy, so the changed insets only apply once they are set again.
     * setInset(c, 2, 5) gives top 2, left 5, bottom 5 and right 2.
     */
    public void setInset(Component component, int inset1, int inset2) {
      GridBagConstraints constr = layout.getConstraints(component);
      constr.insets = new Insets(inset1, inset2, inset2, inset1);
      layout.setConstraints(component, constr);
    }
}
