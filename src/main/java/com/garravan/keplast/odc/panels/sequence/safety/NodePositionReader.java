/*
 * Reads the target position from a node's action when visited. Move-and-duration, movement and
 * combined nodes store the position and return false, which callers treat as the signal that
 * getPosition holds a fresh value. Shake nodes fall back to the base visitor's behaviour.
 */
package com.garravan.keplast.odc.panels.sequence.safety;

import com.garravan.keplast.odc.model.graph.CombinedPlastNode;
import com.garravan.keplast.odc.model.graph.MoveAndDurationNode;
import com.garravan.keplast.odc.model.graph.MovementNode;
import com.garravan.keplast.odc.model.graph.NodeVisitor;
import com.garravan.keplast.odc.model.graph.ShakeNode;

/**
 * get the end position of a node 
 *
 */

public class NodePositionReader extends NodeVisitor {

    /**
     * Holds the last value read; it starts at 0 and is not reset between visits.
     */
    private int iPosition;
    
    public int getPosition() {
        return iPosition;
    }
    
    private void setPosition(int pos) {
        iPosition = pos;
    }
    
    public boolean visit(MoveAndDurationNode node) throws Exception {
        setPosition(node.getMoveAndDurationAction().getPosition());
        return false;
    }

    public boolean visit(MovementNode node) throws Exception {
        setPosition(node.getMovementAction().getPosition());
        return false;
    }

    public boolean visit(CombinedPlastNode node) throws Exception {
        setPosition(node.getCombinedPlastAction().getPosition());
        return false;
    }

    public boolean visit(ShakeNode node) throws Exception {
        return super.visit(node);
    }

}
