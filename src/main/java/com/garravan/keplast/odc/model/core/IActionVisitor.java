/*
 * Double-dispatch target. Each action's accept calls the overload for its own interface type, and
 * the boolean that overload returns goes back to the caller of accept.
 */
package com.garravan.keplast.odc.model.core;

/**
 * This is the interface for acceptor-methods.
 */
public interface IActionVisitor {
    
    boolean visit(IMovementAction action);
    
    boolean visit(IDurationAction action);
    
    boolean visit(IStartWaitStopAction action);
    
    boolean visit(IEventAction event);
    
    boolean visit(IShakeAction action);
    
    boolean visit(ICombinedPlastAction action);
    
    boolean visit(IMoveAndDurationAction action);
    
    boolean visit(IControlAction control);
    
    boolean visit(IGroupAction group);
    
    boolean visit(ITemplateAction group);
}
