/*
 * Lays out one row of three grid cells: the superclass's text label, moved into a padding panel 4
 * px from the left, then a minimum and a maximum numeric field. Each field is bound to its own
 * variable by name and is configured through paired Min/Max setters that forward directly to it.
 * setMinSize and setMaxSize replace a field's inner layout with three equal ratio entries.
 */
package com.garravan.kemro.kvs.keplast.easymold.widgets;

import com.garravan.espresso.awt.border.KvEmptyBorder;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.control.menu.KvsGridLayout;
import com.garravan.kemro.kvs.keplast.layout.HorizontalRatioLayout;
import com.garravan.kemro.kvs.keplast.widgets.KNumFieldText;
import com.garravan.keplast.widgets.AbsVarLabelWidget;

public class ValueMinMaxText
    extends AbsVarLabelWidget {



    private KNumFieldText numfieldMin = new KNumFieldText();
    private KNumFieldText numfieldMax = new KNumFieldText();

    KvsGridLayout gridLayout = new KvsGridLayout(1,3);


    public ValueMinMaxText() {
        this("SHORT_TEXT");
    }

    public ValueMinMaxText(String labelType) {
        super(labelType);
        // Clears whatever the superclass constructor added, so that only the three components
        // below are children; textLabel is then re-added inside the padding panel.
        this.removeAll();

        this.setLayout(gridLayout);
        // set space between label and widget
        KvPanel dummy = new KvPanel();
        KvEmptyBorder border = new KvEmptyBorder(0,4,0,0);
        dummy.setBorder(border);
        dummy.add(textLabel);
        // Starting ratios for each field's inner parts; setMinSize and setMaxSize later swap in
        // three copies of their argument, e.g. 20 gives {20,20,20}.
        numfieldMin.setLayout(new HorizontalRatioLayout( new  int[]{10,10,10}));
        numfieldMax.setLayout(new HorizontalRatioLayout( new  int[]{10,10,10}));
        this.add(dummy);
        this.add(numfieldMin);
        this.add(numfieldMax);
    }


    public void setVariableMin(String sVariable) { numfieldMin.setVariable(sVariable); }
    public void setVariableMax(String sVariable) { numfieldMax.setVariable(sVariable); }

    public void setEnabledMin(boolean b) {   numfieldMin.setEnabled(b);   }
    public void setEnabledMax(boolean b) {   numfieldMax.setEnabled(b);   }

    public void setEditableMin(boolean b) {   numfieldMin.setEditable(b);   }
    public void setEditableMax(boolean b) {   numfieldMax.setEditable(b);   }

    public void setUnitVisibleMin(boolean b) {   numfieldMin.setUnitVisible(b);   }
    public void setUnitVisibleMax(boolean b) {   numfieldMax.setUnitVisible(b);   }


    public void setTextMin(String txt) {    numfieldMin.setText(txt); }
    public void setTextMax(String txt) {    numfieldMax.setText(txt); }


    public void setJustificationTextMin(int justification) { numfieldMin.setJustificationText(justification); }
    public void setJustificationTextMax(int justification) { numfieldMax.setJustificationText(justification); }


    public void setVisibleMin(boolean b) {
    	numfieldMin.setVisible(b);
    }
    public void setVisibleMax(boolean b) {
    	numfieldMax.setVisible(b);
    }
    /**
     * Builds a fresh layout on each call; the one size is used for all three entries.
     */
    public void setMaxSize(int size) {
    	numfieldMax.setLayout(new HorizontalRatioLayout( new  int[]{size,size,size}));
    }
    
    public void setMinSize(int size) {
    	numfieldMin.setLayout(new HorizontalRatioLayout( new  int[]{size,size,size}));
    }
}
