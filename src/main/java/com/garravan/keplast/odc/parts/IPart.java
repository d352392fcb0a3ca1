package com.garravan.keplast.odc.parts;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/** A IPart is completely contained in an other component.
 * The best example is that of a plastication action in the use cases
 * (rectangle + colored rectangles). The IPart part corresponds
 * to a plastication action + moves.
 *
 * There are two ways you can implement a part:
 * - implement the IPart interface
 * - extend the Part class
 */
public interface IPart extends ILightweightComponent
{
    /** Returns the model which corresponds to this position in the
     * Workcycle model. Can be used e.g. for tooltips.
     */
    public Object getModel();

    /** setter for the background color */
    public void setPartColor(Color colorBackground);

    /** Color for the selection rectangle */
    public void setSelectionColor(Color colorSelection);

    /** Set the current bounds. Good to know:
     * in a PartContainer, Part.setBounds only sets the x,y and size values (panel "origin" relative
     * bounds). So if you want to set this manually rather than reorganize the parts,
     * let the method uses the lastUpdateRectangle field to calculate the difference
     * from the stored "origin bounds" to the new bounds, e.g.:
     * <code>
     * Rectangle myNewBounds; // some fancy bounds you calculate
     * Rectangle originBounds = part.getBounds();
     * originBounds.x -= lastUpdateRectangle.x;
     * originBounds.y -= lastUpdateRectangle.y;
     * part.setBounds(originBounds);
     * </code>
     */
    public void setBounds(Rectangle bounds);

    /** Get the current bounds */
    public Rectangle getBounds();

    /** Pos x */
    public int getX();

    /** pos y */
    public int getY();

    /** Should return true if point (x,y) is contained
     * in the part
     */
    public boolean contains(int x, int y);

    /** Indicates that the part is selected and repainting is required
     * <em>(implementations have to repaint the component on change!)</em>
     */
    public void setSelected(boolean selected);

    /** Indicates that the part is in highlight mode. Need not necessarily be painted.
     * For example, if only the selection rectangle is to be painted, no redraw is required.
     * <em>(implementations have to repaint the component on change)</em>
     */
    public void setHighlight(boolean highlight);

    /** Paint the visible selection. Should only paint the selection, not the
     * part itself (in case of a simple EPanel this method can be empty ...)
     */
    public void paintSelection(Graphics g);

    /*
     * Paints the part again - normally optional, but can be useful
     * for parts which can be moved. The PartContainer "creates"
     * a shape of selected parts - which is painted on top of the
     * container. This means especially that the part which is
     * currently moved would be completely covered by the shape.
     * Part MUST implement this method in order to maintain the "shape paradigm".
     * It is up to the implementation, how the part will be painted - it
     * can even be totally blank, if no permant part rendering is required
     * from the part (e.g. if the PartContainer paints everything).
     * <em>A hint for an implementation</em>: if you create one for an
     * EPanel, just use the code below (and instanceof sensibly ... ;-) ):<br><br>
     * <code>
     * ((EPanel) this).paint(g);
     * </code>
     *
     */
    public void overpaintPart(Graphics g);
}
