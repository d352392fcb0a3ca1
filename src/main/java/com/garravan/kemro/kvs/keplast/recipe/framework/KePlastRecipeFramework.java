/*
 * Offers recipe file operations for an operator panel (create, save, save as, load, delete, copy,
 * rename, search) on top of a recipe manager, a recipe table and a list of configured recipe
 * paths. The constructor builds the manager from a configuration property, picks the table variant
 * and points the table at the current load path. Saving runs in stages: saveAsync prepares a
 * keyboard input, possibly preset from a file name proposal variable; an entered name reaches
 * doSaveAsJob, which validates it through newFile and then saves inside a Worker with a progress
 * monitor. The fields fileID and robotID are shared by saveAsync, rename and doSaveAsJob and
 * become name prefixes. Every yes/no dialog reports through DialogInfo, where option 0 means
 * confirm.
 */
package com.garravan.kemro.kvs.keplast.recipe.framework;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.dialog.KvProgressMonitor;
import com.garravan.kemro.kv.widgets.std.KvAbstractField;
import com.garravan.kemro.kvs.keplast.general.util.KPResourceBundle;
import com.garravan.kemro.kvs.keplast.recipe.manager.KePlastRecipeManager;
import com.garravan.kemro.kvs.keplast.recipe.util.AbsJobDoneListener;
import com.garravan.kemro.kvs.keplast.recipe.util.FileUtils;
import com.garravan.kemro.kvs.recipe.framework.ExceptionListener;
import com.garravan.kemro.kvs.recipe.framework.KvInput;
import com.garravan.kemro.kvs.recipe.framework.KvsCopyDialog;
import com.garravan.kemro.kvs.recipe.framework.KvsRecipeTable;
import com.garravan.kemro.kvs.recipe.manager.FilenameChangedEvent;
import com.garravan.kemro.kvs.recipe.manager.FilenameChangedListener;
import com.garravan.kemro.kvs.recipe.manager.KvsRecipeCfg;
import com.garravan.kemro.plc.service.AbstractVarGroupStorage;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.util.Config;
import com.garravan.util.MultiResourceBundle;
import com.garravan.util.Utilities;
import com.garravan.util.Worker;

import java.awt.Component;
import java.io.File;
import java.io.FilenameFilter;
import java.util.Enumeration;
import java.util.Locale;

public class KePlastRecipeFramework {
    
    /**
     * Static, but each constructor call reassigns it to a category named after the runtime class,
     * so the instance built last decides which category all instances log to.
     */
    protected static Category CAT;
    private KvsRecipeTable table;
    private String vargroupRecipe;
    KePlastRecipeManager recipeMgr;
    private KvAbstractField recipeDisplay;
    private KvsRecipeCfg cfg;
    /**
     * Set by the exception listener that doSaveAsJob hands to newFile; doSaveAsJob resets it at
     * its start so an earlier failure does not leak into the next save.
     */
    private boolean m_saveError=false;
    /**
     * When true, newFile reloads the reference recipe before returning a new name; the same flag
     * is also passed to the manager.
     */
    private boolean loadLast=false;
    private static final String BASE_NAME = "com.garravan.kemro.kvs.recipe.text.kvsRecipeMaskTx"; 
    
    private static final String sRESOUCRE = "com.garravan.kemro.kvs.keplast.recipe.text.recipeTx";
    private KPResourceBundle textBundleKePlast = KPResourceBundle.getBundle(sRESOUCRE);
    /**
     * Cleared by saveAsync while it presets the proposed name into the input, so the input's
     * setModelValue ignores that preset and does not start a save.
     */
    boolean m_keyBoardInitDone=true;
    
    /**
     * Optional; when null, saveAsync skips the proposal step and clears fileID and robotID.
     */
    private KVariable kVarFileNameProposal;
    /**
     * Prefixes for a new or renamed file name, joined as fileID_robotID_name; robotID is used only
     * when fileID is non-empty.
     */
    String fileID;
    String robotID;
    
    /**
     * Created on first search() unless a dialog was injected through setSearchDialog.
     */
    protected SearchDialog searchDialog;
    
    
    public KePlastRecipeFramework(String instanceName) throws Exception {
    	this(instanceName, null);
    }
    
    public KePlastRecipeFramework(String instanceName, AbstractVarGroupStorage vgs) throws Exception {
    	this(instanceName, vgs, true);
    }
    
