/*
 * Stores templates as XML files in a folder under the HMI persistence path and reads them back.
 * write stamps the template's name, description and icon, escaped, onto the root element before
 * saving; readMetaData lists the folder and rebuilds each Template from those root attributes and
 * the file name without its extension, while read returns a template's whole document. rename and
 * remove act on the file named by the template's file name.
 */
package com.garravan.keplast.odc.model.templates;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.keplast.odc.ODCEditorConfiguration;
import com.sun.xml.tree.XmlDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Keeps each template as "<file name>.xml" in the templates folder below the persistence path.
 * The template's name, description and icon are kept as attributes of the root element.
 */
public class TemplateStorage {

    private static final Category LOG = Category.getInstance(TemplateStorage.class.getName());
    private static final String EXTENSION = ".xml";

    private File getDirectory() {
        return new File(HmiSystemService.getService().getPersitencePath(), ODCEditorConfiguration.TEMPLATES_PATH);
    }

    private File getFile(String fileName) {
        return new File(getDirectory(), fileName + EXTENSION);
    }

    /**
     * Returns null when the file cannot be read or parsed.
     */
    public XmlDocument read(Template template) {
        return read(getFile(template.getFileName()));
    }

    private XmlDocument read(File file) {
        try {
            InputStream in = new FileInputStream(file);
            try {
                return XmlDocument.createXmlDocument(in, false);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            LOG.error("Reading template " + file + " failed!", e);
            return null;
        }
    }

    /**
     * Throws IllegalStateException when the file cannot be written.
     */
    public void write(Template template, XmlDocument document) {
        Element root = document.getDocumentElement();
        setAttribute(root, "name", template.getName());
        setAttribute(root, "description", template.getDescription());
        setAttribute(root, "icon", template.getActionIcon());
        File file = getFile(template.getFileName());
        // Creates the templates folder on first write; the result of mkdirs is ignored, and a
        // folder that still cannot be created shows up as an IOException from the stream.
        file.getParentFile().mkdirs();
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                document.write(out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // Turns the IOException into an unchecked exception carrying only its message.
            throw new IllegalStateException("Writing template " + file + " failed: " + e.getMessage());
        }
    }

    private void setAttribute(Element element, String name, String value) {
        // A null value leaves any attribute already on the root element unchanged.
        if (value != null) {
            element.setAttribute(name, TemplateUtils.escapeAttributeValue(value));
        }
    }

    private String getAttribute(Element element, String name) {
        // Checks hasAttribute first so an absent attribute gives null, matching the null values
        // that write skipped.
        return element.hasAttribute(name) ? TemplateUtils.unescapeAttributeValue(element.getAttribute(name)) : null;
    }

    public boolean rename(Template template, String newFileName) {
        File target = getFile(newFileName);
        // Does nothing and returns false when a file of the new name already exists; otherwise the
        // result is what renameTo reports.
        return !target.exists() && getFile(template.getFileName()).renameTo(target);
    }

    public boolean remove(Template template) {
        return getFile(template.getFileName()).delete();
    }

    /**
     * One template for each readable file in the templates folder; an empty array without the
     * folder.
     */
    public Template[] readMetaData() {
        Vector templates = new Vector();
        // listFiles gives null when the folder is missing, which the loop condition turns into an
        // empty result.
        File[] files = getDirectory().listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            String name = files[i].getName();
            if (!name.endsWith(EXTENSION)) {
                continue;
            }
            XmlDocument document = read(files[i]);
            if (document != null) {
                Element root = document.getDocumentElement();
                // The file name minus the extension becomes the template's file name, e.g.
                // "pump.xml" gives "pump", which getFile turns back into the same file.
                templates.addElement(new Template(getAttribute(root, "name"), getAttribute(root, "description"),
                    getAttribute(root, "icon"), name.substring(0, name.length() - EXTENSION.length())));
            }
        }
        Template[] result = new Template[templates.size()];
        templates.copyInto(result);
        return result;
    }
}
