/*
 * Adds no members to IProperty, but IPropertyVisitor has a separate overload for it.
 */
package com.garravan.keplast.odc.model.core;

public interface ISelectListProperty extends IProperty {
}
