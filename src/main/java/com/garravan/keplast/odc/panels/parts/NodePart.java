/*
 * Base part for graph nodes, holding the node's action step state, active time, minimize settings
 * and an optional attachment icon. Changing the step state or the active time repaints the part
 * while it is showing. getPartColor maps step states 1 and 3 to the active and error backgrounds.
 * One shared table of sine samples serves both closed shapes with a wavy bottom edge and a plain
 * wavy line.
 */
package com.garravan.keplast.odc.panels.parts;

import com.garravan.keplast.odc.IColors;
import com.garravan.keplast.odc.model.core.IActionActiveTimeObserver;
import com.garravan.keplast.odc.model.core.IActionStepState;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.parts.Part;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;

public class NodePart extends Part implements IActionStepState, IActionActiveTimeObserver
{
	public final static int MINIMIZE_DELTA	= 5; 
	
	/**
	 * The table holds one full sine period sampled at nine points and scaled to SINUS_HEIGHT;
	 * truncation gives 0, 2, 3, 2, 0, -2, -3, -2, 0. AWT y grows downward, so positive samples lie
	 * below the base line.
	 */
	private final static int[] SINUS_Y		= new int[9]; 
	public final static int SINUS_HEIGHT	= 3;
	
	private int iActionState = 0;
	private boolean minimizable;
	private int minimizeTop;
	private double activeTime;
	private Attachment attachment;
	
	static
	{
		// Y-Koordinaten der Sinuslinie ermitteln
		for (int i = 0; i < SINUS_Y.length; i ++)
			SINUS_Y[i] = (int)(SINUS_HEIGHT * Math.sin(2.0 * Math.PI * i / (SINUS_Y.length - 1)));
	}

	/*
	 * Konstruktor.
	 */
	public NodePart(Node model, Rectangle focusBounds)
	{
		super(model, focusBounds);
	}

	/**
	 * Method setAttachment.
	 * @param iAttachment
	 */
	public void setAttachment(Attachment iAttachment)
	{
		this.attachment = iAttachment;
	}
	
	protected Attachment getAttachment()
	{
		return attachment;
	}
	
	/**
	 * Zustand des Aktionsschrittes setzen.
	 * 
	 * @param state Schrittzustand
	 * @param repaint Neuzeichnen nötig
	 */
	public void setActionStepState(int state, boolean repaint)
	{
		// An unchanged state returns early without a repaint, and repaint false lets callers
		// update the state without drawing.
		if (iActionState == state)
			return;

		iActionState = state;
		
		// Neu zeichnen
		if (repaint && isShowing())
		{
			repaint();
		}
	}
	
	/**
	 * @return Schrittzustand
	 */
	public int getActionStepState()
	{
		return iActionState;
	}

	/**
	 * Aktive Zeit setzen.
	 */
	public void setActiveTime(double dTime)
	{
		activeTime = dTime;
		if (isShowing())
		{
			repaint();
		}
	}

	/**
	 * Aktive Zeit holen.
	 */
	public double getActiveTime()
	{
		return activeTime;
	}
	
	public void setMinimizable(boolean value)
	{
		minimizable = value;
	}

	public boolean isMinimizable()
	{
		return minimizable; 
	}
	
	public void setMinimizeTop(int minimizeTop)
	{
		this.minimizeTop = minimizeTop;
	}
	
	public int getMinimizeTop()
	{
		return minimizeTop;
	}
	
	public boolean isMinimized()
	{
		Node node = (Node)getModel();
		return node.isMinimized();
	}
	
	/*
	 * @see com.garravan.keplast.odc.parts.Part#paintSelection(java.awt.Graphics)
	 */
	public void paintSelection(Graphics gc)
	{
		super.paintSelection(gc);
	}
	
	/*
	 * Symbol anzeigen (falls vorhanden).
	 */
	protected void paintAttachment(Graphics gc)
	{
		// The attachment is laid out against this part's bounds, and the part itself serves as the
		// observer for the icon's size.
		if (attachment != null)
			attachment.paint(gc, getBounds(), NodePart.this);
	}
	
	/**
	 * Create a rectangle with a sinus on its bottom line.
	 * 
	 * @param left			Left position.
	 * @param right			Right position.
	 * @param top			Top position.
	 * @param sinusBaseLine	Base line Y position of the sinus.
	 */
	protected Polygon createRectangleWithSinusLine(
		int left, int right, int top, int sinusBaseLine)
	{
		int width = right - left;
		
		// The points start at the top-left corner, follow the sine from left to right and end at
		// the top-right, and the polygon closes along the top. With left 0 and right 80, the sine
		// points fall at x 0, 10, 20 and so on up to 80.
		Polygon polygon = new Polygon();
		polygon.addPoint(left, top);
		
		int points = SINUS_Y.length;
		for (int i = 0; i < points; i++)
		{
			int x = left + width * i / (points - 1);
			int y = sinusBaseLine + SINUS_Y[i];
			polygon.addPoint(x, y);
		}
		
		polygon.addPoint(right, top);
		
		return polygon;
	}
	
	protected void drawSinusLine(Graphics gc, int left, int top, int width)
	{
		gc.setColor(IColors.MINIMIZE_SINUS_LINE);
		
		int points = SINUS_Y.length;
		int[] xPoints = new int[points];
		int[] yPoints = new int[points];
		
		for (int i = 0; i < points; i++)
		{
			// Spreading the points over width - 1 keeps the last one inside the width; left 0 and
			// width 81 give x 0, 10 and so on up to 80.
			xPoints[i] = left + (width - 1) * i / (points - 1);
			yPoints[i] = top  + SINUS_Y[i];
		}
		
		gc.drawPolyline(xPoints, yPoints, points);
	}
	
	protected Color getPartColor()
	{
		if (iActionState == 1)
			return IColors.ACTION_BACKGROUND_ACTIVE;
		else if (iActionState == 3)
			return IColors.ACTION_BACKGROUND_ERROR;
		
		return super.getPartColor();
	}
	
}
