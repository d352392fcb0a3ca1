/*
 * Exercises switching between masks in two ways. Scheduled testAction runs show a random collected
 * mask. The "start once" button drives a timed pass through every mask, printing its open time and
 * heap use. initializeTest must run first, because it fills masklist and iMaskCnt and leaves out
 * the test mask and the record view mask. The timed pass is a state machine that timerExpired
 * steps every 250 ms: state 0 shows the next mask, 10 waits for its open time, 20 returns to the
 * test mask and detects the end, and 30 waits for the test mask to open.
 */
package com.garravan.keplast.test.tests;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kvs.inject.RecordViewMask;
import com.garravan.kemro.kvs.widgets.KvsButton;
import com.garravan.kemro.kvs.widgets.KvsCheckBox;
import com.garravan.kemro.plc.event.UserChangedEvent;
import com.garravan.kemro.plc.event.UserChangedListener;
import com.garravan.kemro.plc.service.HmiUserService;
import com.garravan.keplast.test.util.TestCase;
import com.garravan.keplast.widgets.menu.IPopupMask;
import com.garravan.util.KTimer;
import com.garravan.util.Utilities;

import espial.awt.EInternalWindow;
import espial.awt.KvRootPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;

public class MaskChangeTest extends TestCase {

	//==== mask switching =============================================

	private static final int mRepeatCntSet = 10;

	/**
	 * Sized to the whole mask table, but only the first iMaskCnt entries are valid; an ignored
	 * name is overwritten by the next key.
	 */
	private String[] masklist;

	private int iMaskCnt = -1;
	private int lastIndex = 0;
	private int nextIndex = 0;

	private Random randomizer = new Random();

	private KTimer mTimer;
	private KvsButton btnOnce;
	private KvsCheckBox chkBoxEndless;

	private boolean mOnce;
	private int mMaskCntAct;
	private int mMaskRepeatCnt;

	private KvMask mMaskToShow = null;
	private KvMask mPrevMask = null;

	/**
	 * Per-index count of successful random switches made by testAction.
	 */
	private int[] switchCount;

