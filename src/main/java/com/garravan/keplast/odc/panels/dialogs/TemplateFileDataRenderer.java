/*
 * Renders a template as a plain text item showing only its file name; the data passed in must be a
 * Template.
 */
package com.garravan.keplast.odc.panels.dialogs;

import com.garravan.keplast.odc.model.templates.Template;

import espial.awt.item.Item;
import espial.awt.item.TextItem;
import espial.datasource.DataRenderer;

public class TemplateFileDataRenderer implements DataRenderer {

	public Item getItemForData(Object data) {
		Template t = (Template)data;
		return new TextItem(t.getFileName());
	}
}
