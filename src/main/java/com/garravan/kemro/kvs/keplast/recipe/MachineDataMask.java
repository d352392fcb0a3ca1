/*
 * Implements a screen for saving, loading, backing up and restoring one machine-data file
 * ("machinedata.xml") on a drive picked in a path selector. Each button asks for confirmation and
 * then starts a Worker that does the file work and afterwards reports success or failure in a
 * message dialog. Button enablement is recomputed in userChanged from the current user's write
 * permission and level, whether the file or its backup exists on the selected drive, and, for load
 * only, the last reported operation mode. The recipe manager's load and save paths follow the
 * drive selector, and the drive watchdog runs only while the mask is shown.
 */
package com.garravan.kemro.kvs.keplast.recipe;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.border.KvEmptyBorder;
import com.garravan.espresso.awt.border.KvTitledBorder;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.dialog.KvProgressMonitor;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.kemro.kvs.keplast.general.util.KPResourceBundle;
import com.garravan.kemro.kvs.keplast.layout.KPBeanLayout;
import com.garravan.kemro.kvs.keplast.recipe.manager.KePlastRecipeManager;
import com.garravan.kemro.kvs.keplast.recipe.util.DataStateManager;
import com.garravan.kemro.kvs.keplast.recipe.util.FileUtils;
import com.garravan.kemro.kvs.keplast.recipe.util.InvalidVarGroupException;
import com.garravan.kemro.kvs.keplast.recipe.util.RecipeDriveWatchdog;
import com.garravan.kemro.kvs.keplast.widgets.simple.KActionButton;
import com.garravan.kemro.kvs.recipe.data.DefaultKPVarGroupStorage;
import com.garravan.kemro.kvs.recipe.framework.PathSelectBox;
import com.garravan.kemro.kvs.recipe.manager.KvsRecipeCfg;
import com.garravan.kemro.plc.event.UserChangedEvent;
import com.garravan.kemro.plc.event.UserChangedListener;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.service.HmiUserService;
import com.garravan.kemro.plc.variable.KVarGroup;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.general.IPlastColors;
import com.garravan.keplast.general.IPlastConstants;
import com.garravan.keplast.general.IPlastUserLevels;
import com.garravan.keplast.general.OperationModeAdmin;
import com.garravan.keplast.general.PlastConstants;
import com.garravan.keplast.general.util.OperationModeChangedEvent;
import com.garravan.keplast.general.util.OperationModeChangedListener;
import com.garravan.keplast.widgets.KTitledMultiSplitPanel;
import com.garravan.util.Worker;

import espial.awt.item.Item;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Locale;

/**
 * Listens for user changes so the buttons can be enabled or disabled, and calls userChanged(null)
 * itself after every action because that method ignores its event and rereads the current user.
 */
public class MachineDataMask extends KvsMask implements UserChangedListener
{
  protected static final Category CAT = Category.getInstance(MachineDataMask.class.getName());

  protected KPResourceBundle textBundle = KPResourceBundle.getBundle("com.garravan.kemro.kvs.keplast.recipe.text.MachineDataMask_texts");

  /**
   * Bound to the "VG_MachineData" variable group and always pointed at FILENAME; load and save
   * both go through it, and its paths are reset whenever the drive selection changes.
   */
  KePlastRecipeManager rcpMgr;

  /**
   * The ".chk" and ".bak" names are derived from this one, so a restore copies
   * "machinedata.xml.bak" over "machinedata.xml" and "machinedata.xml.bak.chk" over
   * "machinedata.xml.chk".
   */
  private static final String FILENAME = "machinedata.xml";
  private static final String FILENAME_CHK = FILENAME + ".chk";
  private static final String FILENAME_BAK = FILENAME + ".bak";
  private static final String FILENAME_BAK_CHK = FILENAME_BAK + ".chk";

  /**
   * Cached by userChanged; starting at 0 with no write permission, every button guarded by them
   * stays disabled until userChanged first runs.
   */
  protected int mLevel = 0;
  protected boolean mHasWritePermission = false;
  /**
   * Set only by the operation mode listener, so until the first mode event arrives the value -1
   * keeps the load button disabled.
   */
  protected int iOperationMode = -1;

