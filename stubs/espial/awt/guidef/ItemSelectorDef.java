// Stands in for the host toolkit's ItemSelectorDef: a widget that shows items and lets the user select one.
package espial.awt.guidef;

public interface ItemSelectorDef {

    /** The selected index, -1 when none. */
    int getSelectedIndex();
}
