/*
 * Process-wide icon cache keyed by file name: getImage loads through PlastImageLoader on a miss
 * and stores only non-null results, so a failed load is tried again on the next request.
 */
package com.garravan.keplast.odc.utils;

import com.garravan.keplast.utils.PlastImageLoader;

import java.awt.Image;
import java.util.Hashtable;

public class ImageCache {

    static final ImageCache instance = new ImageCache();
    private final Hashtable nameToImageMap = new Hashtable();

    public static ImageCache getInstance() {
        return instance;
    }

    public Image getImage(String fileName) {
        Image image = (Image)nameToImageMap.get(fileName);

        if (image == null) {
            image = PlastImageLoader.loadIcon(fileName);
            if (image != null) {
                nameToImageMap.put(fileName, image);
            }
        }

        return image;
    }
    
    public void clear() {
        nameToImageMap.clear();
    }
}
