/*
 * A top-level action that groups others, carrying a duration, a collapsed flag, name, description
 * and icon text, and two access levels. Each value is filled through plain setters after
 * construction. isMinimizable compares the display level with a caller's user level, and accept
 * sends the action to the visitor's IGroupAction overload.
 */
package com.garravan.keplast.odc.model.core;

public class GroupAction extends Action implements IGroupAction {
    
    /**
     * Unlike EventAction, this class stores the duration. It is 0 until setDuration is called.
     */
    private int duration;
    
    /**
     * Backs isMinimized and setMinimized, and is false by default.
     */
    private boolean collapsed;
    
    private String groupName;
    
    private String description;
    
    private String groupIcon;
    
    /**
     * The lowest user level that may collapse the group, as checked by isMinimizable. It defaults
     * to 0.
     */
    private int displayLevel;
    
    private int inputLevel;
    
    public GroupAction(int id, String name, Aggregate aggregate, String iconName, boolean safetyRelevant, boolean continuesWithoutReady, boolean bIsReadOnly) {
        super(id, name, aggregate, iconName, safetyRelevant, continuesWithoutReady, bIsReadOnly);
    }
    
    public void setDuration(int duration) {
        this.duration = duration;
    }
    
    public int getDuration() {
        return duration;
    }
    
    public void setMinimized(boolean collapsed) {
        this.collapsed = collapsed;
    }
    
    public boolean isMinimized() {
        return collapsed;
    }
    
    public boolean isMinimizable(int userLevel){
        // Collapsing is allowed only when the user level is at least the display level. With
        // display level 2, user level 3 gives true and user level 1 gives false.
        if(getDisplayLevel()<=userLevel){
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
    
    public void setDescription(String description) {
        this.description = description;
    }
    
    public String getDescription() {
        return description;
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
    
    /* (non-Javadoc)
     * @see com.garravan.keplast.odc.model.core.IAction#accept(com.garravan.keplast.odc.model.core.IActionVisitor)
     */
    public boolean accept(IActionVisitor visitor) {
        return visitor.visit(this);
    }
}
