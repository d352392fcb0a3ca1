/*
 * Gathers, during a graph traversal, the nodes of one aggregate that move in one direction. A
 * traverser calls the matching visit method for each node. Each of the six node kinds reads its
 * action's direction code and hands it to checkNodeAndAdd, which keeps the node only when both the
 * code and the aggregate match. Matches accumulate in visit order and are read afterwards through
 * getMovements.
 */
package com.garravan.keplast.odc.panels.sequence.safety;

import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.graph.CombinedPlastNode;
import com.garravan.keplast.odc.model.graph.DurationNode;
import com.garravan.keplast.odc.model.graph.EventNode;
import com.garravan.keplast.odc.model.graph.MoveAndDurationNode;
import com.garravan.keplast.odc.model.graph.MovementNode;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.NodeVisitor;
import com.garravan.keplast.odc.model.graph.ShakeNode;

import java.util.Vector;

public class AggregateMovementsCollector extends NodeVisitor {

    private Aggregate aggregate = null;
    private MovementDirection moveDirection;
    /**
     * Collected nodes in visit order; the vector is never cleared, so it grows across traversals
     * and a fresh collector is needed for each check.
     */
    private Vector movements = new Vector();
    
    public AggregateMovementsCollector(Aggregate aggr, MovementDirection moveDir){
        aggregate = aggr;
        moveDirection = moveDir;
    }
    
    public Vector getMovements() {
        return movements;
    }
    
    private void checkNodeAndAdd(Node nd, int iNodeDirection) {
        // Compares numeric codes, so alias directions that share a code, such as FORWARD and
        // CLOSE, select the same nodes.
        if( iNodeDirection == moveDirection.getDirection()){
            if( nd.getAggregate().equals(aggregate)){
                movements.addElement(nd);        
            }
        }        
    }
    
    public boolean visit(DurationNode node) throws Exception {
        checkNodeAndAdd(node, node.getDurationAction().getDir());
        return true;
    }

    public boolean visit(MoveAndDurationNode node) throws Exception {
        checkNodeAndAdd(node, node.getMoveAndDurationAction().getDir());
        return true;
    }

    public boolean visit(ShakeNode node) throws Exception {
        checkNodeAndAdd(node, node.getShakeAction().getDir());
        return true;
    }

    public boolean visit(MovementNode node) throws Exception {
        checkNodeAndAdd(node, node.getMovementAction().getDir());
        return true;
    }

    public boolean visit(CombinedPlastNode node) throws Exception {
        checkNodeAndAdd(node, node.getCombinedPlastAction().getDir());
        return true;
    }

    public boolean visit(EventNode node) throws Exception {
        checkNodeAndAdd(node, node.getEventAction().getDir());
        return true;
    }

    
}
