package com.garravan.keplast.simulation.util;

import com.garravan.kemro.jni.SystemInfo;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kvs.keplast.widgets.simple.KActionButton;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatDigData;
import com.garravan.kemro.plc.catalog.KCatSInt32Obj;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KBoolean;
import com.garravan.kemro.plc.variable.KNumber;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.keplast.simulation.Simulation;
import com.garravan.util.KTimer;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Simulated panel key: forces a catalog digital input while pressed and mirrors an LED variable,
 * flashing when its attribute is 3.
 */
public class LedActionButton
extends KActionButton
implements SimulationConstants, MouseListener, ValueChangedListener
{
	private boolean bLedIsOn            = false;
	private boolean bIsPressed          = false;
	private boolean windowsMode         = false;

	private KCatDigData kcatDIButton;		// button digital input
	private KVariable   kvarLed;				// variable to control led
	private KVariable   kvarLedAttr;		// variable for attribute of led
	private KTimer      ledFlashTimer;		// timer for flash led

	private int codeDI;
	/**
	 * Suffix appended to the input path to read the key code sent on click.
	 */
	private final String CATALOG_CODE_STRING = ".code";

	/**
	 * Stays null if Robot creation fails, which makes mouseClicked throw for keys with a code.
	 */
	private Robot robot = null;

	/**
	 * LedAction Button constructor
	 * @param sHWPanel the hardware panel
	 * @param idDI id of digital input
	 */
	public LedActionButton(String sHWPanel, int idDI)
	{
		this(sHWPanel, idDI, -1, false, null);
	}


	/**
	 * LedAction Button constructor
	 * @param sHWPanel the hardware panel
	 * @param idDI id of digital input
	 * @param bExternal if true then tries to access external node
	 */
	public LedActionButton(String sHWPanel, int idDI, boolean bExternal)
	{
		this(sHWPanel, idDI, -1, bExternal, null);
	}



	/**
	 * LedAction Button constructor
	 * @param sHWPanel the hardware panel
	 * @param idDI id of digital input
	 * @param idDO id of digital output
	 */
	public LedActionButton(String sHWPanel, int idDI, int idDO)
	{
		this(sHWPanel, idDI, idDO, false, null);
	}



	/**
	 * LedAction Button constructor
	 * @param sHWPanel the hardware panel
	 * @param idDI id of digital input
	 * @param idDO id of digital output
	 * @param bExternal if true then tries to access external node
	 */
	public LedActionButton(String sHWPanel, int idDI, int idDO, boolean bExternal)
	{
		this(sHWPanel, idDI, idDO, bExternal, null);
	}



	/**
	 * LedAction Button constructor
	 * @param sHWPanel the hardware panel
	 * @param idDI id of digital input or key id
	 * @param idDO id of digital output or led id
	 * @param bExternal if true then tries to access external node
	 * @param rbName resource key for image and background, null to use the catalog name
	 */
	public LedActionButton(String sHWPanel, int idDI, int idDO, boolean bExternal, String rbName)
	{
		try{
			robot = new Robot();
		} catch (AWTException e){
			e.printStackTrace();
		}

		String sVarCode = "";

		this.setButtonRenderer(Simulation.getInstance().getLedButtonRenderer());

		// A negative input id leaves kcatDIButton null, so no catalog long name is available below.
		if(idDI<=-1){
			System.err.println("Should never reach there in led action button!!!");
		}else{
			String sVarDI;
			// build catalog variable path for button
			if(rbName == null)
			{
				if(bExternal){
					sVarDI = sHWPanel + ".ExtNode.DI:" + idDI;
				}else{
					sVarDI = sHWPanel + ".DI:" + idDI;
				}
			}else{
				// With a resource name the key is looked up as KEY instead of DI.
				if(bExternal){
					sVarDI = sHWPanel + ".ExtNode.KEY:" + idDI;
				}else{
					sVarDI = sHWPanel + ".KEY:" + idDI;
				}
			}
			// build catalog variable for code from button
			sVarCode = sVarDI + CATALOG_CODE_STRING;

			// get catalog variable object for button
			try{
				kcatDIButton   = (KCatDigData)HmiIOService.getService().getIOItem( 0, sVarDI);
			}catch(Exception excp){
				excp.printStackTrace(System.err);
			}

			// get catalog variable object for code of button
			try{
				codeDI   = ( (KCatSInt32Obj) HmiIOService.getService().getIOItem( 0, sVarCode) ).getValue();
			}catch(Exception excp){
				// A missing or unreadable code item means no key release is sent on click.
				codeDI = 0;
			}
		}

		// get catalog variable object for led
		if(idDO>-1){
			KCatBaseObj kcatDOLed;
			try{
				// register led-variable
				if(rbName == null)
				{
					kcatDOLed    = (KCatDigData)HmiIOService.getService().getIOItem( 0, sHWPanel + ".DO:" + idDO);
					// kvarLed must be a SysVarTextObject; otherwise the cast fails and the whole
					// LED setup is skipped silently.
					kvarLed      = HmiVariableService.getService().getVariable( kcatDOLed.getLongName() );
					kvarLedAttr  = HmiVariableService.getService().getVariable( ( (SysVarTextObject)kvarLed ).getName() + "_ledAttr" );
				}else{
					kvarLed      = HmiVariableService.getService().getVariable( "system.Panel_ledMem[" + idDO + "]" );
					kvarLedAttr  = HmiVariableService.getService().getVariable( "system.Panel_ledAttrMem[" + idDO + "]" );
				}

				// and register value changed listener for led

				HmiVariableService.registerVariable( kvarLed, null, this, KBoolean.class );

				if( kvarLedAttr != null ) {
					HmiVariableService.registerVariable( kvarLedAttr, null, this, KNumber.class );
				}

			}catch(Exception excp){
			}
		}

		// Without a resource name the catalog long name keys the image and colour lookup, when
		// kcatDIButton is available.
		if(rbName==null){
			if(kcatDIButton != null){
				sVarCode = kcatDIButton.getLongName();
			}
		}else{
			sVarCode = rbName;
		}

		try
		{
			this.setIconName( PanelUI.getButtonImageName( sVarCode ) );
		}
		catch( Exception e )
		{
		}

		this.setBackground( PanelUI.getBackColor( sVarCode ) );

		// on systems other than VxWorks and OS type 4 only the primary button releases
		windowsMode = !KvToolkit.isVxWorks() && SystemInfo.getOSType()!=4;

		// add mouse listener for actions
		this.addMouseListener(this);

		// add each button to buttoncollection to easy forcing of buttons
		ButtonCollection.addButton( this );
	}

	public void paint(Graphics g)
	{
		super.paint(g);

		if(kvarLed!=null)
		{
			if( bLedIsOn ) {
				g.setColor( SimulationConstants.colLACTBTN_LED_ON );
			}else {
				g.setColor( SimulationConstants.colLACTBTN_LED_OFF );
			}

			g.fillRect(3, 3, 7, 6);

		}
	}


	public Color getBackground()
	{
		if(bIsPressed)
		{
			return SimulationConstants.colLACTBTN_PRESSED;
		}
		return super.getBackground();
	}

	public KVariable getVariableLed() { return kvarLed; }


	public void mouseClicked( MouseEvent e )
	{
		// Only positive codes are passed to the Robot.
		if( codeDI>0 ) {
			robot.keyRelease(codeDI);
		}
	}

	public void mouseEntered( MouseEvent e ) {}

	public void mouseExited( MouseEvent e ) {}

	public void mousePressed( MouseEvent e )
	{
		// Pressing activates force with state true so the input reads as pressed.
		forceButton( true, true );
	}

	public void mouseReleased( MouseEvent e )
	{
		// no event on secondary button on windows
		if( windowsMode && e.getButton()!=MouseEvent.BUTTON1 ) return;
		// Release keeps state false and deactivates force, handing the input back to the real
		// source.
		forceButton( false, false );
	}

	public void valueChanged( com.garravan.kemro.plc.event.ValueChangedEvent event )
	{
		if( event.getVariable().equals( kvarLed ) || event.getVariable().equals( kvarLedAttr ) ){
			int iAttr;
			try
			{
				bLedIsOn = kvarLed.getBooleanValue();
				// Throws if kvarLedAttr is null, which skips the flash handling; bLedIsOn is
				// already updated at that point.
				iAttr = kvarLedAttr.getIntValue();
				// Attribute 3 means flashing; the timer toggles bLedIsOn every 600 ms, overriding
				// the variable value until the next change.
				if( this.bLedIsOn && iAttr==3 ){
					// The timer is created once and reused on later flash requests.
					if(this.ledFlashTimer == null){
						this.ledFlashTimer = new com.garravan.util.KTimer(
							600,
							new ActionListener()
							{
								public void actionPerformed( ActionEvent event )
								{
									bLedIsOn = !bLedIsOn;
									if(isShowing()){
										repaint();
									}
								}
							} );
					}
					this.ledFlashTimer.start();

				} else if(this.ledFlashTimer != null) {
					this.ledFlashTimer.stop();
				}

			}
			catch( Exception e )
			{
				// ignore invalid values
			}
		}
		// Repaint after any event, so a change to bLedIsOn reaches the screen.
		if(isShowing()){
			repaint();
		}
	}

	// ---- M E T H O D S ----
	public synchronized void forceButton( boolean activate, boolean state ) {
		bIsPressed = state;
		try
		{
			if( kcatDIButton != null )
			{
				// Force state is set before activation and written to IO only once, after both
				// changes.
				kcatDIButton.setForceState( state );
				if( activate ) {
					kcatDIButton.activateForce();
				}else {
					kcatDIButton.deactivateForce();
				}
				HmiIOService.getService().writeIOItem( kcatDIButton );
			}

		}
		catch( Exception ex )
		{
			ex.printStackTrace();
		}
	}

}
