/*
 * Fills the panel with a gradient that runs from the first color at the top and bottom edges
 * toward the second color in the middle, with each row mirrored about the center. calcColors
 * rebuilds a cached color array whenever a color is set or paint sees a new size, and paintPanel
 * draws from that array. If either color is missing or the size is zero, the base panel paints
 * instead.
 */
package com.garravan.kemro.kvs.keplast.graph;

import com.garravan.kemro.kv.widgets.KvPanel;

import java.awt.Color;
import java.awt.Graphics;

public class GradientPanel extends KvPanel {
	private Color c1 = null;
	private Color c2 = null;
	private static double Pi_2 = Math.PI / 2.0;
	private int oldWidth, oldHeight;
	private int width, height;
	private int nrOfColors;
	private Color [] colorArray;
	public GradientPanel() {
		super();
	}
	public GradientPanel(Color c1, Color c2) {
		super();
		this.c1 = c1;
		this.c2 = c2;
		// Width and height are still zero here, so calcColors returns at once; the array is first
		// filled when paint sees a real size.
		calcColors();
	}
	public void paint(Graphics g) {
		width = this.getSize().width;
		height = this.getSize().height;
		
		if (c1 != null && c2 != null && width != 0 && height != 0) {
			// calculate colorchanges
			if (width != oldWidth || height != oldHeight) {
				oldWidth = width;
				oldHeight = height;
				calcColors();
			}
			paintPanel(g);
		} else
			super.paint(g);
		
	}
	private void paintPanel(Graphics g) {
		for (int i=0 ; i<nrOfColors; i++) {
			g.setColor(colorArray[i]);
			g.drawLine(0, i, width, i);
			g.drawLine(0, height-i, width, height-i);			
		}			
	}
	
	public void setColor1(Color c) {
		c1 = c;
		calcColors();
	}
	public void setColor2(Color c) {
		c2 = c;
		calcColors();		
	}
	public Color getColor1() {
		return c1;
	}
	public Color getColor2() {
		return c2;
	}
	
	private void calcColors() {
		// With no colors or no size, the old array and count are left as they were.
		if (c1 == null || c2 == null || width == 0 || height == 0) return;
		// Each entry paints two mirrored rows, so half the rows, rounded up, are needed: for
		// height 10 this gives 11 - 5 = 6 entries, drawn at rows 0..5 and 10..5, which meet at row
		// 5.
		nrOfColors = (height + 1) - ((height +1) / 2);
		int rc1, gc1, bc1;
		rc1 = c1.getRed(); gc1 = c1.getGreen(); bc1 = c1.getBlue();
		int rdiff, gdiff, bdiff;
		rdiff = c2.getRed() - c1.getRed(); gdiff = c2.getGreen() - c1.getGreen(); bdiff = c2.getBlue() - c1.getBlue();
		colorArray = new Color[nrOfColors];
		int r, g, b;
		for (int i=0 ; i<nrOfColors; i++) {
			// Sine easing: entry i is c1 plus the difference times sin(i/n * pi/2), so entry 0 is
			// exactly c1 and the change slows toward the middle. With n = 6, entry 3 gets about
			// 71% of the difference, and the last entry stays short of c2.
			r = rc1 + (int)((double)rdiff * Math.sin((double)i/(double)nrOfColors * Pi_2));
			g = gc1 + (int)((double)gdiff * Math.sin((double)i/(double)nrOfColors * Pi_2));
			b = bc1 + (int)((double)bdiff * Math.sin((double)i/(double)nrOfColors * Pi_2));
			
			colorArray[i] = new Color(r,g,b);
		}
	}
	
}
