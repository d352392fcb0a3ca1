package com.garravan.keplast.odc.model.core;

import com.garravan.keplast.odc.panels.IGraphPanel;

/**
 * Hooks run before a parent action's child is inserted into the graph.
 */
public interface IBeforeInsertProxy {
    
    
    /**
     * @return return true if for the specific element a
     *         configuration have to be get first and false if not
     */
    boolean runBeforeAction(IGraphPanel graphPanel);
    
    
    /**
     * The child element chosed from the user gets some
     * default values although they aren't set
     * @param newChild
     */
    void modifyChild(IChildAction newChild);

}
