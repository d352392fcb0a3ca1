/*
 * Closed set of three block kinds; the private constructor stops any other instance from being
 * made, so kinds can be compared with ==.
 */
package com.garravan.keplast.odc.model.graph;

/**
 * This class represents a kind of a block.
 * 
 */
public class BlockKind
{
    public static final BlockKind PARALLEL = new BlockKind("PARALLEL");
    public static final BlockKind CONDITION = new BlockKind("CONDITION");
    public static final BlockKind LOOP = new BlockKind("LOOP");

    private String kind;

    private BlockKind(String kind)
    {
        this.kind = kind;
    }

    /**
     * Returns the constant's name, for example "LOOP".
     */
    public String toString()
    {
        return kind;
    }
}
