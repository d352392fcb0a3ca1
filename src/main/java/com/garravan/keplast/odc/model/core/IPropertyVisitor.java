/*
 * Visitor over property kinds, with one overload for each property interface plus a general
 * IProperty overload.
 */
package com.garravan.keplast.odc.model.core;

public interface IPropertyVisitor {
    
    void visit(IProperty property);
    
    void visit(IChoiceProperty property);
    
    void visit(IListProperty property);
    
    void visit(ISelectListProperty property);
    
    void visit(IStringProperty property);
    
    void visit(ITextDisplayProperty property);
}
