// Stands in for the host toolkit's ImageItem: a text item with an image drawn before the text.
package espial.awt.item;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

public class ImageItem extends TextItem {

    protected Image image;
    protected int gap = 4;

    public ImageItem() {
    }

    public ImageItem(Image image) {
        this.image = image;
    }

    public ImageItem(Image image, String name) {
        super(name);
        this.image = image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public Image getImage() {
        return image;
    }

    protected Dimension contentSize(Component c) {
        Dimension d = super.contentSize(c);
        if (image != null) {
            int iw = Math.max(0, image.getWidth(null)), ih = Math.max(0, image.getHeight(null));
            d.width += iw + (d.width > 0 ? gap : 0);
            d.height = Math.max(d.height, ih);
        }
        return d;
    }

    protected void drawContent(Graphics g, Component c, Rectangle p) {
        if (image != null) {
            int iw = Math.max(0, image.getWidth(null)), ih = Math.max(0, image.getHeight(null));
            g.drawImage(image, p.x, p.y + (p.height - ih) / 2, c);
            p = new Rectangle(p.x + iw + gap, p.y, Math.max(0, p.width - iw - gap), p.height);
        }
        super.drawContent(g, c, p);
    }
}
