package com.garravan.kemro.kvs.keplast.widgets.animation;

import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.widgets.ImageChangedEvent;
import com.garravan.kemro.kv.widgets.ImageChangedListener;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.keplast.utils.PlastImageLoader;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Ermöglicht bei zwei boolschen Variablen, das Anzeigen eines Bildes
 * in einem Bereich, das seine Länge abhängig vom Zustand der
 * Variablen ändert.
 */
public class KAnimationBool extends KvPanel implements Serializable
{

	/**
	 * Der Name des Bildes, das bei nicht vorhandenem Bildcontroller angezeigt
	 * werden soll.
	 */
	private String defaultImageFilename="";

	private ImageController imgController;

	/**
	 * Das Bild, das bei nicht vorhandenem Bildcontroller angezeigt wird.
	 */
	private transient Image defaultImage;

	/** Das aktuell angezeigte Bild. */
	private transient Image currImage;

	/** Das Bild, das zuletzt angezeigt wurde. */
	private transient Image lastImage;

	//der Bereich, in dem das aktuelle Bild angezeigt wird
	private Rectangle currentClipArea=new Rectangle(0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE);
	//der Bereich, in dem das neue Bild angezeigt wird
	private Rectangle newClipArea=new Rectangle(0, 0, 0, 0);
	//hilfsobjekt
	private Rectangle tempClipArea=new Rectangle(0, 0, 0, 0);

	private transient Vector imageChangedListeners;

	//Bezugspunkte
	public final static int BEZUGSPUNKT_LINKS=0;
	public final static int BEZUGSPUNKT_RECHTS=1;
	public final static int BEZUGSPUNKT_MITTE=2;

	public final static int BEZUGSPUNKT_OBEN=0;
	public final static int BEZUGSPUNKT_UNTEN=1;

	/**
	 * IBezugsPktX:
	 * Bezugspunkt für Breite links/mitte/rechts
	 */
	private int	iBezugsPktX=BEZUGSPUNKT_LINKS;
	/**
	 * IBezugsPktY:
	 * Bezugspunkt für Höhe oben/unten
	 */
	private int	iBezugsPktY=BEZUGSPUNKT_OBEN;

	/**
	 * pointImagePos:
	 * Position des Erscheinungsbildes im Panel
	 */
	private Point pointImagePos=new Point(0,0);

	/**
	 * pointRefPoint:
	 * Bezugspunkt bei links, rechts, mitte, oben, unten
	 */
	private Point pointRefPoint=new Point(0,0);

	/**
	 * pointOffset:
	 * Versatz des Bilds im Vergleich zum Panel
	 */
	private Point pointOffset=new Point(0,0);

	/**
	 * pointCalculation:
	 * Zwischenergebnis für die Berechnung der Bildposition
	 */
	private Point pointCalculation=new Point(0,0);

	/**
	 * eenum_ichg:
	 * Enumerator über die ImageChangedListener
	 */
	private Enumeration 	eenum_ichg;

	/**
	 * listeners_ichg:
	 * Kopie der ImageChangedListener beim Verschicken eines Events
	 */
	private Vector			listeners_ichg;

	/** benötigte Größe bei der Neuberechnung der Bildposition */
	private Dimension size_calc;

	/**
	 * iAnimWidth:
	 * Animationsbreite
	 */
	int iAnimWidth=0;

	/**
	 * iAnimHeight:
	 * Animationshöhe
	 */
	int iAnimHeight=0;

	/** Beinhalet den Editor Variablen Namen für den Linken animierbaren Abschnitt */
	private String	sEndLeftVariable;
	/** Beinhalet den Editor Variablen Namen für den Rechten animierbaren Abschnitt */
	private String 		sEndRightVariable;

	/** Enthält die Animations-Variable (Left)*/
	private KVariable kvarEndLeft;
	/** Enthält die Animations-Variable (Right)*/
	private KVariable kvarEndRight;		

	/** Beherbergt die Information des Zustandes des Left Endes.*/
	boolean		bIsLeftEnd=false;
	
	/** Beherbergt die Information des Zustandes des Right Endes.*/
	boolean 	bIsRightEnd=false;
   
	/**
	 * listenerEndLeft:
	 * Erzeugung des Listeners für linkes Eck der Animation.
	 */
	private ValueChangedListener listenerEndLeft = new ValueChangedListener()
	{
		public void valueChanged(ValueChangedEvent event)
		{
			loop:
			{
				// Only events whose reason is 0 update the end state. All other reasons are
				// ignored.
				if(event.getReason()!=0)
					break loop;

	    		try
	    		{
	    			KVariable var = event.getVariable();
					// The end state is stored before calcPosition runs, because calcPosition reads
					// it to place the image.
					bIsLeftEnd = var.getBooleanValue();
					calcPosition();
	    		}
	    		catch(Exception ex)
	    		{
	    			ex.printStackTrace();
	    		}
			}
		}
	};
	
