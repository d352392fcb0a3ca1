/*
 * Dissolves a parallel structure by removing one branch node together with its branch begin and
 * branch end. execute first records the node's indexes and the nodes that border the other path,
 * then calls redo to detach the three. undo puts the begin before the first bordering node and the
 * end after the last, then reinserts the node at its recorded indexes.
 */
package com.garravan.keplast.odc.panels.commands;

import com.garravan.keplast.odc.commands.Command;
import com.garravan.keplast.odc.model.graph.BranchBegin;
import com.garravan.keplast.odc.model.graph.Graph;
import com.garravan.keplast.odc.model.graph.Node;

import java.util.Vector;

public class RemoveParallelNodeCommand extends Command {
    private Node        node;
    private BranchBegin begin;
    
    private Node first;
    private Node last;
    private int indexInSuccessors;
    private int indexInPredecessors;
    
    public RemoveParallelNodeCommand(BranchBegin begin, Node node) {
        this.begin = begin;
        this.node = node;
        
        // Preconditions
        if (begin.getPredecessors().size() != 1)
            throw new IllegalArgumentException("BranchBegin must have exactly one predecessor!");
        if (begin.getBranchEnd().getSuccessors().size() != 1)
            throw new IllegalArgumentException("BranchEnd must have exactly one successor!");
    }
    
    public void execute() {
        // Captured before redo runs, while the begin and end are still attached, because undo
        // needs them.
        first = getOtherNode(begin.getSuccessors(), node);
        indexInSuccessors = begin.getSuccessors().indexOf(node);
        last = getOtherNode(begin.getBranchEnd().getPredecessors(), node);
        indexInPredecessors = begin.getBranchEnd().getPredecessors().indexOf(node);
        
        redo();
    }
    
    /**
     * Expects at least two entries and returns whichever of the first two is not oNode; [a, node]
     * gives a, and [node, b] gives b.
     */
    private Node getOtherNode(Vector nodes, Node oNode) {
        if (nodes.elementAt(0) == oNode)
            return (Node) nodes.elementAt(1); 
        else
            return (Node) nodes.elementAt(0);
    }

    public void redo() {
        Graph graph = node.getGraph();
        
        // Notifications are paused across the three removals, and the finally block resumes them
        // even if a removal throws.
        graph.pauseNotifications();
        try {
            node.remove();
            begin.remove(); 
            begin.getBranchEnd().remove();
         }
         finally {
             graph.resumeNotifications();
         }
    }

    public void undo() {
        Graph graph = node.getGraph();
        
        graph.pauseNotifications();
        try {
            // The begin and end are restored around the other path first, so appendBlock can place
            // the node at its saved successor and predecessor indexes.
            first.prepend(begin);
            last.append(begin.getBranchEnd());
            begin.appendBlock(indexInSuccessors, node, indexInPredecessors, node, begin.getBranchEnd());
        }
        finally {
            graph.resumeNotifications();
        }
    }
}
