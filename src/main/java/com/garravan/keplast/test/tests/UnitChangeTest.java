package com.garravan.keplast.test.tests;

import com.garravan.kemro.kvs.util.KvsLanguageProgressEvent;
import com.garravan.kemro.kvs.util.KvsLanguageProgressListener;
import com.garravan.kemro.kvs.util.KvsLanguageUnitChanger;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KUnit;
import com.garravan.keplast.test.util.TestCase;

import java.util.Random;

/**
 * Implementation of an unit change test
 * 
 */
public class UnitChangeTest extends TestCase implements KvsLanguageProgressListener{

	/*  max. time to wait doing a unit change in mS*/
	private int	maxTimeOut			= 5000;

	/*  actual time to wait doing a unit change in mS*/
	private int actTimeOut			= 0;

	/*  number of done tests*/
	private int iTestsCount			= 0;

	/*  last selected index*/
	private int lastIndex			= 0;

	/*  next selected index*/
	private int nextIndex			= 0;

	/*  Random number generator*/
	private Random randomizer		= new Random();

	private boolean bItsMyChange = false;


	private int iUnitsCnt 			= 0;
	private int[] iUnitMode;
	private KvsLanguageProgressEvent event = null;


	public UnitChangeTest(){
		setTitleString("Unit change test");
	} 

	protected boolean initializeTest(){
		// Relative modes are offered only when relative units exist; otherwise just two modes.
		if ( KUnit.getRelUnitCnt() <= 0 ){
			iUnitMode = new int[] {
					0, 1 };
			LOG.info("Unit modes: 0=KUnit.ISO, 1=KUnit.IMPERIAL");
		}
		else{
			iUnitMode = new int[] {
					0, 1, 2, 3 };
			LOG.info("Unit modes: 0=KUnit.ISO, 1=KUnit.IMPERIAL, 2=KUnit.ISORELATIV, 3=KUnit.IMPERIALRELATIV");
		}
		
		iUnitsCnt  = iUnitMode.length;
		
		KvsLanguageUnitChanger.addLanguageProgressListener(this);
		
		return true;
	}

	protected void testAction(boolean bAutomatic){
		
		this.bItsMyChange = true;
		this.actTimeOut	  = 0;
		this.event		  = null;
		
		//create random index
		while(nextIndex == lastIndex){
			// Draw until the index differs from the last one; with iUnitsCnt 2 this always
			// alternates 0 and 1.
			nextIndex = Math.abs(randomizer.nextInt()) % iUnitsCnt;
		}
		lastIndex = nextIndex;
		
		LOG.info(new StringBuffer("Switch to unit : ").append(iUnitMode[nextIndex]).append("  [Test ").append(iTestsCount++).append("]").toString());
		// The index is passed, not iUnitMode[nextIndex]; both are equal because the table holds
		// 0..n-1.
		HmiVariableService.getService().setUnitMode(nextIndex);
		
		//only wait for the unit change in automatic mode
		if(bAutomatic){
			try{
				/*
				 * default: wait until event occurred (callback)
				 */
				synchronized(this){
					// Polls every 500 ms up to maxTimeOut (5000 ms), leaving early once
					// doIHaveToWait is false.
					while( ( doIHaveToWait() ) && (maxTimeOut > actTimeOut) ){
						wait(500);
						actTimeOut	+= 500;
					}
				}
				
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}		

	protected Number[] getPlausibilityDuration(){
		return new Number[] {new Integer(5), new Integer(100000)};
	}

	protected int getDefaultIntervall(){
		return 18;
	}
	
	/**
	 * Waiting goes on while no event was recorded or its reason is 0.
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
		// Events are stored only while this test started the change.
		if(bItsMyChange){
			this.event = e;
		}
	}
}
