/*
 * Walks through every mask in the frame's mask table except the one holding this panel, and prints
 * each mask, or each tab of its first tab panel, to an image file in a chosen directory. Start
 * runs initialize and then the first showNextMask on a worker thread. After that the run is event
 * driven. A mask change queues printNextMaskOrTab through Utilities.invokeLater. When a print job
 * is removed, stateChanged either shows the next mask or queues the next tab. The running mark
 * kept by TestUtils gates both listeners. The position between callbacks is carried in
 * iActMaskIdx, iActTabIdx and iOldMaskIdx.
 */
package com.garravan.keplast.test.tools;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.control.KvMaskChangeListener;
import com.garravan.kemro.kv.dialog.KvDirectoryChooserDialog;
import com.garravan.kemro.kv.util.KvLanguageSelector;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPopupComboListBox;
import com.garravan.kemro.kv.widgets.KvTabPanel;
import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.kemro.kvs.control.PrintAction;
import com.garravan.kemro.kvs.keplast.util.ComponentUtils;
import com.garravan.kemro.kvs.keplast.widgets.KBorderPanelBig;
import com.garravan.kemro.kvs.print.PrintChangeEvent;
import com.garravan.kemro.kvs.print.PrintChangeListener;
import com.garravan.kemro.kvs.print.PrintJobManager;
import com.garravan.kemro.kvs.print.PrinterSettings;
import com.garravan.keplast.general.IPlastConstants;
import com.garravan.keplast.test.util.ActionButtonOSize;
import com.garravan.keplast.test.util.TestCasePanel;
import com.garravan.keplast.test.util.TestUtils;
import com.garravan.keplast.widgets.menu.IPopupMask;
import com.garravan.util.KChangeEvent;
import com.garravan.util.Utilities;

import espial.awt.EInternalWindow;
import espial.awt.KvRootPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Implementation of a autoscreenshot
 * 
 */
public  class AutoScreenshotPanel extends KBorderPanelBig implements PrintChangeListener {


	static protected Category LOG = Category.getInstance("AutoScreenshot");

	/**
	 * Guards the mask scan and the print listener registration so that later starts reuse them.
	 */
	private boolean initialized= false;
	private MaskTabElement[] masks = null;
	private String sParentMask = null;
	private PrintAction.Action printAction = null;
	private PrinterSettings printSettings = null;

	private TestCasePanel panelLeft = null;
	private TestCasePanel panelRight = null;
	private KvPopupComboListBox comboListBox = null;
	protected KvLanguageSelector languageSelector = null;
	private KvLabel labelText = null;
	private ActionButtonOSize buttonStart = null;

	protected KvLabel labelFolder = null;
	private ActionButtonOSize buttonSelectFolder = null;

	protected File directory = null;

	private Locale actLocale = null;

	/**
	 * Holds the mask index that printNextMaskOrTab started with. stateChanged compares it with
	 * iActMaskIdx to tell whether the last print moved on to a new mask.
	 */
	private int iOldMaskIdx = 0;
	private int iActMaskIdx = 0;
	private int iActTabIdx  = 0;
	/**
	 * Shared by the mask change listener and stateChanged, so both queue the same step.
	 */
	private Runnable runnablePrintNextMaskOrTab = null;

