// Stands in for the host framework's KvVerticalFlowLayout: a vertical flow layout (top aligned, gaps of 5,
// widths filling the container unless told otherwise).
package com.garravan.espresso.awt.layout;

import espial.awt.layout.VFlowLayout;

public class KvVerticalFlowLayout extends VFlowLayout {

    public KvVerticalFlowLayout() {
        this(TOP);
    }

    public KvVerticalFlowLayout(int align) {
        this(align, 5, 5, true, false);
    }

    public KvVerticalFlowLayout(int align, int hgap, int vgap, boolean hfill, boolean vfill) {
        super(align, hgap, vgap, hfill, vfill);
    }
}
