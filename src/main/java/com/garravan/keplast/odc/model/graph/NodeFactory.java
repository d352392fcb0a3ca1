/*
 * Creates nodes for one Graph and registers itself as that graph's node factory when constructed.
 * A single IdGenerator is shared with the internal NodeCreator, so ids from the pair builders here
 * and from action-based blocks come from one sequence. The pair methods only point each begin at
 * its end and return the begin; they do not link them as graph edges. Blocks built from actions
 * are delegated to NodeCreator, with or without a reset of the action's properties.
 */
package com.garravan.keplast.odc.model.graph;

import com.garravan.keplast.odc.model.core.CoreModel;
import com.garravan.keplast.odc.model.core.IAction;

public class NodeFactory implements INodeFactory {
    private Graph graph;

    private IdGenerator idGenerator;

    private NodeCreator nodeCreator;

    public NodeFactory(Graph graph) {
        this.graph = graph;
        this.idGenerator = new IdGenerator();

        graph.setNodeFactory(this);
        nodeCreator = new NodeCreator(graph, idGenerator);
    }

    protected int nextId() {
        return idGenerator.nextId();
    }

    /**
     * Sequence
     */
    public Sequence createSequencePair() {
        Sequence begin = new Sequence(graph, nextId());
        SequenceEnd end = new SequenceEnd(graph, nextId(), begin);
        begin.setSequenceEnd(end);

        return begin;
    }

    /**
     * Branch
     *
     * @return Returns begin of the branch
     */
    public BranchBegin createBranchPair() {
        BranchBegin begin = new BranchBegin(graph, nextId(), null);
        BranchEnd end = new BranchEnd(graph, nextId(), begin);
        begin.setBranchEnd(end);

        return begin;
    }

    /**
     * Branch across loop
     *
     * @param loop
     * @return Returns begin of top branch
     */
    public BranchBegin createTopAndBottomBranchAcrossLoop(BranchBegin loop) {
        // Create branch pair across loop top
        BranchBeginAcrossLoopTop beginTop = new BranchBeginAcrossLoopTop(graph, nextId(), null, loop);
        BranchEndAcrossLoopTop endTop = new BranchEndAcrossLoopTop(graph, nextId(), beginTop);
        beginTop.setBranchEnd(endTop);

        // Create branch pair across loop bottom
        BranchBeginAcrossLoopBottom beginBottom = new BranchBeginAcrossLoopBottom(graph, nextId(), null, beginTop);
        BranchEndAcrossLoopBottom endBottom = new BranchEndAcrossLoopBottom(graph, nextId(), beginBottom);
        beginBottom.setBranchEnd(endBottom);
        // This cross-links the pairs: the bottom begin was built with the top begin, and now the
        // top begin gets the bottom begin. Ids are drawn in the order top begin, top end, bottom
        // begin, bottom end.
        beginTop.setBottom(beginBottom);

        return beginTop;
    }

    /**
     * Marker
     *
     * @param name Name
     * @return Returns begin of the marker
     */
    public MarkerBegin createMarkerPair(String name) {
        MarkerBegin begin = new MarkerBegin(graph, nextId(), name);
        MarkerEnd end = new MarkerEnd(graph, nextId(), begin);
        begin.setMarkerEnd(end);

        return begin;
    }

    /**
     * Passes the core model to the NodeCreator
     */
    public void setCoreModel(CoreModel coreModel) {
        nodeCreator.setCoreModel(coreModel);
    }

    /**
     * Uses a throwaway Status, so any messages are lost, and keeps the action's current
     * properties. A main-loop control action therefore gets only one empty path.
     */
    public Block createBlockFor(IAction action) {
        Status status = new Status();
        return nodeCreator.createFrom(action, false, status);
    }

    /**
     * Resets the action to its default properties and collects messages in the caller's status.
     * With reset on, a control action always gets two empty paths.
     */
    public Block createBlockAndResetPropertiesFor(IAction action, Status status) {
        return nodeCreator.createFrom(action, true, status);
    }

    public VoidNode createVoidNode() {
        return new VoidNode(graph, nextId());
    }
}
