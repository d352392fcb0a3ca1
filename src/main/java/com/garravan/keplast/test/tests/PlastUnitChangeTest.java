/*
 * Repeatedly switches the plastics unit setup to a random new selection and waits for the unit
 * change to finish. initializeTest builds a settings object and a setup panel from it, then
 * registers this object as a progress listener. Each testAction picks a different index in every
 * selector, stores the selections into the settings, writes them to the units, updates the formats
 * of the units returned, and calls changeUnit. It then waits until the listener has stored an
 * event with a nonzero reason, or until maxTimeOut runs out. bItsMyChange limits event capture to
 * the time testAction runs.
 */
package com.garravan.keplast.test.tests;

import com.garravan.kemro.kv.widgets.KvComboListBox;
import com.garravan.kemro.kv.widgets.KvPopupComboListBox;
import com.garravan.kemro.kv.widgets.std.KvTextSelectListStd;
import com.garravan.kemro.kvs.util.KvsLanguageProgressEvent;
import com.garravan.kemro.kvs.util.KvsLanguageProgressListener;
import com.garravan.kemro.kvs.util.KvsLanguageUnitChanger;
import com.garravan.kemro.plc.variable.AbstractUnitPlast;
import com.garravan.kemro.plc.variable.KUnit;
import com.garravan.keplast.general.unitsystem.IUnitSystem;
import com.garravan.keplast.general.unitsystem.PlastUnitSystem;
import com.garravan.keplast.general.unitsystem.SubTransformSelector;
import com.garravan.keplast.general.unitsystem.UnitSetupPanel;
import com.garravan.keplast.general.unitsystem.model.AbsUnitSettings;
import com.garravan.keplast.test.util.TestCase;

import espial.awt.EComboListBox;
import espial.datasource.list.ListDataSource;

import java.util.Random;
import java.util.Vector;

public class PlastUnitChangeTest extends TestCase implements KvsLanguageProgressListener{
	
	/*  max. time to wait doing a unit change in mS*/
	private int	maxTimeOut			= 5000;

	/*  actual time to wait doing a unit change in mS*/
	private int actTimeOut			= 0;

	/*  number of done tests*/
	private int iTestsCount			= 0;

	/*  Random number generator*/
	private Random randomizer		= new Random();

	/**
	 * Set only while testAction runs, so languageProgressChanged records only events that arrive
	 * during this test's own change.
	 */
	private boolean bItsMyChange 	= false;
	/**
	 * Null means no progress event has arrived yet, and the wait loop treats that as still busy.
	 */
	private KvsLanguageProgressEvent event = null;
	private IUnitSystem unitSystem 		= null;
	private AbsUnitSettings testUnitSettings = null;
	private UnitSetupPanel unitSetupPanel = null;


	public PlastUnitChangeTest(){
		setTitleString("Unit change test");
	} 

	protected boolean initializeTest(){
		testUnitSettings = new TestUnitSettings(null);
		unitSystem = PlastUnitSystem.getInstance();
		unitSetupPanel = new UnitSetupPanel(testUnitSettings);
		
		unitSetupPanel.updatePanel();
		
		// Without this registration event stays null and every wait runs to the full timeout.
		KvsLanguageUnitChanger.addLanguageProgressListener(this);
		
		return true;
	}

	protected void testAction(boolean bAutomatic){
		
		// Clearing event before the change is triggered keeps a stale event from the previous run
		// from ending the wait early.
		bItsMyChange = true;
		actTimeOut	= 0;
		event		= null;

		//modify new values
		
		int count;
		int last;
		int next;
		SubTransformSelector[] selectors = unitSetupPanel.getUnitSelectors();
		KvTextSelectListStd selectList = null;
		for(int i=0; i<selectors.length; i++){		
			selectList = selectors[i].getSelectList();
			count = ((ListDataSource)((KvPopupComboListBox)selectList).getModel()).getDataCount();
			last = ((EComboListBox)selectList).getSelectedIndex();
			next = last;
			
			// With 0 or 1 entries no other index exists, so the loop is skipped and next stays
			// equal to last. Example: count 3 and last 1 redraws until next is 0 or 2.
			if(count>1){
				while(next == last){
					next = Math.abs(randomizer.nextInt()) % count;
				}
			}
			((KvComboListBox)selectList).setSelectedIndex(next);
		}
		
		//write new values to testUnitSettings
		unitSetupPanel.storeSelectionToSettings(testUnitSettings);
		
		//write testUnitSettings to units
		Vector units = unitSetupPanel.writeSettingsToUnits(testUnitSettings, true);
		
		//modify the formats of the changed units
		if(units != null && !units.isEmpty()){
			KUnit[] kunits = new KUnit[units.size()];
			units.copyInto(kunits);
			unitSystem.modifyFormats(kunits);
		}
		
		//change units
		unitSystem.changeUnit(testUnitSettings);

		LOG.info(new StringBuffer("Switch units, count:").append(iTestsCount++).append(" +,  selectors: ")
				.append(selectors.length).toString());
		
		try{
			synchronized(this){
				// wait(500) releases the monitor so the listener can store the event. Nothing in
				// this class calls notify, so each check comes after a full 500 ms. With
				// maxTimeOut 5000 there are at most 10 waits.
				while((doIHaveToWait()) && (maxTimeOut > actTimeOut)){
					wait(500);
					actTimeOut	+= 500;
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		this.bItsMyChange = false;
		
	}		

	protected Number[] getPlausibilityDuration(){
		return new Number[] {new Integer(5), new Integer(100000)};
	}

	protected int getDefaultIntervall(){
		return 18;
	}
	
	/**
	 * A reason of 0 counts as still in progress, so only a nonzero reason ends the wait.
	 */
	private synchronized boolean doIHaveToWait(){
		if( event == null ){
			return true;
		}
		
		if(event.getReason() == 0){
			return true;
		}
		return false;
	}
	

	public void languageProgressChanged(KvsLanguageProgressEvent e) {
		if(bItsMyChange){
			event = e;
		}
	}
	/**
	 * Serves as the target that the panel selections are stored into and then written from;
	 * setTransformerName returns null.
	 */
	class TestUnitSettings extends AbsUnitSettings{

		public TestUnitSettings(String sDefaultSettingsName) {
			super(sDefaultSettingsName);
		}

		public Object setTransformerName(AbstractUnitPlast unit) {
			return null;
		}
	}
	
}