    public KePlastRecipeFramework(String instanceName, AbstractVarGroupStorage vgs, boolean loadLast) throws Exception {
        this(instanceName,vgs,loadLast,false,false);
    }
    
    
    /**
     * Table choice: showIDColumn0 false gives the plain table whatever showIDColumn1 is;
     * showIDColumn0 true gives the Ext table, or the Ext2 table when showIDColumn1 is also true.
     */
    public KePlastRecipeFramework(String instanceName, AbstractVarGroupStorage vgs, boolean loadLast,
    		boolean showIDColumn0, boolean showIDColumn1) throws Exception {
        
        CAT = Category.getInstance(getClass().getName());
        this.loadLast=loadLast;
        
        // The manager's variable group comes from the property RecipeVarGroup_ plus the instance
        // name; the paths come from RecipePaths_ plus the instance name.
        vargroupRecipe = Config.getStringProperty("RecipeVarGroup_"+instanceName);
        recipeMgr = new KePlastRecipeManager(instanceName,vargroupRecipe,loadLast,vgs);
        cfg = new KvsRecipeCfg("RecipePaths_"+instanceName);
        
       	if (!showIDColumn0) {
            	table = new KvsRecipeTable();
        } else {
            if (!showIDColumn1) {
            	table = new KePlastRecipeTableExt();
            } 
            else {
            	table = new KePlastRecipeTableExt2();
            }
        }

        // getLoadPath falls back to index 0 when the manager's load path is not a configured path,
        // so this needs at least one configured path.
        table.getTableModel().setPath((String)cfg.getRecipePaths().elementAt(getLoadPath()));
    }
    
    public KvsRecipeTable getRecipeTable() {
        return table;
    }
       
