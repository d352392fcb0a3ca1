// Stands in for the host framework's OverlayLayout: lays the components out on top of each other, as Swing's
// OverlayLayout does.
package com.garravan.espresso.awt.layout;

import java.awt.Container;

public class OverlayLayout extends javax.swing.OverlayLayout {

    public OverlayLayout(Container target) {
        super(target);
    }
}
