/* Stands in for the host's ImageLoader: loads images from the class path by dotted name ("a.b.icon.gif" is /a/b/icon.gif), loaded when
 * it returns; a missing image gives the one default icon. */
package com.garravan.util;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import javax.imageio.ImageIO;

public class ImageLoader {
	private static final Image DEFAULT_ICON = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
	/** Where the host keeps its standard icons. */
	private static final String STD_PATH = "/com/garravan/util/images/";

	public static Image getDefaultIcon() {
		return DEFAULT_ICON;
	}

	/** "a.b.icon.gif" or "a/b.icon.gif" to "/a/b/icon.gif": every dot but the last one is a folder. */
	public static String resolveName(String name) {
		int ext = name.lastIndexOf('.');
		String path = ext > 0 ? name.substring(0, ext).replace('.', '/') + name.substring(ext) : name;
		return path.startsWith("/") ? path : "/" + path;
	}

	public static Image loadIcon(String name) {
		return load(name == null ? null : ImageLoader.class.getResource(resolveName(name)));
	}

	public static Image loadIconRelative(String name, Class cl) {
		return load(cl.getResource(name));
	}

	public static Image loadStdIcon(String fileName) {
		return load(ImageLoader.class.getResource(STD_PATH + fileName));
	}

	private static Image load(URL url) {
		try {
			return url == null ? DEFAULT_ICON : ImageIO.read(url);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read the image " + url, e);
		}
	}
}
