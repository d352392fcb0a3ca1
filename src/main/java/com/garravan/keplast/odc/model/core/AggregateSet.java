/*
 * Groups a non-empty array of aggregates under one name and icon, with a collapsed flag that
 * Aggregate.isCollapsed reads for each aggregate linked to this set.
 */
package com.garravan.keplast.odc.model.core;

import com.garravan.keplast.odc.ODCEditorConfiguration;
import com.garravan.keplast.odc.model.io.ICollapseable;

public class AggregateSet implements ICollapseable {

    private String name;

    private String icon;

    private boolean collapsed;

    private Aggregate[] aggregates;

    public AggregateSet(String name, String icon, boolean collapsed,
                        Aggregate[] aggreates) {
        this.name = name;
        this.icon = icon;
        // Collapsed if requested or if the retained setting for this name says so; the null and
        // empty checks run after the fields are set.
        this.collapsed = collapsed||ODCEditorConfiguration.isCollapsedRetain(name);
        this.aggregates = aggreates;
        if (aggregates == null) {
            throw new IllegalArgumentException("aggregates must not be null!");
        }
        if (aggregates.length == 0) {
            throw new IllegalArgumentException("aggregates must not be empty!");
        }
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    /**
     * Stores the new flag under the set's name, so later instances with this name pick it up.
     */
    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
        ODCEditorConfiguration.setCollapsedRetain(getName(),collapsed);
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public Aggregate[] getAggregates() {
        return aggregates;
    }
}
