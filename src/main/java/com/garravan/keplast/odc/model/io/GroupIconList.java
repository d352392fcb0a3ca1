package com.garravan.keplast.odc.model.io;

import com.garravan.kemro.plc.network.DirInfo;
import com.garravan.kemro.plc.network.FileInfo;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.keplast.odc.ODCEditorConfiguration;
import com.garravan.keplast.odc.utils.FileUtils;
import com.garravan.keplast.odc.utils.IZipEntryListener;
import com.garravan.keplast.utils.PlastImageLoader;
import com.garravan.util.TreeSort;

import java.awt.Image;
import java.awt.Toolkit;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class GroupIconList {

    private static final String GIF_EXTENSION = ".GIF"; //$NON-NLS-1$

    private static final String JAR_EXTENSION = ".JAR"; //$NON-NLS-1$

    private static final String JAR_PROTOCOL = "jar://"; //$NON-NLS-1$

    private static final String JAR_ENTRY_SEPARATOR = "?"; //$NON-NLS-1$

    /**
     * Created when the class is initialized, so the directory scan runs on first use of the class
     * and its result stays fixed from then on.
     */
    private static final GroupIconList instance = new GroupIconList();

    /**
     * Filled only during construction; a later name with the same key overwrites an earlier one,
     * so which location wins depends on listing order.
     */
    private final Hashtable         nameToFileMap  = new Hashtable();

    private final String[]          names;

    private final Hashtable         nameToImageMap = new Hashtable();

    private GroupIconList() {
        // Both maps are field initializers, which run before this body, so they already exist when
        // the scan fills them.
        names = loadIconNames(nameToImageMap);
    }

    public static GroupIconList getInstance() {
        return instance;
    }

    /**
     * Returns the same array on every call, not a copy.
     */
    public String[] getNames() {
        return names;
    }

    private String[] loadIconNames(Hashtable nameToImageMap) {
        String path = ODCEditorConfiguration.TEMPLATE_ICON_PATH;
        // With no configured icon path the list stays empty, and getImage then gives the default
        // icon for any non-null name.
        if (path == null) return new String[0];
        final HmiSystemService service = HmiSystemService.getService();
        final String root = service.getPersitencePath();

        path = new StringBuffer(String.valueOf(root)).append("/").append(path).toString();

        final DirInfo dirInfo = service.getAbsDirInfo(path);

        if (dirInfo != null) {
            final Vector files = dirInfo.getFileInfo();

            Enumeration it = files.elements();
            while (it.hasMoreElements()) {
                final FileInfo fileInfo = (FileInfo) it.nextElement();
                final String fileName = fileInfo.getName();
                final String upperCaseName = fileInfo.getName().toUpperCase(Locale.ENGLISH);
                final String filePath = new StringBuffer(path).append("/")
                    .append(fileName)
                    .toString();

                // Upper-casing with Locale.ENGLISH lets .gif and .GIF both match whatever the
                // default locale is; files with other extensions are ignored.
                if (upperCaseName.endsWith(GIF_EXTENSION)) {
                    nameToFileMap.put(fileName, filePath);
                }
                else if (upperCaseName.endsWith(JAR_EXTENSION)) {
                    extractNamesFromZip(FileUtils.readFile(filePath), filePath);
                }
            }
        }
        final Vector names = TreeSort.sortEnumeration(nameToFileMap.keys());
        final String[] result = new String[names.size()];
        names.copyInto(result);
        return result;
    }

    private void extractNamesFromZip(byte[] contents, String filePath) {
        if (contents == null) {
            return;
        }
        final IconFileNameExtractor nameExtractor = new IconFileNameExtractor(filePath);
        FileUtils.visitZipEntries(contents, nameExtractor);
    }

    private class IconFileNameExtractor implements IZipEntryListener {
        private String filePath;

        IconFileNameExtractor(String filePath) {
            this.filePath = filePath;
        }

        public boolean zipEntry(ZipInputStream stream, ZipEntry entry) {
            final String upperCaseName = entry.getName().toUpperCase(Locale.ENGLISH);

            if (upperCaseName.endsWith(GIF_EXTENSION)) {
                nameToFileMap.put(entry.getName(), new StringBuffer(JAR_PROTOCOL).append(filePath)
                    .append(JAR_ENTRY_SEPARATOR)
                    .append(entry.getName())
                    .toString());
            }
            return true;
        }
    }

    public Image getImage(String name) {
        if (name == null) {
            // A null name yields null, while an unknown name yields the default icon.
            return null;
        }
        // Synchronizing on the image cache keeps two threads from loading and storing the same
        // icon at once.
        synchronized (nameToImageMap) {
            Image image = (Image) nameToImageMap.get(name);
            if (image == null) {
                image = loadImage(name);
            }
            return image;
        }
    }

    private Image loadImage(String name) {
        byte[] imageData;
        final String fileName = (String) nameToFileMap.get(name);
        if (fileName == null) {
            return PlastImageLoader.getDefaultIcon();
        }

        imageData = FileUtils.readFile(fileName);

        if (fileName.startsWith(JAR_PROTOCOL)) {
            imageData = readFileFromJar(fileName);
        }
        else {
            imageData = FileUtils.readFile(fileName);
        }
        Image image = null;
        if (imageData != null) {
            image = Toolkit.getDefaultToolkit().createImage(imageData);
        }
        // Missing data or a failed image creation falls back to the default icon, which is then
        // cached, so that name is not read again.
        if (image == null) {
            image = PlastImageLoader.getDefaultIcon();
        }

        nameToImageMap.put(name, image);
        return image;
    }

    private byte[] readFileFromJar(String url) {
        String jarFile = getJarFile(url);
        String name = getEntry(url);
        final byte[] contents = FileUtils.readFile(jarFile);
        if (contents == null) {
            return null;
        }
        return FileUtils.extractZipEntry(contents, name);
    }

    private String getJarFile(String url) {
        final String path = url.substring(JAR_PROTOCOL.length());
        final int index = path.indexOf(JAR_ENTRY_SEPARATOR);
        return path.substring(0, index);
    }

    private String getEntry(String url) {
        final String path = url.substring(JAR_PROTOCOL.length());
        final int index = path.indexOf(JAR_ENTRY_SEPARATOR);
        return path.substring(index + 1);
    }
}
