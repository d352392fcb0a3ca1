/*
 * A control step with a kind, an editable label and icon, a type string and a main-loop flag.
 */
package com.garravan.keplast.odc.model.core;

public interface IControlAction extends IAction {
    
    ControlKind getControlKind();
    
    void setLabel(String label);
    
    String getLabel();
    
    void setIcon(String icon);
    
    String getIcon();
    
    String getType();
    
    boolean isMainLoop();
}
