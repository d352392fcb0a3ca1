package com.garravan.keplast.odc.utils;

/**
 * a queue implementation. see <code>enqueue</code>, <code>dequeue</code>, <code>top</code>. All operations are
 * guaranteed < O(n)
 */
public class Queue {

    /**
     * an element of this list
     */
    private static class Element {

        /**
         * the contained object
         */
        Object object;

        /**
         * the next element or null if no more elements
         */
        Element next;

        /**
         * creates an element
         * 
         * @param o
         * @param next
         */
        Element(Object o, Element next) {

            this.object = o;
            this.next = next;
        }
    }

    /**
     * top and bottom element, not neccessarily equal
     */
    private Element top, bottom;

    /**
     * returns the top element without removing it
     */
    public Object getTop() {

        if (top == null) throw new IllegalStateException("List must not be empty!");
        return top.object;
    }

    /**
     * @return true if empty
     */
    public boolean isEmpty() {

        if (top == null) return true;
        return false;
    }

    /**
     * removes all elements
     */
    public void clear() {

        top = null;
        bottom = null;
    }

    /**
     * returns the oldest element of the queue
     * 
     * @return the oldest element of the queue
     */
    public Object dequeue() {

        if (top == null) throw new IllegalStateException("Queue must not be empty!");

        Object o = top.object;
        top = top.next;
        // When the last element is removed, bottom is reset as well, so enqueue sees the queue as
        // empty again.
        if (top == null) bottom = null;
        return o;
    }

    /**
     * places an object at the top of the que
     * 
     * @param o
     */
    public void push(Object o) {

        top = new Element(o, top);
        // Pushing onto an empty queue makes the new element both top and bottom.
        if (top.next == null) bottom = top;
    }

    /**
     * places an element at the bottom of the queue
     * 
     * @param o
     */
    public void enqueue(Object o) {

        if (bottom == null) {
            // list empty
            this.top = new Element(o, top);
            bottom = this.top;
        }
        else {
            // add at bottom
            Element elem = new Element(o, null);
            bottom.next = elem;
            bottom = elem;
        }
    }
}
