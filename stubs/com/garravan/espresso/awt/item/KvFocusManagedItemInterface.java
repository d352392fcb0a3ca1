// Stands in for the host framework's KvFocusManagedItemInterface: the part of an item that the focus manager gives focus to.
package com.garravan.espresso.awt.item;

public interface KvFocusManagedItemInterface {

    void assignFocus();

    void removeFocus();

    boolean hasFocus();

    boolean isFocusManagementDisabled();
}
