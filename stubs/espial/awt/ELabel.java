// Stands in for the host toolkit's ELabel: a label showing a text and an image, placed by its justification
// (centred until a justification is set).
package espial.awt;

import espial.awt.guidef.LabelDef;
import espial.awt.item.ImageItem;
import espial.image.ImageBundle;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;

public class ELabel extends ETipComponent implements LabelDef {

    protected final ImageItem item = new ImageItem();
    private ImageBundle imageBundle;

    public ELabel() {
        this(null);
    }

    public ELabel(String text) {
        item.setName(text);
        item.setCentered(true);
    }

    public String getText() {
        return item.getName();
    }

    public void setText(String text) {
        String old = item.getName();
        item.setName(text);
        if (old == null ? text != null : !old.equals(text)) {
            invalidate();
            repaint();
        }
    }

    public void setJustification(int justification) {
        item.setJustification(justification);
        repaint();
    }

    public int getJustification() {
        return item.getJustification();
    }

    public void setCentered(boolean centered) {
        item.setCentered(centered);
        repaint();
    }

    public boolean isCentered() {
        return item.isCentered();
    }

    public void setImageBundle(ImageBundle bundle) {
        imageBundle = bundle;
        item.setImage(bundle == null ? null : bundle.getImage());
        invalidate();
        repaint();
    }

    public ImageBundle getImageBundle() {
        return imageBundle;
    }

    public void setImage(Image image) {
        setImageBundle(image == null ? null : new ImageBundle(image));
    }

    public Image getImage() {
        return item.getImage();
    }

    /** The command set, else the text. */
    public String getActionCommand() {
        String c = super.getActionCommand();
        return c != null ? c : getText();
    }

    public Dimension getPreferredSize() {
        Dimension d = item.getPreferredSize(this, false);
        return preferredFor(d.width, d.height);
    }

    /** The area inside the border. */
    protected Rectangle getContentBounds() {
        Insets in = getInsets();
        return new Rectangle(in.left, in.top, getWidth() - in.left - in.right, getHeight() - in.top - in.bottom);
    }

    public void paint(Graphics g) {
        super.paint(g);
        g.setColor(getForeground());
        item.setImage(imageBundle == null ? null
                : isEnabled() ? imageBundle.getImage() : imageBundle.getDisabledImage());
        item.setEnabled(isEnabled());
        item.drawItem(g, this, getContentBounds(), false);
    }
}