    /**
     * open new file. If file already exists, overwrite only after confirmation
     * @param newFileName name of the new recipe (without extension)
     * @param exceptionListener notified if an error occurs
     * @return the recipe name, or null if cancelled or failed
     */
    protected String newFile(Object newFileName, final ExceptionListener exceptionListener) {
        
    	
        // A null name, or one that is empty after trimming, leads to the final return null without
        // any dialog.
        if (newFileName != null) {
            String recipeName = newFileName.toString().trim();
            
            if (recipeName.length() > 0) {
            
            try {
                // if new file exists, overwrite only after confirmation
                if (FileUtils.fileExists(recipeMgr.getSavePath(), recipeName + ".xml")) {
                    // The overwrite dialog blocks; only pressing the first option lets the name
                    // through.
                    DialogInfo result = new DialogInfo();
                    KvMessageDialog.showModal(
                            textBundleKePlast.getString("KePlastRecipeFramework.fileExists.text",recipeName, null),
                            3, 1,
                            textBundleKePlast.getString("KePlastRecipeFramework.fileExists.title"), 
                            true, result);
                    
                    if (!result.getResult()){
                        return null;
                    }
                } else {
                	// if new file has specific ID, check, if same ID already reserved -> abort
                	String id = FileUtils.getFileID(recipeName);
                	if (id != null && id.length() > 0) {
                		// check files with same ID
                		FilenameFilter filter = new FilenameFilter() { 
                        	public boolean accept(File dir, String name) {
                        		// Matches only whole ID prefixes: with ID 12, 12_A.xml matches but
                        		// 120_A.xml does not, because of the underscore.
                        		if (name.startsWith(id + "_") && name.endsWith(".xml")) { 
                        			return true; 
                        		} 
                        		else { 
                        			return false; 
                        		} 
                        	} 
                        }; 
                		File[] filesWithSameID = FileUtils.getChildren(recipeMgr.getSavePath(), filter);
                        if (filesWithSameID != null && filesWithSameID.length > 0) {
                        	// files with same ID alreay exist  
        	                KvMessageDialog.showInfoMessage(
        	                        textBundleKePlast.getString("KePlastRecipeFramework.fileWithSameIDExists.text",id, null),
        	                        textBundleKePlast.getString("KePlastRecipeFramework.fileWithSameIDExists.title"), 
        	                        true, null);
        	                // Any existing file with the same ID stops the new name after the info
        	                // message.
        	                return null;
                        }
                	}
                }
                
                // restore reference recipe values if loadLast is set
                if(loadLast) {
                    // A failed reload of the reference recipe is only logged; the new name is
                    // still returned.
                    try {
                        recipeMgr.loadInitRecipe();
                    } catch (Exception e) {
                        CAT.error("reference recipe couldn't be loaded!",e);
                    }
                }	                
                return recipeName;
            } catch (Exception e) {
                // Errors from the file checks or dialogs reach the listener; in doSaveAsJob that
                // listener sets m_saveError and reports the job as failed.
                CAT.debug(null,e);
                if (exceptionListener != null) {
                    exceptionListener.exceptionOccured(e);
                }
                return null;
            }
            
            }
            
        } 
        return null;    
    }

    
    /**
     * do saveAs Job with specified file name
     * @param fileName specified file name, if null treat as save
     */
    protected void doSaveAsJob(final String fileName, final AbsJobDoneListener jobDoneListener) {
        m_saveError=false;
        // check file existens
        
        String recipeName = null;
        String currRecipe = null;
        if(fileName!=null) {
        	
        	// The listener can fire only during the newFile call on the next lines, so m_saveError
        	// is already final when it is checked after that call.
        	ExceptionListener excListener = new ExceptionListener(){
                public void exceptionOccured(Exception e) {
                    m_saveError=true;
                    jobDoneListener.jobDone(e!=null);
                }        
            };
            
            // Example: fileID 12, robotID R3 and entered name mold give 12_R3_mold; a robotID
            // without a fileID is dropped.
            String file = fileName;
            
            // if specific file ID reserved use it
            if (fileID != null && fileID.length() > 0) {
            	// if specific machine ID specified use it
            	if (robotID != null && robotID.length() > 0) {
            		file = robotID + "_" + file;
            	}
            	file = fileID + "_" + file;
            }
            
            recipeName = newFile(file,excListener);
            
        } else {
            // Plain save: no new name is checked; the manager's current recipe name is the target.
            currRecipe = recipeMgr.getRecipeName();
        }
        // An error reports failure; otherwise a missing name (newFile cancelled, or no current
        // recipe on a plain save) reports cancellation.
        if ((recipeName==null && currRecipe==null) || m_saveError) {
            if (m_saveError) {
                jobDoneListener.jobDone(m_saveError);
            } else if (recipeName==null) {
                jobDoneListener.jobCancelled();
            }
        } else {
        
        // A new name gets .xml appended here, while the current recipe name is passed on
        // unchanged.
        final String recipeToSave = recipeName!=null?recipeName+".xml":currRecipe;
        
	        Worker w = new Worker(){
	        	private KvProgressMonitor mon;
	        	// Captured when the Worker is created, before construct renames the manager, so a
	        	// failed save can restore the previous name.
	        	private String prevRecipe = recipeMgr.getRecipeName();
	        	private boolean saveOk=false;			
	        	public Object construct() {
	        		
	        		String title = MultiResourceBundle.getStringResource(BASE_NAME,"Save");
	        		// The monitor shows a fixed progress of 1, is modal and has no cancel button,
	        		// so the user cannot interrupt the save.
	        		mon = new KvProgressMonitor(title);
	        		mon.hideCancelButton();
	        		mon.setModal(true);
	        		mon.setProgress(1);
	        		try {
	        			recipeMgr.setRecipeName(recipeToSave);
	        			saveRecipe();	        			
	        			saveOk = true;
	        		}  catch (Exception e) {
	        			// Only the name is rolled back; the exception is logged and reported
	        			// through saveOk in finished().
	        			if(prevRecipe!=null) recipeMgr.setRecipeName(prevRecipe);
	        			saveOk = false;	        			
	        			CAT.warn(null, e);
	        		}					
	        		return null;			
	        	}	        	
	        	// Closes the monitor and reports the outcome to the caller; true means the save
	        	// failed.
	        	public void finished() {
	        		mon.close();
	        		jobDoneListener.jobDone(!saveOk);
	        	}			
	        };
	        
	        w.start();
        }
    }
    
