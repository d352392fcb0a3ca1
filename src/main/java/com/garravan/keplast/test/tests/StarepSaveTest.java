/*
 * Writes a state report into the persistence path on each action. The file names cycle from
 * test_StaRep0 to test_StaRep4, so each name is overwritten every iDataSetCount runs.
 * initializeTest reads the path once. Any exception from the write is logged and not rethrown.
 */
package com.garravan.keplast.test.tests;

import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.keplast.test.util.TestCase;

public class StarepSaveTest extends TestCase{


	/* Anzahl der "Repeats" vor dem Wrap. gleichzeitig
	 * die Anzahl an "set"-Tests die gemacht werden */
	public int iDataSetCount = 5;
	/* Aktueller Index */
	public int iDataSetAct = 0;

	/* Anzahl an Tests die Ausgeführt wurden */
	private int iStarepCount = 0;

	private String sPersistence = null;

	public StarepSaveTest(){
		setTitleString("Statereport save test");
	} 

	protected boolean initializeTest(){
		this.sPersistence = HmiSystemService.getService().getPersitencePath();
		return true;
	}

	protected void testAction(boolean bAutomatic){
		
		try{
			String filename = new StringBuffer("test_StaRep").append(iDataSetAct++).toString();

			// iDataSetAct is incremented before this check. Example: with index 4 the name is
			// test_StaRep4, the index becomes 5, equals the count and wraps to 0.
			if (iDataSetAct == iDataSetCount)
				iDataSetAct = 0;

			LOG.info(new StringBuffer("Write statereport: ").append(filename).append(" (Test ").append(++iStarepCount).append(")").toString());
			HmiSystemService.getService().startStatusReportExt(sPersistence,filename); 

		}catch(Exception ex){
			LOG.error("Could not write statereport", ex);
		}
	}		

	protected Number[] getPlausibilityDuration(){
		return new Number[] {new Integer(1), new Integer(3600)};
	}

	protected int getDefaultIntervall(){
		return 180;
	}
}
