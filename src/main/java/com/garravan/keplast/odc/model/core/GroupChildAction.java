/*
 * A child instance of a group that keeps its own copies of the grouping fields instead of reading
 * them from its parent, so each child is set up separately. It also implements IStatefulAction by
 * handing its current properties to ActionMemento, so callers can take and restore snapshots of
 * property values.
 */
package com.garravan.keplast.odc.model.core;

public class GroupChildAction extends ChildAction 
                              implements IGroupAction, IStatefulAction
{
    
    /**
     * None of these fields is read from the parent. Each starts at false, null or 0 until its
     * setter runs.
     */
    private boolean collapsed;
    private String groupName;
    private String description;
    private String groupIcon;
    private int displayLevel;
    private int inputLevel;

    
    public GroupChildAction(IParentAction parent, int instance, boolean continuesWithoutReady) {
        super(parent, instance, continuesWithoutReady);
    }
    
    public boolean accept(IActionVisitor visitor) {
        return visitor.visit(this);
    }

    public void setMinimized(boolean collapsed) {
        this.collapsed = collapsed;
    }
    
    public boolean isMinimized() {
        return collapsed;
    }
    
    public boolean isMinimizable(int userLevel){
        // Applies the same rule as GroupAction. With the default display level of 0, any user
        // level of 0 or above may collapse the child.
        if(getDisplayLevel() <= userLevel){
            return true;
        }     
        return false;
    }
  
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
    
    public String getGroupName() {
        return groupName;
    }
    
    public String getDescription() {
        return description;
    }
    
    public void setDescription(String description) {
        this.description = description;
    }
    
    public void setGroupIcon(String groupIcon) {
        this.groupIcon = groupIcon;
    }
    
    public String getGroupIcon() {
        return groupIcon;
    }
    
    public void setDisplayLevel(int displayLevel) {
        this.displayLevel = displayLevel;
    }
    
    public int getDisplayLevel() {
        return displayLevel;
    }
    
    public void setInputLevel(int inputLevel) {
        this.inputLevel = inputLevel;
    }
    
    public int getInputLevel() {
        return inputLevel;
    }

    /**
     * Both this method and saveState read getProperties() at call time, so a snapshot reflects
     * whatever properties are set at that moment.
     */
    public IMemento createDefaultState() {
        return ActionMemento.createDefaultState(getProperties());
    }

    public IMemento saveState() {
        return ActionMemento.saveState(getProperties());
    }

    public void restoreState(IMemento memento) {
        // Only the memento is passed on; the current properties are not consulted here.
        ActionMemento.restoreState(memento);
    }
}