	public AutoScreenshotPanel(){
		panelLeft = new TestCasePanel();
		panelRight = new TestCasePanel();
		comboListBox = new KvPopupComboListBox();
		comboListBox.setPreferredSize(new Dimension(150,IPlastConstants.iDEF_FIELD_HEIGHT));
		languageSelector = new KvLanguageSelector(comboListBox);
		labelText = new KvLabel();
		buttonStart = new ActionButtonOSize();
		buttonStart.setText("Start");

		labelText.setJustification(32);
		panelLeft.add(labelText);
		panelLeft.add(comboListBox);
		labelText.setText("Language");
		//change Language
		comboListBox.addActionListener( new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				// Switches the whole frame's language. initialize captures the locale for file
				// names, so choose the language before pressing Start.
				KvFrame.getInstance().setLanguage(languageSelector.getSelectedLocale());
			}
		});

		panelLeft.add(buttonStart);
		//start initialzing and first mask
		buttonStart.addActionListener( new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				// Runs on its own thread so the button handler returns at once, even while
				// initialize shows the directory dialog.
				Thread thd = new Thread("AutoSreenShot")
				{
					public void run()
					{
						initialize();
						// initialize removes the running mark when no directory is chosen or it
						// cannot be created, so this check skips the run.
						if(TestUtils.isRunning(AutoScreenshotPanel.this)){
							showNextMask();
						}
					}
				};
				thd.start();
			}
		});

		
		labelFolder = new KvLabel();
		labelFolder.setPreferredSize(new Dimension(200, IPlastConstants.iDEF_FIELD_HEIGHT));
		labelFolder.setText("No directory selected");
		buttonSelectFolder = new ActionButtonOSize();
		buttonSelectFolder.setText("Change");
		buttonSelectFolder.addActionListener( new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				selectDirectory();
			}
		});
		buttonSelectFolder.setPreferredSize2(new Dimension(86, 29));
		panelRight.add(labelFolder);
		panelRight.add(buttonSelectFolder);

		this.setTitle("Auto screenshot");
		this.add(panelLeft,BorderLayout.WEST );
		this.add(panelRight,BorderLayout.EAST);
		
		//callback for KvFrame.maskChanged
		runnablePrintNextMaskOrTab = new Runnable(){
			public void run(){
				printNextMaskOrTab();
			}
		};


		KvFrame.getInstance().addMaskChangeListener( new KvMaskChangeListener(){

			public void maskChanged(KvMask newMask) {
				/* if is Running = false, then ignore Mask change event */
				if(!TestUtils.isRunning(AutoScreenshotPanel.this)){
					return;
				}
				// Printing is deferred through invokeLater rather than done inside the listener
				// call.
				Utilities.invokeLater(runnablePrintNextMaskOrTab);
			}
		});
	}


	/**
	 * Initializes all necessary members
	 */
	public void initialize(){
		// Set before anything else so the listeners react. Each failure path below removes the
		// mark again.
		TestUtils.addRunning(this);

		if( !initialized ){
			Hashtable maskTable = KvFrame.getInstance().getMaskTable();

			// The parent mask is left out of the walk and is shown again once all masks are done.
			Component mask = ComponentUtils.getParentMask(this);
			if(mask != null){
				sParentMask = mask.getName();
			}
			else{
				sParentMask = "";
			}

			//initialize maskarray
			Enumeration keys = maskTable.keys();


			// One slot fewer than the table holds, because the entry named sParentMask is skipped
			// in the loop.
			masks = new MaskTabElement[maskTable.size() -1];
			int i = 0;
			MaskTabElement _elem = null;
			while(keys.hasMoreElements()){
				String maskname = keys.nextElement().toString();
				if( maskname.equals(sParentMask) ){
					continue;
				}

				_elem = new MaskTabElement();
				_elem.mask = (KvsMask)KvFrame.getInstance().getMaskInstance(maskname);
				_elem.mask.completeMask();

				Component[] cmps = _elem.mask.getComponents();

				if(cmps != null){
					// Only direct children are checked, and only the first KvTabPanel found is
					// kept. A mask without one is printed once as a whole.
					for(int j=0; j< cmps.length; j++){
						if( cmps[j] instanceof KvTabPanel){
							_elem.tabpanel = (KvTabPanel)cmps[j];
							break;
						}
					}
				}

				LOG.info(new StringBuffer(maskname).append(" tabmask: ").append(_elem.tabpanel).toString());

				masks[i++] = _elem;
			}


			//add print listener
			PrintJobManager.getInstance().addPrintListener(this);


			initialized = true;
		}


		// Fetched on every start, not only on the first.
		printAction = PrintAction.getInstance().getFramePrintAction();
		printSettings = PrinterSettings.getSettings();


		// Prompts only when no directory is set yet. If the dialog is cancelled, directory stays
		// null and the run ends.
		if(directory == null){
			selectDirectory();
		}
		if(directory == null){
			TestUtils.removeRunning(this);
			return;
		}
		// mkdirs also creates missing parent folders. If it fails, the run stops without showing
		// any mask.
		if(!directory.exists()){
			boolean suc = directory.mkdirs();
			if(!suc){
				System.out.println(new StringBuffer("Could not create directory: ").append(directory).toString());
				TestUtils.removeRunning(this);
				return;
			}
		}

		// Each start begins again at the first mask and the first tab.
		iActTabIdx = 0;
		iActMaskIdx = 0;
		actLocale  = languageSelector.getSelectedLocale();

		// Switches printing to image files in the chosen directory. printNextMaskOrTab sets the
		// file name before each print.
		printSettings.setPrintToFile(true);
		printSettings.setImageDir(directory);
	}


	/**
	 * When showMask throws, the mask is skipped by recursing with the next index. A popup mask
	 * without a main mask is skipped the same way. Past the last mask the run ends and the parent
	 * mask is shown again.
	 */
	protected synchronized void showNextMask(){
		if(iActMaskIdx < masks.length){

			MaskTabElement elem = masks[iActMaskIdx];

			//show next mask
			try{
				KvFrame.getInstance().showMask(elem.mask);
			}catch(Exception e){
				LOG.info(new StringBuffer("Changing to mask ").append(masks[iActMaskIdx].mask.getName()).append(" not allowed").toString());
				iActMaskIdx++;
				showNextMask();
			}

			if( elem.mask instanceof IPopupMask){
				if( ((IPopupMask)elem.mask).getMainMask() == null ){
					iActMaskIdx++;
					showNextMask();
				}
			}

		}
		else{
			TestUtils.removeRunning(this);
			KvFrame.getInstance().showMask(this.sParentMask);
		}
	}


	/**
	 * print the next mask if it is a KvMask or the next tab if the mask has a KvTabPanel
	 * if there is no next tab then the next mask is displayed
	 */
	protected synchronized boolean printNextMaskOrTab(){

		//are there any masks
		if(iActMaskIdx < masks.length){

			//remember the actual mask index
			iOldMaskIdx = iActMaskIdx;

			//get the actual mask
			MaskTabElement elem = masks[iActMaskIdx];

			//if there is no tab panel only print this mask
			//popup masks are skipped
			String filename;
			// Only the part after the last dot of the mask name is kept. Example: a mask named
			// a.b.ToolMask with language en gives the prefix ToolMask_en_. That becomes
			// ToolMask_en_tab2 for tab 2, or stays ToolMask_en_ for a mask without tabs.
			String filenamestart = elem.mask.getName();
			filenamestart = new StringBuffer( filenamestart.substring(filenamestart.lastIndexOf('.')+1) ).
				append("_").append(actLocale.getLanguage()).append("_").toString();

			String filenameend = null;


			// A null file name ending means nothing is printed for this mask and the walk moves
			// on.
			if(elem.mask instanceof IPopupMask){
				filenameend = null;
				iActMaskIdx++;
			}
			else if(elem.tabpanel == null){
				filenameend = "";
				iActMaskIdx++;
			}
			else {
				KvTabPanel tabpanel = (KvTabPanel)elem.tabpanel;

				// Each call prints one tab. Example: with 3 tabs, the first three calls print
				// tab0, tab1 and tab2. The fourth call resets the tab index and advances to the
				// next mask.
				if(iActTabIdx < tabpanel.getTabCount()){
					tabpanel.setSelectedIndex(iActTabIdx);
					filenameend = new StringBuffer("tab").append(iActTabIdx).toString();
					iActTabIdx++;
				}
				else{
					filenameend = null;
					iActTabIdx=0;
					iActMaskIdx++;
				}
			}


			// The mask change event raised by showNextMask triggers the next call.
			if(filenameend == null){
				showNextMask();
				return false;
			}

			// Closes the topmost modal dialog once for each dialog counted, so that dialogs are
			// not over the mask when it is printed.
			int openDialogCnt = KvToolkit.getModalDialogCount();

			while (openDialogCnt > 0) {

				EInternalWindow topDialog = ((KvRootPanel)KvToolkit.getRoot()).getTopMostModalDialog();
				if (topDialog != null) {
					topDialog.close();
				}

				openDialogCnt--;
			}

			filename = checkFileName(new StringBuffer(filenamestart).append(filenameend).toString());
			printSettings.setImageFileName(filename);
			// Starts the frame print with a null event. Removal of the resulting print job later
			// drives stateChanged.
			printAction.actionPerformed(null);
			return true;
		}


		return true;
	}

	public void stateChanged(KChangeEvent e){
		/* if is Running = false, then exit event */
		if(!TestUtils.isRunning(this)){
			return;
		}

		PrintChangeEvent ev = (PrintChangeEvent)e;

		// For a mask without tabs the print has already advanced iActMaskIdx, so the indices
		// differ and the next mask is shown. While tabs remain, the indices match and the next tab
		// is queued. After the last tab, printNextMaskOrTab calls showNextMask itself.
		if(ev.getType() == PrintChangeEvent.JOB_REMOVED){
			if(this.iOldMaskIdx != this.iActMaskIdx){
				showNextMask();
			}
			else{
				Utilities.invokeLater(runnablePrintNextMaskOrTab);
			}

		}
	}


	/**
	 * Pairs a mask with its first direct KvTabPanel, or with null when it has none.
	 */
	protected class MaskTabElement{
		public KvsMask mask = null;
		public KvTabPanel tabpanel = null;
	}


	/**
	 * Show Directory selection Dialog
	 * 
	 */
	protected void selectDirectory(){
		KvDirectoryChooserDialog dlg = new KvDirectoryChooserDialog();
		dlg.showDialog();
		// Null when the dialog is cancelled. The label then keeps its old text.
		directory = dlg.getSelectedDirectory();
		if(directory != null){
			labelFolder.setText(new StringBuffer("Directory: ").append(directory.getAbsolutePath()).toString());
		}
		
		// Lays out and repaints the right panel so that the new label text appears.
		panelRight.invalidate();
		panelRight.validate();
		panelRight.repaint();
	}

	/**
	 * Check if filnemame is correct
	 * 
	 * @param filename the filename
	 * @return the formated filename
	 */
	private String checkFileName(String filename){

		// Makes the name usable as a file name. Newline, asterisk and question mark become spaces,
		// and slash, colon, angle brackets and bar become underscores.
		if(filename.indexOf('\n') > -1){
			filename = filename.replace('\n', ' ');
		}
		if(filename.indexOf('/') > -1){
			filename = filename.replace('/', '_');
		}
		if(filename.indexOf(':') > -1){
			filename = filename.replace(':', '_');
		}
		if(filename.indexOf('*') > -1){
			filename = filename.replace('*', ' ');
		}
		if(filename.indexOf('?') > -1){
			filename = filename.replace('?', ' ');
		}
		if(filename.indexOf('"') > -1){
			filename = filename.replace('\"', (char)0);
		}
		if(filename.indexOf('<') > -1){
			filename = filename.replace('<', '_');
		}
		if(filename.indexOf('>') > -1){
			filename = filename.replace('>', '_');
		}
		if(filename.indexOf('|') > -1){
			filename = filename.replace('|', '_');
		}


		return filename;
	}

}
