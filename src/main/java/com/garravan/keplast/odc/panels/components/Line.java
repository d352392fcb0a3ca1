/*
 * Draws a thick straight segment between two points, with optional arrowhead polygons at either
 * end and an optional dotted body. Call the setters first, then create. create builds the body and
 * pointer polygons through Painter, sizes the panel to enclose them, and shifts the polygons into
 * panel-local coordinates. paint only draws what create built. The body is shortened by
 * pointerSize at each end that has a pointer, so it does not run through the arrowheads.
 */
package com.garravan.keplast.odc.panels.components;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.keplast.odc.utils.Painter;
import com.garravan.keplast.odc.utils.Vector;

import java.awt.Graphics;
import java.awt.Rectangle;

public class Line extends KvPanel {

    private int x1;

    private int y1;

    private int x2;

    private int y2;
    
    private float lineWidth;
    
    private boolean hasStartPointer;

    private boolean hasEndPointer;
    
    private float pointerSize;

    private boolean dotted;
    
    private java.awt.Polygon line;

    private java.awt.Polygon startPointer;
    
    private java.awt.Polygon endPointer;
    
    /**
     * False when the pointers together are at least as long as the segment; then only the
     * arrowheads are painted.
     */
    private boolean hasNonEmptyLine;

    private float dotWidth;

    private float spaceWidth;

    public Line(int x1, int y1, int x2, int y2) {
        super();
        
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
      
        pointerSize = 8f;
        lineWidth = 2f;
    }

    public boolean getStartPointer() {
        return hasStartPointer;
    }
    
    public void setStartPointer(boolean b) {
        this.hasStartPointer = b;
    }

    public boolean getEndPointer() {
        return hasEndPointer;
    }
    
    public void setLineWidth(float d) {
        lineWidth = d;
    }

    public void setPointerSize(float d) {
        pointerSize = d;
    }
    
    public void setEndPointer(boolean b) {
        this.hasEndPointer = b;
    }
    
    public void setDotted(boolean dotted, float dot, float space) {
        this.dotted = dotted;
        dotWidth = dot;
        spaceWidth = space;        
    }


    public void paint(Graphics g) {
    	super.paint(g);
    	
        g.setColor(getForeground());

        // Before create runs, this flag is false and both pointers are null, so only the base
        // panel paints.
        if (hasNonEmptyLine) {
            
        	if (dotted) {
        		paintDottedLine(g);
        	}
        	else {
                g.fillPolygon(line);
        	}
        }
        
        if (startPointer != null) {
            g.fillPolygon(startPointer); 
        }
        
        if (endPointer != null) {
            g.fillPolygon(endPointer); 
        }
    }

    private void paintDottedLine(Graphics g) {
        // The dotted path is recomputed from the stored endpoints on every paint. Subtracting the
        // panel origin puts it in the same local coordinates as the translated polygons.
        int nOffsetX = getBounds().x;
        int nOffsetY = getBounds().y;

        Vector p1 = new Vector(x1 - nOffsetX, y1 - nOffsetY);
        Vector p2 = new Vector(x2 - nOffsetX, y2 - nOffsetY);
        getLinePoints(p1, p2);
        Painter.drawDottedLine(g, p1.getX(), p1.getY(), p2.getX(), p2.getY(), lineWidth, dotWidth, spaceWidth, nOffsetX, nOffsetY);
    }

    public void create() {
        this.line = createLine();
        
        Rectangle r = new Rectangle(line.getBounds());
        
        int nPointers = 0;
        if (hasStartPointer) {
            // The start and end arguments are swapped compared with the end pointer, so the two
            // arrowheads face opposite ways.
            this.startPointer = createPointer(x2, y2, x1, y1); 
            r.add(this.startPointer.getBounds());
            ++nPointers;
        }
        
        if (hasEndPointer) {
            this.endPointer = createPointer(x1, y1, x2, y2); 
            r.add(endPointer.getBounds());
            ++nPointers;
        }

        Vector v = new Vector(x1, y1, x2, y2);
        float fLength = v.length();
        // A 12-pixel segment with two pointers of size 8 needs more than 16, so it gets no body.
        hasNonEmptyLine = fLength > nPointers * pointerSize;
        
        // Shifts every shape so that the top-left of their union becomes (0, 0), matching the
        // panel-local drawing in paint.
        int dx = -r.x;
        int dy = -r.y;
        this.line.translate(dx, dy); 
        if (hasStartPointer) {
            this.startPointer.translate(dx, dy); 
        }
        if (hasEndPointer) {
            this.endPointer.translate(dx, dy); 
        }
        // One extra pixel keeps the outermost right and bottom polygon pixels inside the panel.
        r.width  += 1; 
        r.height += 1;

        setBounds(r);
    }

    /**
     * Changes p1 and p2 in place. Each end that carries a pointer moves inward by pointerSize
     * along the unit direction from p1 to p2.
     */
    private void getLinePoints(Vector p1, Vector p2) {
        Vector v = new Vector(p1.getX(), p1.getY(), p2.getX(), p2.getY());
        v = v.normalize();

        if (hasStartPointer) p1.addTo(v.multiply(pointerSize));
        if (hasEndPointer  ) p2.subtractFrom(v.multiply(pointerSize));
    }

    private java.awt.Polygon createLine() {
        Vector p1 = new Vector(x1, y1);
        Vector p2 = new Vector(x2, y2);

        getLinePoints(p1, p2); 
        
        return Painter.createLine(p1.getX(), p1.getY(), p2.getX(), p2.getY(), lineWidth);
    }

    private java.awt.Polygon createPointer(int nStartX, int nStartY, int nEndX, int nEndY) {
        return Painter.createPointer(nStartX, nStartY, nEndX, nEndY, pointerSize);
    }

}
