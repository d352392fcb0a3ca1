/*
 * Draws a horizontal or vertical thick line as a filled rectangle, with optional arrowhead
 * polygons at either end. Set the pointers, width, pointer size and cap before calling create.
 * create computes the body rectangle, builds pointers through Painter, sizes the panel to enclose
 * every shape, and moves them all into panel-local coordinates. paint fills only what create
 * produced. Diagonal segments make create throw.
 */
package com.garravan.keplast.odc.panels.components;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.keplast.odc.utils.Painter;
import com.garravan.keplast.odc.utils.Vector;

import java.awt.Graphics;
import java.awt.Rectangle;

public class Line2 extends KvPanel {

    /**
     * With a butt cap, a free end stops at its endpoint; with a square cap, it extends by half the
     * line width.
     */
    public static final int LINE_CAP_BUTT = 0;
    
    public static final int LINE_CAP_SQUARE = 1;

    private int x1;

    private int y1;

    private int x2;

    private int y2;
    
    private int lineCap;
    
    private float lineWidth;
    
    private boolean hasStartPointer;

    private boolean hasEndPointer;
    
    private float pointerSize;

    private Rectangle line;

    private java.awt.Polygon startPointer;
    
    private java.awt.Polygon endPointer;
    
    /**
     * False when the pointers together are at least as long as the segment; then only the
     * arrowheads are painted.
     */
    private boolean hasNonEmptyLine;

    public Line2(int x1, int y1, int x2, int y2) {
        super();
        
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
      
        lineCap = LINE_CAP_BUTT;         
        pointerSize = 8f;
        lineWidth = 2f;
    }

    public void setLineCap(int lineCap) {
        this.lineCap = lineCap;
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

    public void paint(Graphics g) {
    	super.paint(g);
    	
        g.setColor(getForeground());

        // Before create runs, this flag is false and both pointers are null, so only the base
        // panel paints.
        if (hasNonEmptyLine) {
            g.fillRect(line.x, line.y, line.width, line.height);
        }
        
        if (startPointer != null) {
            g.fillPolygon(startPointer); 
        }
        
        if (endPointer != null) {
            g.fillPolygon(endPointer); 
        }
    }

    public void create() {
        this.line = createLine();
        
        Rectangle r = new Rectangle(line);
        
        int nPointers = 0; 
        if (hasStartPointer) {
            // The arguments are swapped compared with the end pointer, so the two arrowheads face
            // opposite ways.
            this.startPointer = createPointer(x2, y2, x1, y1);
            r.add(startPointer.getBounds());
            ++nPointers;
        }
        
        if (hasEndPointer) {
            this.endPointer = createPointer(x1, y1, x2, y2);
            r.add(endPointer.getBounds());
            ++nPointers;
        }
        
        Vector v = new Vector(x1, y1, x2, y2);
        float fLength = v.length();
        // With a length of 10 and two pointers of 8, the 16 needed exceeds the length, so the body
        // is skipped.
        hasNonEmptyLine = fLength > nPointers * pointerSize;
        
        // Moves the body and pointers so that the top-left of their union is (0, 0), the origin
        // paint draws from.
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
     * These helpers grow a rectangle on one side by value pixels, and a negative value shrinks it.
     * The left and top versions also move the origin, so the opposite edge stays where it was.
     */
    private static void addToLeft(Rectangle r, int value) {
        r.x -= value;
        r.width += value;
    }

    private static void addToRight(Rectangle r, int value) {
        r.width += value;
    }

    private static void addToTop(Rectangle r, int value) {
        r.y -= value;
        r.height += value;
    }

    private static void addToBottom(Rectangle r, int value) {
        r.height += value;
    }

    private Rectangle createLine() {
    	Rectangle line = new Rectangle();
    	
    	// The cast happens before the division, so a width of 2.5 gives 2 / 2 = 1. The body is
    	// then 2 * 1 + 1 = 3 pixels thick, an odd count that centres on the endpoint's pixel line.
    	int halfWidthInPixels = (int) lineWidth / 2;
    	int pointerSizeInPixels = (int) pointerSize; 
    	
    	// Vertical case: from (10, 5) to (10, 25) with width 2, the rectangle is (9, 5, 3, 21),
    	// inclusive of both endpoints.
    	if (x1 == x2) {
    		line.x = x1 - halfWidthInPixels;
    		line.y = Math.min(y1, y2);
    		line.width = 2 * halfWidthInPixels + 1;
    		line.height = Math.abs(y1 - y2) + 1;
    		
    		boolean decreaseTop = false;
    		boolean decreaseBottom = false;
    		// The start and end pointers map to top and bottom according to which way the segment
    		// runs, so a line drawn upward swaps them.
    		if (y1 < y2) {
    			if (hasStartPointer) {
    				decreaseTop = true;
    			}
    			if (hasEndPointer) {
    				decreaseBottom = true;
    			}
    		}
    		else {
				if (hasStartPointer) {
					decreaseBottom = true;
				}
				if (hasEndPointer) {
    				decreaseTop = true;
				}
    		}
    		
    		// The pointer end is shortened by pointerSize so the body stops where the arrowhead
    		// begins. With a pointer of 8 at the top, (9, 5, 3, 21) becomes (9, 13, 3, 13).
    		if (decreaseTop) {
    			addToTop(line, -pointerSizeInPixels);
    		}
    		else {
    			// A free end is extended only for the square cap, by half the width. For width 2
    			// the top moves up by one pixel.
    			if (lineCap == LINE_CAP_SQUARE) {
    				addToTop(line, halfWidthInPixels);
    			}
    		}
    		
    		if (decreaseBottom) {
    			addToBottom(line, -pointerSizeInPixels);
    		}
    		else {
    			if (lineCap == LINE_CAP_SQUARE) {
    				addToBottom(line, halfWidthInPixels);
    			}
    		}
    	}
    	else if (y1 == y2) {
    		line.x = Math.min(x1, x2);
    		line.y = y1 - halfWidthInPixels;
    		line.width = Math.abs(x1 - x2) + 1;
    		line.height = 2 * halfWidthInPixels + 1;
    		
    		boolean decreaseLeft = false;
    		boolean decreaseRight = false;
    		// This is the same mapping as the vertical case, with start and end pointers assigned
    		// to left and right by the direction of x.
    		if (x1 < x2) {
    			if (hasStartPointer) {
    				decreaseLeft = true;
    			}
    			if (hasEndPointer) {
    				decreaseRight = true;
    			}
    		}
    		else {
				if (hasStartPointer) {
					decreaseRight = true;
				}
				if (hasEndPointer) {
    				decreaseLeft = true;
				}
    		}
    		
    		if (decreaseLeft) {
    			addToLeft(line, -pointerSizeInPixels);
    		}
    		else {
    			if (lineCap == LINE_CAP_SQUARE) {
    				addToLeft(line, halfWidthInPixels);
    			}
    		}
    		
    		if (decreaseRight) {
    			addToRight(line, -pointerSizeInPixels);
    		}
    		else {
    			if (lineCap == LINE_CAP_SQUARE) {
    				addToRight(line, halfWidthInPixels);
    			}
    		}
    	}
    	else {
    		// Only lines that share an x or a y coordinate are supported; anything else ends
    		// create here.
    		throw new IllegalStateException("Horizontal, or vertical line expected!");
    	}
    	
        return line;
    }

    private java.awt.Polygon createPointer(int nStartX, int nStartY, int nEndX, int nEndY) {
        return Painter.createPointer(nStartX, nStartY, nEndX, nEndY, pointerSize);
    }

}
