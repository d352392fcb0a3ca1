// Stands in for the host toolkit's ImageBundle: the image of a widget and its state variants (disabled,
// highlighted, selected); the disabled variant is a greyed copy.
package espial.image;

import java.awt.Image;

import javax.swing.GrayFilter;

public class ImageBundle {

    private final Image image;
    private Image disabledImage;

    public ImageBundle(Image image) {
        this.image = image;
    }

    public Image getImage() {
        return image;
    }

    public Image getDisabledImage() {
        if (disabledImage == null && image != null) {
            disabledImage = GrayFilter.createDisabledImage(image);
        }
        return disabledImage;
    }

    public Image getHiLightedImage() {
        return image;
    }

    public Image getSelectedImage() {
        return image;
    }
}
