/*
 * Provides a service-level mask that runs a fixed set of test cases, stacked under a general
 * control panel. The UI is built only on first show. The general panel's start button toggles a
 * started flag and passes the new state to startStop, which initializes enabled tests, starts or
 * stops every test and locks each test's fields while running.
 */
package com.garravan.keplast.test;

import com.garravan.espresso.awt.border.KvEmptyBorder;
import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.kemro.kvs.keplast.widgets.KBox;
import com.garravan.keplast.general.IPlastUserLevels;
import com.garravan.keplast.test.tests.LanguageChangeTest;
import com.garravan.keplast.test.tests.MachineDataSaveTest;
import com.garravan.keplast.test.tests.MaskChangeTest;
import com.garravan.keplast.test.tests.MoldDataSaveTest;
import com.garravan.keplast.test.tests.PanelGeneral;
import com.garravan.keplast.test.tests.PlastUnitChangeTest;
import com.garravan.keplast.test.tests.StarepSaveTest;
import com.garravan.keplast.test.util.TestCase;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

@SuppressWarnings("serial")
public class TestMask extends KvsMask {
	private TestCase[] tests = null;

	protected PanelGeneral panelGeneral = null;

	public TestMask() {
		super();
		setShortTitle("Test");
		setTitle("Test Mask");
		setDisplayLevel(IPlastUserLevels.LEVEL_SERVICE);
	}

	public void onFirstShow() throws Exception {
		// Builds the components before the base class handles the first show; until then tests is
		// null and startStop does nothing.
		jbInit();
		super.onFirstShow();
	}

	private void jbInit() {
		setSize(711, 504);
		setBorder(new KvEmptyBorder(3, 1, 0, 0));

		panelGeneral = new PanelGeneral();

		KBox boxContent = KBox.createVerticalBox();
		boxContent.add(panelGeneral);

		tests = new TestCase[] { 
				new MaskChangeTest(),
				new LanguageChangeTest(),
				new PlastUnitChangeTest(),
				new MoldDataSaveTest(),
				new MachineDataSaveTest(),
				new StarepSaveTest()
		};
		TestCase _tst = null;
		for (int i = 0; i < tests.length; i++) {
			_tst = tests[i];
			boxContent.add(_tst);
		}

		add(boxContent, BorderLayout.NORTH);
		
		panelGeneral.addActionListenerButtonStart(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Reads the current state before flipping it: if the tests are not all started,
				// the flag becomes true and the tests start.
				boolean bAll = panelGeneral.isStartedAll();
				panelGeneral.setStartedAll(!bAll);
				startStop(!bAll);
			}
		});
	}
	
	public void startStop(boolean bStart) {
		if (tests != null) {
			if (bStart) {
				TestCase.LOG.info("Start all tests");
				for (int i = 0; i < tests.length; i++) {
					// Only enabled tests get checkInit, and all of them get it before any test is
					// started.
					if (tests[i].testEnabled) {
						tests[i].checkInit();
					}
				}
			}
			else {
				TestCase.LOG.info("Stop all tests");
			}

			for (int i = 0; i < tests.length; i++) {
				if (bStart)
					tests[i].startTest();
				else
					tests[i].stopTest();

				// Fields stay editable only while tests are stopped; the start button state is
				// refreshed afterwards.
				tests[i].setEnabledFields(!bStart);
				tests[i].setEnabledStartButton();
			}
		}
	}
}
