/*
 * Holds the data shared by every action: fixed id, name, owning Aggregate, attachment icon and the
 * safety, ready and read-only flags, plus a mutable direction, start delay, icons and property
 * array. Setting the action icon also derives the small icon name. Subclasses must supply
 * setDuration and accept, and getDuration returns 0 unless overridden.
 */
package com.garravan.keplast.odc.model.core;

public abstract class Action implements IAction {

    private final int id;

    private int dir;

    private final String name;

    private int startDelay;

    private final Aggregate aggregate;

    private final String attachmentIcon;

    private String actionIcon;

    private String smallActionIcon;

    private final boolean safetyRelevant;

    private final boolean continuesWithoutReady;

    private final boolean bIsReadOnly;

    private IProperty[] properties;

    /**
     * Returns true as soon as one child's isUsed() is false; a parent with an empty child array
     * yields false.
     */
    public static boolean hasUnusedChildAction(IParentAction action) {
        IChildAction[] children = action.getChildren();

        for (int index = 0; index < children.length; ++index) {
            if (!children[index].isUsed()) {
                return true;
            }
        }

        return false;
    }

    public Action(int id, String name, Aggregate aggregate, String attachmentIcon, boolean isSafetyRelevant, boolean continuesWithoutReady, boolean bIsReadOnly) {
        this.id = id;
        this.name = name;
        this.aggregate = aggregate;
        this.attachmentIcon = attachmentIcon;
        safetyRelevant = isSafetyRelevant;
        this.continuesWithoutReady = continuesWithoutReady;
        this.bIsReadOnly = bIsReadOnly;
    }

    public int getId() {
        return id;
    }

    public void setDir(int dir) {
        this.dir = dir;
    }

    public int getDir() {
        return dir;
    }

    public String getName() {
        return name;
    }

    public String getAttachmentIcon() {
        return attachmentIcon;
    }

    /**
     * Also derives the small icon name, e.g. "open.png" gives "open16.png"; passing null clears
     * both names.
     */
    public void setActionIcon(String actionIcon) {
        this.actionIcon = actionIcon;
        this.smallActionIcon = appendSuffix(actionIcon, "16");
    }

    /**
     * Inserts the suffix before the last dot only, so "a.b.png" becomes "a.b16.png"; a name
     * without a dot is returned unchanged and null stays null.
     */
    private static String appendSuffix(String iconname, String suffix) {
        if (iconname == null) {
            return null;
        }

        int index = iconname.lastIndexOf('.');
        if (index < 0) {
            return iconname;
        }

        return new StringBuffer(iconname.substring(0, index)).append(suffix).
                append(iconname.substring(index)).toString();
    }

    public String getActionIcon() {
        return actionIcon;
    }

    public String getSmallActionIcon() {
        return smallActionIcon;
    }

    public void setStartDelay(int time) {
        startDelay = time;
    }

    public int getStartDelay() {
        return startDelay;
    }

    /**
     * Returns 0 unless a subclass overrides it.
     */
    public int getDuration() {
        return 0;
    }

    public abstract void setDuration(int duration);

    public boolean isSafetyRelevant() {
        return safetyRelevant;
    }

    public boolean continuesWithoutReady() {
        return continuesWithoutReady;
    }

    public boolean isReadOnly() {
        return bIsReadOnly;
    }

    public Aggregate getAggregate() {
        return aggregate;
    }

    /**
     * Stores the given array itself, so later changes the caller makes to its elements show
     * through getProperties.
     */
    public void setProperties(IProperty[] properties) {
        this.properties = properties;
    }

    public IProperty[] getProperties() {
        return properties;
    }

    /**
     * Uses the part of the class name after its last dot, then the id and the name, separated by
     * single spaces, e.g. id 5 and name Close give "<ClassName> 5 Close".
     */
    public String toString() {
        String classname = getClass().getName();

        return new StringBuffer(classname.substring(1 + classname.lastIndexOf('.')))
                .append(" ").append(getId()).append(" ").append(getName()).toString();
    }

    public abstract boolean accept(IActionVisitor visitor);
}
