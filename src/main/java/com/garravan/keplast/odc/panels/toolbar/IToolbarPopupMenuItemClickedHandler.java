/*
 * Callback that receives the id of a clicked toolbar popup menu item.
 */
package com.garravan.keplast.odc.panels.toolbar;

public interface IToolbarPopupMenuItemClickedHandler {

    public void handleMenuItemClicked(String id);
}
