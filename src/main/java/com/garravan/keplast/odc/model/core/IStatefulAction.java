package com.garravan.keplast.odc.model.core;

/**
 * Provides the state of an IAction. This is a memento for the actionproperties. 
 */
public interface IStatefulAction {
    
    /**
     * Creates the default state for the action. The implementing Action
     * will postulate this state. On action-changes... reverting is usualy needed...
     */
    IMemento createDefaultState();
    
    /**
     * Saves the state of the action or individually of the action-properties
     * in order to be able to revert the actual ActionProperty he has no direct
     * contact with, for example a ProxyProperty, which is used only during the
     * configurations.
     */
    IMemento saveState();
    
    /**
     * Reverts to a specific state, if the state has not changed or the ActionProperty
     * has the same meaning like the one in which the state has been saved, the action
     * state have to be changed by this object.
     * @param state
     */
    void restoreState(IMemento state);
}
