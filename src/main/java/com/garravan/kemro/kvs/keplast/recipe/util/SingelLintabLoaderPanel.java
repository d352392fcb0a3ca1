/*
 * Shows one lintab curve with a PLC-backed file picker and a USB import. Picking a file or opening
 * the list runs a command handshake over HMI variables. cmdRun writes the selector to iCmdSel and
 * raises iCmdCtrl from an even value to the next odd one. The iCmdCtrl listener calls cmdDone once
 * the value is even again, and for the list command cmdDone loads the returned names into the
 * popup. Once the user confirms, ImportWorker copies .txt files from a per-key USB folder into the
 * work path. The constructor must finish jbInit before mbInitDone lets cmdDone run.
 */
package com.garravan.kemro.kvs.keplast.recipe.util;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.layout.KvVerticalFlowLayout;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.widgets.KvComboListBox;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.KvPopupComboListBox;
import com.garravan.kemro.kv.widgets.list.KvListModelInterface;
import com.garravan.kemro.kv.widgets.std.KvTextSelectListStd;
import com.garravan.kemro.kvs.keplast.general.util.KPResourceBundle;
import com.garravan.kemro.kvs.keplast.graph.LintabDisplay;
import com.garravan.kemro.kvs.keplast.layout.HorizontalRatioLayout;
import com.garravan.kemro.kvs.keplast.recipe.LintabLoaderMask;
import com.garravan.kemro.kvs.keplast.widgets.KBorderPanelSmall;
import com.garravan.kemro.kvs.keplast.widgets.simple.KActionButton;
import com.garravan.kemro.kvs.keplast.widgets.simple.KLabelTip;
import com.garravan.kemro.kvs.widgets.KvsActionButton;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.keplast.general.IPlastConstants;
import com.garravan.keplast.general.PlastConstants;
import com.garravan.keplast.utils.SystemInfo;
import com.garravan.keplast.widgets.KHorizontalSplitPanel;
import com.garravan.keplast.widgets.KUsbSelectList;
import com.garravan.util.Worker;

import espial.awt.EComboListBox;
import espial.awt.guidef.ButtonDef;
import espial.awt.guidef.ComboBoxDef;
import espial.datasource.ReadWriteAccess;
import espial.datasource.list.MutableListDataSource;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Locale;

