/*
 * Builds a row of four equal-width cells with java.awt.GridLayout: the superclass's label, added
 * directly without padding, then minimum, maximum and typical fields of type KActNumFieldText,
 * each created with the SHORT_TEXT label type. Setters for the variable, enabled state and unit
 * visibility forward to the matching field.
 */
package com.garravan.kemro.kvs.keplast.easymold.widgets;

import com.garravan.kemro.kvs.keplast.widgets.KActNumFieldText;
import com.garravan.keplast.widgets.AbsVarLabelWidget;

import java.awt.GridLayout;

public class ValueMinMaxTypical
    extends AbsVarLabelWidget {



    private KActNumFieldText numfieldMin = new KActNumFieldText("SHORT_TEXT");
    private KActNumFieldText numfieldMax = new KActNumFieldText("SHORT_TEXT");
    private KActNumFieldText numfieldTypical = new KActNumFieldText("SHORT_TEXT");

    /**
     * One row and four columns; GridLayout gives each of the four added components a quarter of
     * the width, e.g. 100 px each in a 400 px panel.
     */
    GridLayout gridLayout = new GridLayout(1,4);


    public ValueMinMaxTypical() {
        this("SHORT_TEXT");
    }

    public ValueMinMaxTypical(String labelType) {
        super(labelType);
        // Drops the children added by the superclass constructor before the four cells are added
        // in order.
        this.removeAll();

        this.setLayout(gridLayout);
        this.add(textLabel);
        this.add(numfieldMin);
        this.add(numfieldMax);
        this.add(numfieldTypical);
    }


    public void setVariableMin(String sVariable) { numfieldMin.setVariable(sVariable); }
    public void setVariableMax(String sVariable) { numfieldMax.setVariable(sVariable); }
    public void setVariableTypical(String sVariable) { numfieldTypical.setVariable(sVariable); }

    public void setEnabledMin(boolean b) {   numfieldMin.setEnabled(b);   }
    public void setEnabledMax(boolean b) {   numfieldMax.setEnabled(b);   }
    public void setEnabledTypical(boolean b) {   numfieldTypical.setEnabled(b);   }

    public void setEditableMin(boolean b) {     }
    public void setEditableMax(boolean b) {     }
    public void setEditableTypical(boolean b) {     }

    public void setUnitVisibleMin(boolean b) {   numfieldMin.setUnitVisible(b);   }
    public void setUnitVisibleMax(boolean b) {   numfieldMax.setUnitVisible(b);   }
    public void setUnitVisibleTypical(boolean b) {   numfieldTypical.setUnitVisible(b);   }


}
