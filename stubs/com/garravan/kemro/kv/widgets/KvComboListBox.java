// Stands in for the host framework's KvComboListBox: a box showing the selected row of its list model (an
// empty list model unless one is given); its action listeners hear each change of selection.
package com.garravan.kemro.kv.widgets;

import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kv.widgets.list.KvListModelInterface;

import espial.awt.EComboListBox;

public class KvComboListBox extends EComboListBox {

    public KvComboListBox() {
        this(new KvDefaultListModel());
    }

    public KvComboListBox(KvListModelInterface model) {
        setModel(model);
    }

    public KvListModelInterface getModel() {
        return (KvListModelInterface) super.getModel();
    }

    public Object getSelectedItem() {
        return getSelectedObject();
    }

    /** Selects the row equal to the object (none when it is not in the model). */
    public void setSelectedItem(Object o) {
        setSelectedIndex(getModel().indexOf(o));
    }
}