	/**
	 * listenerEndRight:
	 * Erzeugung des Listeners für rechtes Eck der Animation.
	 */
	private ValueChangedListener listenerEndRight = new ValueChangedListener()
	{
		public void valueChanged(ValueChangedEvent event)
		{
			loop:
			{
				// Only events whose reason is 0 update the end state. All other reasons are
				// ignored.
				if(event.getReason()!=0)
					break loop;

	    		try
	    		{
	    			KVariable var = event.getVariable();
					// The end state is stored before calcPosition runs, because calcPosition reads
					// it to place the image.
					bIsRightEnd = var.getBooleanValue();
					calcPosition();
	    		}
	    		catch(Exception ex)
	    		{
					ex.printStackTrace();
	    		}
			}
		}
	};

	public KAnimationBool()
	{
		super();

		imageChangedListeners = new Vector();
	}
	
	/**
	 * Registriert (b=true) bzw. deregistriert die Animations-Variablen.
	 * 
	 * @param b boolean
	 */
	public void registerVars(boolean b)
	{
		try
		{
			if(b)
			{				
				// Registration goes by the stored variable names. If registration fails, the
				// remaining registrations are skipped and the exception is swallowed.
				HmiVariableService.registerVariable(	sEndLeftVariable, listenerEndLeft,  com.garravan.kemro.plc.variable.KBoolean.class);	
				HmiVariableService.registerVariable(	sEndRightVariable, listenerEndRight,  com.garravan.kemro.plc.variable.KBoolean.class);	
			}
			else
			{
				// Deregistration happens only for variables that were resolved by the setters. A
				// variable that was never resolved has no listener to remove.
				if(kvarEndLeft!=null)
					kvarEndLeft.remove(com.garravan.kemro.plc.event.ValueChangedListener.class, listenerEndLeft);	

				if(kvarEndRight!=null)
					kvarEndRight.remove(com.garravan.kemro.plc.event.ValueChangedListener.class, listenerEndRight);
			}
		}
		catch(Exception ex)
		{
		}
		
		// This runs whether or not registration succeeded, so the image position always reflects
		// the current end flags.
		enforceUpdate();
	}
	
	/**
	 * Legt das Bild fest, das bei nicht vorhandenem Bildcontroller
	 * angezeigt wird.
	 */
	public void setDefaultImageFilename(String newDefaultImageFilename)
	{
		defaultImageFilename = newDefaultImageFilename;
		// The image is loaded right away, and the display is refreshed so the new default shows
		// without waiting for a variable change.
		defaultImage = PlastImageLoader.loadIcon(defaultImageFilename);
		updateDisplay();
	}

	/**
	 * Each resize path recalculates the position, because the position depends on the panel size.
	 */
	public void setSize(Dimension d)
	{
		super.setSize(d);
		calcPosition();
	}

	public void setSize(int x, int y)
	{
		super.setSize(x,y);
		calcPosition();
	}
	
	public void setVariableLeftEnd(String newVariableLeftEnd)
	{
		if(newVariableLeftEnd==null)
		{
			// A null name detaches the listener and forgets the variable, but the stored editor
			// name is kept.
			if(kvarEndLeft!=null)
				kvarEndLeft.remove(com.garravan.kemro.plc.event.ValueChangedListener.class, listenerEndLeft);
			kvarEndLeft = null;
		}
		else
		{
			sEndLeftVariable=newVariableLeftEnd;

			if(kvarEndLeft!=null)
				kvarEndLeft.remove(com.garravan.kemro.plc.event.ValueChangedListener.class, listenerEndLeft);
						
			try {
				// The returned variable is kept so the listener can be removed later and its name
				// read back.
				kvarEndLeft = HmiVariableService.registerVariable(newVariableLeftEnd, listenerEndLeft,  com.garravan.kemro.plc.variable.KBoolean.class);
			
			} catch(Exception ex) {
				KvMessageDialog.showException(ex, false,null);
			}			
		}
	}
	
