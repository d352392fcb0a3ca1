/*
 * Reports whether an object is shown collapsed.
 */
package com.garravan.keplast.odc.model.io;

public interface ICollapseable {
    boolean isCollapsed();
}
