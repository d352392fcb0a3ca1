/*
 * Service-level mask for axis drive parameters, with load, save and save-and-reset commands that
 * act on the axis selected in the tree table. Each command runs only after the user confirms a
 * dialog, through an IAction that builds a worker for that axis and calls initialize with empty
 * strings. The save-and-reset menu entry starts disabled and is re-evaluated on each selection
 * change; it depends on an operation set through setDriveParamOperation.
 */
package com.garravan.kemro.kvs.keplast.drive;

import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.menu.MenuBarInterface;
import com.garravan.kemro.kv.menu.MenuController;
import com.garravan.kemro.kv.widgets.tree.KvTreeSelectionEvent;
import com.garravan.kemro.kv.widgets.treetable.KvTreeTable;
import com.garravan.kemro.kvs.drivemon.DriveMonMask;
import com.garravan.kemro.kvs.drivemon.LoadParamWorker;
import com.garravan.kemro.kvs.drivemon.SaveParamWorker;
import com.garravan.kemro.kvs.keplast.general.util.KPResourceBundle;
import com.garravan.kemro.plc.service.HmiDriveService;
import com.garravan.keplast.general.IPlastUserLevels;
import com.garravan.util.LanguageManager;

import java.awt.event.ActionEvent;
import java.util.Locale;

public class DriveParamMask extends DriveMonMask 
{
	public static final String RESOURCE_BUNDLE = "com.garravan.kemro.kvs.keplast.drive.text.driveParamTx";
	/**
	 * Key under which cmdSaveAndReset is registered with the menu controller, and by which that
	 * menu entry is enabled or disabled.
	 */
	protected static final String CMD_SAVE_AND_RESET = "saveAndResetLabel";
	
	protected DriveParamMenuController m_menuControllerDriveParam;
	/**
	 * While this is null, the save-and-reset entry stays disabled.
	 */
	protected IDriveParamOperation m_driveParamOperation;

	public DriveParamMask(){
		super();
		setDisplayLevel(IPlastUserLevels.LEVEL_SERVICE);
		setInputLevel(IPlastUserLevels.LEVEL_SERVICE);
	}
	
	protected String getMenuFile() {
		return "/com/garravan/kemro/kvs/keplast/drive/menu.xml";
	}	

	
	public void cmdLoadParameter(ActionEvent e){
		if (m_selectedAxis != null){
			performActionAfterConfirmation(new IAction(){
				public void performAction() {
					// The selected axis is read inside performAction, so the worker uses the axis
					// that is selected when the user confirms, not when the command fired.
					LoadParamWorker worker = new DriveParamReadWorker(m_selectedAxis.getAxis());
					worker.initialize("","");					
				}				
			});		
		} 		
	}

	public void cmdSaveParameter(ActionEvent e){
		if (m_selectedAxis != null){
			performActionAfterConfirmation(new IAction(){
				public void performAction() {
					SaveParamWorker worker = new DriveParamWriteWorker(m_selectedAxis.getAxis());
					worker.initialize("","");					
				}				
			});
		}
	}
	

	public void cmdSaveAndReset(ActionEvent e){
		if (m_selectedAxis != null){
			performActionAfterConfirmation(new IAction(){
				public void performAction() {
					DriveParamSaveAndResetWorker worker = new DriveParamSaveAndResetWorker(m_selectedAxis.getAxis(), m_driveParamOperation);
					worker.initialize("","");					
				}				
			});
		} 		
	}
	

	/**
	 * Stores the operation for later save-and-reset workers and also passes it to HmiDriveService;
	 * the menu entry is not updated here, only on the next selection change.
	 */
	public void setDriveParamOperation(IDriveParamOperation driveParamOperation){
		this.m_driveParamOperation = driveParamOperation;
		HmiDriveService.setCoeAxisOperation(m_driveParamOperation);
	}

    public void onFirstShow() throws Exception {
        super.onFirstShow();
        ((KvTreeTable) m_treetable).setColumnWidths(new int[]{55,15,20,10}, true);
        
        // The controller exists only from first show until dispose, which is why valueChanged and
        // dispose check it for null.
        m_menuControllerDriveParam = new DriveParamMenuController(this, getMenuBar());
        m_menuControllerDriveParam.disableMenu(CMD_SAVE_AND_RESET);
    }

    public void valueChanged(KvTreeSelectionEvent event) {
        super.valueChanged(event);
        // All three conditions must hold: for example, an available axis with no operation set
        // leaves the entry disabled.
        if (m_selectedAxis != null && m_selectedAxis.isAvailable() && m_driveParamOperation != null){
            if (m_menuControllerDriveParam!=null){
                m_menuControllerDriveParam.enableMenu(CMD_SAVE_AND_RESET);
            }
        } else {
            if (m_menuControllerDriveParam!=null){
                m_menuControllerDriveParam.disableMenu(CMD_SAVE_AND_RESET);
            }
        }
    }
    
    public void dispose() {
        super.dispose();
        if (m_menuControllerDriveParam != null){
            m_menuControllerDriveParam.dispose();
            m_menuControllerDriveParam = null;
        }
    }
    
    /**
     * Dialog texts come from the resource bundle for the current language's locale.
     */
    protected void performActionAfterConfirmation(IAction action) {
		Locale curLocale = LanguageManager.sharedInstance().getLanguage().getLocale();
		KPResourceBundle rb = KPResourceBundle.getBundle(RESOURCE_BUNDLE, curLocale);
        KvMessageDialog.showConfirmDialog(rb.getString("sConfirmDialogText"), rb.getString("sConfirmDialogTitle"),
        	3, false, new KvDialogInfoInterface(){
				public boolean getPressedOption(int res) {
					// option 0 confirms the action
					if (res == 0){
						action.performAction();
					}							
					// Returns true for every pressed option; any option other than 0 just skips
					// the action.
					return true;
				}        	
        });
    }
    
    protected interface IAction {
    	public void performAction();
    }
    
    protected static class DriveParamMenuController extends MenuController {
    	final DriveParamMask driveParamMask;
    	DriveParamMenuController(DriveParamMask driveParamMask, MenuBarInterface menuBar) {
    		super(menuBar);
    		this.driveParamMask = driveParamMask;
        	// Routes the save-and-reset menu command to the mask method named by the string.
        	this.registerMenuListener(driveParamMask, CMD_SAVE_AND_RESET, "cmdSaveAndReset");
    	}
    }
    
}
