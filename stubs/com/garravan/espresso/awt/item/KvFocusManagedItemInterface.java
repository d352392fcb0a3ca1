// Stands in for the host framework's KvFocusManagedItemInterface: the part of an item that the focus manager gives focus to
// (the stand-in has no focus manager, so it asks nothing of it).
package com.garravan.espresso.awt.item;

public interface KvFocusManagedItemInterface {
}
