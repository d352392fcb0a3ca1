/*
 * Switches a graph panel to a new graph, message provider, aggregates and sequence names as an
 * undoable command. execute saves the panel's current values and its pause-refresh state. It then
 * installs the new values and either fits the graph to size or lays it out. redo installs the new
 * values again and lays out without fitting or touching the pause state, and undo restores the
 * saved values and pause state.
 */
package com.garravan.keplast.odc.panels.commands;

import com.garravan.keplast.odc.commands.Command;
import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.core.ICoreMessageProvider;
import com.garravan.keplast.odc.model.graph.Graph;
import com.garravan.keplast.odc.panels.IGraphPanel;

public class SetGraphCommand extends Command {
    private final IGraphPanel panel;

    private ICoreMessageProvider messageProvider;
    private Aggregate[] aggregates;
    private String[] sequenceNames;
    private Graph   graph;
    private boolean fitToSize;
    private boolean pauseRefresh;

    /**
     * Filled only by execute, and read by undo and canUndo.
     */
    private ICoreMessageProvider oldMessageProvider;
    private Aggregate[] oldAggregates;
    private String[] oldSequenceNames;
    private Graph   oldGraph;
    private boolean oldPauseRefresh;
    
    public SetGraphCommand(IGraphPanel panel, ICoreMessageProvider messageProvider, 
                        Aggregate[] aggregates, String[] sequenceNames, 
                        Graph graph, boolean fitToSize, boolean pauseRefresh) {
        this.panel = panel;
        this.messageProvider = messageProvider;
        this.aggregates = aggregates;
        this.sequenceNames = sequenceNames;
        this.graph = graph;
        this.fitToSize = fitToSize;
        this.pauseRefresh = pauseRefresh;
    }

    public void execute() {
        // Save old graph
        oldMessageProvider = panel.getCoreMessageProvider();
        oldAggregates = panel.getAggregates();
        oldSequenceNames = panel.getSequenceNames();
        oldGraph = panel.getGraph();
        oldPauseRefresh = panel.isRefreshPaused();

        // Set new graph on graphpanel
        panel.setTo(messageProvider, aggregates, sequenceNames, graph);

        // Set methods for layout of graph
        panel.setPauseRefresh(pauseRefresh);
        // Fitting happens only when requested and the panel reports it can; otherwise a plain
        // layout runs.
        if (fitToSize && panel.canFitToSize())
            panel.fitToSize();
        else
            panel.layoutGraph(false);
    }

    public void redo() {
        // Set new graph on graphpanel
        panel.setTo(messageProvider, aggregates, sequenceNames, graph);
        panel.layoutGraph(false);
    }

    public boolean canUndo() {
        // When the panel had no graph before execute, there is nothing to restore, so undo is
        // refused.
        if (oldGraph != null)
            return true;
        else
            return false;
    }

    public void undo() {
        // Restore old graph on graphpanel
        panel.setTo(oldMessageProvider, oldAggregates, oldSequenceNames, oldGraph);
        panel.setPauseRefresh(oldPauseRefresh);

        // Set methods for layout of graph
        panel.layoutGraph(false);
    }
}
