package com.garravan.keplast.utils;

import com.garravan.util.ImageLoader;

import java.awt.Image;
import java.net.URL;

public class PlastImageLoader {
  
  // Standard-Icon, das geliefert wird, wenn ein Image nicht gefunden wird
  private static final Image iconDefault = ImageLoader.getDefaultIcon();
  
  private static final String IMG_EXTENSION_INT = "_int";
  
  // zweiter Ladepfad, falls das Image am ersten Pfad nicht gefunden wird
  private static final String SECOND_IMAGE_LOAD_PATH = "images/root_relative/";

  /**
   * Loads an icon by the path name; if it can't be found, retries below the second image load path.
   * @param name The relative path of the icon file.
   * @return The loaded image; default icon if image can't be found.
   */
  public static Image loadIcon(String name) {
    //erstes Image versuchen
    Image result = ImageLoader.loadIcon(name);

    // Only a result equal to the default icon triggers the second lookup; if that also fails, its
    // own result, presumably the default icon, is returned.
    if (iconDefault.equals(result)) {
      //erstes Image falsch, zweites Image versuchen 
      result = ImageLoader.loadIcon(SECOND_IMAGE_LOAD_PATH + name);
    }

    return result;
  }

  /**
   * Loads an icon by the path name relative to the directory of the specified class.
   * @param name The relative path of the icon file.
   * @param cl The class to get the icon relative to.
   * @return The loaded image; default icon if image can't be found.
   */
  public static Image loadIconRelative(String name, Class cl) {
    return ImageLoader.loadIconRelative(name, cl);
  }

  /**
   * Load standard icons.
   *
   * @param filename The file name of the standard icon.
   * @return The loaded image; default icon if image can't be found.
   */
  public static Image loadStdIcon(String filename) {
    return ImageLoader.loadStdIcon(filename);
  }

  /**
   * @return The default image.
   * @see com.garravan.util.ImageLoader#getDefaultIcon()
   */
  public static Image getDefaultIcon() {
    return ImageLoader.getDefaultIcon();
  }

  /**
   * Returns the imagename with a possible _int. The _int must be added to
   * the imagename when there is a "humanreadable" name available for the image.
   * In this case the int version have to contain these "humanreadable" names.
   *
   * @param imageName imagename
   * @return imagename with a possible _int.
   */
  public static String getImageNameInt(String imageName) {

    if (imageName != null) {

      url: {
      	// Wenn das eigentliche Bild nicht gefunden wird, wird _int angehaengt
        URL url = PlastImageLoader.class.getResource(ImageLoader.resolveName(imageName));

        if (url != null) {
          // The labelled block lets a found image skip the suffix; a missing image gets "_int"
          // appended, for example "a.gif" becomes "a.gif_int".
          break url;
        }

        imageName += IMG_EXTENSION_INT;
      }
    }

    return imageName;
  }

}