    public void saveAsync(final AbsJobDoneListener jobDoneListener, boolean saveAs) {
        
        // The anonymous input is the handover point: an accepted value starts doSaveAsJob later on
        // the UI queue, and closing the input without a value reports cancellation.
        KvInput k = new KvInput() {        
            
            // Once a save is queued, deselecting the input must not also report a cancellation to
            // the same listener.
            private boolean m_saveJobActive=false;
            
            public boolean setModelValue(Object newFileName) {
                super.setModelValue(newFileName);
                
                // ignore values preset while the file name proposal is being initialized
                if (!m_keyBoardInitDone) {
                    return false;
                }
                
                m_saveJobActive=true;
                
                final String fileName = (String)newFileName;
               
                // Deferred so the input can finish handling the value before the save dialogs and
                // the progress monitor open.
                Utilities.invokeLater(new Runnable() {
                    public void run() {  
                        doSaveAsJob(fileName,jobDoneListener);
                    }
                });
                return true;
            }
            
            public void deselectWidget(){
                if(m_saveJobActive) return;
                super.deselectWidget();
                jobDoneListener.jobCancelled();
            }
            
        };   
        
        k.setDescription(MultiResourceBundle.getStringResource(BASE_NAME,"RecipeFramework.NewInputpanelCaption"));
        
        // if file name proposal variable exists read it
        if (kVarFileNameProposal != null) {
            // The variable is read fresh from the PLC each time, so the proposal reflects the
            // backend's current value.
            try {
            	// read variable
    			HmiVariableService.getService().readValue( kVarFileNameProposal);
    			
    			// suppress saving while the proposal is preset
    			m_keyBoardInitDone=false;
    			String fileName = kVarFileNameProposal.getStringValue();
    			fileID = FileUtils.getFileID(fileName);
    			robotID = FileUtils.getRobotID(fileName);
    			// if variable contains ID display dialog and ask user to confirm overwriting of existing file grp
				if (fileID != null && fileID.length() > 0) {
					DialogInfo result = new DialogInfo();
					KvMessageDialog.showModal(
							textBundleKePlast.getString("KePlastRecipeFramework.fileIDUsed.text",fileID, null),
							3, 1,
							textBundleKePlast.getString("KePlastRecipeFramework.fileIDUsed.title"), 
							true, result);
					
					if (!result.getResult()){
						fileID = null;
						robotID = null;
						jobDoneListener.jobCancelled();
						return;
					}        							
				} 
				// file name (returned by backend) presented to the user depends on if file names with specific ID are supported or not
				if (getRecipeTable().getTableModel() instanceof KePlastRecipeTableModelExt) {
					String fileNameSuffix = FileUtils.getFileNameSuffix(fileName);
					k.setModelValue(fileNameSuffix);					
				}
				else {
					fileID = null;
					robotID = null;
					k.setModelValue(fileName);
				}
				m_keyBoardInitDone=true;

            } catch (Exception e) {
                CAT.error("Reading file name proposal failed",e);
            }
        }
        else {
        	m_keyBoardInitDone=true;
        	fileID = null;
        	robotID = null;
        }
        
        // Save as always asks for a name; a plain save may skip the keyboard entirely.
        if ( saveAs ) {
            k.showKeyboard();
        } else {
        	// check if active recipe name contains ID and if so compare it with the ID from variable
        	String currentFileID = FileUtils.getFileID(recipeMgr.getRecipeName());
        	// When the proposed ID differs from the ID in the active recipe's name, a plain save
        	// becomes a save as under the preset name, so it is not written into a file of another
        	// ID.
        	if (fileID != null && fileID.length() > 0 && !fileID.equals(currentFileID)) {
        		// process saveAs
        		doSaveAsJob((String)k.getModelValue(),jobDoneListener);        		
        	} else {
	            // The active file already exists, so saving over it needs confirmation; declining
	            // cancels.
	            if (FileUtils.fileExists(recipeMgr.getSavePath(), recipeMgr.getRecipeName())) {
	                DialogInfo result = new DialogInfo();
	                KvMessageDialog.showModal(
	                        textBundleKePlast.getString("KePlastRecipeFramework.activeFileExists.text"),
	                        3, 1,
	                        textBundleKePlast.getString("KePlastRecipeFramework.fileExists.title"), true, result);
	                
	                if (!result.getResult()){
	                    jobDoneListener.jobCancelled();
	                    return;
	                }
	            }
	            doSaveAsJob(null,jobDoneListener);
        	}

        }
    }
    
    public void load() throws Exception {
        // Acts only on the first selected entry; any further selected entries are ignored.
        getRecipeManager().load((String)table.getSelection().firstElement());        
    }

    public void loadAsync() throws Exception {
        getRecipeManager().loadasync((String)table.getSelection().firstElement());        
    }

    
    protected void saveRecipe() throws Exception {
        getRecipeManager().save();   
        // Refreshing after the save makes a newly created file appear in the list.
        table.refresh();
    }

