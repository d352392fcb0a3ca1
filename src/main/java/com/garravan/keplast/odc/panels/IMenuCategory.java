package com.garravan.keplast.odc.panels;

import java.awt.Color;
import java.awt.Image;

/**
 * top-level category within the insert menu.
 */
public interface IMenuCategory
{
    /**
     * @return the icon for this category. Can be null, if no icon was evaluated.
     */
    Image getIcon();

    /**
     * @return the color for this category. Can be null, if no aggregate-color
     *         is available.
     */
    Color getColor();

    /**
     * @return the children belonging to this categories. No guarantee about
     *         the type of the children. Can be instances of SubCategory or CubeType
     *         for example.
     */
    Object[] getChildren();

    /**
     * disposes the current menu-category, i.e. the evaluated icons and colors.
     */
    void dispose();

    /**
     * adds a listener to the list of objects to be informed when the properties
     * of this instance change.<br/>
     * The order of listeners is not defined.
     * 
     * @param l Adds the given listener.
     */
    void addMenuCategoryChangedListener(IMenuCategoryChangedListener l);

    /**
     * removes a listener from the list of objects to be informed when the properties
     * of this instance change.<br/>
     * The order of listeners is not defined.
     * 
     * @param l removes the given listener
     */
    void removeMenuCategoryChangedListener(IMenuCategoryChangedListener l);
}
