/*
 * Shared overpaint insets that the flow graph parts pass to setOverpaintInsets. Every value is
 * negative, 2 or 3 pixels per side.
 */
package com.garravan.keplast.odc.panels.flow.parts;

import java.awt.Insets;

public interface IFlowGraphPartConstants
{
    Insets ACTION_OVERPAINT_INSETS = new Insets (-2, -2, -2, -2);
    Insets CONDITION_OVERPAINT_INSETS = new Insets (-3, -3, -3, -3);
    Insets LOOP_OVERPAINT_INSETS = new Insets (-3, -3, -3, -3);
    Insets GROUP_OVERPAINT_INSETS = new Insets (-2, -2, -2, -2);
}
