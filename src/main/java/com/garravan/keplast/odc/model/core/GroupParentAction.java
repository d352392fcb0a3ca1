/*
 * A group action that can own child actions. The array is kept by reference as given, and
 * getChildren returns null until setChildren is called.
 */
package com.garravan.keplast.odc.model.core;

public class GroupParentAction extends GroupAction implements IParentAction {
    private IChildAction[] children;
    
    public GroupParentAction(int id, String name, Aggregate aggregate, String iconName, boolean safetyRelevant, boolean continuesWithoutReady, boolean bIsReadOnly) {
        super(id, name, aggregate, iconName, safetyRelevant, continuesWithoutReady, bIsReadOnly);
    }
    
    public void setChildren(IChildAction[] children) {
        this.children = children;
    }
    
    public IChildAction[] getChildren() {
        return children;
    }
}
