/*
 * A button tied to a graph node. It draws a raised frame and, inset inside it, an icon that
 * reflects the node's state: a maximize image while the node is minimized, a minimize image
 * otherwise. The image is chosen again on every paint, so it follows the node's state without
 * separate notification.
 */
package com.garravan.keplast.odc.panels.components;

import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.keplast.odc.IODCEditorImages;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.utils.ImageCache;
import com.garravan.keplast.odc.utils.Painter;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

public class MinMaxButton extends KvButton {
    
    public static final int MINIMIZE_BUTTON_SIZE = 32;

    private static final int MINIMIZE_BUTTON_BORDER_WIDTH = 3;

    private Node node;
    
    public MinMaxButton(Node node) {
        super();
        
        this.node = node;
    }

    public Node getNode() {
        return node;
    }
    
    public void paint(Graphics g) {
        Rectangle r = getBounds();
        int w = r.width;
        int h = r.height;
        int x = 0;
        int y = 0;
        
        Painter.drawSpatialRectangle(g, x, y, w, h, false, true);
        
        String sIconName;
        // A minimized node shows the maximize image, so the icon names the action a press would
        // take, not the current state.
        if (node.isMinimized()) { 
            sIconName = IODCEditorImages.MAXIMIZE_NODE_BUTTON;
        }
        else {
            sIconName = IODCEditorImages.MINIMIZE_NODE_BUTTON;
        }
        
        Image image = ImageCache.getInstance().getImage(sIconName);
        // The image is scaled into the area inside the 3-pixel border, so a 32 by 32 button shows
        // a 26 by 26 image at (3, 3).
        x += MINIMIZE_BUTTON_BORDER_WIDTH;
        y += MINIMIZE_BUTTON_BORDER_WIDTH;
        w -= 2 * MINIMIZE_BUTTON_BORDER_WIDTH;
        h -= 2 * MINIMIZE_BUTTON_BORDER_WIDTH;
        g.drawImage(image, x, y, w, h, this); 
    }

}