	public void setVariableRightEnd(String newVariableRightEnd)
	{
		if(newVariableRightEnd==null)
		{
			// A null name detaches the listener and forgets the variable, but the stored editor
			// name is kept.
			if(kvarEndRight!=null)
				kvarEndRight.remove(com.garravan.kemro.plc.event.ValueChangedListener.class, listenerEndRight);
			kvarEndRight = null;
		}
		else
		{
			sEndRightVariable=newVariableRightEnd;

			if(kvarEndRight!=null)
				kvarEndRight.remove(com.garravan.kemro.plc.event.ValueChangedListener.class, listenerEndRight);
					
			try {
				// The returned variable is kept so the listener can be removed later and its name
				// read back.
				kvarEndRight = HmiVariableService.registerVariable(newVariableRightEnd, listenerEndRight,  com.garravan.kemro.plc.variable.KBoolean.class);

			} catch (Exception ex) {
				KvMessageDialog.showException(ex, false,null);
			}
		}
	}

	public ImageController getImageController()
	{
		return imgController;
	}

	/**
	 * Liefert den Namen des Bildes, das bei nicht vorhandenem Bildcontroller
	 * angezeigt wird.
	 */
	public String getDefaultImageFilename()
	{
		return defaultImageFilename;
	}
	
	public String getVariableLeftEnd()
	{
		if(kvarEndLeft!=null)
			return ((SysVarTextObject)kvarEndLeft).getName();
		else
			return null;
	}
	
	public String getVariableRightEnd()
	{
		if(kvarEndRight!=null)
			return ((SysVarTextObject)kvarEndRight).getName();
		else
			return null;
	}

	public void paint(Graphics g )
	{
		super.paint(g);

		if(currImage==null)
			return;

		g.drawImage(currImage, pointImagePos.x, pointImagePos.y, this);
		// The clip area is refreshed with the bounds that were actually drawn. This uses the real
		// image size, which may only be known once loading has finished.
		currentClipArea.x=pointImagePos.x;
		currentClipArea.y=pointImagePos.y;
		currentClipArea.width=currImage.getWidth(this);
		currentClipArea.height=currImage.getHeight(this);
	}

	/**
	 * Entfernt einen ImageChangedListener.
	 */
	public void removeImageChangedListener( ImageChangedListener l )
	{
		synchronized( imageChangedListeners ) {
			imageChangedListeners.removeElement(l);
		}
	}

	/**
	 * Fügt einen ImageChangedListener hinzu.
	 */
	public void addImageChangedListener( ImageChangedListener l )
	{
		synchronized( imageChangedListeners )
		{
			imageChangedListeners.addElement(l);
		}
	}

	/**
	 * Wählt das aktuell anzuzeigende Bild und erneuert die Anzeige
	 * im alten und neuen Bildbereich. Schickt bei Änderung des
	 * Bildes ein Event.
	 */
	public void updateDisplay()
	{
		chooseCurrentImage();

		newClipArea.x=pointImagePos.x;
		newClipArea.y=pointImagePos.y;

		if(currImage!=null)
		{
			newClipArea.width=currImage.getWidth(this);
			newClipArea.height=currImage.getHeight(this);
		}
		else
		{
			newClipArea.width=0;
			newClipArea.height=0;
		}

		// The repaint region has to cover both the old and the new image bounds, so that the area
		// the image moved away from is also cleared.
		tempClipArea=newClipArea;
		tempClipArea.add(currentClipArea);
		repaint(tempClipArea);		
		// The bounds are remembered here so that the next update can repaint the area this image
		// covered.
		currentClipArea.setBounds(newClipArea);
	}

	/**
	 * Each resize path recalculates the position, because the position depends on the panel size.
	 */
	public void reshape(int x, int y, int w, int h)
	{
		super.reshape(x,y,w,h);
		calcPosition();
	}

	protected void fireImageChangedEvent( ImageChangedEvent e )
	{
		synchronized( imageChangedListeners ) {
			// The listener list is copied under the lock and then iterated without it. This lets a
			// listener add or remove listeners during the event without disturbing this loop.
			listeners_ichg = (Vector)imageChangedListeners.clone();
		}

		for( eenum_ichg = listeners_ichg.elements(); eenum_ichg.hasMoreElements(); )
			((ImageChangedListener)eenum_ichg.nextElement()).imageChanged(e);
	}

	private void writeObject(ObjectOutputStream oos) throws IOException
	{
		oos.defaultWriteObject();
	}

	private void readObject(ObjectInputStream ois) throws ClassNotFoundException,
		IOException
	{
		ois.defaultReadObject();
		imageChangedListeners = new Vector();
	}

