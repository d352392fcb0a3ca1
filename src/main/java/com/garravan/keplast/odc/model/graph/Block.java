package com.garravan.keplast.odc.model.graph;

/**
 * A part of the graph from its begin node to its end node (both included); a single node is a
 * block that begins and ends at itself.
 */
public class Block
{
    private final Node begin;
    private final Node end;

    /**
     * Both ends are kept as given; for a single node pass the same node twice.
     */
    public Block(Node begin, Node end)
    {
        this.begin = begin;
        this.end = end;
    }

    public Node getBegin()
    {
        return begin;
    }

    public Node getEnd()
    {
        return end;
    }

    public String toString()
    {
        return "Block [" + begin + " .. " + end + "]";
    }
}
