/*
 * Models one aggregate: its identity, icon, direction, initial position, physical position limits,
 * enabled and visible flags, and the vector of actions assigned to it. Visibility is read from and
 * written to the retained setting in ODCEditorConfiguration, keyed by the aggregate's name, and
 * the collapsed state comes from the AggregateSet it belongs to. The action queries walk actions
 * together with their children through ActionEnumeration.
 */
package com.garravan.keplast.odc.model.core;

import com.garravan.keplast.odc.ODCEditorConfiguration;
import com.garravan.keplast.odc.model.io.ICollapseable;

import java.util.Vector;

public class Aggregate implements ICollapseable {

    private final int index;

    private final int id;

    private final int instance;

    private final String name;

    private final String icon;

    /**
     * Returned as is by getActions, so changes made through that reference change this aggregate's
     * actions.
     */
    private final Vector actions;

    private final Direction direction;

    private final Alignment initialPositionAlignment;

    private int initialPosition;

    /**
     * Used by toPosition together with the maximum; the RAW pair is stored separately and not used
     * there.
     */
    private double minimumPhysicalPosition;

    private double maximumPhysicalPosition;

    private double minimumPhysicalPositionRAW;

    private double maximumPhysicalPositionRAW;

    private boolean enabled;

    private boolean visible;

    private AggregateSet aggregateSet;

    public Aggregate(int index, int id, int instance, String name, String icon,
                     Direction direction, int initialPosition,
                     Alignment initialPositionAlignment) {
        this.index = index;
        this.id = id;
        this.instance = instance;
        this.name = name;
        this.icon = icon;
        this.direction = direction;
        this.initialPositionAlignment = initialPositionAlignment;
        this.initialPosition = initialPosition;
        this.enabled = true;
        // Starts from the retained visibility stored under this name, while enabled always starts
        // true.
        this.visible = ODCEditorConfiguration.isAggregateVisibleRetain(name);

        actions = new Vector();
    }

    public Vector getActions() {
        return actions;
    }


    public ActionEnumeration getActionsIncludingChildren() {
        return new ActionEnumeration(actions);
    }

    public int getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public int getInstance() {
        return instance;
    }

    /**
     * True only when the id equals 0x88.
     */
    public boolean isODC() {
        if (this.getId() == 0x88) {
            return true;
        }
        return false;
    }

    public void setMaximumPhysicalPosition(double maximumPhysicalPosition) {
        this.maximumPhysicalPosition = maximumPhysicalPosition;
    }

    public void setMaximumPhysicalPositionRAW(double maximumPhysicalPositionRAW) {
        this.maximumPhysicalPositionRAW = maximumPhysicalPositionRAW;
    }

    public void setMinimumPhysicalPosition(double minimumPhysicalPosition) {
        this.minimumPhysicalPosition = minimumPhysicalPosition;
    }

    public void setMinimumPhysicalPositionRAW(double minimumPhysicalPositionRAW) {
        this.minimumPhysicalPositionRAW = minimumPhysicalPositionRAW;
    }

    public double getMaximumPhysicalPosition() {
        return maximumPhysicalPosition;
    }

    public double getMaximumPhysicalPositionRAW() {
        return maximumPhysicalPositionRAW;
    }

    public double getMinimumPhysicalPosition() {
        return minimumPhysicalPosition;
    }

    public double getMinimumPhysicalPositionRAW() {
        return minimumPhysicalPositionRAW;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public Direction getDirection() {
        return direction;
    }

    public Alignment getInitialPositionAlignment() {
        return initialPositionAlignment;
    }

    public int getInitialPosition() {
        return initialPosition;
    }

    public void setInitialPosition(int position) {
        initialPosition = position;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Enabling also makes the aggregate visible and stores that; disabling leaves visibility as it
     * is.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            if (!isVisible()) {
                setVisible(true);
            }
        }
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Also stores the flag under the aggregate name, so the next Aggregate created with this name
     * starts with it.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        ODCEditorConfiguration.setAggregateVisibleRetain(name, visible);
    }

    /**
     * An aggregate outside any set is never collapsed; otherwise it follows its set.
     */
    public boolean isCollapsed() {
        if (aggregateSet == null) {
            return false;
        }
        if (aggregateSet.isCollapsed()) {
            return true;
        }
        return false;
    }

    public AggregateSet getAggregateSet() {
        return aggregateSet;
    }

    public void setAggregateSet(AggregateSet aggregateSet) {
        this.aggregateSet = aggregateSet;
    }

    /**
     * Maps a physical position onto the position scale through Position, using the non-RAW minimum
     * and maximum.
     */
    public int toPosition(double physicalPosition) {
        return Position.toPosition(physicalPosition, minimumPhysicalPosition, maximumPhysicalPosition);
    }

    /**
     * Checks parents and their children, stopping at the first safety-relevant one.
     */
    public boolean hasSafetyRelevantAction() {
        ActionEnumeration actions = getActionsIncludingChildren();

        while (actions.hasMoreElements()) {
            if (actions.nextAction().isSafetyRelevant()) {
                return true;
            }
        }

        return false;
    }

    public boolean hasReadOnlyActions() {
        ActionEnumeration actions = getActionsIncludingChildren();

        while (actions.hasMoreElements()) {
            if (actions.nextAction().isReadOnly()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Skips every IChildAction, so a read-only parent with two read-only children counts 1, while
     * hasReadOnlyActions still returns true.
     */
    public int getReadOnlyActionsCount() {
        int iResult = 0;
        ActionEnumeration actions = getActionsIncludingChildren();
        IAction action = null;

        while (actions.hasMoreElements()) {
            action = actions.nextAction();
            if (action instanceof IChildAction) {
                continue;
            }
            if (action.isReadOnly()) {
                iResult++;
            }
        }

        return iResult;
    }

    /**
     * Produces "name (id) direction position n" from the getters.
     */
    public String toString() {
        return new StringBuffer(getName()).append(" (").append(getId())
                .append(") ").append(getDirection()).append(" position ")
                .append(getInitialPosition()).toString();
    }
}
