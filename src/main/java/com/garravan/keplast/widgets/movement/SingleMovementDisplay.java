/*
 * Displays one movement icon: a label stacked over an optional, initially hidden background
 * bitmap. setVariable subscribes the cell to a PLC integer variable, and each change looks up that
 * value in the shared icon table and shows the matching icon. Passing null to setVariable
 * unsubscribes the cell.
 */
package com.garravan.keplast.widgets.movement;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.keplast.general.movement.MoveIconTable;
import com.garravan.kemro.kvs.keplast.layout.OverlayLayout;
import com.garravan.kemro.kvs.widgets.KvsBitmap;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.kemro.plc.variable.VartypeException;

import java.beans.Beans;

public class SingleMovementDisplay extends KvPanel implements ValueChangedListener
{
    /** Logging category. */
    private final static Category CAT = 
            Category.getInstance(SingleMovementDisplay.class.getName());
            
	private MoveIconTable iconTable = null;
	private KvsBitmap bmpBackground = new KvsBitmap();
	private KvLabel labelMovement = new KvLabel();
	private KVariable kvarActMovement = null;
	private int iActualMovement = 0;

	public SingleMovementDisplay(MoveIconTable icontable)
	{
		super();
		iconTable = icontable;
		// The overlay layout lets the bitmap and label occupy the same area, with the bitmap added
		// first.
		setLayout(new OverlayLayout(this));
		bmpBackground.setVisible(false);
		this.add(bmpBackground);
		this.add(labelMovement);
	}
	
	public void setBackgroundImageName(String imageName)
	{
		bmpBackground.setIconName(imageName);
		// The preferred size is taken from the image's own dimensions, and the background becomes
		// visible only after a name is set.
		this.setPreferredSize(bmpBackground.getIcon().getWidth(this), bmpBackground.getIcon().getHeight(this));
		bmpBackground.setVisible(true);
	}
	
	public void setVariable(String sVariableName)
	{
        // At design time no binding is made.
        if (Beans.isDesignTime())
            return;
        
        if(sVariableName == null)
		{	
			// Null detaches the listener but keeps the reference to the old variable.
			if (kvarActMovement != null)
				kvarActMovement.remove(ValueChangedListener.class, this);
		}
		else
		{			
			try
			{
                KVariable kvar =
                		HmiVariableService.getService().getVariable(sVariableName);
				// Any failure here, including the cast, only logs a warning and leaves
				// kvarActMovement unchanged.
				kvarActMovement = 
                		HmiVariableService.registerVariable(((SysVarTextObject)kvar).getName(), this);
			}
			catch (Exception e) 
			{
				CAT.warn("Could not create display " +
						"for active movement because variable \"" +
						sVariableName + "\" is missing!");
			}
		}     
	}

	public void valueChanged(ValueChangedEvent event)
	{
		try
		{
			// The variable's integer is the movement ID used as the table key; on a type error,
			// the failure is logged at debug level and the icon stays as it was.
			iActualMovement = event.getVariable().getIntValue();
			if (iconTable != null)
				this.labelMovement.setIcon(iconTable.getMovementIcon(iActualMovement));
			this.repaint();
		}
		catch (VartypeException ex) 
		{
			CAT.debug(null, ex);
		}
	}
	
}
