/*
 * Looks up a property by key inside the action of a graph node. findProperty stores the key,
 * clears the result and lets the node dispatch to the matching visit method. The visit methods for
 * nodes that carry an action search its properties; the others leave the result null. The search
 * goes depth first through the property array and descends into the properties of the choice
 * currently selected by each list or choice property. Because the key and the result live in
 * fields, one instance must not run two searches at once.
 */
package com.garravan.keplast.odc.model.templates;

import com.ibm.log4j.Category;
import com.garravan.keplast.odc.model.core.IAction;
import com.garravan.keplast.odc.model.core.IChoiceProperty;
import com.garravan.keplast.odc.model.core.IChoiceValue;
import com.garravan.keplast.odc.model.core.IListProperty;
import com.garravan.keplast.odc.model.core.IProperty;
import com.garravan.keplast.odc.model.graph.BranchBegin;
import com.garravan.keplast.odc.model.graph.BranchEnd;
import com.garravan.keplast.odc.model.graph.CombinedPlastNode;
import com.garravan.keplast.odc.model.graph.DurationNode;
import com.garravan.keplast.odc.model.graph.EventNode;
import com.garravan.keplast.odc.model.graph.GroupBegin;
import com.garravan.keplast.odc.model.graph.GroupEnd;
import com.garravan.keplast.odc.model.graph.INodeVisitor;
import com.garravan.keplast.odc.model.graph.MarkerBegin;
import com.garravan.keplast.odc.model.graph.MarkerEnd;
import com.garravan.keplast.odc.model.graph.MoveAndDurationNode;
import com.garravan.keplast.odc.model.graph.MovementNode;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.Sequence;
import com.garravan.keplast.odc.model.graph.SequenceEnd;
import com.garravan.keplast.odc.model.graph.ShakeNode;
import com.garravan.keplast.odc.model.graph.StartWaitStopNode;
import com.garravan.keplast.odc.model.graph.VoidNode;

public class PropertyFinder implements INodeVisitor {

    private static Category LOG = Category.getInstance(PropertyFinder.class.getName());

    private String key;
    private IProperty property;

    public PropertyFinder() {
    }

    /**
     * Any exception during dispatch is logged and not rethrown; the method then returns whatever
     * the result field holds.
     */
    public IProperty findProperty(Node node, String key) {
        this.key = key;
        this.property = null;
        try {
            node.accept(this);
        } catch (Exception e) {
            LOG.error("Unexpected exception in PropertyFinder", e);
        }
        return property;
    }

    private void find(IAction act) {
        // A node whose action getter returns null leaves the result null.
        if (act == null) {
            return;
        }

        property = find(act.getProperties());
    }

    private IProperty find(IProperty[] props) {
        if (props == null) {
            return null;
        }

        // Array order decides. A direct key match on an element wins before its nested choices are
        // searched, and the first match ends the search. Only the choice matching the current
        // value is examined, so properties under unselected choices are never found. Example:
        // searching "y" in [A keyed "x", L a list with value 2] skips A, finds the choice for 2 on
        // L and returns its nested property keyed "y".
        for (int i=0; i<props.length; ++i) {
            IProperty current = props[i];
            // The key is the receiver of equals, so a null key throws, and findProperty catches
            // and logs it.
            if (key.equals(current.getKey())) {
                return current;
            }

            if (current instanceof IListProperty) {
                IListProperty listProperty = (IListProperty)current;
                IChoiceValue choice = listProperty.findChoiceValue(current.getValue());
                if (choice != null) {
                    // Recursion depth follows the nesting of choices; a choice whose property
                    // array is null contributes nothing.
                    IProperty p = find(choice.getProperties());
                    if (p != null) {
                        return p;
                    }
                }
            } else if (current instanceof IChoiceProperty) {
                IChoiceProperty choiceProperty = (IChoiceProperty)current;
                IChoiceValue choice = choiceProperty.findChoiceValue(current.getValue());
                if (choice != null) {
                    IProperty p = find(choice.getProperties());
                    if (p != null) {
                        return p;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Every visit returns false; only the nodes that expose an action run a search.
     */
    public boolean visit(Sequence n) {
        return false;
    }

    public boolean visit(SequenceEnd n) {
        return false;
    }

    public boolean visit(BranchBegin n) {
        find(n.getControlAction());
        return false;
    }

    public boolean visit(BranchEnd n) {
        return false;
    }

    public boolean visit(MarkerBegin n) {
        return false;
    }

    public boolean visit(MarkerEnd n) {
        return false;
    }

    public boolean visit(GroupBegin n) {
        find(n.getGroupAction());
        return false;
    }

    public boolean visit(GroupEnd n) {
        return false;
    }

    public boolean visit(MovementNode n) {
        find(n.getMovementAction());
        return false;
    }

    public boolean visit(DurationNode n) {
        find(n.getDurationAction());
        return false;
    }

    public boolean visit(EventNode n) {
        find(n.getEventAction());
        return false;
    }

    public boolean visit(StartWaitStopNode n) {
        find(n.getStartWaitStopAction());
        return false;
    }

    public boolean visit(ShakeNode n) {
        find(n.getShakeAction());
        return false;
    }

    public boolean visit(CombinedPlastNode n) {
        find(n.getCombinedPlastAction());
        return false;
    }

    public boolean visit(MoveAndDurationNode n) {
        find(n.getMoveAndDurationAction());
        return false;
    }

    public boolean visit(VoidNode n) {
        return false;
    }
}
