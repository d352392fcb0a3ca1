package com.garravan.keplast.odc.model.graph;

import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.core.IAction;
import com.garravan.keplast.odc.model.core.IGroupAction;

/**
 * GroupBegin is the beginning of a group and holds the corresponding
 * GroupAction.
 * 
 */
public class GroupBegin extends VisibleNode {

    /**
     * Fixed when the node is created; the group end can be set later.
     */
    private final IGroupAction groupAction;
    private GroupEnd end;

    /**
     * Creates a new GroupBegin.
     * 
     * @param g
     *            the graph containing the new GroupBegin object
     * @param id
     *            the id for the GroupBegin
     * @param ga
     *            the corresponding GroupAction
     */
    public GroupBegin(Graph g, int id, IGroupAction ga) {
        super(g, id);
        this.groupAction = ga;
    }

    /**
     * @return the corresponding GroupAction
     */
    public IGroupAction getGroupAction() {
        return this.groupAction;
    }

    /**
     * Sets the end node of this group.
     * 
     * @param end
     *            the new end node of this group
     */
    public void setGroupEnd(GroupEnd end) {
        // Not checked against the end's own getGroupBegin, so callers keep both links consistent.
        this.end = end;
    }

    /**
     * @return the corresponding GroupEnd
     */
    public GroupEnd getGroupEnd() {
        return this.end;
    }

    public boolean isGroupBegin() {
        return true;
    }

    public boolean isReadOnly() {
        return false;
    }

    /**
     * The node's action is the group action itself.
     */
    public IAction getAction() {
        return getGroupAction();
    }

    /**
     * A group is not bound to any aggregate.
     */
    public Aggregate getAggregate() {
        return null;
    }

    public boolean accept(INodeVisitor visitor) throws Exception {
        return visitor.visit(this);
    }

}