  KvsRecipeCfg cfg = null;

  /**
   * Its selected path is the folder used by every file check, load, save, backup and restore on
   * this mask.
   */
  PathSelectBox driveSelect = new PathSelectBox();
  KDataActionButton saveButtonAllMachineData = new KDataActionButton();
  KDataActionButton loadButtonAllMachineData = new KDataActionButton();

  private KActionButton buttonCreateBackup = new KActionButton();
  private KActionButton buttonRestoreBackup = new KActionButton();
  private KActionButton buttonDummy1 = new KActionButton();
  private KActionButton buttonDummy2 = new KActionButton();

  private KTitledMultiSplitPanel panelNorth = new KTitledMultiSplitPanel();
  private KvPanel panelSouth = new KvPanel();
  /**
   * A single-row grid with zero columns lays the six buttons out side by side in the order they
   * are added.
   */
  private KvPanel panelButtons = new KvPanel(new GridLayout(1, 0, 0, 0));
  private KvTitledBorder borderSouth = new KvTitledBorder((Item) null);
  private KvPanel panelDriveSelect = new KvPanel();
  private KvLabel labelDriveSelect = new KvLabel();

  //----------------------------------------------------------- begin Ctor
  public MachineDataMask() throws Exception
  {
    // Makes the mask visible from the service level, the same level userChanged requires before
    // enabling any button.
    this.setDisplayLevel(IPlastUserLevels.LEVEL_SERVICE);
    this.setTitle(textBundle.getString("this.setTitle"));

    // Add Panels and set layout
    this.setLayout(new GridLayout(2, 1, 0, PlastConstants.getMASK_CONTENT_GAP()));
    this.setBackground(IPlastColors.COL_BG_DESKTOP);
    this.setIconName("com.garravan.kemro.kvs.keplast.recipe.images.iconMachineData.gif");
    
    this.add(panelNorth);
    this.add(panelSouth);
    
    this.setBorder(new KvEmptyBorder(0,0,0,0));
    // set Color
    panelNorth.setBackground(IPlastColors.COL_BG_PANEL);
    panelSouth.setBackground(IPlastColors.COL_BG_PANEL);
    panelNorth.add(panelDriveSelect, "Left");
    panelNorth.setVisibleSeparators(false,false,false);
    borderSouth.setInnerInsets(0,0,0,0);
    borderSouth.setOuterInsets(0,0,0,0);
    panelSouth.add(panelButtons, "South");
    panelButtons.add(loadButtonAllMachineData);
    panelButtons.add(saveButtonAllMachineData);
    panelButtons.add(buttonCreateBackup);
    panelButtons.add(buttonRestoreBackup);
    panelButtons.add(buttonDummy1);
    panelButtons.add(buttonDummy2);
    // The two placeholder buttons are disabled here and are never enabled anywhere in this class.
    buttonDummy1.setEnabled(false);
    buttonDummy2.setEnabled(false);

    panelDriveSelect.setLayout(new KPBeanLayout());
    panelDriveSelect.add(labelDriveSelect);
    panelDriveSelect.add(driveSelect);
    driveSelect.setPreferredSize(140, IPlastConstants.iDEF_LINE_HEIGHT);

    // Both data buttons are additionally bound to PLC variables by path; what these bindings do is
    // defined by the button class.
    loadButtonAllMachineData.setEnabledSV("system.sv_DataActionsEnable.bMachineDataLoad");
    saveButtonAllMachineData.setEnabledSV("system.sv_DataActionsEnable.bMachineDataSave");
    loadButtonAllMachineData.setRenderFlags(16384L);
    saveButtonAllMachineData.setRenderFlags(20480L);
    buttonCreateBackup.setRenderFlags(20480L);
    buttonRestoreBackup.setRenderFlags(20480L);
    buttonDummy1.setRenderFlags(20480L);
    buttonDummy2.setRenderFlags(4096L);

    // Initialisiere Objekt für den Zugriff auf die Maschinendaten Variablengruppe
    rcpMgr = new KePlastRecipeManager("MachineData", "VG_MachineData", false, new DefaultKPVarGroupStorage(null, "VG_MachineData"));    
    // The selector must have its config and index 0 selected before getSelectedPath is read;
    // otherwise the recipe manager would receive a path taken before any entry was chosen.
    cfg = new KvsRecipeCfg("machinedata");
    driveSelect.setConfig(cfg);
    driveSelect.setSelectedIndex(0);
    rcpMgr.setLoadPath(driveSelect.getSelectedPath());
    rcpMgr.setSavePath(driveSelect.getSelectedPath());
    rcpMgr.setRecipeName(FILENAME, false);

    // register used Listeners
    HmiUserService.getService().addUserChangedListener(this);

    // Records each new mode and re-evaluates only the load button, since save and the backup
    // buttons do not depend on the mode.
    OperationModeAdmin.getInstance().addListener(new OperationModeChangedListener()
    {
      public void operationModeChanged(OperationModeChangedEvent e)
      {
        iOperationMode = e.getMode();
        setLoadButtonEnabledState();
      }
    });

    // The Worker is built first and captured by the confirm dialog callback, so nothing is loaded
    // unless the user picks option 0.
    loadButtonAllMachineData.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // show a progress dialog while loading machine data
        final Worker worker = new Worker()
        {
          private KvProgressMonitor monitor;
          // Starts as failure (1), so any exit from construct that does not reach the final
          // assignment is reported as a failed load.
          int result = 1;
          DataStateManager dsm = null;

          public Object construct()
          {
            try
            {
              //lock machineData until progress dialog is closed
              dsm = new DataStateManager();
              dsm.writeState(3);

              monitor = new KvProgressMonitor(textBundle.getString("loadMachineDataProgressDialog.Title"));
              monitor.hideCancelButton();
              monitor.setModal(true);
              monitor.setProgress(1);
              
              // Loads FILENAME from the load path set by the drive selector; an
              // InvalidVarGroupException thrown in this block is reported separately as result 2.
              rcpMgr.load(FILENAME, false);
              // Sets every matching variable of the reparam group to true after a load;
              // setVarsOfGroup logs its own errors, so a problem there does not turn a successful
              // load into a failure.
              setVarsOfGroup("VG_MachineDataReparam", true);
              CAT.info("Machine data loaded");
              result = 0;
            }
            catch (InvalidVarGroupException e)
            {
              // Logs nothing here; the error is logged and shown to the user in finished.
              result = 2;
            }
            catch (Exception ex)
            {
              CAT.error("Machine data could not be loaded", ex);
              result = 1;
            }  
            return null;
          }

          public void finished()
          {
            // Resets the state written in construct on every outcome, and skips it if construct
            // failed before the manager was created.
            if (dsm != null)
              dsm.writeState(0);

            if (monitor != null)
              monitor.close();
            
            // 0 shows the success message, 2 the invalid variable group message, and any other
            // value, normally 1, the generic load failure.
            switch (result)
            {
              case 0:
                showInfoMessage("machineDataLoaded");
                CAT.info("Machine data loaded");
                break;

              case 2:
                showErrorMessage("machineDataNotLoadedInvVarGroup");
                CAT.error("Machine data not loaded, invalid variable group in file");
                break;

              default:
                showErrorMessage("machineDataNotLoaded");
                CAT.error("Machine data not loaded");
            }
            // needed to disable button after load operation
            userChanged(null);
          }
        };

        // Option 0 is the only choice that starts the worker; every option returns true.
        KvMessageDialog.showConfirmDialog(textBundle.getString("loadMachineDataConfirmDialog.Text"), 
          textBundle.getString("loadMachineDataConfirmDialog.Title"), 3,
          false, new KvDialogInfoInterface()
          {
            public boolean getPressedOption(int option)
            {
              if (option == 0)
              {
                worker.start();
              }
              return true;
            }
          });
      }
    }); // add action listener to load button

    saveButtonAllMachineData.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // show a progress dialog while saving machine data
        final Worker worker = new Worker()
        {
          private KvProgressMonitor monitor;
          private boolean saveOk = false;
          DataStateManager dsm = null;

          public Object construct()
          {
            try
            {
              dsm = new DataStateManager();
              // Writes state 4 for saving where loading writes 3, and finished writes 0 again in
              // both cases.
              dsm.writeState(4);

              monitor = new KvProgressMonitor(textBundle.getString("saveMachineDataProgressDialog.Title"));
              monitor.hideCancelButton();
              monitor.setModal(true);
              monitor.setProgress(1);

              // Must run before save: it fails the save when the selected drive is missing and
              // creates the folder for any entry other than the first.
              checkPreparePath();
              rcpMgr.save();
              CAT.info("Machine data saved");
              saveOk = true;
            }
            catch (Exception e)
            {
              // An exception from checkPreparePath or save lands here and becomes the "not saved"
              // message in finished; the exception itself is not logged.
              saveOk = false;
            }
            return null;
          }

          public void finished()
          {
            if (dsm != null)
              dsm.writeState(0);

            if (monitor != null)
              monitor.close();
              
            if (saveOk)
            {
              showInfoMessage("machineDataSaved");
              CAT.info("Machine data saved");
            }
            else
            {
              showErrorMessage("machineDataNotSaved");
              CAT.error("Machine data not saved");
            }
            userChanged(null);
          }
        };

        KvMessageDialog.showConfirmDialog(textBundle.getString("saveMachineDataConfirmDialog.Text"), 
          textBundle.getString("saveMachineDataConfirmDialog.Title"), 3,
          false, new KvDialogInfoInterface()
          {
            public boolean getPressedOption(int option)
            {
              if (option == 0)
              {
                worker.start();
              }
              return true;
            }
          });
      }
    }); // add action listener to save button

    // creates backup of machine data
    buttonCreateBackup.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Captured once, so the backup worker uses the path that was selected when the button was
        // pressed, even if the selection changes before confirmation.
        final String selPath = driveSelect.getSelectedPath();
        if (FileUtils.fileExists(selPath, FILENAME))
        {
          // The worker receives the listener instance and the captured path; the backup copying
          // itself is done by MachineDataBackupWorker.
          final Worker worker = new MachineDataBackupWorker(this, selPath);

          KvMessageDialog.showConfirmDialog(textBundle.getString("backupMachineDataConfirmDialog.Text"), 
            textBundle.getString("backupMachineDataConfirmDialog.Title"), 3,
            false, new KvDialogInfoInterface()
            {
              public boolean getPressedOption(int option)
              {
                if (option == 0)
                {
                  worker.start();
                }
                return true;
              }
            });
        }
        else
        {
          // No dialog is shown when the file is missing; the button is normally disabled in that
          // case by userChanged.
          CAT.info("Machine data not found");
        }
        userChanged(null);
      }
    });

    // restores backup of machine data
    buttonRestoreBackup.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        final String selPath = driveSelect.getSelectedPath();
        // Restoring requires only the backup file; a missing backup checksum file is allowed and
        // simply leaves the current ".chk" file as it is.
        if (FileUtils.fileExists(selPath, FILENAME_BAK))
        {
          final Worker worker = new Worker()
          {
           public Object construct()
           {
              try
              {
                // The data file is copied before the checksum file, so if the first copy throws,
                // the checksum is left untouched as well.
                FileUtils.copyFile(selPath, FILENAME_BAK, selPath, FILENAME);
                if (FileUtils.fileExists(selPath, FILENAME_BAK_CHK))
                {
                  FileUtils.copyFile(selPath, FILENAME_BAK_CHK, selPath, FILENAME_CHK);
                }
                // This worker has no finished step, so success or failure of a restore is only
                // logged and never shown to the user.
                CAT.info("Machine data backup restored from: " + FILENAME_BAK);
              }
              catch (IOException ex)
              {
                CAT.error("Could not restore machine data from backup!", ex);
              }
              catch (NetworkException ex)
              {
                CAT.error("Could not restore machine data from backup!", ex);
              }
              return null;
            }
          };

          KvMessageDialog.showConfirmDialog(textBundle.getString("restoreMachineDataConfirmDialog.Text"), 
            textBundle.getString("restoreMachineDataConfirmDialog.Title"), 3,
            false, new KvDialogInfoInterface()
            {
              public boolean getPressedOption(int option)
              {
                if (option == 0)
                {
                  worker.start();
                }
                return true;
              }
            });
        }
        else
        {
          CAT.info("Could not restore machine data from backup!");
        }
        // Runs straight after the confirm dialog is requested, not after the worker ends, so it
        // reflects the file state as it was when the button was pressed.
        userChanged(null);
      }
    });

    // add action listeners to combo boxes
    driveSelect.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        try
        {
          // Load and save paths are kept equal, and userChanged then re-checks file existence on
          // the new drive for the load, backup and restore buttons.
          rcpMgr.setLoadPath(driveSelect.getSelectedPath());
          rcpMgr.setSavePath(driveSelect.getSelectedPath());
          userChanged(null);
        }
        catch (Exception ex)
        {
          CAT.warn(ex.getLocalizedMessage());
        }
      }
    }); // on select drive combo box
    // Called last so all texts are set once the widgets exist; before this the labels and buttons
    // have no text.
    changeLocale(Locale.getDefault());
  }

  /**
   * Writes the given Boolean to every variable of the group whose IEC type code is 14 and leaves
   * variables of all other types unchanged.
   */
  void setVarsOfGroup(String varGroup, boolean value)
  {
    try
    {
      KVarGroup kVarGroup = this.hmiService.getVarGroup(varGroup);
      for (int i = 0; i < kVarGroup.size(); i++)
      {
        KVariable kVar = (KVariable)kVarGroup.elementAt(i);
        if (kVar.getIecType()==14)
          this.hmiService.writeValidValue(kVar, new Boolean(value), false);
      }
    }
    catch (Exception ex)
    {
      // A missing group or failed write is only logged as a warning, and any variables after the
      // failing one are not written.
      CAT.warn(ex.getLocalizedMessage());
    }
  }

  /**
   * Uses the mask title as the dialog title and looks up keyText in the current bundle, so after
   * changeLocale the messages follow the new locale.
   */
  void showInfoMessage(String keyText)
  {
    KvMessageDialog.showInfoMessage(textBundle.getString(keyText), textBundle.getString("this.setTitle"), false, null);
  }

  void showErrorMessage(String keyText)
  {
    KvMessageDialog.showErrorMessage(textBundle.getString(keyText), textBundle.getString("this.setTitle"), false, null);
  }

  /**
   * Example: a service-level user with write permission, the file present and operation mode 2
   * gets a disabled load button, because only modes 0 and 1 pass.
   */
  protected void setLoadButtonEnabledState()
  {
    loadButtonAllMachineData.setEnabled(mHasWritePermission
                                        && mLevel >= IPlastUserLevels.LEVEL_SERVICE
                                        && FileUtils.fileExists(driveSelect.getSelectedPath(), FILENAME)
                                        && (iOperationMode == 1 
                                        || iOperationMode == 0));
  }

  /**
   * Throws when the selected drive is missing, and before throwing moves the selection back to
   * index 0 so the next attempt uses the first entry.
   */
  protected void checkPreparePath() throws IOException, NetworkException
  {
    if (!driveSelect.selectedDriveExists())
    {
      driveSelect.setSelectedIndex(0);
      throw new IOException("Drive is not available");
    }
    
    //wenn kein Standardpfad ausgewählt wurde
    //den Pfad erzeugen
    if (driveSelect.getSelectedIndex() != 0)
    {
      // Index 0 is treated as the standard path and is not created; any other selected path is
      // created here, with true passed as the second argument.
      FileUtils.createDir(driveSelect.getSelectedPath(), true);
    }
  }

  /**
   * The event is never read, which is why the rest of the class can call this with null to refresh
   * all enablement.
   */
  public void userChanged(UserChangedEvent e)
  {
    mLevel = HmiUserService.getService().getCurrentUser().getUserLevel();
    mHasWritePermission = HmiUserService.getService().getCurrentUser().hasWritePermission();
    //Daten sichern nur, wenn write permission und serviceMode
    saveButtonAllMachineData.setEnabled(mHasWritePermission
                                        && mLevel >= IPlastUserLevels.LEVEL_SERVICE);
    setLoadButtonEnabledState();
    
    // A backup can only be made when the data file exists on the selected drive, and a restore
    // only when the backup file exists there.
    buttonCreateBackup.setEnabled(mHasWritePermission
        && mLevel >= IPlastUserLevels.LEVEL_SERVICE
        && FileUtils.fileExists(driveSelect.getSelectedPath(), FILENAME));

    buttonRestoreBackup.setEnabled(mHasWritePermission
        && mLevel >= IPlastUserLevels.LEVEL_SERVICE
        && FileUtils.fileExists(driveSelect.getSelectedPath(), FILENAME_BAK));

    // needed to disable the button after operation is finished
    if (saveButtonAllMachineData.isShowing())
      saveButtonAllMachineData.repaint();
      
    if (loadButtonAllMachineData.isShowing())
      loadButtonAllMachineData.repaint();
      
    if (buttonCreateBackup.isShowing())
      buttonCreateBackup.repaint();
      
    if (buttonRestoreBackup.isShowing())
      buttonRestoreBackup.repaint();
  }

  //----------------------------------------------------------- begin changeLocale()
  public void changeLocale(Locale locale)
  {
    try
    {
      // Reassigning the field makes every later message and dialog use the new locale, not only
      // the texts set below.
      textBundle = KPResourceBundle.getBundle("com.garravan.kemro.kvs.keplast.recipe.text.MachineDataMask_texts", locale);
      this.setTitle(textBundle.getString("this.setTitle"));
      labelDriveSelect.setText(textBundle.getString("titleSelect"));
      panelNorth.setTitleString(textBundle.getString("titleDataPanel"));
      loadButtonAllMachineData.setText(textBundle.getString("loadButton.setText"));
      saveButtonAllMachineData.setText(textBundle.getString("saveButton.setText"));
      buttonCreateBackup.setText(textBundle.getString("buttonBackup"));
      buttonRestoreBackup.setText(textBundle.getString("buttonRestore"));
    }
    catch (Exception ex)
    {
      // A missing key stops the remaining texts from being set, since all assignments share one
      // try block.
      CAT.warn(ex.getLocalizedMessage());
    }
  }

  /**
   * Returns the same manager used by the load and save buttons, with whatever paths the drive
   * selector last set.
   */
  public KePlastRecipeManager getRecipeManager()
  {
    return rcpMgr;
  }

  /* (non-Javadoc)
   * @see com.garravan.kemro.kv.control.KvMask#onShow()
   */
  public void onShow()
  {
    super.onShow();
    
    // Refreshes enablement on every show, since user, files and mode may have changed while the
    // mask was hidden.
    userChanged(null);
    // Paired with stopRefresh in onHide, so the drive watchdog refreshes only while this mask is
    // visible.
    RecipeDriveWatchdog.getInstance().startRefresh();

    // check, if drive for selected destination is available
    // otherwise select the first drive
    try
    {
      // Falls back to the first entry when the selected drive is gone or cannot be checked, which
      // also covers a drive removed while the mask was hidden.
      if (!driveSelect.selectedDriveExists())
      {
        driveSelect.setSelectedIndex(0);
      }
    }
    catch (Exception e)
    {
      driveSelect.setSelectedIndex(0);
    }
    
  }

  /* (non-Javadoc)
   * @see com.garravan.kemro.kv.control.KvMask#onHide()
   */
  public void onHide()
  {
    super.onHide();
    // Stops the refresh that onShow started; a later onShow starts it again.
    RecipeDriveWatchdog.getInstance().stopRefresh();
  }
}//##################################################################### end class MachineDataMask
