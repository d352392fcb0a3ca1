/*
 * Shows a labelled row with an action button and a read-only mark, both bound to one boolean HMI
 * variable. setVariable passes the same name to the label superclass, the mark and the button. A
 * click writes the negation of the variable's current value. Value changes with reason 0 switch
 * the button between start and stop images, unless a custom icon name has been set. A gap panel
 * sits between button and mark, and its width comes from the mark column width.
 */
package com.garravan.keplast.widgets.special;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.keplast.widgets.simple.KActionButton;
import com.garravan.kemro.kvs.widgets.KvsActionButton;
import com.garravan.kemro.kvs.widgets.KvsMark;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KBoolean;
import com.garravan.keplast.general.IPlastColors;
import com.garravan.keplast.general.IPlastConstants;
import com.garravan.keplast.general.PlastConstants;
import com.garravan.keplast.widgets.AbsVarLabelWidget;

import espial.image.ImageBundle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;

/**
 *  LabelGroupWidget with touch button (new kvs component) and optional mark.
 */
public class KStartButtonMarkText extends AbsVarLabelWidget implements ValueChangedListener, ActionListener
{	
	private static final Category LOG = Category.getInstance(KStartButtonMarkText.class.getName());
	private KvsMark 					mark		 	= new KvsMark();	// read only mark
	private KActionButton 				button 			= new KActionButton();	
	
	// button variable
	private KBoolean					kvarButton 		= null;
	
	private KvPanel						panelGapButtonMark = new KvPanel();
	private KvPanel	 					panelButtonWrap = new KvPanel();
	
	// position and size
	private int iMarkColumnWidth	= 0;		// width of mark column

	/**
	 * Once this is non-null, setButtonIcon stops swapping the start and stop images and only
	 * resizes and relays out the button.
	 */
	private String sButtonIconNameSet = null;
	
	public KStartButtonMarkText()
	{
		this("SHORT_TEXT");
	}

	/**
	 * Constructor with label type. 
	 */
	public KStartButtonMarkText(String labelType)
	{
		super(labelType);

		// mark settings
		mark.setMarkSize(IPlastConstants.iDEF_MARK_SIZE);
		mark.setMarkColor(IPlastColors.COL_FG_MARK);
		
		// The button has not been added to its wrapper yet, so it has no parent and the validate
		// step is skipped; the start image is shown first.
		setButtonIcon(true);
		button.addActionListener(this);
		
		panelButtonWrap
				.setPreferredSize(	IPlastConstants.iDEF_FIELD_WIDTH - 
									PlastConstants.iSHADOW_WIDTH,
									IPlastConstants.iDEF_FIELD_HEIGHT);
		
		panelButtonWrap.add(button, BorderLayout.NORTH);
		
		setUseUnitFieldGap(true);
		
		add(panelButtonWrap);
		add(panelGapButtonMark);
		add(mark);

		// This runs after the mark is added, so isMarkRemoved is false and the gap panel gets
		// sized here.
		setMarkColumnWidth(IPlastConstants.iDEF_FIELD_WIDTH);
	}
			
	public void setVariable(String sVariable)									// variables
	{
		super.setVariable(sVariable);

		mark.setVariable(sVariable);
		
		setVariableButton(sVariable);
	}

	public void setMarkColumnWidth(int iMarkColumnWidth)
	{
		this.iMarkColumnWidth = iMarkColumnWidth;
		
		// The width is stored even when the mark is gone, so the getter still reports it while the
		// gap stays at the zero width set by removeMark.
		if (isMarkRemoved())
			return;
		
		// For example, with a column width of 80, mark size 16, field gap 4 and shadow 3, the gap
		// panel is 80 - 16 - 4 + 3 = 63 wide and 1 high.
		panelGapButtonMark.setPreferredSize(iMarkColumnWidth -
										    mark.getMarkSize() -
										    PlastConstants.iGAP_FIELD + 
										    PlastConstants.iSHADOW_WIDTH, 1);
	}
	
	public int getMarkColumnWidth()
	{
		return iMarkColumnWidth;
	}
	
	public void setVariableButton(String sVariable)
	{
		// A null name detaches this listener, clears the variable and then initialises the visi
		// controller with null.
		if (sVariable == null)
		{
			if (kvarButton != null)
			{
				kvarButton.remove(ValueChangedListener.class, this);
				kvarButton = null;
			}
		}
		else
			try
			{
				// If the variable is not a KBoolean, the cast throws before the assignment, so
				// kvarButton keeps its previous value and the failure is only logged.
				kvarButton = (KBoolean)HmiVariableService.getService().getVariable(sVariable);
				HmiVariableService.registerVariable(sVariable, this);
			}
			catch (Exception ex)
			{
				LOG.info("Could not set variable!", ex);
			}
		
		((KvsActionButton)button).getVisiController().init(kvarButton);
	}
	
