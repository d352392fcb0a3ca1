/*
 * Wraps a panel in a titled border that uses a gradient. The border's bottom inner inset is kept
 * tied to the gradient width. An optional text label is attached the first time setText is called.
 */
package com.garravan.kemro.kvs.keplast.widgets;

import com.garravan.espresso.awt.border.KvTitledBorder;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.keplast.widgets.simple.KLabelTip;
import com.garravan.keplast.general.IPlastColors;

import java.awt.Insets;
import java.awt.LayoutManager;

public class KBorderPanelSmall extends KvPanel {

    private KvTitledBorder border = new KvTitledBorder() ;
    private KLabelTip label = new KLabelTip();

    /**
     * Records whether the label has already been added, so repeated setText calls do not add it
     * again.
     */
    boolean m_bWithText = false ;

    public KBorderPanelSmall() {
        super() ;
        jbInit();
    }

    public KBorderPanelSmall(LayoutManager manager) {
        super(manager) ;
        jbInit();
    }

    private void jbInit() {
        // A placeholder title is shown until setTitle or setTitleString replaces it.
        setTitleString("-Title-");
        this.setBackground(IPlastColors.COL_BG_PANEL);
        this.setBorder(border) ;
        this.setOuterInsets(0,0,0,0) ;
        // Passing the border's own gradient width back in does not change the width. It runs
        // setGradientWidth to derive the bottom inner inset from it.
        this.setGradientWidth(this.border.getGradientWidth()) ;
        label.setJustification(32);
    }

    public void setTitle(String title){
        this.setTitleString(title) ;
    }
    public void setTitleString(String title){
        border.setTitleString(title) ;
    }

    /**
     * Sets the gradient width and adapts the bottom inner inset to it.
     */
    public void setGradientWidth(int w) {
        this.border.setGradientWidth(w) ;
        Insets inner = this.border.getInnerInsets() ;
        // The bottom inset is the width minus two, but at least 1. For example, w=6 gives 4, and
        // w=2 gives max(1,0)=1.
        this.border.setInnerInsets(inner.top,inner.left,
            Math.max(1,w-2),inner.right) ;
    }
    public int getGradientWidth(){
        return border.getGradientWidth() ;
    }

    public void setText(String text){
        if (m_bWithText == false){
            m_bWithText = true ;
            this.add(label) ;
        }
        label.setText(text) ;
    }
    public void setTextJustification(int justification){
        label.setJustification(justification) ;
    }

    public void setOuterInsets(int top, int left, int bottom, int right) {
        border.setOuterInsets(top,left,bottom,right) ;
    }

    public void setInnerInsets(int top, int left, int bottom, int right) {
        border.setInnerInsets(top,left,bottom,right) ;
    }

    public void setSides(boolean top, boolean left, boolean bottom, boolean right){
        border.setSides(top,left,bottom,right) ;
    }
    public String getTitle(){
        return border.getTitleString() ;
    }
    public String getText(){
        if (this.label != null){
            return label.getText() ;
        }
        return null ;
    }
}
