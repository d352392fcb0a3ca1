// Stands in for the host framework's VisibilityChangeEvent: the user level and write permission that widgets
// and masks check their display and input levels against (the user's name is given, not kept).
package com.garravan.kemro.kv.control;

public class VisibilityChangeEvent extends java.util.EventObject {

    private final int level;
    private final boolean writePermission;

    public VisibilityChangeEvent(Object sender, int level, String userName, boolean writePermission) {
        super(sender == null ? "" : sender);
        this.level = level;
        this.writePermission = writePermission;
    }

    public int getLevel() {
        return level;
    }

    public boolean hasWritePermission() {
        return writePermission;
    }
}
