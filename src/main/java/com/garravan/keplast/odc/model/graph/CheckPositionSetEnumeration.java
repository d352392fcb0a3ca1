/*
 * Wraps another enumeration and passes each call straight through to it, adding nextCheckPosition
 * for callers that want the element already typed.
 */
package com.garravan.keplast.odc.model.graph;

import java.util.Enumeration;

/**
 * Enumeration over the check positions of a CheckPositionSet.
 */
public class CheckPositionSetEnumeration implements Enumeration
{
    private final Enumeration elements;

    public CheckPositionSetEnumeration(Enumeration elements)
    {
        this.elements = elements;
    }

    public boolean hasMoreElements()
    {
        return elements.hasMoreElements();
    }

    public Object nextElement()
    {
        return elements.nextElement();
    }

    public CheckPosition nextCheckPosition()
    {
        // Throws ClassCastException when the wrapped element is not a CheckPosition.
        return (CheckPosition) elements.nextElement();
    }
}
