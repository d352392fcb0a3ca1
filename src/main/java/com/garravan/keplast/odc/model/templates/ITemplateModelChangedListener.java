/*
 * Callback that receives the template model after a template is added or removed.
 */
package com.garravan.keplast.odc.model.templates;

public interface ITemplateModelChangedListener {
    public void templateModelChanged(TemplateModel model);
}
