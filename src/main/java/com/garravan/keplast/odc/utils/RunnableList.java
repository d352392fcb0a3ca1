package com.garravan.keplast.odc.utils;

import java.util.Enumeration;

/**
 * Simple class to manage a list of runnables.
 */
public class RunnableList {

    /**
     * The runnables
     */
    private java.util.Vector runnables = new java.util.Vector();

    /**
     * Adds a runnable.
     * 
     * @param theRunnable
     *            the runnable to add
     */
    public void add(Runnable theRunnable) {

        runnables.addElement(theRunnable);
    }

    /**
     * Removes a runnable
     * 
     * @param theRunnable
     *            the runnable to remove
     */
    public void remove(Runnable theRunnable) {

        // Removes only the first occurrence.
        runnables.removeElement(theRunnable);
    }

    /**
     * Removes all runnables
     */
    public void clear() {

        runnables.removeAllElements();
    }

    /**
     * Runs all known runnables
     */
    public void run() {

        // Runs on the caller's thread, in insertion order. An exception from one runnable stops
        // the rest from running.
        Enumeration it = runnables.elements();

        while (it.hasMoreElements()) {

            Runnable theRunnable = (Runnable) it.nextElement();

            theRunnable.run();
        }
    }
}
