/*
 * Builds a panel framed by a titled border. Inside, a top panel sits above a row that splits into
 * left and right panels in a one-by-two grid. Callers place components through the add overloads,
 * which pick one of the three sub-panels by position string. The line under the top panel and the
 * divider between the two columns come from line borders on those sub-panels, not from the outer
 * border.
 */
package com.garravan.kemro.kvs.keplast.widgets;

import com.garravan.espresso.awt.border.KvEmptyBorder;
import com.garravan.espresso.awt.border.KvLineBorder;
import com.garravan.espresso.awt.border.KvTitledBorder;
import com.garravan.espresso.awt.layout.BoxLayout;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.control.menu.KvsGridLayout;
import com.garravan.kemro.kvs.keplast.general.IKPWidgetsConstants;
import com.garravan.keplast.general.IPlastColors;

import java.awt.Container;

public class KBorderPanelBig extends KvPanel implements IKPWidgetsConstants{
    /**
     * These position keys are what add accepts. TOP also serves as the constraint when a component
     * is added into a sub-panel.
     */
    public static final String LEFT = "West" ;
    public static final String RIGHT = "East" ;
    public static final String TOP = "North" ;
    private KvPanel panelHorizontal = new KvPanel(new KvsGridLayout(1,2)) ;
    private KvPanel topPanel = new KvPanel() ;
    private KvPanel leftPanel = new KvPanel() ;
    private KvPanel rightPanel = new KvPanel() ;

    private KvLineBorder borderTop = new KvLineBorder() ;
    private KvLineBorder borderLeft = new KvLineBorder() ;
    private KvEmptyBorder borderRight = new KvEmptyBorder() ;
    private KvTitledBorder border = new KvTitledBorder() ;
    private boolean bHorizontalLineVisible = false;
    /**
     * Only the right side is drawn, which gives a vertical divider between the left and right
     * columns.
     */
    private boolean[] boolLeft = {false, false, false, true} ; // top - left - bottom- right
    /**
     * All four entries default to false, so the top panel's border starts with no lines at all.
     */
    private boolean[] boolRight= new boolean[4] ; // no sides

    private KvsGridLayout layoutHorizontal = new KvsGridLayout(1,2) ;
    private BoxLayout layoutBox = new BoxLayout(this, 1) ;

    public KBorderPanelBig() {
        super() ;
        jbInit();
    }

    private void jbInit() {
        this.setLayout(layoutBox);
        // super.add puts the sub-panels straight onto this panel. The add overloads below would
        // instead route them into topPanel.
        super.add(topPanel) ;

        panelHorizontal.setLayout(layoutHorizontal) ;
        borderLeft.setSides(boolLeft);
        borderLeft.setInnerInsets(0,2,0,0) ;
        borderLeft.setLineColor(IPlastColors.COL_WHITE) ;
        // Until setHorizontalLineVisible(true) is called, no side of borderTop is drawn.
        borderTop.setSides(boolRight) ;
        borderTop.setOuterInsets(0,2,0,0);
        borderTop.setLineColor(IPlastColors.COL_PLAST_LIGHTGRAY) ;

        rightPanel.setBorder(borderRight);
        topPanel.setBorder(borderTop);
        leftPanel.setBorder(borderLeft);

        panelHorizontal.add(leftPanel);
        panelHorizontal.add(rightPanel);
        super.add(panelHorizontal) ;

        border.setOuterInsets(0,0,0,0) ;
        this.setBorder(border) ;
        this.setBackground(IPlastColors.COL_BG_PANEL);
    }

    public void setTitle(String title){
        border.setTitleString(title) ;
    }

    public void setOuterInsets(int top, int left, int bottom, int right) {
        border.setOuterInsets(top,left,bottom,right) ;
    }

    public void setInnerInsets(int top, int left, int bottom, int right) {
        border.setInnerInsets(top,left,bottom,right) ;
    }

    /**
     * Sets the sides of the titled border; the top side is always shown.
     */
    public void setSides(boolean top, boolean left, boolean bottom, boolean right){
       // The top argument is ignored, so the title edge stays drawn whatever the caller passes.
       border.setSides(true, left, bottom, right) ;
    }

    /**
     * Adding on the left or right switches the top line color from light gray to white. Adding at
     * the top turns on the line under the top panel. Any other position string adds nothing.
     */
    public void add(Container c, String position) {
       if (LEFT.equals(position)){
          leftPanel.add(c, TOP);
          borderTop.setLineColor(IPlastColors.COL_WHITE) ;
       }else if (RIGHT.equals(position)){
          rightPanel.add(c, TOP);
          borderTop.setLineColor(IPlastColors.COL_WHITE) ;
       }else if (TOP.equals(position)){
          topPanel.add(c, TOP);
          setHorizontalLineVisible(true);
       }
    }

    /**
     * A component added without a position always goes into the top panel.
     */
    public void add(Container c) {
       topPanel.add(c, TOP);
       setHorizontalLineVisible(true);
    }

    public KvPanel getTopPanel(){
        return topPanel ;
    }
    public KvPanel getLeftPanel(){
        return leftPanel ;
    }
    public KvPanel getRightPanel(){
        return rightPanel ;
    }

   /**
    * Sets the visibility of the horizontal line
    * @param b visibility
    */
    public void setHorizontalLineVisible(boolean b) {
       bHorizontalLineVisible = b;
       // Only the bottom side of borderTop is toggled, so the line appears between the top panel
       // and the two-column row.
       borderTop.setSides(false, false, bHorizontalLineVisible, false) ;
    }

    /**
     * Returns the visibility of the horizontal line
     * @return visibility
     */
    public boolean isHorizontalLineVisible() {
       return bHorizontalLineVisible;
    }
    public String getTitle(){
        return border.getTitleString() ;
    }
}
