/*
 * Extends MovementAction with an array of MovementChildAction steps that share this action's
 * direction and conditions.
 */
package com.garravan.keplast.odc.model.core;


public class MovementParentAction extends MovementAction implements IParentAction {

    private MovementChildAction[] children;

    public MovementParentAction(int id, String name, Direction dir, Aggregate aggregat,
    			String icon, boolean security, boolean withoutReady,
    			boolean bIsReadOnly) {

        super(id, name, dir, aggregat, icon, security, withoutReady, bIsReadOnly);
        
    }



    public void setChildren(MovementChildAction[] children) {
        this.children = children;

    }

    /**
     * Returns the stored array itself, typed as IChildAction, and null until setChildren has been
     * called.
     */
    public IChildAction[] getChildren() {
        return children;
    }

}
