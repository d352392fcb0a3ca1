/*
 * A numbered instance under an IParentAction, with a flag saying whether it is used.
 */
package com.garravan.keplast.odc.model.core;

public interface IChildAction extends IAction {
    
    IParentAction getParent();
    
    int getInstance();
    
    boolean isUsed();
    
    void setUsed(boolean used);
}
