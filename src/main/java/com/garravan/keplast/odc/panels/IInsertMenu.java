package com.garravan.keplast.odc.panels;

import com.garravan.keplast.odc.model.core.Aggregate;

import java.awt.Color;

/**
 * interpretation/representation of insert menu. Holds all the content
 * that one expects in the insert menu at the top of the diagram window.
 */
public interface IInsertMenu
{
    /**
     * returns the top-level categories. Each category is a cube-plug-in.
     * 
     * @return top-level categories.
     */
    IMenuCategory[] getCategories();

    /**
     * returns the default category. Will be one of the categories given by
     * {@link #getCategories}
     * 
     * @return the default category.
     */
    IMenuCategory getDefaultCategory();

    /**
     * returns the progress-bar color for the given aggregate within 
     * the insert-menu.
     * 
     * @param a the aggregate to get the color for.
     *          Can be null, if no aggregate is present.
     *          
     * @return the color to use for the progress-bar left of an aggregate <code>a</code>.
     *         Can be <code>null</code>, if a is null, or its color was not available.
     */
    Color getProgressBarColor(Aggregate a);
}