	private void chooseCurrentImage()
	{
		// When neither a controller nor a default image exists, currImage keeps its previous
		// value.
		if(imgController!=null)
			// wenn ein Bildcontroller vorhanden ist, dessen Bild nützen
			currImage = imgController.getCurrentImage();
		else if(defaultImage!=null)
			// oder anderenfalls das default Image nützen
			currImage = defaultImage;

		if(currImage!=null)
		{
			// The comparison is by reference, so an event fires only when a different Image object
			// becomes current, not on every update.
			if(lastImage != currImage)
			{
				lastImage = currImage;
				fireImageChangedEvent( new ImageChangedEvent(this, currImage) );
			}
		}
		else
		{
			if(lastImage != null)
			{
				lastImage = null;
				fireImageChangedEvent( new ImageChangedEvent(this, null) );
			}
		}
	}
	
	boolean calcPosition()
	{

		// Without an image, the position is set to (-1, -1) and no repaint is triggered. Callers
		// can tell this case from the false return value.
		if(currImage==null)
		{
			pointImagePos.x = -1;
			pointImagePos.y = -1;
			return false;
		}

		size_calc = getSize();

        // The left end wins when both variables are true. With neither end set, the image sits in
        // the middle of the animation width.
        if(bIsLeftEnd)
		{
			pointCalculation.x=0;
		}
		else
		if(bIsRightEnd)
		{
			pointCalculation.x=iAnimWidth;
		}
		else
		{
			pointCalculation.x=iAnimWidth/2;
		}		

		// The x position is half the panel width plus the end-state shift, the reference-point
		// correction and the offset. For example, with width 200, iAnimWidth 40, neither end set,
		// reference point 0 and offset 5, the result is 100 + 20 + 0 + 5 = 125.
		pointImagePos.x = size_calc.width/2 + pointCalculation.x + pointRefPoint.x	+ pointOffset.x;
		// The y offset is subtracted, so a positive offsetY moves the image up. With height 100,
		// reference point 0 and offset 10, y becomes 50 - 10 = 40.
		pointImagePos.y = size_calc.height/2+pointRefPoint.y + (-pointOffset.y);

		updateDisplay();

		return true;
	}

	public void enforceUpdate()
	{
		calcPosition();
	}

	/**
	 * The image is repositioned immediately using the new offset.
	 */
	public void setOffsetX(int iOfs)
	{
		pointOffset.x=iOfs;
		calcPosition();
	}	

	public void setOffsetY(int iOfs)
	{
		pointOffset.y=iOfs;
		calcPosition();
	}

	/**
	 * This returns the internal Point itself, so the caller sees later recalculations of it.
	 */
	public Point getCalculatedPoint()
	{
		return pointCalculation;
	}

	public int getOffsetX()
	{
		return pointOffset.x;
	}

	public int getOffsetY()
	{
		return pointOffset.y;
	}

	/**
	 * The reference point shifts the image left by its full width or half its width, depending on
	 * the chosen mode. The position is not recalculated here.
	 */
	public void setBezugsPunktX(int i)
	{
		iBezugsPktX=i;
		switch (iBezugsPktX)
		{
			case BEZUGSPUNKT_LINKS:	pointRefPoint.x=0;break;
			case BEZUGSPUNKT_RECHTS: pointRefPoint.x=(currImage==null)?0:-currImage.getWidth(this);break;
			case BEZUGSPUNKT_MITTE: pointRefPoint.x=(currImage==null)?0:-currImage.getWidth(this)/2;break;
			default:break;
		}
	}

	/**
	 * The reference point shifts the image up by its full height or half its height, depending on
	 * the chosen mode. The position is not recalculated here.
	 */
	public void setBezugsPunktY(int i)
	{
		iBezugsPktY=i;
		switch (iBezugsPktY)
		{
			case BEZUGSPUNKT_OBEN: pointRefPoint.y=0;break;
			case BEZUGSPUNKT_UNTEN: pointRefPoint.y=(currImage==null)?0:-currImage.getHeight(this);break;
			case BEZUGSPUNKT_MITTE: pointRefPoint.y=(currImage==null)?0:-currImage.getHeight(this)/2;break;
			default:break;
		}
	}
	
	public int getBezugsPunktX()
	{
		return iBezugsPktX;
	}

	
	public int getBezugsPunktY()
	{
		return iBezugsPktY;
	}	

	/**
	 * The new width takes effect at the next position calculation.
	 */
	public void setAnimWidth(int i)
	{
		iAnimWidth=i;
	}
	
	public int getAnimWidth()
	{
		return iAnimWidth;
	}	

	public void setAnimHeight(int i)
	{
		iAnimHeight=i;
	}

}
