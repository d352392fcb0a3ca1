package com.garravan.keplast.odc.parts;

import com.garravan.keplast.odc.IColors;
import com.garravan.keplast.odc.utils.Painter;

import espial.awt.ETipComponent;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

/** A part is a component which is stored
 * inside a surrounding container.
 *
 */
public class Part extends ETipComponent implements IPart
{
    /**
     * Zero insets: by default the spatial rectangle covers the whole bounds.
     */
    private final static Insets DEFAULT_OVERPAINT_INSETS = new Insets(0,0,0,0);
    private Object model;
    private Container lightweightParent;
    private Color partColor;
    private Color colorSelection = IColors.SELECTION;
    private boolean selected;
    private boolean highlight;
    private Rectangle selectionBounds;
    private boolean overpaint;
    private boolean usePartRelativeSelectionBounds;
    private Dimension overriddenPerferredSize;
    private Insets overpaintInsets;
    
    /** Selection and highlighting rectangle are the same, color can be decided later ... */
    public Part(Object model, Rectangle selectionRectangle)
    {
        this.model = model;
        // Stored without copying; later changes to the passed rectangle change hit testing.
        selectionBounds = selectionRectangle;

        if (model == null)
        {
            // Without a model, the part itself serves as model, so getModel never returns null.
            this.model = this;
        }
        overpaintInsets = DEFAULT_OVERPAINT_INSETS;
    }

    public Object getModel()
    {
        return model;
    }

    public void setLightweightParent(Container parent)
    {
        lightweightParent = parent;
    }

    public Container getLightweightParent()
    {
        return lightweightParent;
    }

    /**
     * Position and size come from getBounds, which are relative to the lightweight parent when one
     * is set.
     */
    public int getX()
    {
        return getBounds().x;
    }

    public int getY()
    {
        return getBounds().y;
    }

    public int getWidth()
    {
        return getBounds().width;
    }

    public int getHeight()
    {
        return getBounds().height;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected(boolean selected)
    {
        // Only a real change triggers a repaint, so repeated calls stay cheap.
        if (this.selected == selected)
        {
            // unchanged, no repaint
            return;
        }
        this.selected = selected;
        repaint();
    }

    protected boolean getHighlight()
    {
        return highlight;
    }

    public void setOverpaintInsets(Insets insets)
    {
        this.overpaintInsets = insets;
    }

    public void setPartColor(Color color)
    {
        partColor = color;
    }

    public void setSelectionColor(Color color)
    {
        colorSelection = color;
    }

    protected Color getPartColor()
    {
        return partColor;
    }

    public void setHighlight(boolean flag)
    {
        // Same as setSelected: repaint only on change.
        if (highlight == flag)
        {
            return;
        }
        highlight = flag;
        repaint();
    }

    public void setUsePartRelativeSelectionBounds(boolean value)
    {
        usePartRelativeSelectionBounds = value;
    }

    /** Checks the point against the selection bounds.
     */
    public boolean contains(int x, int y)
    {
        Rectangle bounds = getBounds();
        if (usePartRelativeSelectionBounds)
        {
            // In this mode the point is checked directly against selectionBounds in part
            // coordinates.
            return selectionBounds.contains(x, y);
        }
        else
        {
            // Otherwise the part-relative point is shifted to container coordinates, e.g. point
            // (3,4) on a part at (10,20) tests (13,24).
            return selectionBounds.contains(bounds.x + x, bounds.y + y);
        }
    }

    /** Set while the part is painted from overpaintPart.
     */
    protected void setOverpaint(boolean overpainting)
    {
        overpaint = overpainting;
    }

    protected boolean isOverpaint()
    {
        return overpaint;
    }

    public void paintSelection(Graphics g)
    {
        Rectangle bounds = getBounds();
        g.setColor(colorSelection);
        // 3 selection rectangles
        g.drawRect(-1, -1, bounds.width + 1, bounds.height + 1);
        g.drawRect(-2, -2, bounds.width + 3, bounds.height + 3);
        g.drawRect(-3, -3, bounds.width + 5, bounds.height + 5);
    }

    /*
     * Paints the part again - normally optional, but can be useful
     * for parts which can be moved. The PartContainer "creates"
     * a shape of selected parts - which is painted on top of the
     * container. This means especially that the part which is
     * currently moved would be completely covered by the shape.
     * Part MUST implement this method in order to maintain the "shape" concept.
     * It is up to the implementation, how the part will be painted - it
     * can even be totally blank, if no permanent part rendering is required
     * from the part (e.g. if the PartContainer paints everything)
     *
     */
    public void overpaintPart(Graphics g)
    {
        // The flag is set only during this paint call so paint can tell an overpaint from a normal
        // paint; it is reset before the frame is drawn.
        setOverpaint(true);
        paint(g);
        setOverpaint(false);

        // Selected or highlighted parts draw the rectangle in its pressed style.
        boolean pressed = isSelected() || getHighlight();
        Rectangle bounds = getBounds();
        int x = overpaintInsets.left;
        int y = overpaintInsets.top;
        // Insets shrink the rectangle, e.g. width 100 with left 2 and right 3 gives 95 starting at
        // x 2.
        int width = bounds.width - overpaintInsets.left - overpaintInsets.right;
        int height = bounds.height - overpaintInsets.top - overpaintInsets.bottom;
        Painter.drawSpatialRectangle(g, x, y, width ,height, pressed, false);
    }

    /** Background color for overpainting, depending on the highlight state */
    protected Color getOverpaintBackground()
    {
        return getHighlight() ? IColors.SPATIAL_STYLE_BACKGROUND_HIGHLIGHT : IColors.SPATIAL_STYLE_BACKGROUND;
    }

    /** You can override the preset preferred size. If it is null, the
     * inherited preferred size is returned.
     */
    public void setOverridePreferredSize(Dimension preferredSize)
    {
        overriddenPerferredSize = preferredSize;
    }

    public Dimension getPreferredSize()
    {
        // The stored Dimension itself is returned, so callers changing it also change the
        // override.
        if (overriddenPerferredSize != null)
        {
            return overriddenPerferredSize;
        }
        else
        {
            return super.getPreferredSize();
        }
    }

    public boolean isShowing()
    {
        // Without a lightweight parent the part behaves as a normal AWT component.
        if (lightweightParent == null)
        {
            // default
            return super.isShowing();
        }
        else
        {
            // depends on the lightweight parent
            return LightweightUtils.isShowing(this);
        }
    }

    public void repaint(long tm, int x, int y, int width, int height)
    {
        if (lightweightParent == null)
        {
            // default
            super.repaint(tm, x, y, width, height);
        }
        else
        {
            // With a parent, the region is shifted into parent coordinates and repainted there,
            // because the part itself is not painted by AWT.
            LightweightUtils.repaint(this, tm, x, y, width, height);
        }
    }
}
