/*
 * Combines the step states of a group's children into one state shown on the group's part. Each
 * child that has a state variable name gets its own ChildStepState registered with the
 * ActionStateUpdater. When a child's state changes, its count moves from the old state to the new
 * one and the group part receives a priority-based aggregate. total counts registered children,
 * including those added through the no-argument registerChild.
 */
package com.garravan.keplast.odc.panels.flow.layout;

import com.garravan.keplast.odc.model.core.ActionStateUpdater;
import com.garravan.keplast.odc.model.core.IActionStepState;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.panels.flow.parts.GroupPart;
import com.garravan.keplast.odc.panels.parts.NodePart;

public class AggregatedGroupStepState
{
    private final GroupPart groupPart;
    private int[] states;
    private int total;
    
    public AggregatedGroupStepState(GroupPart part)
    {
        groupPart = part;
        
        // Only states 0 to 3 are counted; any other value passes uncounted but still triggers
        // re-aggregation.
        int numValidStates = 4;
        states = new int[numValidStates];
    }
    
    public void registerChild(ActionStateUpdater updater, Node child)
    {
        if (child.getActionStateVarName() == null)
            return;
        
        registerChild();
        updater.registerPartToState(new ChildStepState(), child.getActionStateVarName());
    }
    
    public void registerChild()
    {
        total++;
    }
    
    public void stateChanged(int oldState, int newState, boolean updateUI)
    {
        
        if (oldState == newState)
            return;
        
        if (isValid(oldState))
            states[oldState]--;
        
        if (isValid(newState))
            states[newState]++;
                
        // priority: state 3 over state 1; state 2 only when all children have it; otherwise 0
        int aggregatedState;
        if (states[3] > 0)
        {
            aggregatedState = 3;
        }
        else if (states[1] > 0)
        {
            aggregatedState = 1;
        }
        else if (states[2] == total)
        {
            aggregatedState = 2;
        }
        else 
        {
            aggregatedState = 0;
        }
        
        ((NodePart)groupPart).setActionStepState(aggregatedState, updateUI);
    }
    
    boolean isValid(int state)
    {
        return state >= 0 && state < states.length;
    }
    
    private class ChildStepState implements IActionStepState
    {
        /**
         * -1 lies outside the counted range, so a child's first update only increments its new
         * state.
         */
        private int oldState = -1;
        
        public void setActionStepState(int state, boolean updateUI)
        {
            stateChanged(oldState, state, updateUI);
            oldState = state;
        }
    }
}
