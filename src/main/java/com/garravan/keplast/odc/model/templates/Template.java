/*
 * Fixed description of a stored template, presented as a pseudo action so it can be visited like
 * other actions. The same icon name serves as both the large and the small action icon. toString
 * returns the file name, which TemplateModel also uses to look templates up.
 */
package com.garravan.keplast.odc.model.templates;

import com.garravan.keplast.odc.model.core.IActionVisitor;
import com.garravan.keplast.odc.model.core.ITemplateAction;
import com.garravan.keplast.odc.model.core.PseudoAction;

public class Template extends PseudoAction implements ITemplateAction {
    private final String name;
    private final String description;
    private final String iconName;
    private final String fileName;

    public Template(String name, String description, String iconName, String fileName) {
        this.name = name;
        this.description = description;
        this.iconName = iconName;
        this.fileName = fileName;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getActionIcon() {
        return iconName;
    }

    public String getSmallActionIcon() {
        return iconName;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Returns the visitor's own result unchanged.
     */
    public boolean accept(IActionVisitor visitor) {
        return visitor.visit(this);
    }

    public String toString() {
        return getFileName();
    }
}
