/*
 * Opens the partial-sequence dialog, enabled when the base edit checks pass and the panel has at
 * least one sequence name. run clears the current handler, extracts the marker begins from the
 * graph, builds PartialSequences from the root's node factory, those markers and the view
 * settings, and passes them to the dialog.
 */
package com.garravan.keplast.odc.panels.actions;

import com.garravan.keplast.odc.model.graph.MarkerBegin;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.handlers.HandlerSupport;
import com.garravan.keplast.odc.panels.partial.sequence.ChangePartialSequenceDialog;
import com.garravan.keplast.odc.panels.partial.sequence.PartialSequences;

public class OpenChangePartialSequenceAction extends GraphPanelAction
{
    public OpenChangePartialSequenceAction(IGraphPanel graphPanel)
    {
        super(graphPanel);
    }

    public boolean isEnabled()
    {
        // Because && short-circuits, the sequence names are only fetched when the base checks
        // pass.
        if (super.isEnabled() && getGraphPanel().getSequenceNames().length > 0)
            return true;
        return false;
    }

    public void run()
    {
        HandlerSupport.clearHandler(getGraphPanel());
        IGraphPanel graphPanel = this.getGraphPanel();
        MarkerBegin[] markers = graphPanel.getGraph().extractMarkers();
        Node root = graphPanel.getGraph().getRoot();
        PartialSequences sequences = new PartialSequences(root.getNodeFactory(), markers, graphPanel.getViewSettings());
        ChangePartialSequenceDialog dialog = new ChangePartialSequenceDialog(graphPanel, sequences, null);
        dialog.showDialog();
    }
}
