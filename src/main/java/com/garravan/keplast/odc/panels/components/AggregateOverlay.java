/*
 * Paints one image against the top-right corner of the panel. The image is looked up by name in
 * the shared image cache on first paint and kept after that.
 */
package com.garravan.keplast.odc.panels.components;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.keplast.odc.utils.ImageCache;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

public class AggregateOverlay extends KvPanel {

    private String iconName;

    private Image icon;

    public AggregateOverlay(String iconName) {
        super();
        this.iconName = iconName;
    }

    public void paint(Graphics g) {
        Rectangle recBounds = getBounds();
        
        int nWidth = recBounds.width - 1;
        
        Image icon = getIcon();
        if (icon == null) {
            return;
        }
        
        int nIconWidth = icon.getWidth(this);
        // A negative width means the image has not finished loading, so nothing is drawn yet; this
        // panel, passed as observer, is told when loading progresses.
        if (nIconWidth < 0) {
            return;
        }
        
        // For a panel 100 wide and an icon 16 wide, x = 99 - 16 + 1 = 84, so the icon covers
        // columns 84 to 99.
        g.drawImage(icon, nWidth - nIconWidth + 1, 0, this);
    }
    
    /**
     * The field stays null while the cache returns null, so the lookup is repeated on every paint
     * until it succeeds.
     */
    private Image getIcon() {
        if (icon == null) {
            icon = ImageCache.getInstance().getImage(iconName);
        }
        return icon;
    }

}
