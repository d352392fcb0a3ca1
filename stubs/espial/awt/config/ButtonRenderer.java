// Stands in for the host toolkit's ButtonRenderer: paints a button's face and gives its insets
// and the images of its states.
package espial.awt.config;

import espial.image.ImageBundle;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;

public interface ButtonRenderer {

    void drawButton(Graphics g, Rectangle r, long flags, Component owner);

    /** A new Insets object each call, which the caller may change. */
    Insets getButtonInsets(long flags, Component owner);

    /** True when the content moves one pixel down and right while pressed. */
    boolean indentWhenPressed();

    Image getDisabledImage(ImageBundle images);

    Image getHiLightedImage(ImageBundle images);

    Image getSelectedImage(ImageBundle images);
}
