/*
 * Defect cell that adds a second value and variable plus a control-error flag, and overrides
 * prepareItem. In the image branch a control error wins over a plain error, and with neither flag
 * set the default icon is shown. Its text branches hand the value to the variable even when it is
 * null, with no DEFAULT_TXT substitution.
 */
package com.garravan.kemro.kvs.keplast.spc.widgets.items;

import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.util.ImageLoader;
import com.garravan.util.LanguageManager;

import espial.awt.item.TextItem;

import java.awt.Image;
import java.text.DateFormat;
import java.util.Date;

public class SpcTableItemDefect extends SpcTableItem 
{
	protected static Image ctrlIcon = ImageLoader.loadStdIcon("ctrl.gif");
	
	private Object m_iecValue2;
	private KVariable m_variable2;
	private boolean m_crtlError;

	public SpcTableItemDefect() 
	{
		super();
		// Starts in DEFECT_COL, so prepareItem takes the image branch unless setColType changes
		// it.
		setColType(SpcTableItem.DEFECT_COL);
		((TextItem)imageItem).setJustification(34);
	}
	
	public Object getIecValue2() {
		return m_iecValue2;
	}

	public void setIecValue2(Object iecValue) {
		m_iecValue2 = iecValue;
	}
	
	public KVariable getVariable2() {
		return m_variable2;
	}

	public void setVariable2(KVariable variable2) {
		this.m_variable2 = variable2;
	}
	
	public void setCtrlError(boolean value){
		m_crtlError = value;
	}
	
	protected void prepareItem() 
	{
		if(colType == TXT_COL) 
		{
			return;
		}
		
		if(colType == TIME_COL || colType == NORMAL_COL) 
		{
			actItem = textItem;		
			String s = null;
			if (m_iecValue instanceof Date && colType == TIME_COL) 
			{
				DateFormat df = DateFormat.getTimeInstance(DateFormat.MEDIUM, LanguageManager.sharedInstance().getDateLanguage().getLocale());
				s = df.format((Date)m_iecValue);
			} 
			else if (m_format > -1) 
			{
				s = m_variable.convertValueToString(m_iecValue, m_format);
			} 
			else 
			{
				s = m_variable.convertValueToString(m_iecValue);
			}
			textItem.setName(s);
		} 
		else 
		{
			actItem = imageItem;
			Image image = defaultIcon;
			// With both flags true, ctrlIcon is shown; m_error alone shows errorIcon.
			if(m_crtlError)
			{
				image = ctrlIcon;
			}
			else if(m_error)
			{
				image = errorIcon;
			}
			imageItem.setImage(image);
		}
	}
}
