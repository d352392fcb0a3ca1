// Stands in for the host framework's BoxLayout: lays the components out in a row (axis 0) or a column (axis 1),
// as Swing's BoxLayout does.
package com.garravan.espresso.awt.layout;

import java.awt.Container;

public class BoxLayout extends javax.swing.BoxLayout {

    public BoxLayout(Container target, int axis) {
        super(target, axis);
    }
}
