/*
 * Builds a sample through SampleFactory for the sample number given at construction, executes it
 * on the panel's command stack so undo can reverse it, then gives the panel a new node matrix.
 */
package com.garravan.keplast.odc.panels.actions;

import com.garravan.keplast.odc.model.io.graph.NodeMatrix;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.operations.SampleFactory;

public class OpenSampelSequenceAction extends GraphPanelAction {
    private int sample;

    public OpenSampelSequenceAction(final IGraphPanel graphPanel, final int sample) {
        super(graphPanel);
        this.sample = sample;
    }

    /**
     * Always enabled, regardless of selection or the inherited check.
     */
    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void run() {
        final SampleFactory f = new SampleFactory();
        getGraphPanel().getCommandStack().execute(f.createSample(getGraphPanel(), sample));
        final NodeMatrix matrix = new NodeMatrix(-1, 0, 0);
        getGraphPanel().setNodeMatrix(matrix);

    }

}
