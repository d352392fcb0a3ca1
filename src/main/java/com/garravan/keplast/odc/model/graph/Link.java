/*
 * Directed edge value compared by node identity: two links are equal only when they join the very
 * same from and to objects.
 */
package com.garravan.keplast.odc.model.graph;

/**
 * The edge between two neighbouring nodes, from a predecessor to its successor.
 */
public class Link
{
    private final Node from;
    private final Node to;

    public Link(Node from, Node to)
    {
        this.from = from;
        this.to = to;
    }

    public Node getFrom()
    {
        return from;
    }

    public Node getTo()
    {
        return to;
    }

    public boolean equals(Object object)
    {
        if (!(object instanceof Link)) {
            return false;
        }
        Link link = (Link) object;
        return from == link.from && to == link.to;
    }

    public int hashCode()
    {
        // Identity hashes match the == comparison in equals, so links between distinct nodes that
        // merely look equal stay apart in hash tables.
        return System.identityHashCode(from) * 31 + System.identityHashCode(to);
    }
}
