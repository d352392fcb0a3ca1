// Stands in for the host toolkit's Item: something a list, table, tree, label or border draws into a cell.
package espial.awt.item;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

public interface Item extends Cloneable {

    void drawItem(Graphics g, Component c, Rectangle r, boolean selected);

    Dimension getPreferredSize(Component c, boolean drawSelected);

    /** The preferred size within the given bounds. */
    Dimension getPreferredSize(Component c, boolean drawSelected, Dimension bounds);

    /** True when the item draws its own selected look; else the owner draws it. */
    boolean canDrawSelected();

    String getName();

    void setName(String name);

    Object clone();
}
