/*
 * Models one rule: whenever a base aggregate moves in a given direction, a second (condition)
 * aggregate must already be at a given position, or must not be used at all. setAggregates
 * resolves the aggregate names to instances and must run before checkCondition. checkCondition
 * collects the base movements with AggregateMovementsCollector. For each movement it finds the
 * condition aggregate's position at that moment and compares it with the required value. That
 * position comes either from the end position of the aggregate's preceding node, read through
 * NodePositionReader, or from the aggregate's initial position.
 */
package com.garravan.keplast.odc.panels.sequence.safety;

import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.Sequence;
import com.garravan.keplast.odc.model.graph.traversal.NodeTraverser;
import com.garravan.keplast.odc.panels.sequence.AggregateNodeMap;
import com.garravan.keplast.odc.utils.IMessageProvider;

import java.util.Enumeration;
import java.util.Vector;

/**
 * modeling a safety condition for a machine 
 * 
 */
public class SafetyCondition implements ISafetyCondition {

    private Aggregate aggregateBase = null;   
    private String aggregateNameBase;
    private MovementDirection moveDirectionBase;
        
    private Aggregate aggregateCond = null;
    private String aggregateNameCond;
    private ConditionPosition conditionPosition;

    private String errorMessageTextKey = null;
    
    public SafetyCondition(Aggregate[] aggregates, 
             String aggregateNameBase, MovementDirection movementDirectionBase, 
             String aggregateNameCond, ConditionPosition conditionPosition ) {
        this(aggregateNameBase, movementDirectionBase, aggregateNameCond, conditionPosition);
        setAggregates(aggregates);
    }

    public SafetyCondition(String aggregateNameBase, MovementDirection movementDirectionBase, 
            String aggregateNameCond, ConditionPosition conditionPosition ) {
        this(aggregateNameBase, movementDirectionBase, aggregateNameCond, conditionPosition,null);
        
    }

    public SafetyCondition(String aggregateNameBase, MovementDirection movementDirectionBase, 
            String aggregateNameCond, ConditionPosition conditionPosition, String errorKey) {
        this.aggregateNameBase = aggregateNameBase;
        this.moveDirectionBase = movementDirectionBase;
        this.aggregateNameCond = aggregateNameCond;
        this.conditionPosition = conditionPosition;
        this.errorMessageTextKey = errorKey;
    }
    
    /**
     * Either field stays null when its name is absent from the array; hasRequiredAddregates
     * reports that case.
     */
    public void setAggregates(Aggregate[] aggregates) {
        this.aggregateBase = getAggregateFor(aggregates,aggregateNameBase);
        this.aggregateCond = getAggregateFor(aggregates,aggregateNameCond);
    }
    
    public int checkCondition(Sequence seq) {
        AggregateNodeMap aggrNodeMap = seq.getGraph().getAggregateNodeMap();
        AggregateMovementsCollector movCollector = new AggregateMovementsCollector(aggregateBase, moveDirectionBase);
        try {
            // A traversal exception is only printed, and the check goes on with whatever nodes
            // were collected before it.
            NodeTraverser.traverseTopological(seq, movCollector);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // vector of actual movements
        Vector movementVector = movCollector.getMovements();
        if( movementVector.isEmpty()){
            return ISafetyCondition.COND_SKIPPED; // testing this condition is not relevant
   
        }
        
        
        NodePositionReader endPositionReader = new NodePositionReader();
        int posConditionAggrAtStart;
        
        for( int iMove= 0; iMove < movementVector.size() ; iMove++ ) {
            Node node = (Node)movementVector.elementAt(iMove);
            int startTimeNode = node.getStartTime();
            
            Vector vConditionNodes = aggrNodeMap.getNodes(this.aggregateCond);
            // Sentinel meaning no position could be determined; it leads to COND_NOT_OK below.
            posConditionAggrAtStart = Integer.MIN_VALUE;
            
            if( vConditionNodes != null){
                // For AVAILABLE, any node of the condition aggregate in the sequence fails the
                // check.
                if(!vConditionNodes.isEmpty() 
                        && ConditionPosition.AVAILABLE.equals(conditionPosition) ) {
                    return ISafetyCondition.COND_NOT_OK;
                }
                
                // Example: the base movement starts at 100 and the condition nodes start at 50 and
                // 150. The 150 node is chosen, and its predecessor, the 50 node, gives the
                // position held at time 100.
                Node ndCondition = getConditionNodeAfterTime(vConditionNodes, startTimeNode);
                Node ndCondRef = aggrNodeMap.getPrevAggregateNode(ndCondition);

                try {
                    // A true return means the predecessor carries no position, so the sentinel
                    // stays and the check fails.
                    if( !ndCondRef.accept(endPositionReader) ){
                        posConditionAggrAtStart = endPositionReader.getPosition();
                    }       
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
            } else { // no aggregate in the sequence
                // An aggregate without nodes in the sequence is available.
                if( ConditionPosition.AVAILABLE.equals(conditionPosition) ) {
                    continue;
                }
                // The condition aggregate is unused, so its initial position is what holds at
                // every base movement.
                posConditionAggrAtStart = aggregateCond.getInitialPosition();
            }
            
            if( posConditionAggrAtStart == Integer.MIN_VALUE  ){ 
                return ISafetyCondition.COND_NOT_OK;
            }
            
            // Exact integer match: for example, BACKWARD requires 999, so a read value of 0 fails.
            if(conditionPosition.getPosition() != posConditionAggrAtStart) {
               return ISafetyCondition.COND_NOT_OK;
            }
                
             
        }
        return ISafetyCondition.COND_OK;
    }    
    


    /**
     * Returns the first node, in vector order, that starts at or after the given time. If all
     * nodes start earlier, it returns the first element; it returns null only for an empty vector.
     */
    private Node getConditionNodeAfterTime(Vector vConditionNodes, int startTimeNode) {
        if( !vConditionNodes.isEmpty()) {
            for (Enumeration enumNode = vConditionNodes.elements(); enumNode.hasMoreElements();) {
                Node node = (Node) enumNode.nextElement();
                
                if( node.getStartTime() >= startTimeNode ){
                    return node;    
                }
            }
            return (Node)vConditionNodes.elementAt(0);
        }
        return null;
    }

    public boolean hasRequiredAddregates() {
        if( aggregateBase != null && aggregateCond != null){
            return true;
        }
        return false;
    }

    
    
    /**
     * Exact, case-sensitive name match; the first hit wins, and the result is null when none
     * matches.
     */
    private Aggregate getAggregateFor( Aggregate[] aggregates, String sAggName ) {
        for (int iAggr = 0; iAggr < aggregates.length; iAggr++) {
            if(aggregates[iAggr].getName().equals(sAggName) ){
                return aggregates[iAggr];
            } 
        }
        return null;
    }

    
    /**
     * Without a key, the rule's own description is shown, e.g. Base_FORWARD [12] -> Cond_BACKWARD
     * [999].
     */
    public String getTranslatedErrorMessage(IMessageProvider messageProvider) {
        if( this.errorMessageTextKey != null){
            return  messageProvider.getString(errorMessageTextKey);
        } else {
            return toString();
        }
    }
    
    public String toString() {
        return new StringBuffer().append(aggregateNameBase).append("_").append(moveDirectionBase).append(" -> ")
            .append(aggregateNameCond).append("_").append(conditionPosition).toString(); 
    }

}