	private int mState;
	private final static String STOP_STRING = "stop";
	/**
	 * Remaining timer ticks before the mask in state 10 is declared failed.
	 */
	private int mTimeOut;
		public MaskChangeTest() {
		this.setTitleString("Mask change test");
		mTimer = new KTimer(250, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				timerExpired();
			}
		});
		mTimer.setRepeats(true);

		btnOnce = new KvsButton("start once");
		add(btnOnce);

		// The button is enabled only when the new user's level equals 16.
		HmiUserService.getService().addUserChangedListener(new UserChangedListener() {
			@Override
			public void userChanged(UserChangedEvent e) {
				btnOnce.setEnabled(e.getUser().getUserLevel() == 16);
			}});

		btnOnce.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The same button starts a pass when idle and stops it while a pass is running.
				if(!mOnce) {
					startOnce();
				} else {
					stopOnce();
				}
			}});

		chkBoxEndless = new KvsCheckBox();
		chkBoxEndless.setShowInputDialog(false);
		chkBoxEndless.setText("endless?");
		add(chkBoxEndless);

		chkBoxEndless.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				// keep the "stop" label while a run is in progress
				if(!btnOnce.getText().equals(STOP_STRING))
				{
					btnOnce.setText(e.getStateChange() == ItemEvent.SELECTED ? "start endless": "start once");
				}
			}	
		});
	}

	/**
	 * Requests a garbage collection before reporting used heap, computed as total minus free
	 * memory.
	 */
	private void printEnd(String maskName, long maskChangeTime) {
		println("maskchangetime: " + maskChangeTime + " ms");

		System.out.println("run garbage collector");
		Runtime.getRuntime().gc();

		println("#TEST_AMC_JAVA_ALLOC: " + (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()));
		println("#TEST_AMC maskname \"" + maskName + "\"");
		println("#TEST_AMC_END");
	}

	/**
	 * Resets the state and the counters so that the pass starts again from the first mask.
	 */
	protected void startOnce() {
		System.out.println("start masktest: found " + KvFrame.getInstance().getMaskTable().size() + " masks");
		mState = 0;
		this.checkInit();

		mOnce = true;
		mMaskToShow = null;
		btnOnce.setText("stop");

		System.out.println("---------------------------------------");
		for(int i=0; i<masklist.length; i++)
			System.out.println("testlist " + i + ": " + masklist[i]);
		System.out.println("---------------------------------------");
		
		mTimer.start();

		mMaskCntAct = 0;
		mMaskRepeatCnt = 0;
	}

	protected void stopOnce() {
		mState = 0;

		mOnce = false;
		btnOnce.setText(chkBoxEndless.isSelected() ? "start endless" : "start once");

		mTimer.stop();
	}

	protected boolean initializeTest() {

		LOG.info("Initialize mask change test");

		Hashtable table = KvFrame.getInstance().getMaskTable();
		Enumeration ee = table.keys();

		masklist = new String[table.size()];
		switchCount = new int[table.size()];

		int i = 0;
		LOG.info("Collecting mask list");
		boolean ignoreMask = false;
		while (ee.hasMoreElements()) {

			masklist[i] = ee.nextElement().toString();

			ignoreMask = masklist[i].equals("com.garravan.keplast.test.TestMask")
					| masklist[i].equals(RecordViewMask.class.getName());

			if (ignoreMask) {
				LOG.info("Ignored mask: " + masklist[i]);
			} else {
				LOG.info("Added mask: " + masklist[i]);
				i++;
			}


		}

		// Count of masks kept, which bounds every random index and the timed pass.
		iMaskCnt = i;

		LOG.info("Masklist collected. Found " + iMaskCnt + " masks");

		return true;
	}

	protected void testAction(final boolean bAutomatic) {

		// mPrevMask is captured before lastIndex is overwritten, so closeDialogsAndReleaseLocks
		// releases the lock of the mask being left.
		Utilities.invokeLater(new Runnable() {
			public void run() {

				// Picks a mask index different from the last one when at least two masks are
				// collected.
				while (nextIndex == lastIndex && iMaskCnt > 1) {
					nextIndex = Math.abs(randomizer.nextInt()) % iMaskCnt;
				}


				mPrevMask = KvFrame.getInstance().getMaskInstance(masklist[lastIndex]);

				lastIndex = nextIndex;

				try {
					closeDialogsAndReleaseLocks();
					KvFrame.getInstance().showMask(masklist[nextIndex]);

					// Counted only when showMask did not throw.
					switchCount[nextIndex]++;
					LOG.info("Switched to mask : " + masklist[nextIndex]
							+ "  [" + switchCount[nextIndex] + " times]");
				} catch (Exception ex) {
					LOG.error("Could not switch to mask: " + masklist[nextIndex], ex);
				}
			}});
	}

	/**
	 * The state blocks are checked in order within one tick. A state set earlier in the tick
	 * therefore runs at once; for example, when 10 sees an open time it moves to 20, and the
	 * return to the test mask happens in the same tick.
	 */
	private void timerExpired() {
		if(mState == 0)
		{
			closeDialogsAndReleaseLocks();

			// find next mask to show
			if(showNextMask())
			{
				mState = 10;
				// With a 250 ms delay this gives 5000/250 = 20 ticks, about five seconds.
				mTimeOut = 5000/mTimer.getDelay();
				return;
			}
		}

		// get performance data of loaded mask
		if(mState == 10)
		{
			if(mMaskToShow.getOpenTime() > 0)
			{
				mPrevMask = mMaskToShow;
				printEnd(mMaskToShow.getName(), mMaskToShow.getOpenTime());
				mMaskToShow = null;
				mState = 20;
			}
			else
			{
				mTimeOut--;
				// After the ticks run out, maskFailed skips to the next mask without waiting for
				// the open time.
				if(mTimeOut < 0) {
					maskFailed(mMaskToShow.getName());
				}
			}
		}

		// remove dialogs and switch to default dialog
		if(mState == 20)
		{
			closeDialogsAndReleaseLocks();
			KvFrame.getInstance().showMask("com.garravan.keplast.test.TestMask");

			// Equality means every collected mask has been shown; in endless mode the pass
			// restarts at once.
			if(mMaskCntAct == iMaskCnt)
			{
				stopOnce();
				if(chkBoxEndless.isSelected()){
					startOnce();
				}
				return;
			}

			mState = 30;

		}

		if(mState == 30)
		{
			KvMask mask = KvFrame.getInstance().getMaskInstance("com.garravan.keplast.test.TestMask");
			if(mask.getOpenTime() > 0)
				mState = 0;
		}
	}

	/**
	 * Releases the previous mask's lock, then closes the top-most modal dialog as many times as
	 * dialogs were open on entry.
	 */
	private void closeDialogsAndReleaseLocks() {

		if(mPrevMask != null)
			mPrevMask.releaseResourceLock();

		// remove dialogs
		int openDialogCnt = KvToolkit.getModalDialogCount();
		while(openDialogCnt > 0)
		{
			KvRootPanel root = (KvRootPanel) KvToolkit.getRoot();
			EInternalWindow topMostModalDialog = root.getTopMostModalDialog();
			if(topMostModalDialog != null)
			{
				topMostModalDialog.close();
			}
			openDialogCnt--;
		}
	}

	/**
	 * Popup masks are not shown, and an exception leaves mMaskToShow null; both cases go through
	 * maskFailed, which moves on to the next mask.
	 */
	private boolean showNextMask()
	{
		// get next mask
		String maskName = masklist[mMaskCntAct];

		try
		{
			mMaskToShow = null;
			KvMask m = KvFrame.getInstance().getMaskInstance(maskName);
			if(!(m instanceof IPopupMask))
			{
				this.println("#TEST_AMC_START");
				this.println("#TEST_AMC maskchange " + mMaskCntAct);

				KvFrame.getInstance().showMask(maskName);

				// wenn alles gut lief setzen wir MaskToShow und erhöhen den counter usw...
				mMaskToShow = m;

				mMaskRepeatCnt++;
				if(mMaskRepeatCnt == mRepeatCntSet)
				{
					mMaskCntAct++;
					mMaskRepeatCnt = 0;
				}
			}
		}
		catch(Exception ex)
		{
			LOG.error(ex);
		}

		// wenn mMaskToShow null ist, haben wir ein PopupMask übersprungen
		if(mMaskToShow == null)
		{
			maskFailed(maskName);
			return false;
		}
		return true;
	}

	/**
	 * Prints the fixed value 9999999 as the change time and advances. If this was the last mask it
	 * picks state 20, so the pass ends; otherwise it picks state 0.
	 */
	protected void maskFailed(String maskName) {
		KvMask mask = KvFrame.getInstance().getMaskInstance(maskName);
		if(mask instanceof IPopupMask)
			LOG.info("Ignored popup mask: " + maskName);
		else
			LOG.error("Could not switch to mask: " + maskName);
		printEnd(maskName, 9999999);
		mMaskCntAct++;
		mMaskRepeatCnt = 0;
		mState = mMaskCntAct == iMaskCnt ? 20 : 0;
	}

	protected Number[] getPlausibilityDuration() {
		return new Number[] {new Integer(1), new Integer(100000)};
	}

	protected int getDefaultIntervall() {
		return 8;
	}

	/**
	 * Prefixes each line with a local timestamp; the milliseconds are always printed as "000".
	 */
	private void println(String msge) {
		Date date = new Date(System.currentTimeMillis());
		System.out.println("IEC      " + (date.getYear() + 1900) + "-"
				+ f2(date.getMonth() + 1) + "-" + f2(date.getDate()) + " "
				+ f2(date.getHours()) + ":" + f2(date.getMinutes()) + ":"
				+ f2(date.getSeconds()) + "." + "000" + "| " + msge);

	}

	/**
	 * Pads to two digits: 7 becomes "07" and 12 stays "12".
	 */
	private String f2(int i) {
		String s = null;
		if (i < 10)
			s = "0";
		if (s == null) {
			return (new StringBuilder()).append("").append(i).toString();
		} else {
			return (new StringBuilder()).append(s).append(i).toString();
		}
	}
}
