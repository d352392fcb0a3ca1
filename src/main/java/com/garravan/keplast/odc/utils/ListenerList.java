/*
 * Synchronized listener list that hands out a typed array snapshot: getListeners builds an array
 * of listenerType once and reuses it until an add or a remove clears it. A returned array does not
 * change when listeners are added later.
 */
package com.garravan.keplast.odc.utils;

import java.lang.reflect.Array;

public class ListenerList {

    private final java.util.Vector listeners = new java.util.Vector();
    private final Class listenerType;
    private Object[] cachedListeners;

    public ListenerList(Class listenerType) {
        this.listenerType = listenerType;
    }

    public synchronized void addListener(Object listener) {
        listeners.addElement(listener);
        cachedListeners = null;
    }

    public synchronized void removeListener(Object listener) {
        // Duplicates are allowed; only the most recently added occurrence is removed.
        int index = listeners.lastIndexOf(listener);

        if (index < 0) {
            return;
        }

        listeners.removeElementAt(index);
        cachedListeners = null;
    }

    public synchronized Object[] getListeners() {
        if (cachedListeners == null) {
            Object[] oListeners = (Object[])Array.newInstance(listenerType, listeners.size());
            listeners.copyInto(oListeners);
            cachedListeners = oListeners;
        }

        return cachedListeners;
    }
}
