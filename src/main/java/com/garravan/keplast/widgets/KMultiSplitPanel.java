package com.garravan.keplast.widgets;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.keplast.general.IPlastColors;
import com.garravan.keplast.widgets.layout.KMultiSplitLayout;

import java.awt.Insets;
import java.awt.LayoutManager;

/**
 *   This panel displays up to four widgets. The secundary Panel can be configured
 *   with "percentMiddle" and the "insets" ...<br><br> Especialy useful for
 *   SubFrames with fixed Layout
 *
 *   <p><b>NOTE:</b><br>
 *   ONLY the LAYOUT "KMULTISPLITLAYOUT" CAN BE SET !!!<br> To add componentes do
 *   the following:<br> <code>SPstockPanel.add(OffenCB, KMultiSplitPanel.TOP);</code> </p>
 */

public class KMultiSplitPanel extends KvPanel {

    /**
     * Constraint which defines this component as Top.
     */
    public final static String TOP= "Top";
    /**
     * Constraint which defines this component as Bottom.
     */
    public final static String BOTTOM= "Bottom";
    /**
     * Constraint which defines this component as Left.
     */
    public final static String LEFT= "Left";
    /**
     * Constraint which defines this component as Right.
     */
    public final static String RIGHT= "Right";
    /**
     * Constraint which defines this component as the vertical separator
     */
    static final String SEP_MIDDLE= "Separator";
    /**
     * Constraints which define this component as the top or bottom horizontal separator
     */
    static final String SEP_TOP= "SeparatorTop";
    static final String SEP_BOTTOM= "SeparatorBottom";

    /**
     * The layout is kept in a field so the percent and inset setters can reach it after setLayout
     * is locked.
     */
    private KMultiSplitLayout layout= new KMultiSplitLayout();
    private Separator sepTop= null;
    private Separator sepMiddle= null;
    private Separator sepBottom= null;
    private boolean bInitDone= false;


    /**
     * Creates a KMultiSplitPanel.
     */
    public KMultiSplitPanel() {
        setLayout(layout);
        // The horizontal separators get a preferred height of zero.
        sepTop= new Separator(1);
        sepTop.setPreferredSize(-1, 0);
        sepBottom= new Separator(1);
        sepBottom.setPreferredSize(-1, 0);
        sepMiddle= Separator.createVerticalSeparator();

        // All three separators are added before locking, using the package-private constraints
        // that callers cannot use.
        add(sepTop, SEP_TOP);
        add(sepBottom, SEP_BOTTOM);
        add(sepMiddle, SEP_MIDDLE);
        this.setBackground(IPlastColors.COL_BG_PANEL);

        // From here on setLayout refuses any replacement, so the split layout stays in effect.
        bInitDone= true;
    }


    /**
     * Sets the LayoutManager for this Panel. This is only possible in the constructor.
     */
    public void setLayout(LayoutManager mgr) {
        // After construction, replacing the layout only prints a message; the split layout stays.
        if(bInitDone)
            System.out.println("setLayout not allowed for KMultiSplitPanel");
        else
            super.setLayout(mgr);
    }

    /**
     * Sets the share of the two middle panels in percent
     * @param left percent of left panel from 0 to 100
     * @param right percent of right Panel from 0 to 100
     */
    public void setPercentMiddle(int left, int right) {
        // Only the left/right middle row is split by percent; nothing here checks 0..100 or that
        // the values sum to 100.
        layout.setPercentLeft(left);
        layout.setPercentRight(right);
    }

    /**
     * Sets the visiblitiy of the separators between panels.
     * @param top visibility Top and Left/Right
     * @param middle visibility Left Right
     * @param bottom visibility Left/right and Bottom
     */
    public void setVisibleSeparators( boolean top, boolean middle, boolean bottom) {
        // Hidden separators keep their layout slots; only their drawing stops.
        sepTop.setVisible(top);
        sepMiddle.setVisible(middle);
        sepBottom.setVisible(bottom);
    }

    /**
     * defines insets for the top panel (HORIZONTAL)
     * @param insets insetdefinition
     */
    public void setInsetsTop(Insets insets) {
        layout.setInsetsTop( insets );
    }

    /**
     * defines insets for the top panel (HORIZONTAL)
     * @param top top insets
     * @param left left insets
     * @param bottom bottom insets
     * @param right right insets
     */
    public void setInsetsTop(int top, int left, int bottom, int right) {
        // A new Insets object is made on every call, so the caller's numbers are not shared with
        // other panels.
        layout.setInsetsTop(new Insets(top,left,bottom,right));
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
        layout.setInsetsLeft(new Insets(top,left,bottom,right));
    }

    /**
     * defines insets for the bottom panel (HORIZONTAL)
     * @param insets insetdefinition
     */
    public void setInsetsBottom(Insets insets) {
        layout.setInsetsBottom( insets );
    }

    /**
     * defines insets for the bottom panel (HORIZONTAL)
     * @param top top insets
     * @param left left insets
     * @param bottom bottom insets
     * @param right right insets
     */
    public void setInsetsBottom(int top, int left, int bottom, int right) {
        layout.setInsetsBottom(new Insets(top,left,bottom,right));
    }

    /**
     * defines insets for the right panel
     * @param insets insetdefinition
     */
    public void setInsetsRight(Insets insets) {
        // The Insets object is passed on as given, so a later change by the caller may reach the
        // layout.
        layout.setInsetsRight(insets);
    }

    /**
     * defines insets for the right panel
     * @param top top insets
     * @param left left insets
     * @param bottom bottom insets
     * @param right right insets
     */
     public void setInsetsRight(int top, int left, int bottom, int right) {
        layout.setInsetsRight(new Insets(top,left,bottom,right));
    }
}
