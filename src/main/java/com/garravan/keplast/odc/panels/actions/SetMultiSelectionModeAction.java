/*
 * Switches the panel to the multi-selection mode given at construction, empties the selected
 * sequence nodes, and has the handler refresh the toolbar entries for the normal and the reverse
 * mode.
 */
package com.garravan.keplast.odc.panels.actions;

import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.MultiSelectionMode;
import com.garravan.keplast.odc.panels.handlers.Handler;

/**
 * The SetMultiSelectionModeAction is the reverse or normal
 * multi-selection-mode action.
 */
public class SetMultiSelectionModeAction extends GraphPanelAction {

    private final MultiSelectionMode mode;
    private final Handler handler;

    public SetMultiSelectionModeAction(final IGraphPanel graphPanel,
            final Handler handler, final MultiSelectionMode mode) {
        super(graphPanel);
        this.mode = mode;
        this.handler = handler;
    }

    /**
     * Enabled only when the inherited check passes and the panel is in some other mode, so the
     * action for the mode already active is disabled.
     */
    @Override
    public boolean isEnabled() {
        if (!super.isEnabled()) {
            return false;
        }
        if (getGraphPanel().getMultiSelectionMode() != mode) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void run() {
        getGraphPanel().setMultiSelectionMode(mode);
        getGraphPanel().setSelectedSequenceNodes(new Node[0]);
        // Both entries are refreshed because a switch changes isEnabled for the action of the old
        // mode and for that of the new one.
        handler.updateToolbarAction("normalMultiSelectionMode");
        handler.updateToolbarAction("reverseMultiSelectionMode");
    }
}
