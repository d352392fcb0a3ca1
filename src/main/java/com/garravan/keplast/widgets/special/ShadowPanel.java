/*
 * A panel that paints a text-field style background, and a border line if chosen at construction,
 * only inside its bounds minus the clip insets, then paints its children. Its background color
 * lives in its own field, so only this painting uses it. The shadow margin is set as the outer
 * insets of its empty border.
 */
package com.garravan.keplast.widgets.special;

import com.garravan.espresso.awt.border.KvEmptyBorder;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.KvPanel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 *	Panel mit 3D-Abschattung. Wobei auf fester Groesse der Schattenbreite
 *  gehalten wird. Achtung: Die Schattenbreite <b>nur</b> mit setInsets()
 *  setzen!
 */

public class ShadowPanel	extends KvPanel
{

private KvEmptyBorder border = new KvEmptyBorder();
private Insets clipInsets = new Insets(0, 0, 0, 0);
/**
 * Null until setBackground is called; handed to the renderer as it is.
 */
private Color colBG = null;
private boolean bDrawBorderLine = false;

public ShadowPanel()
{
	super();
	setBorder(border);
}


public ShadowPanel(LayoutManager layout)
{	
	super(layout);
	setBorder(border);
}


/**
 * Chains to the no-argument constructor so the border is installed too.
 */
public ShadowPanel(boolean bDrawBorderLine)
{
	this();
	this.bDrawBorderLine = bDrawBorderLine;
}


public void setInsets(int iLot01, int iSpa01, int iLot02, int iSpa02)
{
	border.setOuterInsets(iLot01,iSpa01,iLot02,iSpa02);
}


/**
 * Setzt die Area, welche nicht gezeichnet werden soll
 */
public void setClipInsets(int iLot01, int iSpa01, int iLot02, int iSpa02)
{
	clipInsets.top 		= iLot01;
	clipInsets.left 	= iSpa01;
	clipInsets.bottom 	= iLot02;
	clipInsets.right 	= iSpa02;
}


public Insets getClipInsets()
{
	// Returns the live object; changes made to it take effect at the next paint.
	return clipInsets;
}


/**
 * Setzt die Background Farbe
 * @param col
 */
public void setBackground(Color col)
{
	// Does not call the superclass, so only paint sees this color.
	colBG = col;
}


/**
 * Liefert die Hintergrundfarbe
 * @return mögliche Hintergrundfarbe
 */
public Color getBackground()
{
	return colBG;
}

public void paint(Graphics g) 
{
	Shape tmpShape = g.getClip();
	// Bounds size shrunk by the clip insets; 30x100 with bottom 9 gives (0,0,30,91).
	Rectangle backgroundArea = new Rectangle (clipInsets.left, 
	                                          clipInsets.top, 
	                                          getBounds().width-clipInsets.left-clipInsets.right, 
	                                          getBounds().height-clipInsets.top-clipInsets.bottom);

	Rectangle clipOrig;
	if (tmpShape != null) 
	{
		clipOrig = tmpShape.getBounds();
	}
	else
	{
		clipOrig = getBounds();
	}
	Rectangle newClipArea = new Rectangle( clipOrig ); 
	// Trims the current clip to the background area edge by edge; clip (0,0,30,100) against
	// (0,0,30,91) keeps height 91.
	if( clipOrig.x < backgroundArea.x ) 
	{
    	newClipArea.x = backgroundArea.x;
    	newClipArea.width -= backgroundArea.x - clipOrig.x;
	}
	if( clipOrig.y < backgroundArea.y ) 
	{
    	newClipArea.y = backgroundArea.y;
    	newClipArea.height -= backgroundArea.y - clipOrig.y;
	}
	if( (clipOrig.x + clipOrig.width) > (backgroundArea.x + backgroundArea.width)) 
	{
		newClipArea.width = (backgroundArea.x + backgroundArea.width) - newClipArea.x;
	}
	if( (clipOrig.y + clipOrig.height) > (backgroundArea.y + backgroundArea.height)) 
	{
		newClipArea.height = (backgroundArea.y + backgroundArea.height) - newClipArea.y;
	}
	g.setClip( newClipArea.x, newClipArea.y, newClipArea.width, newClipArea.height);
	
    
    KvToolkit.getRenderingToolkit().getTextFieldBackgoundRenderer().drawFieldBackground(this, g, getBackground());
    if ( bDrawBorderLine )
    	KvToolkit.getRenderingToolkit().getTextFieldBackgoundRenderer().drawFieldBorder(this, g, getForeground());
    // Restores the original clip so children are painted without the insets cut.
    g.setClip(tmpShape);
	super.paint(g);
}// end method paint


}
