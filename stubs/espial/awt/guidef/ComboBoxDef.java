// Stands in for the host toolkit's ComboBoxDef: an item selector that fires an action when its selection changes.
package espial.awt.guidef;

import java.awt.event.ActionListener;

public interface ComboBoxDef extends ItemSelectorDef {

    void addActionListener(ActionListener l);
}
