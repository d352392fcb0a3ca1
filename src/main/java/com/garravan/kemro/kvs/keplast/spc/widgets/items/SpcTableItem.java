/*
 * Renders one SPC table cell by holding a raw value, a display format and a KVariable, and
 * choosing at paint time between a text item and an image item. drawItem first calls prepareItem,
 * which sets actItem and fills it from the current value. It then paints the background and hands
 * the drawing to actItem. Name and size queries go to whichever item the latest prepareItem chose,
 * which is the text item before the first draw. Cells built with a fixed string skip preparation
 * entirely.
 */
package com.garravan.kemro.kvs.keplast.spc.widgets.items;

import com.garravan.espresso.awt.item.KvItemInterface;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.util.ImageLoader;
import com.garravan.util.LanguageManager;

import espial.awt.item.ImageItem;
import espial.awt.item.Item;
import espial.awt.item.TextItem;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.text.DateFormat;
import java.util.Date;

public class SpcTableItem implements Item, KvItemInterface 
{
	public static final int NORMAL_COL = 0;
	public static final int DEFECT_COL = 1;
	public static final int TIME_COL = 2;
	public static final int TXT_COL = 3;

	/**
	 * Placeholder text the base prepareItem shows for a null value in normal and time columns.
	 */
	public static final String DEFAULT_TXT = "---";
	
	protected Object m_iecValue;
	/**
	 * -1 means no format, so prepareItem uses the one-argument conversion of m_variable.
	 */
	public int m_format = -1;
	public KVariable m_variable;
	
	protected int colType = NORMAL_COL;
	
	protected TextItem textItem;	//text representation of data
	protected ImageItem imageItem;	//image representation of data
	/**
	 * Points at textItem or imageItem. prepareItem reassigns it on every draw, so it follows the
	 * column type at the last draw.
	 */
	protected Item actItem;			//actual representation of data
	
	public static Image errorIcon = ImageLoader.loadStdIcon("defect.gif");
	/**
	 * Public and non-final, so it can be replaced; until then, defect cells without an error get a
	 * null image.
	 */
	public static Image defaultIcon = null;
	
	/**
	 * One rectangle shared by all instances and rewritten on every drawItem call, so its contents
	 * only mean something during that call.
	 */
	protected static Rectangle tmpRect = new Rectangle(); 
	
	protected boolean m_error;
	protected Color m_color = Color.white;  
	
	public SpcTableItem()
	{  
		imageItem = new ImageItem();
		textItem = new TextItem();
		textItem.setJustification(33);
		actItem = textItem;
	} 
	
	public SpcTableItem(String text) 
	{
		this(text, KvConstants.COL_BG_CONTROL);
	}
	
	/**
	 * creates a fixed text item with the given background color
	 * @param text the text to show
	 * @param color the background color
	 */
	public SpcTableItem(String text, Color color) 
	{
		this();
		setColor(color);
		textItem.setName(text);
		// TXT_COL makes prepareItem return at once, so the name set here is what gets drawn.
		colType = TXT_COL;
	}

	//**********************************************************************
	//*  Table Item specific
	//**********************************************************************
	
	public void drawItem(Graphics g, Component component, Rectangle bounds,
		boolean selected) 
	{
		// Must come first, because it picks actItem and loads its text or image from the current
		// value.
		prepareItem();
		
		// Selected cells get no background fill here; their look is left to actItem.
		if(!selected)
		{
			//set background when normal not selected
			Color c = g.getColor();
			g.setColor(m_color);
			g.fillRect(bounds.x,bounds.y,bounds.width,bounds.height);		
			g.setColor(c);
		}
		
		tmpRect.setBounds(bounds);
		// Text is drawn 4 pixels further left than the cell bounds, while images keep the exact
		// bounds.
		if(actItem!=imageItem) tmpRect.x -= 4;
		actItem.drawItem(g, component, tmpRect, selected);
	}
	
	protected void prepareItem() 
	{
		if(colType==TXT_COL) 
		{
			return;
		}
		
		if(colType == TIME_COL || colType == NORMAL_COL) 
		{
			actItem = textItem;		
			String s = null;
			// A Date is formatted only in a time column, as a medium-length time in the date
			// language's locale. A Date in a normal column, or a non-Date in a time column, falls
			// through to the variable conversion below.
			if (m_iecValue instanceof Date && colType == TIME_COL) 
			{
				DateFormat df = DateFormat.getTimeInstance(DateFormat.MEDIUM, LanguageManager.sharedInstance().getDateLanguage().getLocale());
				s = df.format((Date)m_iecValue);
			} 
			else if (m_format > -1) 
			{
				// A non-null value requires m_variable to be set; a null value becomes DEFAULT_TXT
				// without touching the variable.
				if (m_iecValue != null) 
				{
					s = m_variable.convertValueToString(m_iecValue, m_format);
				} 
				else 
				{
					s = DEFAULT_TXT;
				}
			} 
			else 
			{
				if(m_iecValue==null)
				{ 
					s = DEFAULT_TXT; 
				}
				else
				{
					s = m_variable.convertValueToString(m_iecValue);
				}
			}
			textItem.setName(s);
		} 
		else 
		{
			// Reached for DEFECT_COL and for any other colType value not handled above.
			actItem = imageItem;
			if(m_error)
			{
				imageItem.setImage(errorIcon);
			}
			else
			{
				imageItem.setImage(defaultIcon);
			}
			((TextItem)imageItem).setCentered(true);
			
		}
	}
		
	//**********************************************************************
	//*		Delegates to actItem!!!
	//**********************************************************************
	public String getName() 
	{
		return actItem.getName();
	}

	public Object getValue() 
	{
		return null;		//not needed
	}

	public Dimension getPreferredSize(Component component, boolean drawSelected) 
	{
		return actItem.getPreferredSize(component,drawSelected);
	}

	public Dimension getPreferredSize(Component component, boolean drawSelected, Dimension bounds) 
	{
		return actItem.getPreferredSize(component,drawSelected,bounds);
	}

	public boolean canDrawSelected() 	
	{
		return false;
	}

	public void setName(String name) 
	{
		actItem.setName(name);
	}

	public void setError(boolean b) 
	{
		m_error = b;
	}
	
	public void setColor(Color color)
	{
		m_color = color;
	}

	public void setValue(Object value) 
	{
		//not needed
	}

	public void sendEvent(AWTEvent event, int row, int col, int x, int y) 
	{
		//not needed
	}
	
	public Object clone() 
	{
		return null;
	}

	public Object getIecValue() 
	{
		return m_iecValue;
	}

	public void setIecValue(Object iecValue) 
	{
		// Only stored; the new value shows on the next drawItem.
		m_iecValue = iecValue;
	}

	public void setColType(int colType) 
	{
		this.colType = colType;
	}

	public void setFormat(int format) 
	{
		m_format = format;
	}
	
	public void setVariable(KVariable variable) 
	{
		m_variable = variable;
	}

	public KVariable getVariable() 
	{
		return m_variable;
	}
}
