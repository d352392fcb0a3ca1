package com.garravan.keplast.odc.model.graph;

import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.core.IAction;

/**
 * GroupEnd is the end of a group. It holds a reference to its corresponding
 * GroupBegin
 * 
 */
public class GroupEnd extends VisibleNode {

    /**
     * Fixed at creation, while the begin's link to this end is set separately.
     */
    private final GroupBegin begin;

    /**
     * Creates a new GroupEnd, belonging to the passed GroupBegin.
     * 
     * @param g
     *            the graph the GroupEnd lives in
     * @param id
     *            the id of the GroupEnd
     * @param begin
     *            the corresponding GroupBegin
     */
    public GroupEnd(Graph g, int id, GroupBegin begin) {
        super(g, id);
        this.begin = begin;
    }

    /**
     * @return the GroupBegin corresponding to this one
     */
    public GroupBegin getGroupBegin() {
        return this.begin;
    }

    public boolean isGroupEnd() {
        return true;
    }

    public boolean isReadOnly() {
        return false;
    }

    /**
     * A GroupEnd has no corresponding action.
     */
    public IAction getAction() {
        return null;
    }

    /**
     * An GroupEnd is not associated with any aggregate.
     */
    public Aggregate getAggregate() {
        return null;
    }

    public boolean accept(INodeVisitor visitor) throws Exception {
        return visitor.visit(this);
    }
}
