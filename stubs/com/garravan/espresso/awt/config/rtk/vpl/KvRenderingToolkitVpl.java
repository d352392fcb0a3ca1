// Stands in for the host framework's rendering toolkit of the "vpl" look: its mask border and button gap.
package com.garravan.espresso.awt.config.rtk.vpl;

import com.garravan.espresso.awt.config.rtk.KvRenderingToolkit;

public class KvRenderingToolkitVpl extends KvRenderingToolkit {

    /** Room between a mask's border and its content. */
    public static final int VPL_MASK_BORDER_INSETS = 4;
    /** Room between two buttons of a button row. */
    public static final int VPL_BUTTON_GAP = 4;
}
