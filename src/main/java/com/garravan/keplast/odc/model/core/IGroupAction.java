/*
 * Grouping contract for collapse state, a level check for collapsing, labels, an icon and two
 * levels.
 */
package com.garravan.keplast.odc.model.core;

public interface IGroupAction extends IAction {
    boolean isMinimized();
    void setMinimized(boolean minimized);
    boolean isMinimizable(int val);
    String getGroupName();
    String  getDescription();
    String getGroupIcon();
    int getDisplayLevel();
    int getInputLevel();
}
