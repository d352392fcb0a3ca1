/*
 * A see-through panel that opens a linked mask on a mouse press, provided the current user's level
 * reaches that mask's display level. Enabling the glass just shows or hides the component.
 * Enabling the link switches mouse event delivery on or off, and processEvent checks the link flag
 * again before acting. Every event is still passed on to the superclass.
 */
package com.garravan.keplast.widgets;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.util.UserManager;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;

/**
 * This class can be used as "fake" panel for nice design effects.
 * 
 */
public class KGlassPanel extends KvPanel {

	/**
	 * Name of the mask looked up through KvFrame when the panel is pressed.
	 */
	protected String link = "";
	protected boolean enabledLink;


	public KGlassPanel() {
		super();

		// Not opaque, so whatever lies behind the panel shows through.
		setOpaque( false );

		setEnabledGlass( true );
		setEnabledLink( true );
		
	}

	
	/****************************** link functions **********************************/
	public String getLink() { return link;}
	public void setLink(String maskLink) { link = maskLink; }


	/****************************** glass functions **********************************/
	public boolean getEnabledGlass() {	
		// The glass state is not stored separately; it is the component's visibility.
		return isVisible();
	}
	
	public void setEnabledGlass( boolean enabled ) {	
		this.setVisible(enabled);
	}
	
    public boolean getEnabledLink() {	
        return enabledLink;
    }	


	/**
	 * Set the value of the enabled - property.
	 * 
	 * @param enabled
	 *            whether a mouse press opens the linked mask.
	 */
	public void setEnabledLink( boolean enabled) {	
	    // set the property
	    enabledLink = enabled;
	    // Enabling mouse events lets MOUSE_PRESSED reach processEvent even when no mouse listener
	    // is registered.
	    if( enabledLink )
	    	this.enableEvents( AWTEvent.MOUSE_EVENT_MASK );
	    else 
	    	this.disableEvents( AWTEvent.MOUSE_EVENT_MASK );
	}


	/***************** AWT - Events **********************************************/
	public void processEvent(AWTEvent awtEvent)
	{
		KvMask refMask;

		if( this.isEnabled() ) {
			if (awtEvent instanceof MouseEvent)
			{
				MouseEvent mouseEvent = (MouseEvent) awtEvent;
				switch (mouseEvent.getID())
				{				
					case MouseEvent.MOUSE_PRESSED:
						if(getLink() != null && getLink() != "" && getEnabledLink()){

							refMask = KvFrame.getInstance().getMaskInstance( getLink() );

							// The mask opens only if the lookup finds it and the user level is at
							// least its display level, e.g. level 3 opens a mask of display level
							// 3 but not one of level 4.
							if(refMask != null &&
								UserManager.getSharedInstance().getCurrentUser().getUserLevel()
								>= refMask.getDisplayLevel())
							{
								try {
									// Failures while showing the mask are printed and swallowed,
									// so event handling goes on.
									refMask.showMask();
								} catch (Exception ex) {
									ex.printStackTrace();								
								}
							}
						}
						break;
					default :
						break;
				}
			}	
		}
			
		
		// Every event, handled here or not, still goes to the superclass for normal dispatch.
		super.processEvent(awtEvent);		
	}
}
