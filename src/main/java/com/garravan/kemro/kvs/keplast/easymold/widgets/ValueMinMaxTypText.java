/*
 * Extends the min/max row with a third numeric field for a typical value, giving four grid cells:
 * padded label, minimum, maximum, typical. Every setter forwards to one field, and the Typ and
 * Typical setters both act on numfieldTypical. Unlike ValueMinMaxText there are no size setters,
 * so the fields' layouts are never changed here.
 */
package com.garravan.kemro.kvs.keplast.easymold.widgets;

import com.garravan.espresso.awt.border.KvEmptyBorder;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.control.menu.KvsGridLayout;
import com.garravan.kemro.kvs.keplast.widgets.KNumFieldText;
import com.garravan.keplast.widgets.AbsVarLabelWidget;

public class ValueMinMaxTypText
    extends AbsVarLabelWidget {



    private KNumFieldText numfieldMin = new KNumFieldText();
    private KNumFieldText numfieldMax = new KNumFieldText();
    private KNumFieldText numfieldTypical = new KNumFieldText();

    KvsGridLayout gridLayout = new KvsGridLayout(1,4);


    public ValueMinMaxTypText() {
        this("SHORT_TEXT");
    }

    public ValueMinMaxTypText(String labelType) {
        super(labelType);

        this.setLayout(gridLayout);
        // set space between label and widget
        KvPanel dummy = new KvPanel();
        KvEmptyBorder border = new KvEmptyBorder(0,4,0,0);
        dummy.setBorder(border);
        // Adding textLabel to dummy takes it out of any earlier parent, and removeAll next clears
        // the remaining children.
        dummy.add(textLabel);
        // removeAll comes after setLayout but removes only children, so the grid layout set above
        // stays in effect.
        this.removeAll();
        this.add(dummy);
        this.add(numfieldMin);
        this.add(numfieldMax);
        // The adding order fixes the cell order in the grid, making typical the fourth cell.
        this.add(numfieldTypical);
    }


    /**
     * Each variable name binds one field independently, so min, max and typical may refer to
     * unrelated variables.
     */
    public void setVariableMin(String sVariable) { numfieldMin.setVariable(sVariable); }
    public void setVariableMax(String sVariable) { numfieldMax.setVariable(sVariable); }
    public void setVariableTypical(String sVariable) { numfieldTypical.setVariable(sVariable); }

    public void setEnabledMin(boolean b) {   numfieldMin.setEnabled(b);   }
    public void setEnabledMax(boolean b) {   numfieldMax.setEnabled(b);   }
    public void setEnabledTypical(boolean b) {   numfieldTypical.setEnabled(b);   }

    public void setEditableMin(boolean b) {   numfieldMin.setEditable(b);   }
    public void setEditableMax(boolean b) {   numfieldMax.setEditable(b);   }
    public void setEditableTypical(boolean b) {   numfieldTypical.setEditable(b);   }

    public void setUnitVisibleMin(boolean b) {   numfieldMin.setUnitVisible(b);   }
    public void setUnitVisibleMax(boolean b) {   numfieldMax.setUnitVisible(b);   }
    public void setUnitVisibleTypical(boolean b) {   numfieldTypical.setUnitVisible(b);   }


    public void setTextMin(String txt) {    numfieldMin.setText(txt); }
    public void setTextMax(String txt) {    numfieldMax.setText(txt); }
    /**
     * Setters suffixed Typ act on the same field as those suffixed Typical.
     */
    public void setTextTyp(String txt) {    numfieldTypical.setText(txt); }


    public void setJustificationTextMin(int justification) { numfieldMin.setJustificationText(justification); }
    public void setJustificationTextMax(int justification) { numfieldMax.setJustificationText(justification); }
    public void setJustificationTextTyp(int justification) { numfieldTypical.setJustificationText(justification); }


    public void setVisibleTyp(boolean b) {
    	numfieldTypical.setVisible(b);
    }
    public void setVisibleMin(boolean b) {
    	numfieldMin.setVisible(b);
    }
    public void setVisibleMax(boolean b) {
    	numfieldMax.setVisible(b);
    }

}
