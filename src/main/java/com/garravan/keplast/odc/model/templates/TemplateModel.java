/*
 * Holds the sorted list of templates and notifies registered listeners when templates are added or
 * removed. The stored metadata is read from TemplateStorage on the first getTemplates call. Each
 * addition re-sorts the vector with TreeSort, so index-based access stays in order.
 */
package com.garravan.keplast.odc.model.templates;

import com.ibm.log4j.Category;
import com.garravan.keplast.odc.utils.ListenerList;
import com.garravan.util.TreeSort;

import java.util.Enumeration;
import java.util.Vector;

public class TemplateModel {
    private static Category LOG = Category.getInstance(TemplateModel.class.getName());
    private final ListenerList listeners;
    private boolean metaModelLoaded;
    private Vector templates;

    public TemplateModel() {
        listeners = new ListenerList(ITemplateModelChangedListener.class);
        templates = new Vector();
    }

    public Template[] getTemplates() {
        // The flag is set before loading, so the storage is read at most once, even if load
        // throws.
        if (! metaModelLoaded) {
            metaModelLoaded = true;
            load();
        }
        Template[] list = new Template[ templates.size() ];
        // Callers get a copy, so changing the returned array does not change the model.
        templates.copyInto(list);
        return list;
    }

    public Template getTemplateAt(int index) {
        // Reads the vector as it stands, without loading it; an index out of range gives null
        // rather than an exception.
        if (index >=0 && index < templates.size()) {
            return (Template) templates.elementAt(index);
        }
        return null;
    }

    private void load() {
        TemplateStorage storage = new TemplateStorage();
        Template[] storedTemplates = storage.readMetaData();
        for (int i=0; i<storedTemplates.length; i++) {
            templates.addElement(storedTemplates[i]);
        }
        TreeSort.sortVector(templates);
    }

    public void addTemplate(Template template) {
        templates.addElement(template);
        TreeSort.sortVector(templates);
        notifyListeners();
    }

    public void removeTemplate(Template template) {
        // Removal keeps the remaining order, so no re-sort is needed. A template not in the list
        // is ignored, but listeners are still notified.
        templates.removeElement(template);
        notifyListeners();
    }

    public void addTemplateModelChangedListener(ITemplateModelChangedListener listener) {
        listeners.addListener(listener);
    }

    public void removeTemplateModelChangedListener(ITemplateModelChangedListener listener) {
        listeners.removeListener(listener);
    }

    public Template findTempalteByFileName(String fileName) {
        for (Enumeration it = templates.elements(); it.hasMoreElements();) {
            Template template = (Template)it.nextElement();
            // fileName is the receiver of equals, so a null argument throws; the first template
            // with an equal file name is returned.
            if (fileName.equals(template.getFileName())) {
                return template;
            }
        }
        return null;
    }

    public int indexOf(Template template) {
        return templates.indexOf(template);
    }

    private void notifyListeners() {
        ITemplateModelChangedListener[] list = (ITemplateModelChangedListener[]) listeners.getListeners();
        for (int i = 0; i < list.length; i++) {
            // Each listener is handled on its own: a RuntimeException from one is logged and the
            // rest are still notified.
            try {
                list[i].templateModelChanged(this);
            } catch (RuntimeException e) {
                LOG.error("Template model changed listener notification failed!", e);
            }
        }
    }
}
