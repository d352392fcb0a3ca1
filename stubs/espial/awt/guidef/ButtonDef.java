// Stands in for the host toolkit's ButtonDef: a label that fires an action when pressed.
package espial.awt.guidef;

import java.awt.event.ActionListener;

public interface ButtonDef extends LabelDef {

    void addActionListener(ActionListener l);

    String getActionCommand();

    void setActionCommand(String command);
}
