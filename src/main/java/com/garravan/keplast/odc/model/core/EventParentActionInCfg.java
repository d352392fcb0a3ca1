/*
 * An event parent whose children are tied to a digital input that the user picks before insertion.
 * runBeforeAction shows the selection dialog and records the chosen input name. modifyChild then
 * writes that name into the child's DigitalInputProperty, so runBeforeAction has to run first.
 * getEventNameForChild builds the child's label from the same property.
 */
package com.garravan.keplast.odc.model.core;

import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.odc.model.io.properties.DigitalInputProperty;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.dialogs.SelectDigitalInputDialog;

public class EventParentActionInCfg extends EventParentAction 
                                    implements IBeforeInsertProxy
{
    /**
     * Shared between runBeforeAction and the later modifyChild calls. Every dialog overwrites it,
     * and it becomes null again when the dialog yields no name.
     */
    private String digitalInput = null;
    
    public EventParentActionInCfg(int id, String name, EventType type,
            Aggregate aggregate, String iconName,
            KVariable eventActionTextVar, KVariable hwEndpoint, 
            boolean safetyRelevant, boolean continuesWithoutReady, boolean bIsReadOnly)
    {
        super(id, name, type, aggregate, iconName, eventActionTextVar, 
                hwEndpoint, safetyRelevant, continuesWithoutReady, bIsReadOnly);
    }

    /* (non-Javadoc)
     * @see com.garravan.keplast.odc.model.core.IBeforeInsertProxy#runBeforeAction(com.garravan.keplast.odc.panels.IGraphPanel)
     */
    public boolean runBeforeAction(IGraphPanel graphPanel) {
        SelectDigitalInputDialog dlg = new SelectDigitalInputDialog(graphPanel);
        dlg.showDialog();
        digitalInput = dlg.getDigitalInputName();    
        // Only a non-null selection returns true. A dialog that yields no input name returns
        // false.
        if (digitalInput != null)
            return true;
        return false;
    }
    
    /* (non-Javadoc)
     * @see com.garravan.keplast.odc.model.core.IBeforeInsertProxy#modifyChild(com.garravan.keplast.odc.model.core.IChildAction)
     */
    public void modifyChild(IChildAction child) {
        IProperty[] props = child.getProperties();
        if (props != null) {
            for (int i = 0; i < props.length; i++) {
                IProperty property = props[i];
                if (property instanceof DigitalInputProperty) {
                    property.setValue(digitalInput);
                    // Only the first DigitalInputProperty is set. A child with null properties or
                    // without such a property is left unchanged.
                    return ;
                }
            }
        }
    }

    public String getEventNameForChild(IChildAction child) {
        String textTemp = child.getName();
        IProperty[] props = child.getProperties();
        if (props != null) {
            for (int i = 0; i < props.length; i++) {
                IProperty property = props[i];
                if (property instanceof DigitalInputProperty) {
                    // The first DigitalInputProperty gives the label, made from its display name
                    // and text display. For example, "Input" and "DI 3" give "Input: DI 3".
                    // Without such a property the child's own name is returned.
                    textTemp = new StringBuffer(String.valueOf(property.getDisplayName())).append(": ").append(((DigitalInputProperty)property).getTextDisplay()).toString();
                    return textTemp;                 
                }
            }
        }
        return textTemp;
    }
    
}
