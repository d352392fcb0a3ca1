package com.garravan.keplast.odc.model.graph;

/**
 * INodeVisitor is the interface for the visitor pattern on a set of Nodes.
 */
public interface INodeVisitor {

    /**
     * Each visit returns true to continue the traversal and false to stop it.
     */
    public boolean visit(Sequence node) throws Exception;

    public boolean visit(SequenceEnd node) throws Exception;

    public boolean visit(BranchBegin node) throws Exception;

    public boolean visit(BranchEnd node) throws Exception;

    public boolean visit(MarkerBegin node) throws Exception;

    public boolean visit(MarkerEnd node) throws Exception;

    /**
     * @param groupBegin
     * @return true to continue the visit
     */
    public boolean visit(GroupBegin groupBegin) throws Exception;

    /**
     * @param groupEnd
     * @return true to continue the visit
     */
    public boolean visit(GroupEnd groupEnd) throws Exception;

    public boolean visit(MovementNode node) throws Exception;

    public boolean visit(DurationNode node) throws Exception;

    public boolean visit(EventNode node) throws Exception;

    /**
     * @param waitNode
     * @return true to continue the visit
     */
    public boolean visit(StartWaitStopNode waitNode) throws Exception;

    /**
     * @param plastNode
     * @return true to continue the visit
     */
    public boolean visit(ShakeNode plastNode) throws Exception;

    /**
     * @param node
     * @return true to continue the visit
     */
    public boolean visit(CombinedPlastNode node) throws Exception;

    /**
     * @param node
     * @return true to continue the visit
     */
    public boolean visit(MoveAndDurationNode node) throws Exception;

    /**
     * @param voidNode
     * @return true to continue the visit
     */
    public boolean visit(VoidNode voidNode) throws Exception;

}