    public boolean delete() throws Exception{
        DialogInfo result = new DialogInfo();
        // The prompt text includes how many entries are selected, and the same selection is then
        // deleted.
        KvMessageDialog.showModal(MultiResourceBundle.getStringResource(BASE_NAME,"RecipeFramework.deletefileDlgText1")+
                table.getSelection().size()+" "+
                MultiResourceBundle.getStringResource(BASE_NAME,"RecipeFramework.deletefileDlgText2"), 
                2, 1,MultiResourceBundle.getStringResource(BASE_NAME,"RecipeFramework.deletefileDlgCaption"), true, result);
        if (!result.getResult()){
            return false;
        }
        Enumeration e = table.getSelection().elements();
        while(e.hasMoreElements()) {
            String s = (String)e.nextElement();
            getRecipeManager().delete(s);
        }
        // The table is refreshed once, after all selected entries are deleted.
        table.refresh();
        return true;
    }
    
    public void copy() throws Exception {
        
        // The selection is captured before the dialog opens, so the copy uses the entries selected
        // at call time.
        Enumeration e = table.getSelection().elements();
        KvsCopyDialog dlg = new KvsCopyDialog(MultiResourceBundle.getStringResource(BASE_NAME,"RecipeFramework.copyDlg"),
                MultiResourceBundle.getStringResource(BASE_NAME,"RecipeFramework.okButton"),
                MultiResourceBundle.getStringResource(BASE_NAME,"RecipeFramework.cancelButton"),
                cfg);
        ((KvDialog)dlg).startInterrupted(true);
        ((KvDialog)dlg).showDialog();
        // dialog cancelled
        if(dlg.getValue()==1){
            return;
        }
        // The save path is switched to the target only for the copy and without persisting it,
        // then restored afterwards.
        int tmpSavePathIndex = getSavePath();
        setSavePath(dlg.getSelectionIndex(),false);
        while(e.hasMoreElements()) {
            String filename = (String)e.nextElement();
            // Overwrite is asked only when the file exists in the target and the target differs
            // from the original save path; declining stops all remaining copies, while earlier
            // ones stay.
            if( getRecipeManager().fileExistsSave(filename) && getSavePath() != tmpSavePathIndex) {
                DialogInfo result = new DialogInfo();
                KvMessageDialog.showModal(MultiResourceBundle.getStringResource(BASE_NAME,"RecipeFramework.overwritefileDlgText")
                        + " ("+filename+")", 
                        2, 1, MultiResourceBundle.getStringResource(BASE_NAME,"RecipeFramework.overwritefileDlgCaption"), true, result);
                if (!result.getResult()){
                    break;
                }
            }
            getRecipeManager().copy(filename);
        }
        setSavePath(tmpSavePathIndex,false);
        table.refresh();
    }
    
    public void rename() throws Exception {
        final String oldFileName = (String)getRecipeTable().getSelection().firstElement();
        
        // get file ID and machine ID if file names with ID are supported
        if (getRecipeTable().getTableModel() instanceof KePlastRecipeTableModelExt) {
    		// IDs are taken from the old name only for ID-aware tables, so the user edits just the
    		// suffix and the IDs are kept in the new name.
    		fileID = FileUtils.getFileID(oldFileName);
    		robotID = FileUtils.getRobotID(oldFileName);
    	}
    	else {
    		fileID = null;
    		robotID = null;
    	}
    	
        KvInput k = new KvInput() {
            public boolean setModelValue(Object o) {
                super.setModelValue(o);
                
                // Receives the text the user typed on the keyboard opened at the end of rename().
                String newFileNameSuffix = (String)o;
                
                // do not accept empty strings
                if( newFileNameSuffix == null || newFileNameSuffix.trim().equals("") ) {
                    // Returning false rejects empty or blank input, so the rename does not happen.
                    return false;   
                }

                // if fileID is specified add it to file name
                String newFileName = newFileNameSuffix;
                if (fileID != null && fileID.length() > 0) {
                	// if machine ID specified add it to file name
                	if (robotID != null && robotID.length() > 0) {
                		newFileName = robotID + "_" + newFileName;
                	}
                	newFileName = fileID + "_" + newFileName;
                }
                if( newFileName != null ) {
                    // The existence check is skipped when the new name equals the old one, so
                    // renaming a file to itself goes ahead.
                    if (!((String)(newFileName + ".xml")).equals(oldFileName) && getRecipeManager().fileExistLoad(newFileName + ".xml")) {
                         // abort rename dialog if file exists already
                        KvMessageDialog.showModal(MultiResourceBundle.getStringResource(BASE_NAME,"RecipeFramework.newfileexistsDlgText1")+" "+newFileName,
                                2,0,MultiResourceBundle.getStringResource(BASE_NAME,"RecipeFramework.newfileexistsDlgCaption"),true,null);
                        // Returns true although nothing was renamed; the user has only been told
                        // that the name is taken.
                        return true;
                    }
                    // Both names include the .xml extension when passed to the manager.
                    getRecipeManager().rename(oldFileName,newFileName + ".xml");
                }
                getRecipeTable().refresh();
                ((Component)getRecipeTable()).repaint();
                return true;
            }
        };
        k.setDescription(MultiResourceBundle.getStringResource(BASE_NAME,"RecipeFramework.NewInputpanelCaption"));
        k.showKeyboard();
    }
    
