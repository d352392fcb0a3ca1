/*
 * Switches the interface language to a randomly chosen available language on every run. In
 * automatic mode it then waits for the change to report progress. initializeTest builds one Locale
 * per available language token and registers this object as a progress listener. testAction raises
 * bItsMyChange for the length of its own switch, so languageProgressChanged only records events
 * from that switch. It then polls doIHaveToWait every 500 ms until an event with a nonzero reason
 * arrives or 5000 ms have passed.
 */
package com.garravan.keplast.test.tests;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.util.KvLanguageSelector;
import com.garravan.kemro.kvs.util.KvsLanguageProgressEvent;
import com.garravan.kemro.kvs.util.KvsLanguageProgressListener;
import com.garravan.kemro.kvs.util.KvsLanguageUnitChanger;
import com.garravan.keplast.test.util.TestCase;

import java.util.Locale;
import java.util.Random;
import java.util.StringTokenizer;

public class LanguageChangeTest extends TestCase implements KvsLanguageProgressListener {

	//==== language selection =========================================

	private int maxTimeOut = 5000;
	/**
	 * Milliseconds already waited in the current run; reset at the start of each testAction.
	 */
	private int actTimeOut = 0;

	private int iTestsCount = 0;
	private int iLaguagesCnt = 0;
	private Locale[] locales = null;
	/**
	 * Both indexes start at 0, so with two or more languages the first switch always goes to an
	 * index other than 0.
	 */
	private int lastIndex = 0;
	private int nextIndex = 0;

	private Random randomizer = new Random();

	private boolean bItsMyChange = false;

	private KvsLanguageProgressEvent event = null;

	public LanguageChangeTest() {
		setTitleString("Language change test");
	}

	protected boolean initializeTest() {

		StringTokenizer tok = KvLanguageSelector.getAvailableLanguages();
		iLaguagesCnt = tok.countTokens();

		int i = 0;
		locales = new Locale[iLaguagesCnt];
		while (tok.hasMoreTokens()) {
			locales[i] = new Locale(tok.nextToken(), "");
			i++;
		}

		KvsLanguageUnitChanger.addLanguageProgressListener(this);

		return true;
	}

	protected void testAction(boolean bAutomatic) {

		bItsMyChange = true;
		actTimeOut = 0;
		event = null;

		// Loops until a different language is picked, so each run really switches when there are
		// at least two languages.
		while (nextIndex == lastIndex && iLaguagesCnt > 1) {
			// Only runs when there are at least two languages; with a single language the index
			// stays 0 and the same locale is set again.
			nextIndex = Math.abs(randomizer.nextInt()) % iLaguagesCnt;
		}
		lastIndex = nextIndex;

		LOG.info("Switch to language : " + locales[nextIndex] + "  [Test " + (iTestsCount++) + "]");

		KvFrame.getInstance().setLanguage(locales[nextIndex]);

		if (bAutomatic) {
			try {
				// At 500 ms per pass and a 5000 ms limit, this waits at most 10 passes.
				while (doIHaveToWait() && maxTimeOut > actTimeOut) {
					synchronized (this) {
						this.wait(500);
					}
					actTimeOut += 500;
				}
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}

		bItsMyChange = false;
	}

	protected Number[] getPlausibilityDuration() {
		return new Number[] {new Integer(5), new Integer(100000)};
	}

	protected int getDefaultIntervall() {
		return 18;
	}

	/**
	 * A missing event, or one whose reason is 0, counts as still in progress; any other reason
	 * ends the wait.
	 */
	private synchronized boolean doIHaveToWait() {
		if (event == null)
			return true;
		if (event.getReason() == 0)
			return true;
		else
			return false;
	}

	/**
	 * Events that arrive outside testAction are dropped, because bItsMyChange is false there.
	 */
	public void languageProgressChanged(KvsLanguageProgressEvent e) {
		if (bItsMyChange)
			event = e;
	}
}
