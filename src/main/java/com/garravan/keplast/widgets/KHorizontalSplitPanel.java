package com.garravan.keplast.widgets;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.keplast.widgets.layout.KHorizontalSplitLayout;

import java.awt.Component;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 *   <p>This displays only two childwidgets. The secundary Panel can be configured
 *   with "percentRight" and "insetsRight" ...<br> Especialy useful for SubFrames with
 *   fixed Layout </p>
 *   
 *   <p><b>NOTE:</b><br>
 *   ONLY the LAYOUT "KHORIZONTALSPLITLAYOUT" CAN BE SET !!!<br>
 *   To add componentes do the following:<br>
 *     <code> SpstockusPanel.add(SpstockusBeschreibung,
 *     KHorizontalSplitPanel.LEFT);</code> </p>
 */
public class KHorizontalSplitPanel extends KvPanel {

    /**
     * Constraint which defines this component as Left.
     */
    public final static String LEFT= "Left";
    /**
     * Constraint which defines this component as Right.
     */
    public final static String RIGHT= "Right";
    /**
     * Constraint which defines this component as the vertical Separator
     */
    static final String SEP_MIDDLE= "SeparatorMiddle";
        
    /**
     * The layout is kept in a field so the percent and inset setters can reach it after setLayout
     * is locked.
     */
    private KHorizontalSplitLayout layout= new KHorizontalSplitLayout();
    private Component sepMiddle= null;
    private boolean bInitDone= false;


    /**
     * Creates a KHorizontalSplitPanel.
     */
    public KHorizontalSplitPanel() {
        setLayout(layout);
        sepMiddle= Separator.createVerticalSeparator();
        add(sepMiddle, SEP_MIDDLE);
        // From here on setLayout refuses any replacement, so the split layout stays in effect.
        bInitDone= true;
    }

    /**
     * Sets the LayoutManager for this Panel. This is only possible in the constructor.
     */
    public void setLayout(LayoutManager mgr) {
        // After construction, replacing the layout only prints a message; the split layout stays.
        if(bInitDone)
            System.out.println("setLayout not allowed for KHorizontalSplitPanel");
        else
            super.setLayout(mgr);
    }

    /**
     * Switches the visibility of the Separator in the middle between left and
     * Right panel.
     *
     * @param bVisible visibility of the separator
     */
    public void setVisibleSeparator( boolean bVisible) {
        // Only the separator is hidden; the layout still reserves its slot.
        sepMiddle.setVisible(bVisible);
    }
    
    /**
     * Sets the share of the two panels in percent
     * @param left percent of left panel from 0 to 100
     * @param right percent of right Panel from 0 to 100
     */
    public void setPercentMiddle(int left, int right) {
        // Both values are passed on as given; nothing here checks that they lie in 0..100 or add
        // up to 100.
        layout.setPercentLeft(left);
        layout.setPercentRight(right);
    }

    /**
     * defines insets for the left panel
     * @param insets insetdefinition
     */
    public void setInsetsLeft(Insets insets) {
        layout.setInsetsLeft( insets );
    }
    
    /**
     * defines insets for the left panel
     * @param top top insets
     * @param left left insets
     * @param bottom bottom insets
     * @param right right insets
     */
     public void setInsetsLeft(int top, int left, int bottom, int right) {
        // A new Insets object is made on every call, so the caller's numbers are not shared with
        // other panels.
        layout.setInsetsLeft(new Insets(top,left,bottom,right));
    }
    
    /**
     * defines insets for the right panel
     * @param insets insetdefinition
     */
    public void setInsetsRight(Insets insets) {
        layout.setInsetsRight( insets );
    }
    
    /**
     * defines insets for the right panel
     * @param top top insets
     * @param left left insets
     * @param bottom bottom insets
     * @param right right insets
     */
     public void setInsetsRight(int top, int left, int bottom, int right) {
        // A new Insets object is made on every call, so the caller's numbers are not shared with
        // other panels.
        layout.setInsetsRight(new Insets(top,left,bottom,right));
    }
    
}
