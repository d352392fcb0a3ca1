/*
 * Renders a template's action symbol in a table cell, using the width, height, indicator colour
 * and indicator width fixed at construction. Each item looks up its image once in the group icon
 * list by the template's icon name, and keeps null when that name is null or empty. Drawing is
 * delegated to ActionPart.drawAction on a child graphics context placed at the centring offset.
 */
package com.garravan.keplast.odc.panels.dialogs;

import com.garravan.keplast.odc.model.io.GroupIconList;
import com.garravan.keplast.odc.model.templates.Template;
import com.garravan.keplast.odc.panels.flow.parts.ActionPart;

import espial.awt.item.Item;
import espial.datasource.DataRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

public class TemplateIconDataRenderer  implements DataRenderer{
	private final int width;
	private final int height;
	private final Color indicatorColor;
	private final int indicatorWidth;
	
	public TemplateIconDataRenderer(int width, int height, Color indicatorColor, int indicatorWidth){
		this.width = width;
		this.height = height;
		this.indicatorColor = indicatorColor;
		this.indicatorWidth = indicatorWidth;
	}
	
	public Item getItemForData(Object data) {
		return new ImageItem((Template)data, this);
	}
	
	private static class ImageItem implements Item {
		private final Template template;
		/**
		 * The item reads the renderer's private size and colour fields directly, as the nested
		 * class is allowed to.
		 */
		private final TemplateIconDataRenderer renderer;
		private final Image image;
		
		public ImageItem(Template template, TemplateIconDataRenderer renderer){
			this.template = template;
			this.renderer = renderer;
			this.image = template.getActionIcon()==null || template.getActionIcon().length()==0?null:GroupIconList.getInstance().getImage(template.getActionIcon());
		}


		public boolean canDrawSelected() {
			return false;
		}

		public void drawItem(Graphics g, Component component, Rectangle r, boolean isSelected) {
			// center the action symbol in the cell
			Rectangle bounds = new Rectangle(0, 0, renderer.width, renderer.height);
			// Example: a 100-pixel-wide cell and a 40-pixel symbol give x = r.x + 30; a cell
			// narrower than the symbol gives a negative offset.
			int x = r.x + (r.width - bounds.width) / 2;
			int y = r.y + (r.height - bounds.height) / 2;
			// The child context moves the origin to (x, y), so bounds stays at 0,0; it is disposed
			// in finally even if drawing throws.
			Graphics g2 = g.create(x, y, r.width, r.height);
			try {
				ActionPart.drawAction(g2, template.getName(), image, renderer.indicatorColor, renderer.indicatorWidth, bounds, component);
			} finally {
				g2.dispose();
			}
		}

		public String getName() {
			return null;
		}

		/**
		 * Zero preferred sizes leave the cell's size to the table's row height and column widths.
		 */
		public Dimension getPreferredSize(Component arg0, boolean arg1) {
			return new Dimension(0, 0);
		}

		public Dimension getPreferredSize(Component c, boolean useInternalValue, Dimension prefDim) {
			return new Dimension(0, 0);
		}

		public void setName(String arg0) {
		}

		public Object clone() {
			return null;
		}
	}
}
