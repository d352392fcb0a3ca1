// Stands in for the host toolkit's BooleanDef: a button with an on/off state (check box, radio button),
// whose item listeners hear each change of state.
package espial.awt.guidef;

import java.awt.event.ItemListener;

public interface BooleanDef extends ButtonDef {

    boolean getState();

    void setState(boolean state);

    void addItemListener(ItemListener l);
}
