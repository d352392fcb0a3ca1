/*
 * Renders a template table cell as two lines: the file name in the current font and, below it, the
 * first line of the description in a smaller font. Each data object is wrapped in a private item
 * that draws directly into the given rectangle and reports a zero preferred size.
 */
package com.garravan.keplast.odc.panels.dialogs;

import com.garravan.keplast.odc.model.templates.Template;
import com.garravan.keplast.odc.utils.Fonts;
import com.garravan.keplast.odc.utils.StringUtils;

import espial.awt.item.Item;
import espial.datasource.DataRenderer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

public class TemplateFileAndDescriptionDataRenderer implements DataRenderer {
	
	public TemplateFileAndDescriptionDataRenderer(){
	}

	/**
	 * Data must be a Template; any other type fails the cast.
	 */
	public Item getItemForData(Object data) {
		return new TemplateFileAndDescriptionItem((Template)data);
	}
	
	private static class TemplateFileAndDescriptionItem implements Item{
		private final Template template;
		private String name;
		
		TemplateFileAndDescriptionItem(Template template) {
			this.template = template;
		}

		public boolean canDrawSelected() {
			return false;
		}

		public void drawItem(Graphics g, Component component, Rectangle r, boolean selected) {
			String fileName = template.getFileName();
			String description = template.getDescription();
			FontMetrics fontMetrics = g.getFontMetrics();
			
			// Text starts five pixels in from the cell's left edge.
			int xPos = r.x + 5;
			
			// Adding the ascent puts the first baseline just below the cell top; the second
			// baseline is one full font height lower.
			int yPos = r.y + fontMetrics.getAscent();
			
			g.drawString(fileName, xPos, yPos);
			
			yPos += fontMetrics.getHeight();
			
			// first line of the description below the file name, in a smaller font
			Font orgFont = g.getFont();
			Font smallFont = Fonts.getSmallFont(orgFont);
			g.setFont(smallFont);
			g.drawString(StringUtils.firstLine(description), xPos, yPos);
			// Restores the original font so later drawing on the same Graphics is unaffected.
			g.setFont(orgFont);
		}

		/**
		 * Returns only what setName stored, null before any call.
		 */
		public String getName() {
			return name;
		}

		public Dimension getPreferredSize(Component component, boolean arg1) {
			return new Dimension(0, 0);
		}

		public Dimension getPreferredSize(Component c, boolean useInternalValue, Dimension prefDim) {
			return new Dimension(0, 0);
		}

		public void setName(String name) {
			this.name = name;
		}

		public Object clone() {
			return null;
		}
	}
}