	public String getVariable()
	{
		return mark.getVariable();
	}
	

	public void setColorMark(Color col)
	{
		mark.setMarkColor(col);
	}

	public void setEnabled(boolean b)
	{
		mark.setEnabled(b);
		button.setEnabled(b);
	}

	/*=================================================================================
	 * Name:		<GET>
	 * Description: Determine whether mark is on (assigned).
	 * Return value: 
	 * 		flag
	 =================================================================================*/

	public boolean getState()
	{
		return mark.getState();
	}

	public Color getColorMark()
	{
		return mark.getMarkColor();
	}
	
	public boolean isEnabled()
	{
		return mark.isEnabled();
	}
	
	//////////////////////////////////////////////////////////////////////
	// ValueChangeListener implementation
	//////////////////////////////////////////////////////////////////////

	public void valueChanged(ValueChangedEvent event)
	{
		// Only reason 0 events update the icon: start is shown while the variable is false, stop
		// while it is true.
		if (event.getReason() != 0)
			return;
		
		if (kvarButton != null)
			setButtonIcon(!kvarButton.getBooleanValue());
	}
	
	//////////////////////////////////////////////////////////////////////
	// Button handling
	//////////////////////////////////////////////////////////////////////

	public void itemStateChanged(ItemEvent e)
	{
		try
		{
			// Writes true when the item is selected and false otherwise.
			HmiVariableService.getService().writeValidValue(kvarButton, new Boolean(e.getStateChange() == ItemEvent.SELECTED));
		}
		catch (Exception ex)
		{
			LOG.warn("Error setting variable!", ex);
		}
	}
	
	private void setButtonIcon(boolean bStart)
	{
		if (sButtonIconNameSet == null)
		{
			if (bStart)
				button.setIconName("com.plast.images.start16.gif");
			else
				button.setIconName("com.plast.images.stop16.gif");
		}
	
		// The button size is field size minus shadow in both directions. It is invalidated and its
		// parent validated so the layout picks up the new icon.
		button.setPreferredSize(new Dimension(	IPlastConstants.iDEF_FIELD_WIDTH - 
												PlastConstants.iSHADOW_WIDTH,
												IPlastConstants.iDEF_FIELD_HEIGHT - 
												PlastConstants.iSHADOW_WIDTH));
		
		button.invalidate();

		Container c = button.getParent();
		
		if (c != null)
			c.validate();
			
		button.repaint();
	}
	
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			// Toggles by reading the current value and writing its negation. With no button
			// variable the read throws, and the exception is logged as a warning.
			HmiVariableService.getService().writeValidValue(kvarButton, new Boolean(!kvarButton.getBooleanValue()));
		}
		catch (Exception ex)
		{
			LOG.warn("Error setting variable!", ex);
		}
	}

	public void removeMark()
	{
		// The gap is collapsed before the mark is detached. Afterwards isMarkRemoved returns true
		// because the mark has no parent.
		panelGapButtonMark.setPreferredSize(0, 1);
		
		remove(mark);
	}
	
	public boolean isMarkRemoved()
	{
		if (mark.getParent() == null)
			return true;
		else
			return false;
	}
	
	public void setIcon(Image icon)
	{
		button.setIcon(icon);
		
		setButtonIcon(true);
	}
	
	public void setImageBundle(ImageBundle bundle)
	{
		button.setImageBundle(bundle);
	}
	
	public ImageBundle getImageBundle()
	{
		return button.getImageBundle();
	}
	
	public void setIconName(String newIconName)
	{
		// Passing null here brings back the automatic start and stop images on later value
		// changes.
		sButtonIconNameSet = newIconName;
		button.setIconName(newIconName);
		
		setButtonIcon(true);
	}
	
	public void setUseUnitFieldGap(boolean bUnitFieldGap)
	{
		beanLayout.setUseUnitFieldGap(bUnitFieldGap);
	}
	
	public boolean isUseUnitFieldGap()
	{
		return beanLayout.isUseUnitFieldGap();
	}	
	
	public String getActionCommandButton()
	{
		return button.getActionCommand();
	}
	
	public void setActionCommandButton(String actionCommand)
	{
		button.setActionCommand(actionCommand);
	}
	
	public void addActionListenerButton(ActionListener arg0)
	{
		button.addActionListener(arg0);
	}
	
	public void removeActionListenerButton(ActionListener arg0)
	{
		button.removeActionListener(arg0);
	}
}
