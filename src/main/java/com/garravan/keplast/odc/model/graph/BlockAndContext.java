/*
 * Block carrying one flag, fixed at construction, that callers read through shouldInsertSilently.
 */
package com.garravan.keplast.odc.model.graph;

/**
 * A definition of an insertable block.
 */
public class BlockAndContext extends Block
{
    private boolean insertSilently;

    public BlockAndContext(Node begin, Node end, boolean silent)
    {
        super(begin, end);
        this.insertSilently = silent;
    }

    public boolean shouldInsertSilently()
    {
        return insertSilently;
    }
}
