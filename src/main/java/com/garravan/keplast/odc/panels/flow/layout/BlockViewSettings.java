/*
 * Immutable holder of a block's width, height and two anchor coordinates, set once in the
 * constructor and exposed only through getters.
 */
package com.garravan.keplast.odc.panels.flow.layout;

public class BlockViewSettings
{
    private final int width;
    private final int height;
    private final int bottomAnchorX;
    private final int rightAnchorY;
    
    /**
     * Values are stored as given, with no range checks.
     */
    public BlockViewSettings(int width, int height, int bottomAnchorX, int rightAnchorY)
    {
        this.width = width;
        this.height = height;
        this.bottomAnchorX = bottomAnchorX;
        this.rightAnchorY = rightAnchorY;
    }
    
    public int getWidth()
    { 
        return width;
    }

    public int getHeight()
    {
        return height;
    }
    
    public int getBottomAnchorX()
    {
        return bottomAnchorX;
    }
    
    public int getRightAnchorY()
    {
        return rightAnchorY;
    }
    
}
