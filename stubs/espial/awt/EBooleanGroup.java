// Stands in for the host toolkit's EBooleanGroup: a group of boolean buttons of which at most one is set.
package espial.awt;

import espial.awt.guidef.BooleanDef;

import java.util.Vector;

public class EBooleanGroup {

    private final Vector<BooleanDef> buttons = new Vector<BooleanDef>();
    private BooleanDef selected;

    public void add(BooleanDef button) {
        if (!buttons.contains(button)) {
            buttons.addElement(button);
        }
    }

    public void remove(BooleanDef button) {
        buttons.removeElement(button);
        if (selected == button) {
            selected = null;
        }
    }

    /** Sets the button and clears every other one of the group. */
    public void setSelectedBooleanButton(BooleanDef button) {
        if (selected == button && (button == null || button.getState())) {
            return;
        }
        selected = button;
        for (BooleanDef b : new Vector<BooleanDef>(buttons)) {
            if (b != button) {
                b.setState(false);
            }
        }
        if (button != null) {
            button.setState(true);
        }
    }
}
