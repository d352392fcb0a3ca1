package com.garravan.keplast.odc.panels;

/**
 * interface of a listener to get notified when properties of an insert-menu
 * category change.
 */
public interface IMenuCategoryChangedListener
{
    /**
     * event method, gets called when properties of the given
     * menu-category <code>mc</code> have changed.<br/>
     * This is a signal to this listener, that the category <code>mc</code>
     * returns new results on its getter-methods - those methods that were
     * taken into account when updating the correspondent user interface.
     * 
     * @param mc the category of the change.
     */
    void menuCategoryChanged(IMenuCategory mc);
}