    public void saveInitRecipe() throws Exception {
        getRecipeManager().saveInitRecipe();
    }

    
    public void search() {
        if (searchDialog == null) {
            // Created on first use and reused afterwards, so search settings remain between calls.
            searchDialog = new SearchDialog(getRecipeTable());
        }
        ((KvDialog)searchDialog).showDialog();
    }

	public void setSearchDialog(SearchDialog searchDialog) {
		this.searchDialog = searchDialog;
	}

	public SearchDialog getSearchDialog() {
		return searchDialog;
	}

    public KePlastRecipeManager getRecipeManager() {
        return recipeMgr;
    }
    
    public void setLoadPath(int index) {
        // The single-argument form persists the choice; copy() uses the non-persistent form for
        // its temporary switch.
        setLoadPath(index, true);
    }
    
    public void setLoadPath(int index, boolean persistent) {
        // The manager and the table are updated with the same path so the listed files match where
        // loads read from.
        recipeMgr.setLoadPath((String)cfg.getRecipePaths().elementAt(index), persistent);
        table.getTableModel().setPath((String)cfg.getRecipePaths().elementAt(index));
    }
    
    /**
     * Maps the manager's load path back to its position in the configured list; an unknown path or
     * an error gives 0.
     */
    public int getLoadPath() {
        try {
            int index = cfg.getRecipePaths().indexOf(recipeMgr.getLoadPath());
            if (index >= 0) {
                return index;
            }
        } catch (Exception e) {
            CAT.debug(null,e);
        }
        return 0;
    }

    public void setSavePath(int index) {
        setSavePath(index, true);
    }
    
    public void setSavePath(int index, boolean persistent) {
        // Only the manager changes; the table keeps listing the load path.
        recipeMgr.setSavePath((String)cfg.getRecipePaths().elementAt(index), persistent);
    }
    
    /**
     * Same lookup as getLoadPath, for the save path, with the same fallback to 0.
     */
    public int getSavePath() {
        try {
            int index = cfg.getRecipePaths().indexOf(recipeMgr.getSavePath());
            if (index >= 0) {
                return index;
            }
        } catch (Exception e) {
            CAT.debug(null,e);
        }
        return 0;
    }

    public void changeLocale(Locale locale) {
        // The bundle is reloaded so that later dialogs use the new locale; the table and an
        // existing search dialog are updated too.
        textBundleKePlast = KPResourceBundle.getBundle(sRESOUCRE,locale);
        getRecipeTable().changeLocale(locale);
        if (searchDialog != null) {
            searchDialog.changeLocale(locale);
        }
    }
    
    public void setRecipeDisplay(KvAbstractField newRecipeDisplay) {
        recipeDisplay = newRecipeDisplay;
        // Each call registers another listener; every one of them writes to the display set most
        // recently, since it reads the field.
        recipeMgr.addFilenameChangedListener(new FilenameChangedListener() {
            public void filenameChanged(FilenameChangedEvent e) {
                if (recipeDisplay != null) {
                    recipeDisplay.setText(e.getNewFileName());
                }
            }
        });
        String recipeName = recipeMgr.getRecipeName();
        // Before any recipe is active the display shows an empty text instead of null.
        if (recipeName == null) {
            recipeName = "";
        }
        recipeDisplay.setText(recipeName);        
    }
    
    public KvAbstractField getRecipeDisplay() {
        return recipeDisplay;
    }
    
	public KVariable getFileNameProposalSV() {
		return kVarFileNameProposal;
	}

	public void setFileNameProposalSV(KVariable kVarFileNameProposal) {
		this.kVarFileNameProposal = kVarFileNameProposal;
	}

	/**
	 * Blocking dialogs report the pressed option here; option 0 confirms, every other option
	 * declines, and the result stays false if no option is reported.
	 */
	class DialogInfo implements KvDialogInfoInterface {
        private boolean m_result;
        public boolean getPressedOption(int option) {
            // first option confirms
            m_result = (option == 0);
            return true;
        }
        public boolean getResult() {
            return m_result;
        }
    }
}
