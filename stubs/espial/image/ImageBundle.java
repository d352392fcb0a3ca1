// Stands in for the host toolkit's ImageBundle: the image of a widget and its state variants (disabled,
// highlighted, selected), loaded from the class path; the disabled variant is a greyed copy.
package espial.image;

import java.awt.Image;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.GrayFilter;

public class ImageBundle {

    private final Image image;
    private Image disabledImage;

    public ImageBundle(Image image) {
        this.image = image;
    }

    /** Reads an image from the class path, null when the name is null or not found. */
    public static Image load(String resource) {
        if (resource == null) {
            return null;
        }
        URL url = ImageBundle.class.getResource(resource.startsWith("/") ? resource : "/" + resource);
        if (url == null) {
            return null;
        }
        try {
            return ImageIO.read(url);
        } catch (IOException e) {
            return null;
        }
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
