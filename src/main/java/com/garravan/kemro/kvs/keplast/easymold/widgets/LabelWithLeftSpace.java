/*
 * Places a KvsLabel in a panel whose empty border leaves a left margin, 5 by default; the text and
 * justification setters forward straight to the label.
 */
package com.garravan.kemro.kvs.keplast.easymold.widgets;

import com.garravan.espresso.awt.border.KvEmptyBorder;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.widgets.KvsLabel;

public class LabelWithLeftSpace extends KvPanel {

    private KvsLabel label = new KvsLabel();
    private KvEmptyBorder border = new KvEmptyBorder(0,5,0,0);

    public LabelWithLeftSpace() {
        this.jbInit();
    }

    public LabelWithLeftSpace(String sText) {
        this.jbInit();
        this.label.setText(sText);
    }

    private void jbInit() {
        this.setBorder(border);
        this.add(label);
    }
    
    public void setJustification(int justification) {
    	this.label.setJustification(justification);
    }
    
    public void setText(String text) {
    	this.label.setText(text);
    }
    
    public void setLeftSpace(int iSpace) {
    	// Changes the insets of the border already installed in jbInit rather than setting a new
    	// one.
    	this.border.setInnerInsets(0,iSpace,0,0);
    }
    
}
