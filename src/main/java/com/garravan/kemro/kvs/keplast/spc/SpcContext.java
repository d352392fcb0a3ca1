package com.garravan.kemro.kvs.keplast.spc;

import com.garravan.kemro.kv.menu.MenuAction;
import com.garravan.kemro.kv.menu.ToggleMenu;
import com.garravan.kemro.kvs.keplast.spc.util.SpcGlobalRecorderChangedHandler;
import com.garravan.kemro.kvs.pdp.common.InfoEntry;
import com.garravan.kemro.kvs.pdp.util.state.PdContext;

import java.awt.event.ActionEvent;

/*
 * sets context specific menu (commands) attributes
 */
public class SpcContext extends PdContext
{


	private SpcMask m_mask;
	private SpcMenuController m_SpcController;


	/**
	 * Creates a new context object
	 *
	 */
	public SpcContext(SpcMenuController controller, SpcMask mask)
	{
		super(null, null);
		m_SpcController = controller;
		m_mask = mask;
	}


	public void startMeasure() {
		// After the base state change, the recorder handler is reset before profiling starts so
		// the spline display begins fresh.
		super.startMeasure();
		//Darstellungsevent fürs Spline Updaten starten
		SpcGlobalRecorderChangedHandler spcHandler = SpcGlobalRecorderChangedHandler.getInstance(m_mask);
		spcHandler.reset();
		spcHandler.startProfile();
	}

	public void stopMeasure() {
		super.stopMeasure();
		//Darstellungsevent fürs Spline Updaten stoppen
		SpcGlobalRecorderChangedHandler spcHandler = SpcGlobalRecorderChangedHandler.getInstance(m_mask);
		spcHandler.stopProfile();
	}

	/**
	 * Changes the state to "stopped measuring" and releases hold
	 */
	public void measureStopped()
	{
		// Stops the timeout timer and clears any timeout message before re-enabling commands and
		// releasing hold.
		super.m_timer.stop();
		m_mask.removeInfoEntry(new InfoEntry(null, "timeoutError", "com.garravan.kemro.kvs.pdp.text.pdpMaskTx"));
		enableCmd("measure_start");
		setCmdToggleState("measure_start", false);
		enableCmd("config");
		m_mask.setHold(false);
		((ToggleMenu)m_mask.getMenuBar().getMenuAction("cmd_hold")).setToggleState(false);
	}

	/**
	  enables a command
	*/
	public  void enableCmd(String cmd)
	{
		// Without a menu controller, enable, disable and lock requests are ignored.
		if(m_SpcController!=null){
			m_SpcController.enableMenu(cmd);
		}
	}

	/**
	 * disables a command
	 */
	public void disableCmd(String cmd)
	{
		if(m_SpcController!=null){
			m_SpcController.disableMenu(cmd);
		}
	}

	/**
	 * locks all menus
	 */
	public void lockAllMenus()
	{
		if(m_SpcController!=null){
			m_SpcController.lockAllMenus();
		}
	}


	/**
	 * sets the state of toggle-commands.
	 */
	public void setCmdToggleState(String cmd, boolean state) {

		MenuAction action = m_mask.getMenuBar().getMenuAction(cmd);
		// Commands that are missing or not toggle menus are silently skipped.
		if (action != null && action instanceof ToggleMenu) {
			((ToggleMenu)action).setToggleState(state);
			((ToggleMenu)action).repaint();
		}
	}

	/**
	 * Handle timer event.
	 */
	public void actionPerformed(ActionEvent ev)
	{
		// timeout occurred
		processEvent(7);
		m_mask.addInfoEntry(new InfoEntry(null, "timeoutError", "com.garravan.kemro.kvs.pdp.text.pdpMaskTx"));
	}

	/**
	 * Rückgabe des aktuellen Messzustandes
	 * @return current state
	 */
	public int getCurrentMeasureState() {
		return m_mask.getCurrentMeasureState();
	}

/****************************************************/
/* Methods for "state"                              */
/* No direct changes in the context or its commands */
/****************************************************/

/**
 * Changes the state to "started measuring"
 */
public void measureStarted()
{
   // Measuring state: the start toggle stays enabled to allow stopping, while configuration is
   // disabled during measurement.
   super.m_timer.stop();
   m_mask.removeInfoEntry(new InfoEntry(null, "timeoutError",
			 "com.garravan.kemro.kvs.pdp.text.pdpMaskTx"));
   setCmdToggleState("measure_start", true);
   disableCmd("config");
   enableCmd("measure_start");
}

/**
 * Changes the state to "initiated"
 */
public void initStarted() {
   super.m_timer.stop();
   m_mask.removeInfoEntry(new InfoEntry(null, "timeoutError",
			 "com.garravan.kemro.kvs.pdp.text.pdpMaskTx"));
   enableCmd("measure_start");
}

/**
 * initiates measure-process and activates the "measure_start"-button
 */
public void measureStartedWait()
{
   super.m_timer.stop();
   m_mask.removeInfoEntry(new InfoEntry(null, "timeoutError",
			 "com.garravan.kemro.kvs.pdp.text.pdpMaskTx"));
   setCmdToggleState("measure_start", true);
   disableCmd("config");
   enableCmd("measure_start");
}

}