public class SingelLintabLoaderPanel
	extends KBorderPanelSmall {

    //-----------------------------------------------------------
    //  Logger
	protected static Category LOG = Category.getInstance(SingelLintabLoaderPanel.class.getName());


	//-----------------------------------------------------------
	//  Konstanten



    private static final String REL_PATH_DATA_LINTAB = "workspace/data/lintab/";





    /** Animations variablen **/

    // CmdSel Liste
    private static final int CMD_LINTABLOAD     = 0;
    /**
     * Selector values written to iCmdSel by cmdRun and switched on in cmdDone: 0 loads the file
     * named in sFileName, 1 asks for the file list.
     */
    private static final int CMD_LINTABLISTFILES   = 1;
    
    // Constants
    private static final int cLTBLDR_MAXFILES  = 20;


	//-----------------------------------------------------------
	//  Membervariables
	String sLinabKey = "";
	private static String sRESOURCE_BUNDLE;
	/**
	 * Replaced by changeLocale, and also read by ImportWorker and KvFileSelectList for their
	 * texts.
	 */
	KPResourceBundle textBundle = KPResourceBundle.getBundle(sRESOURCE_BUNDLE);

	private KvPanel panelLeft = new KvPanel();
	private KvPanel panelLeftNorth = new KvPanel(new GridLayout(2,1));
	private KvPanel panelSelectList = new KvPanel();
	private KvPanel panelUsbImportList = new KvPanel();
	/**
	 * Package-visible so ImportWorker can read the selected USB path.
	 */
	KUsbSelectList selectUsbList;

	KvFileSelectList selectFileList;

	private LintabDisplay lintabDisplay = new LintabDisplay();

	private KLabelTip labelDescription = new KLabelTip();


	private KLabelTip labelFileName = new KLabelTip();
	private KLabelTip labelUsbImportName = new KLabelTip();

	private KvPanel panelUsbImport = new KvPanel();

	KActionButton btnUsbImport;

	/**
	 * Point 1's X and Y variables, whose language texts fill the description label; either stays
	 * null if its lookup failed.
	 */
	private KVariable kvarXPointForText;
	private KVariable kvarYPointForText;

	private ActionListener listenerSelectList;
	private ActionListener listenerSelectUsbList;

	private String sLintabVarName;

	/** Connector für Animationslogik **/
	protected KVariable kVarCmdCtrl = null;     // Kommando Kontroll-Variable
	protected KVariable kVarCmdSel = null;      // Kommando Select-Variable
	protected KVariable kVarCmdRet = null;      // Kommando Return-Variable
	protected KVariable kVarFileCnt = null;      // Nr of Files
	/**
	 * One entry per PLC element yFile[1] to yFile[20]; cmdDone reads only the first iFileCount of
	 * them into the list.
	 */
	protected KVariable[] kVarFileList = new KVariable[cLTBLDR_MAXFILES];      // List of Files received from PLC
	protected KVariable kVarLoadFileName = null; // LoadFileName

	/**
	 * Last seen iCmdCtrl value. cmdRun only starts a command while it is even, and a change that
	 * leaves it even makes the listener call cmdDone.
	 */
	private int miCmdCtrl = 0;
	/**
	 * Set only after jbInit succeeds; until then, iCmdCtrl changes update miCmdCtrl but never call
	 * cmdDone, which needs selectFileList.
	 */
	private boolean mbInitDone = false;
    private Worker worker;

    //---------------------------------------------------------------------------------------------------
    private KHorizontalSplitPanel panelMain = new KHorizontalSplitPanel();

    static {
		// Runs once at class initialization, before any instance initializer such as textBundle
		// reads the bundle name.
		sRESOURCE_BUNDLE = LintabLoaderMask.sRESOURCE_BUNDLE;
    }


	//---------------------------------------------------------------------------------------------------

	/**
	 * Constructor of the frame
	 */
	public SingelLintabLoaderPanel(String sLintabLoaderDataVarName) {
		super();

		try {

			// Registers the iCmdCtrl listener before mbInitDone is set, so early changes only
			// record the value.
			createKVariables(sLintabLoaderDataVarName);

			// sName is read once and becomes sLinabKey, which keys the title text and names the
			// import subfolder, e.g. key K gives workspace/data/lintab/K/.
			KVariable kVar = HmiVariableService.getService().getVariable(sLintabLoaderDataVarName + ".sName");
			HmiVariableService.getService().readValue(kVar);
			sLinabKey = kVar.getStringValue(); 

			// For data variable X this passes X.pLintab^, from which the display and the point-1
			// X/Y variables are resolved.
			setLintabVariableName(sLintabLoaderDataVarName + ".pLintab^");

			jbInit();
			mbInitDone = true;
		} catch(Exception ex) {
			// Any failure here leaves mbInitDone false, so later iCmdCtrl changes never reach
			// cmdDone.
			ex.printStackTrace();
		}
	}



	/**
	 * Component initialization
	 */
	private void jbInit() {
		setTitleString(textBundle.getString(sLinabKey + "_Title"));
		add(panelMain);

		// Components
		panelMain.add(panelLeft,"Left");
		panelMain.add(lintabDisplay,"Right");

		// Left Panel
		KvVerticalFlowLayout leftVerticalFlowLayout = new KvVerticalFlowLayout();
		leftVerticalFlowLayout.setVgap(20);
		panelLeft.setLayout(leftVerticalFlowLayout);
		panelLeft.add(panelLeftNorth);


		// Chart
		lintabDisplay.setAutoScaleMode(true);
		lintabDisplay.setCrossLineLenght(5);


		//-----------------------------------------------------------

		panelLeftNorth.add(labelDescription);
		labelDescription.setJustification(32);
		labelFileName.setText(textBundle.getString("lTxtFilename"));
		labelFileName.setJustification(32);
		labelUsbImportName.setText(textBundle.getString("lTxtUsbImport"));
		labelUsbImportName.setJustification(32);


		//-----------------------------------------------------------
		//   Button für den USB-Import
		btnUsbImport = new KActionButton();
		btnUsbImport.setIconName("com.plast.images.start16.gif");
		// The button height is the field height minus the shadow width, so it fits inside
		// panelUsbImport, which is sized to the full field height.
		btnUsbImport.setPreferredSize(new Dimension(IPlastConstants.iDEF_FIELD_WIDTH,
				IPlastConstants.iDEF_FIELD_HEIGHT-PlastConstants.iSHADOW_WIDTH));

		FlowLayout btnLayout = new FlowLayout(FlowLayout.RIGHT);
		btnLayout.setHgap(0);
		btnLayout.setVgap(0);
		panelUsbImport.setLayout(btnLayout);
		panelUsbImport.setPreferredSize(IPlastConstants.iDEF_FIELD_WIDTH,IPlastConstants.iDEF_FIELD_HEIGHT);
		panelUsbImport.add(btnUsbImport);


		//-----------------------------------------------------------------------
		//   Select List
		selectFileList = new KvFileSelectList(this);
		selectUsbList = new KUsbSelectList();

		// Choosing an entry writes its text as the load file name and starts the load command;
		// failures are only printed.
		listenerSelectList = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					String sElem = ((KvComboListBox)selectFileList).getSelectedItem().toString();
					readFile(sElem);
				} catch(Exception ex) {
					ex.printStackTrace();
				}
			}
		};         

		((MutableListDataSource)((KvPopupComboListBox)( selectFileList)).getModel()).addData(textBundle.getString("lTxtSelect"));
		((KvComboListBox)selectFileList).setSelectedIndex(0);

		/* Layout for the select list rows */
		panelSelectList.setLayout(new HorizontalRatioLayout(new int[] {30, 50, 20}));
		// The ratios 30/50/20 give label, list and a third slot; this row leaves the third slot
		// empty, while the USB row puts the import button there.
		panelSelectList.add(labelFileName);       
		panelSelectList.add(selectFileList);

		panelUsbImportList.setLayout(new HorizontalRatioLayout(new int[] {30, 50, 20}));
		panelUsbImportList.add(labelUsbImportName);
		panelUsbImportList.add(selectUsbList);
		((KvsActionButton)btnUsbImport).setEnabled(false);


		// Enables the import button only while a USB entry is selected (index 0 or more).
		listenerSelectUsbList = new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				((KvsActionButton)btnUsbImport).setEnabled(((EComboListBox)selectUsbList).getSelectedIndex() >= 0);


			}
		};

		((ButtonDef)btnUsbImport).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

		        // Only option 0 starts the import; the callback returns true for every option.
		        KvMessageDialog.showQuestionMessage(textBundle.getString("lTxtImportQuestion"), "", false, new KvDialogInfoInterface() {
		        	public boolean getPressedOption(int optionNo) {
		        		if (optionNo==0) {
		        			try {
			        			
			        			String usbPath = selectUsbList.getSelectedUsbPath();
			        			// The path is checked again because the stick may be gone since it
			        			// was chosen; if it is missing, the selection is cleared and the
			        			// button is disabled, so a new choice is needed.
			        			if(FileUtils.dirExists(usbPath)) {
			        				doImportAsync();
			        			} else {
			        				((KvComboListBox)selectUsbList).setSelectedIndex(-1);
			        				((KvsActionButton)btnUsbImport).setEnabled(false);
					                KvMessageDialog.showErrorMessage(textBundle.getString("lTxtUsbNotFound"), "", true, null);
			        			}
		        			} catch (Exception ex) {
		        				LOG.error("doImportAsync() failed with exception", ex);
		        			}

				        	
		        		}
		        		return true;
		        	}
		        });

			}
		});

		((ComboBoxDef)selectUsbList).addActionListener(listenerSelectUsbList);
		panelUsbImportList.add(panelUsbImport);
		panelLeftNorth.add(panelSelectList);

		((ComboBoxDef)selectFileList).addActionListener(listenerSelectList);
		panelLeft.add(panelUsbImportList);
		
	}

	/**
	 * Each call creates a new ImportWorker and replaces the stored reference.
	 */
	private void doImportAsync() {
		worker = new ImportWorker(this);
		worker.start();
	}
	
	public void doImport(String usbTarget) throws NetworkException, IOException {
		
		// Checked once more because the USB may be removed during the flow; in that case the
		// selection is cleared and the error is only logged.
		if (FileUtils.dirExists(usbTarget)) {
		
			// With work path W and key K, toDir is W + workspace/data/lintab/K/ and fromDir is the
			// USB path + /workspace/data/lintab/K/, so the same relative layout is mirrored.
			String toDir = SystemInfo.getInstance().getWorkPath() + REL_PATH_DATA_LINTAB + sLinabKey+"/";
			String fromDir = usbTarget + "/" + REL_PATH_DATA_LINTAB + sLinabKey+"/";
			
			LOG.info("Importing lintab files from '"+fromDir+"' to '"+toDir+"'");
			
			if(FileUtils.dirExists(fromDir)) {
				File d = new File(toDir);
				// Creates toDir and any missing parents before copying.
				d.mkdirs();
				// Only names ending in .txt, in any letter case, are picked up.
				File[] files = FileUtils.getChildren(fromDir, new TxtFileNameFilter());
				for (int i=0; i<files.length; i++) {
					File oneFile = files[i];
					// Each file is copied on its own; a failed copy is logged and the loop goes on
					// with the rest.
					try {
						FileUtils.copyFile(oneFile.getParent(), oneFile.getName(), toDir, oneFile.getName());
					} catch(Exception ex) {
						LOG.error("Could not import file "+oneFile.getAbsolutePath(), ex);
					}
				}
			} else {
				LOG.warn("Import directory "+fromDir+" was not found");
				// No exception is thrown here, so ImportWorker still reports true after this error
				// dialog.
				KvMessageDialog.showErrorMessage(textBundle.getString("lTxtNoImportFolderFound"), "", true, null);
			}
		} else {
			((KvComboListBox)selectUsbList).setSelectedIndex(-1);
			
			LOG.error("USB "+usbTarget+" was removed before export was finished!");
		}
	}

		/**
		 * Reloads the bundle for the locale and refreshes every text. The description is set only
		 * when both point variables resolved, and the file list is reset to the single select
		 * prompt at row 0.
		 */
		public void changeLocale(Locale l) {
	    textBundle = KPResourceBundle.getBundle(sRESOURCE_BUNDLE, l);
	    setTitleString(textBundle.getString(sLinabKey + "_Title"));
	    if(kvarXPointForText != null && kvarYPointForText != null) {
	    	labelDescription.setText(textBundle.getString("lblVersus",
	    		((SysVarTextObject)kvarXPointForText).getLangText(),
	    		((SysVarTextObject)kvarYPointForText).getLangText()));
	    }
	    labelFileName.setText(textBundle.getString("lTxtFilename"));
	    labelUsbImportName.setText(textBundle.getString("lTxtUsbImport"));
	    selectFileList.setData(new String[] { textBundle.getString("lTxtSelect") });
	    ((EComboListBox)selectFileList).getListBox().selectRow(0);
	}


	/**@brief  The method initializes the variables for command state transition control
	 * @throws java.lang.Exception
	 */
	protected void createKVariables(String sLintabLoaderDataVarName) throws Exception {
		kVarCmdSel=HmiVariableService.getService().getVariable(sLintabLoaderDataVarName + ".HMIComm.iCmdSel");
		kVarCmdRet=HmiVariableService.getService().getVariable(sLintabLoaderDataVarName + ".HMIComm.iCmdRet");

		kVarFileCnt=HmiVariableService.getService().getVariable(sLintabLoaderDataVarName + ".HMIComm.FileList.iFileCount");
		kVarLoadFileName=HmiVariableService.getService().getVariable(sLintabLoaderDataVarName + ".HMIComm.sFileName");

		for(int i=0; i<cLTBLDR_MAXFILES; i++) {
			// PLC array indexes start at 1, so kVarFileList[0] is yFile[1] and kVarFileList[19] is
			// yFile[20].
			kVarFileList[i]=HmiVariableService.getService().getVariable(sLintabLoaderDataVarName + ".HMIComm.FileList.yFile[" + (i+1) + "]");
		}

		// Keeps miCmdCtrl in step with the PLC. After init, a change to an even value ends the
		// running command and cmdDone reads its results; for example, 5 then 6 triggers cmdDone.
		kVarCmdCtrl=HmiVariableService.registerVariable(sLintabLoaderDataVarName + ".HMIComm.iCmdCtrl", new ValueChangedListener () {
            public void valueChanged(ValueChangedEvent e) {
                try {
                	miCmdCtrl = e.getVariable().getIntValue();
                	if(mbInitDone) {
                		if(miCmdCtrl % 2 == 0) {
                			cmdDone();
                		}
                	}
                } catch (Exception ex) {
                	ex.printStackTrace();
                }
            }
        });
	}

	//-----------------------------------------------------------------

	/**
	 * 
	 * @param sVar String
	 */
	protected void setLintabVariableName(String sVar) {
		sLintabVarName = sVar;


		lintabDisplay.setVariableLintab(sVar);

		try {
			// Point[1] is used only for the axis texts in the description.
			kvarXPointForText = HmiVariableService.getService().getVariable(
					sLintabVarName + ".LintabPoints.Point[" + 1 + "].rX");
		} catch(Exception ex) {
			ex.printStackTrace(System.err);
		}

		try {
			kvarYPointForText = HmiVariableService.getService().getVariable(
					sLintabVarName + ".LintabPoints.Point[" + 1 + "].rY");
		} catch(Exception ex) {
			ex.printStackTrace(System.err);
		}
		// Fills lblVersus with the language texts of point 1's X and Y variables.
		labelDescription.setText(textBundle.getString("lblVersus", 
				((SysVarTextObject)kvarXPointForText).getLangText(),
				((SysVarTextObject)kvarYPointForText).getLangText()));
	}


	/**
	 * Only requests the list; the names arrive later through the iCmdCtrl listener and cmdDone.
	 */
	protected void createFileList() {
		// query list
		cmdRun(CMD_LINTABLISTFILES);

	}

	/**
	 * Writes the name before starting the command, so sFileName already holds it when iCmdCtrl
	 * changes.
	 */
	protected void readFile(String fileName) throws Exception {
		// write filename

		HmiVariableService.getService().writeValue(kVarLoadFileName, fileName, false);        

		// Start Command
		cmdRun(CMD_LINTABLOAD);
                               
	}




	/**
	 * Reads iCmdRet, then acts on the selector value held in kVarCmdSel; only the list command has
	 * results to show.
	 */
	protected void cmdDone() throws Exception {
		HmiVariableService.getService().readValue(kVarCmdRet);
		switch(kVarCmdSel.getIntValue()) {
		case CMD_LINTABLISTFILES:                              
			HmiVariableService.getService().readValues(kVarFileList);
			HmiVariableService.getService().readValue(kVarFileCnt);        
                                                      
			// iFileCount sets the list size, e.g. 3 reads yFile[1] to yFile[3]; kVarFileList is
			// indexed directly, so the count must stay within 20. A count of 0 makes setData show
			// the no-file text.
			String[] fleFiles = new String[kVarFileCnt.getIntValue()];
			for(int i = 0; i < fleFiles.length; i++) {
				fleFiles[i] = kVarFileList[i].getStringValue();
			}
			selectFileList.setData(fleFiles);
			// Reopens the popup only if showPopup requested it.
			selectFileList.openPopup();
			break;        
		case CMD_LINTABLOAD:
			//do nothing
			break; 

		}
	}




	/**
	 * Start command with given command number
	 * @param cmd command number
	 */
	protected void cmdRun(int cmd) {
		try {
			// A request made while a command runs (odd value) is dropped. For example, at 4 it
			// writes the selector, then writes 5 to iCmdCtrl.
			if(miCmdCtrl % 2 == 0) {
				HmiVariableService.getService().writeValue(kVarCmdSel, new Integer(cmd), false);
				// The selector is written before iCmdCtrl, so it is already in place when the
				// control change is seen.
				HmiVariableService.getService().writeValue(kVarCmdCtrl, new Integer(miCmdCtrl + 1), false);
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The method retrieves a reference to the variable for
	 * Command-Mailbox-Core state information.
	 * @return KVariable
	 */
	public KVariable getKVarCmdCtrl() {
		return this.kVarCmdCtrl;
	}



	public void onShow() {
		lintabDisplay.onShow();
	}

	public void onHide() {
		lintabDisplay.onHide();
	}
	
	/**
	 * A combo list whose popup shows twice. showPopup opens it at once with the current entries
	 * and asks for a fresh list. openPopup, called from cmdDone, reopens it with the new entries
	 * only if that request is pending.
	 */
	protected static class KvFileSelectList extends KvTextSelectListStd {
		protected boolean mbPopOpenReq;
		final SingelLintabLoaderPanel    owner;
		
		public KvFileSelectList(SingelLintabLoaderPanel owner) {
			this.owner = owner;
			mbPopOpenReq = false;
		}

		//-----------------------------------------------------------------------	
		public void showPopup() {
			// Marks the request so the later openPopup knows the user asked for the list.
			mbPopOpenReq = true;

			owner.createFileList();
			super.showPopup();
		}

		//-----------------------------------------------------------------------	
		public void openPopup() {
			if(mbPopOpenReq) {
				super.showPopup();
			}
			// Cleared in every case, so a list result without a pending request never opens the
			// popup.
			mbPopOpenReq = false;
		}

		//------------------------------------------------------------------------
		public void setData(String[] fleFiles) {
			// Replaces all entries between writeBegin and writeFinish; null or empty input yields
			// a single no-file entry.
			KvListModelInterface listInterface = this.getModel();
			((MutableListDataSource)listInterface).removeAll();
			((ReadWriteAccess)listInterface).writeBegin();	
			if(fleFiles != null && fleFiles.length > 0) {
				for(int i = 0; i < fleFiles.length; i++) {
					((MutableListDataSource)listInterface).addData(fleFiles[i]);
				}
			}  else  {
				((MutableListDataSource)listInterface).addData(owner.textBundle.getString("lTxtNoFileFound"));
			}
			((ReadWriteAccess)listInterface).writeFinish();

		}
	}


	private static class TxtFileNameFilter implements FilenameFilter {
		public TxtFileNameFilter() {
		}

		public boolean accept(File dir, String name) {
			// Case-insensitive match, e.g. A.TXT is accepted.
			return name.toLowerCase().endsWith(".txt");
		}
	}


}
