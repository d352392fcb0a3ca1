/*
 * Drives the menu bar of an SPC mask that records data into a pre profile and a post profile
 * through one shared recorder handler. The constructor binds menu commands to the cmd* methods and
 * installs a listener that sets two lock flags from the user level. enableMenu and disableMenu
 * check those flags and the context's state before passing on to the base controller. cmdConfig
 * shows the setup dialog and compares old and new profile settings and variable models, filling
 * add and remove vectors for each profile. When anything changes it clears the current data, then
 * queues a SetupWriteRunnable on the update thread. That job writes measure settings, curves, user
 * settings and monitoring attributes to the PLC services, signals the IEC program, and finally
 * reactivates the data update that cmdConfig switched off.
 */
package com.garravan.kemro.kvs.keplast.spc;

import com.ibm.log4j.Category;
import com.garravan.kemro.jni.SystemInfo;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.VisiChangedListener;
import com.garravan.kemro.kv.control.VisibilityChangeEvent;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.menu.MenuController;
import com.garravan.kemro.kvs.keplast.spc.data.SpcCombiVarData;
import com.garravan.kemro.kvs.keplast.spc.data.SpcCombiVarDescriptor;
import com.garravan.kemro.kvs.keplast.spc.model.SpcVisVarModelElement;
import com.garravan.kemro.kvs.keplast.spc.util.SpcGlobalRecorderChangedHandler;
import com.garravan.kemro.kvs.keplast.spc.widgets.SpcExportDialog;
import com.garravan.kemro.kvs.keplast.spc.widgets.SpcSetupDialog;
import com.garravan.kemro.kvs.keplast.spc.widgets.SpcStatusBar;
import com.garravan.kemro.kvs.pdp.common.ProfileSettings;
import com.garravan.kemro.kvs.pdp.common.SetupDialog;
import com.garravan.kemro.kvs.pdp.common.UpdateThread;
import com.garravan.kemro.kvs.pdp.common.VisVarModel;
import com.garravan.kemro.kvs.pdp.common.VisVarModelElement;
import com.garravan.kemro.kvs.pdp.util.PdGlobalConfig;
import com.garravan.kemro.kvs.pdp.util.state.PdContext;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.PdProfileMeasure;
import com.garravan.kemro.plc.network.PdSvData;
import com.garravan.kemro.plc.network.SvId;
import com.garravan.kemro.plc.network.SvItem;
import com.garravan.kemro.plc.service.HmiPdpService;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.util.MultiResourceBundle;

import espial.awt.EContainer;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.MissingResourceException;
import java.util.Vector;

/** Definition of all control-methods for the
  * menubar (from xml-menu description)
  */

public class SpcMenuController extends MenuController
{
  /**
   * Supplies the menu bar, config, context, data controller, table and variable model; nearly
   * every command reads or changes state through it.
   */
  protected SpcMask m_mask;                 // the mask where the menu-file is used

  /**
   * Lock flags set by the visibility listener. Both true means fully locked (isLocked), only
   * m_lockLevel1 means partly locked (isPartLock), and both false means unlocked (isUnlocked).
   */
  protected boolean m_lockLevel1 = false;
  protected boolean m_lockLevel2 = false;

  /**
   * The category for all debug info in this class.
   */
  protected Category  CAT;

  /**
   * Bit flags OR-ed into a changeType mask by the check and write methods; SetupWriteRunnable
   * tests them to decide which writes and signals to perform. Example: an added curve plus a
   * changed curve attribute gives 1 | 4 = 5.
   */
  public static final int CURVES_ADDED_REMOVE = 1;
  public static final int MEASURE_SETTING_CHANGED = 2;
  public static final int CURVE_ATTRIB_CHANGED = 4;
  public static final int USER_DEFINDED_CHANGES = 8;
  public static final int VISUAL_CHANGES = 16;

  /**
   * The mask's global config cast to the SPC type; it holds the user levels, production counters,
   * time variable, defect counter and the IEC signal variable names.
   */
  protected SpcGlobalConfig m_config;

  /** Creates new MenuController */
  public SpcMenuController(SpcMask mask)
  {
    // The base controller is built on the mask's menu bar, so the mask must already provide one
    // when this constructor runs.
    super(mask.getMenuBar());
    m_mask = mask;
    m_config = (SpcGlobalConfig)m_mask.getGlobalConfig();

    CAT = Category.getInstance(this.getClass().getName());

    // Keeps the menus in step with the user level. A level below level1 locks everything, a level
    // from level1 up to but excluding level2 allows only measuring and viewing, and level2 or
    // above unlocks all. Example with level1 = 2 and level2 = 5: level 3 calls lockLevel1.
    KvFrame.getInstance().addVisiChangedListener( new VisiChangedListener() {
      public void visibilityChanged(VisibilityChangeEvent event)
      {
        int level = event.getLevel();
        if (level < ((PdGlobalConfig)m_config).getLevel1()) {
          lockAllMenus();
          return;
        }

        if (level >= ((PdGlobalConfig)m_config).getLevel1() && level < ((PdGlobalConfig)m_config).getLevel2() ) {
          lockLevel1();
          return;
        }
        unlockAll();
      }
    });

    // The shared recorder handler supplies the pre and post profile ids and switches the data
    // update off and on around setup writes.
    m_spcHandler = SpcGlobalRecorderChangedHandler.getInstance(mask);
    m_context = m_mask.getContext();

    // Binds each menu command, given as the first string, to the method of this controller named
    // by the second string.
    registerMenuListener( "measure_start", "cmdMeasure" );
    registerMenuListener( "config", "cmdConfig" );
    registerMenuListener( "delete", "cmdDelete" );
    registerMenuListener( "cmd_hold", "cmdHold" );
    registerMenuListener( "detailsOff", "cmdToggleDetails");
    registerMenuListener( "statisticsOff", "cmdToggleStatistics");
    registerMenuListener( "export", "cmdExportToFile");

  }

  /*
   *  Button Methods
   */

  /** Starts or stops the spc-Measuring
    */
  public void cmdMeasure( ActionEvent ev ) {
    // Records which event was attempted so the catch block can pass it to correctStateMachine; it
    // stays -1 if the failure happens before an event is chosen.
    int newState = -1;
    try {
      // Fetches the context again if it was still null when the constructor ran.
      if (m_context == null) {
        m_context = m_mask.getContext();
      }
      // The start command sends event 0; any other command under this listener sends event 2.
      if (ev.getActionCommand().equals("measure_start")) {
        newState = 0;
        ((PdContext)m_context).processEvent(0);
      }
      else {
        newState = 2;
        ((PdContext)m_context).processEvent(2);
      }
    }
    catch(IllegalStateException iex) {
      // When the state machine rejects the transition, it is forced to the intended state. The
      // start toggle is then set from the resulting measure state: state 3 clears it, and any
      // other state sets it.
      CAT.info("illegal state in statemachine, correct state", iex);
      ((PdContext)m_mask.getContext()).correctStateMachine( newState );
      if (m_mask.getContext().getCurrentMeasureState() == 3) {
        m_context.setCmdToggleState("measure_start", false);
      }
      else {
        m_context.setCmdToggleState("measure_start", true);
      }
    }
  }


  /** Deletes all the values in the table
    */
  public void cmdDelete( ActionEvent ev ) {
    m_mask.delete();
  }

  /** Locks or unlocks the update of the tables and datastructures
    */
  public void cmdHold( ActionEvent ev ) {
    // Only "cmd_hold" switches hold on; any other command releases it.
    if (ev.getActionCommand().equals("cmd_hold")) {
      m_mask.setHold(true);
    }
    else {
      m_mask.setHold(false);
    }
  }

  public void cmdToggleDetails(ActionEvent ev) {
    // Only "detailsOn" shows the status bar, and every other command, including "detailsOff" under
    // which it is registered, hides it. validate then lays the mask out again after the change.
    if (ev.getActionCommand().equals("detailsOn")) {
      ((EContainer)m_mask.getStatusBar()).setVisible(true);
    }
    else {
      ((EContainer)m_mask.getStatusBar()).setVisible(false);
    }
    ((Container)m_mask).validate();
  }

  public void cmdToggleStatistics(ActionEvent ev) {
    // Same pattern as the details toggle: only "statisticsOn" shows the statistics panel, and the
    // mask is validated afterwards.
    if (ev.getActionCommand().equals("statisticsOn")) {
      ((EContainer)m_mask.getStatisticPanel()).setVisible(true);
    }
    else {
      ((EContainer)m_mask.getStatisticPanel()).setVisible(false);
    }
    ((Container)m_mask).validate();
  }

  /** Create the dialog Component for configuartion setup
    */
  protected SetupDialog createSetupDialog() {
    // Time-based measuring is offered on every hardware type except type 4.
    boolean enableTime = SystemInfo.getHWType() != 4;
    SpcSetupDialog dialog = new SpcSetupDialog(
                  MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.pdp.text.pdpMaskTx",
                    "pdpSetupTitle"), enableTime, m_mask.getDataController().getPrinterSettings(),
                    "com.garravan.kemro.kvs.pdp.text.pdpMaskTx",m_mask);
    // The dialog is prefilled from the current profile settings, variable model, statistics
    // monitoring settings and the data controller's file and printer settings. The third flag
    // tells it whether the current measure state equals 1.
    dialog.setData(m_mask.getProfileSettings(), m_mask.getVisVarModel(),
      (m_mask.getContext().getCurrentMeasureState() == 1));
    dialog.setStatMonData(m_mask.getStatMonSettings());
    dialog.setFileName(m_mask.getDataController().getFileName());
    dialog.setLogToFile(m_mask.getDataController().isToFile());
    dialog.setFormat(m_mask.getDataController().getFormat());
    dialog.setSeparator(m_mask.getDataController().getSeparator());
    dialog.setLogPrinter(m_mask.getDataController().isPrint());
    dialog.setPrintPortrait(m_mask.getDataController().isPrintPortrait());

    return dialog;
  }

  /**
   * On cancel, the debug flag chosen in the dialog is kept, while the printer settings are
   * reloaded from the "Pdp" store, discarding printer edits made in the dialog.
   */
  protected void setupCanceled(SetupDialog dialog) {
    SpcSetupDialog pdpDialog = (SpcSetupDialog)dialog;
    m_mask.getTablePanel().setDebug(pdpDialog.isDebug());
    m_mask.getDataController().getPrinterSettings().load("Pdp");
  }

  /** Execute the changes which are done by user (undefined)
    */
  protected int userdefinedChanges(SetupDialog dialog) {
    ((SpcStatusBar)m_mask.getStatusBar()).setLogFile(((SpcSetupDialog)dialog).isLogToFile(), ((SpcSetupDialog)dialog).getFileName());
    ((SpcStatusBar)m_mask.getStatusBar()).setLogPrinter(((SpcSetupDialog)dialog).isLogPrinter());
    // Copies the log file, format, separator and printer choices from the dialog to the status bar
    // and data controller. The statistics monitoring model is rebuilt only when the dialog reports
    // that it changed. The returned USER_DEFINDED_CHANGES flag is OR-ed into the job's mask.
    m_mask.getDataController().setFormat(((SpcSetupDialog)dialog).getFormat());
    m_mask.getDataController().setSeparator(((SpcSetupDialog)dialog).getSeparator());
    m_mask.getDataController().setFileSettings(((SpcSetupDialog)dialog).isLogToFile(),
        ((SpcSetupDialog)dialog).getFileName() );
    m_mask.getDataController().setPrintSettings(((SpcSetupDialog)dialog).isLogPrinter(),
        ((SpcSetupDialog)dialog).isPrintPortrait());

    if (dialog instanceof SpcSetupDialog) {
      // Aenderungen an StatMonVariablen durchfuehren
      if (((SpcSetupDialog)dialog).isStatMonModelChanged()) {
        m_mask.initStatMonModel(((SpcSetupDialog)dialog).getStatMonData());
      }
    }
    return USER_DEFINDED_CHANGES;
  }


  /**
   * Splits the new model's elements into post data (pid equal to pid_Post) and pre data (any other
   * pid), then hands both arrays to the recorder handler in one call. pid_Pre itself is never
   * compared.
   */
  protected void changeVarSettings(int pid_Pre, int pid_Post, VisVarModel visVarModel)
  {
    // data to change
    VisVarModelElement[] elements = visVarModel.getModelElements();
    Vector dataVectorPre = new Vector();
    Vector dataVectorPost = new Vector();
    for (int i=0; i < elements.length; i++) {
      SpcVisVarModelElement element = (SpcVisVarModelElement)elements[i];
      if (element.getPId() == pid_Post) {
        dataVectorPost.addElement(element.getVarData());
      }
      else {
        dataVectorPre.addElement(element.getVarData());
      }
    }
    // The arrays are sized from the vectors so that copyInto fills them exactly.
    PdSvData[] svDataPre = new PdSvData[dataVectorPre.size()];
    PdSvData[] svDataPost = new PdSvData[dataVectorPost.size()];
    dataVectorPre.copyInto(svDataPre);
    dataVectorPost.copyInto(svDataPost);
    m_spcHandler.updateVarSettings(svDataPre, svDataPost);
  }

  /**
   * Walks the model comparison results. Inserted elements go into the add vectors, and SvIds of
   * deleted ones go into the remove vectors, split by profile. Monitoring changes are applied at
   * once through varToAdd, varToRemove and varToChange. Returns CURVE_ATTRIB_CHANGED if any
   * element changed. checkMeasureSettings fills the same vectors first, which is why each addition
   * checks contains.
   */
  protected int checkVarSettings(VisVarModel.CompareResult[] compResults, Vector addVector_Pre, Vector addVector_Post,
                                 Vector removeVector_Pre, Vector removeVector_Post) {

    // analyse the changes
    int changeType = 0;
    VisVarModel.CompareResult cresult = null;

    if (compResults != null) {
      for (int i=0; i < compResults.length; ++i) {
        cresult = compResults[i];

        switch (cresult.getModelCompareResult()) {
          case 2: // element inserted
            // Writes the new element's monitoring settings to the PLC before its curve is added
            // later by the job.
            varToAdd(cresult);
            /**
             * Add only new elements, which are not in the list
             */
           SpcVisVarModelElement elem = (SpcVisVarModelElement)cresult.getElem();
           // An element belongs to the post profile only on an exact pid match; everything else
           // goes to the pre vector.
           if(elem.getPId() == m_spcHandler.getProfileId_Post()) {
              if(!addVector_Post.contains(elem))
                addVector_Post.addElement(elem);
           }
           else {
            if(!addVector_Pre.contains(elem))
              addVector_Pre.addElement(elem);
           }
          break;

          case 4: // element deleted
            varToRemove(cresult);
            SpcVisVarModelElement elem2 = (SpcVisVarModelElement)cresult.getElem();
            PdSvData data = elem2.getVarData();
            Vector removeVect = null;
            if(elem2.getPId() == m_spcHandler.getProfileId_Post())
              removeVect = removeVector_Post;
            else
              removeVect = removeVector_Pre;
            // A combined variable has no curve of its own, so the SvIds of its children are
            // removed instead; addRemoveCurves expands the same children when adding.
            if (data instanceof SpcCombiVarData) {
              PdSvData[] childData = ((SpcCombiVarData)data).getData();
              // add childData of combivar
              for (int j=0; j < childData.length; j++) {
                // only add Ids which are not in the list
                if(!removeVect.contains(childData[j].getSvId()))
                  removeVect.addElement(childData[j].getSvId());
              }
            }
            else {
              // add data
              // only add Ids which are not in the list
              if(!removeVect.contains(data.getSvId()))
                removeVect.addElement(data.getSvId());
            }


          break;

          // Changed elements queue no curves; their new attributes are sent later by
          // changeVarSettings once CURVE_ATTRIB_CHANGED is set.
          case 1: // element changed
            varToChange(cresult);
            changeType |= CURVE_ATTRIB_CHANGED;
            break;
          default:
            break;
        }
      }
    }

    // defectcounter is allways active
    java.lang.Object obj = m_mask.getVisVarModel().getElement(m_config.getDefectCounterId());
    // If the current model lacks the defect counter, a minimal element holding only its id and IEC
    // type, at index 0, is queued for the post profile. The counter's id is then taken out of the
    // post remove vector, cancelling a deletion queued above.
    if (obj == null) {
      // create defectCounter-SVData
      PdSvData data = new PdSvData();
      data.setSvId(m_config.getDefectCounterId());
      data.setIecType(m_config.getDefectCounter().getIecType());
      SpcVisVarModelElement elem = new SpcVisVarModelElement();
      elem.setVarData(data);
      elem.setIdx(0);
      // add always to the post-profile
      addVector_Post.addElement(elem);
    }
    removeVector_Post.removeElement(m_config.getDefectCounterId());

    return changeType;
  }


  /**
   * Tells the IEC program that a profile changed. It writes the profile name into
   * <var>.ProfileName and adds one to <var>.ChangeCounter, which is read first so the increment
   * starts from the PLC value. A null variable name skips both steps. A missing subvariable is
   * logged while the other one is still written, and any exception is logged and swallowed.
   */
  public void signalProfileChangedToIEC(String profileName, String profileChangeVar) {
    try {
      HmiVariableService varService = HmiVariableService.getService();
      if (profileChangeVar != null) {
        KVariable variable = null;
        variable = varService.getVariable(profileChangeVar + ".ProfileName");
        if (variable != null) {
          varService.writeValue(variable, profileName, false);
        }
        else {
          CAT.error("Could not find subtype " +  profileChangeVar + ".ProfileName");
        }
        variable = varService.getVariable(profileChangeVar + ".ChangeCounter");
        if (variable != null) {
          varService.readValue(variable);
          varService.writeValue(variable, new Integer(variable.getIntValue()+1),false);
        }
        else {
          CAT.error("Could not find subtype " +profileChangeVar + ".ChangeCounter");
        }
      }
    } catch (Exception ex) {
      CAT.error("Could not signal IEC change",ex);
    }
  }

  /*
  *  Helper methods for locking/unlocking of menu
  */
  public void lockAllMenus() {
    // Sets both flags before disabling, so later enableMenu calls are refused by isLocked.
    // "config" really gets disabled here because disableMenu skips it only while unlocked.
    m_lockLevel1 = true;
    m_lockLevel2 = true;
    disableMenu("measure_start");
    disableMenu("config");
    disableMenu("view_menu");
    disableMenu("delete");

  }

  /**
   * The flags are set first so isPartLock holds. enableMenu then accepts only "measure_start" and
   * "view_menu", and disableMenu, no longer in the unlocked state, really disables "config".
   */
  protected void lockLevel1() {
    m_lockLevel1 = true;
    m_lockLevel2 = false;
    enableMenu("measure_start");
    enableMenu("view_menu");
    disableMenu("config");
    disableMenu("delete");
  }

  /**
   * Clears both flags first so each enableMenu call passes the lock checks. The calls can still be
   * refused by the configuration, the context state or an empty table.
   */
  protected void unlockAll() {
    m_lockLevel1 = false;
    m_lockLevel2 = false;
    // Alles
    enableMenu("measure_menu");
    enableMenu("view_menu");
    enableMenu("measure_start");
    enableMenu("config");
    enableMenu("delete");
  }

  /**
   * Refuses "measure_start" without a valid configuration, every command while fully locked, and
   * everything except "measure_start" and "view_menu" while partly locked. It also refuses
   * "delete" when the table model has no rows. Whatever passes goes to enableMenu(cmd, false) for
   * the context checks.
   */
  public void enableMenu(String cmd) {
    if(m_mask.getContext() != null && cmd.equals("measure_start") && !((PdContext)m_mask.getContext()).validConfiguration()) {
      return;
    }

    if (isLocked()) return;
    if (isPartLock()) {
      if (!cmd.equals("measure_start") && !cmd.equals("view_menu")) return;
    }

    // If no entries in the table, don't allow deletion
    if( cmd.equals("delete") &&
        m_mask.getTableModel() != null &&
        m_mask.getTableModel().getRowCount() == 0)
    {
      return;
    }

    // User rights are ok, test if level is ok
    enableMenu(cmd, false);
  }

  /**
   * With enableAlways false, the command is refused while the context is in an invalid state.
   * Without a valid configuration, only commands accepted by enableCmdIfNoConfig pass. A null
   * context skips both checks. Passing true skips them, and this overload never looks at the lock
   * flags.
   */
  public void enableMenu(String cmd, boolean enableAlways) {
    CAT.debug("try to enable menueCmd " + cmd);

    if (!enableAlways) {
      SpcContext context = m_mask.getContext();
      if (context != null && ((PdContext)context).isInvalidState()) {
        return;
      }
      if (context != null && !((PdContext)context).validConfiguration() && !enableCmdIfNoConfig(cmd)) {
        CAT.debug("couldNot enable menue: " + cmd + " | configValid: " + ((PdContext)context).validConfiguration());
        return;
      }
    }

    super.enableMenu(cmd);
  }

  /**
   * Hook for enableMenu(cmd, false): returns true only for "config", the one command allowed while
   * the configuration is invalid.
   */
  protected boolean enableCmdIfNoConfig(String cmd) {
    if (cmd.equals("config")) return true;
    return false;
  }

  /**
   * While unlocked, "config" is left enabled; every other case goes to the base controller.
   */
  public void disableMenu(String cmd) {
    if(isUnlocked() && cmd.equals("config")) {
      return;
    }

    super.disableMenu(cmd);
  }

  /**
   * Turns svData into the production counter curve for the given profile: the post counter when
   * profileId is the post id, otherwise the pre counter. All four limits are set to
   * HmiPdpService.INACTIVE. If the chosen counter is not configured, svData is returned unchanged.
   */
  protected void changeToCycleMeasure(PdSvData svData, int profileId) {

    KVariable prodCounterVar;
    if (profileId == m_spcHandler.getProfileId_Post()) {
      prodCounterVar = m_config.getSpcPostProductionCounter();
    }
    else {
      prodCounterVar = m_config.getSpcPreProductionCounter();
    }
    if (prodCounterVar == null) return;
    svData.setSvId(prodCounterVar.getId());
    svData.setIecType(prodCounterVar.getIecType());
    svData.setUpperTol(new Double(HmiPdpService.INACTIVE));
    svData.setLowerTol(new Double(HmiPdpService.INACTIVE));
    svData.setUpperWarn(new Double(HmiPdpService.INACTIVE));
    svData.setLowerWarn(new Double(HmiPdpService.INACTIVE));
  }

  /**
   * Points svData at the configured time variable; unlike the counter case, no tolerance or
   * warning limits are set.
   */
  protected void changeToTimeMeasure(PdSvData svData) {

    svData.setSvId(((PdGlobalConfig)m_config).getTimeVariable().getId());
    svData.setIecType(((PdGlobalConfig)m_config).getTimeVariable().getIecType());
  }

  /**
   * Sets the new element's mean value count to the profile's init cycles and writes its monitoring
   * flags and actions into the PLC monitoring array under its variable's name.
   */
  protected void varToAdd(VisVarModel.CompareResult data) {
    // initialisiere MeanValCnt
    ((SpcVisVarModelElement)data.getElem()).setMeanValCnt(((SpcProfileSettings)m_mask.getProfileSettings()).getInitCycles());
    // Monitoring-Settings setzen
    setSpcMonSettings(((SpcVisVarModelElement)data.getElem()).isErrMonActive(), ((SpcVisVarModelElement)data.getElem()).isWarnMonActive(),
       ((SpcVisVarModelElement)data.getElem()).getTolAction(), ((SpcVisVarModelElement)data.getElem()).getWarnAction(),
                    ((SysVarTextObject)((SpcVisVarModelElement)data.getElem()).getVariable()).getName());

  }

  /**
   * Reads the element comparison bitmask. Bit 8 (monitoring) rewrites the monitoring array entry
   * and the set mean, and bit 4 (tolerance) sends the tolerance and warning limits, both to the
   * element's own profile. Example: compResult 12 does both, while 0 does nothing.
   */
  protected void varToChange(VisVarModel.CompareResult data) {
    int compResult = data.getElemCompareResult();
    if (compResult > 0) {
      SpcVisVarModelElement elem = (SpcVisVarModelElement)data.getElem();
      KVariable var = elem.getVariable();
      // monitoring attributes changed
      if ((compResult & 8) == 8) {
        setSpcMonSettings(elem.isErrMonActive(), elem.isWarnMonActive(), elem.getTolAction(), elem.getWarnAction(),
                      ((SysVarTextObject)var).getName());
        setPdmVarSetMean(var.getId(), elem.getSetMean(), elem.getPId());
      }
      // tolerance attributes changed
      if ((compResult & 4) == 4) {
        setPdmTolWarnLimits(var.getId(), var.getIecType(), elem.getLowerTol(),elem.getUpperTol(),
                      elem.getLowerWarn(), elem.getUpperWarn(), elem.getPId());
      }
    }
  }


  /**
   * Frees the monitoring array entries that carry the deleted element's variable name.
   */
  protected void varToRemove(VisVarModel.CompareResult cresult) {
    clearPdmPropertie(((SysVarTextObject)((SpcVisVarModelElement)cresult.getElem()).getVariable()).getName());
  }


  /**
   * Compares the dialog settings with the current ones. A switch between time and counter
   * measuring, or a changed interval, delay or count, sets MEASURE_SETTING_CHANGED; only the
   * switch also queues swapping the axis curves. Changed init cycles or init samples set the flag
   * too. Init type and sigma are copied back from the current settings, so dialog edits to them
   * are dropped.
   */
  protected int checkMeasureSettings(ProfileSettings orgSettings, ProfileSettings settings, Vector addVector_Pre,
                                     Vector addVector_Post, Vector removeVector_Pre, Vector removeVector_Post) {
    boolean settingsChanged = false;
    int changeType = 0;
    // changed Meassuring settings (will reset table/curves!)
    if (settings.isTimeMeasure() != orgSettings.isTimeMeasure()) {
      settingsChanged = true;
    }
    else {
      if (settings.getInterval() != orgSettings.getInterval()
      || settings.getDelay() != orgSettings.getDelay()
      || settings.getCount() != orgSettings.getCount()) {
        settingsChanged = true;
      }
    }

    if (settingsChanged) {
      PdSvData svData;
      if (settings.isTimeMeasure() != orgSettings.isTimeMeasure()) {
        // Switching to time measuring removes both production counters and adds one time-variable
        // element; the same element object goes into both add vectors.
        if (settings.isTimeMeasure()) {
          if (removeVector_Pre != null) {
            removeVector_Pre.addElement(m_config.getSpcPreProductionCounter().getId());
          }
          if (removeVector_Post != null) {
            removeVector_Post.addElement(m_config.getSpcPostProductionCounter().getId());
          }

          // time var is active and counters not
          svData = new PdSvData();
          changeToTimeMeasure(svData);
          VisVarModelElement elem = new SpcVisVarModelElement();
          elem.setVarData(svData);
          if (addVector_Pre != null) {
            addVector_Pre.addElement(elem);
          }
          if (addVector_Post != null) {
            addVector_Post.addElement(elem);
          }
        }
        else {
          // Switching back to counter measuring removes the time variable from both profiles and
          // adds a separate element for each profile, because the pre and post counters differ.
          if (removeVector_Pre != null) {
            removeVector_Pre.addElement(((PdGlobalConfig)m_config).getTimeVariable().getId());
          }
          if (removeVector_Post != null) {
            removeVector_Post.addElement(((PdGlobalConfig)m_config).getTimeVariable().getId());
          }
          // counter is active and time var not
          svData = new PdSvData();
          changeToCycleMeasure(svData, m_spcHandler.getProfileId_Pre());
          VisVarModelElement elem = new SpcVisVarModelElement();
          elem.setVarData(svData);
          if (addVector_Pre != null) {
            addVector_Pre.addElement(elem);
          }

          svData = new PdSvData();
          changeToCycleMeasure(svData, m_spcHandler.getProfileId_Post());
          elem = new SpcVisVarModelElement();
          elem.setVarData(svData);
          if (addVector_Post != null) {
            addVector_Post.addElement(elem);
          }
        }
      }

      changeType |= MEASURE_SETTING_CHANGED;
    }

    // change init settings (only inform user who initiate)
    ((SpcProfileSettings)settings).setInitType(((SpcProfileSettings)orgSettings).getInitType());
    ((SpcProfileSettings)settings).setSigma(((SpcProfileSettings)orgSettings).getSigma());
    if (((SpcProfileSettings)settings).getInitCycles() != ((SpcProfileSettings)orgSettings).getInitCycles() ||
        ((SpcProfileSettings)settings).getInitSamples() != ((SpcProfileSettings)orgSettings).getInitSamples() ) {
          changeType |= MEASURE_SETTING_CHANGED;
    }

    return changeType;
  }

  /**
   * Service exceptions are logged at debug level and not rethrown, so varToChange carries on with
   * the next write.
   */
  private void setPdmVarSetMean(SvId svId, double setMean, int profileId) {
    try {
      HmiPdpService.getService().setPdmVarSetMean(profileId,
        svId,
        setMean);
    }
    catch(Exception ex) {
      CAT.debug(null, ex);
    }
  }


  /**
   * Limits are boxed as Double objects for the service call; as with the set mean, exceptions are
   * only logged at debug level.
   */
  private void setPdmTolWarnLimits(SvId svId, int iecType, double lowerTol, double upperTol,
                                double lowerWarn, double upperWarn, int profileId) {
    try {
      HmiPdpService.getService().setPdmTolWarnLimits(profileId,
          svId,
          iecType,
          new Double(lowerTol),
          new Double(upperTol),
          new Double(lowerWarn),
          new Double(upperWarn));
    }
    catch(Exception ex) {
      CAT.debug(null, ex);
    }
  }

  /**
   * Stores the monitoring flags and actions for one variable in the PLC array named in the config;
   * combined variables are skipped. The paths are 1-based, so loop index 0 reads n[1].Variable.
   * The first entry whose Variable equals name is updated. Otherwise, the first entry whose
   * Variable is blank after trimming is claimed by writing name into it. If neither exists,
   * nothing is written.
   */
  private void setSpcMonSettings(boolean errMonActive, boolean warnMonActive, int tolact, int warnact,
                              String name) {
    if(SpcCombiVarDescriptor.isCombiVar(name))
      return;
    boolean found = false;
    try {
      String n = "";
      try {
        n = m_config.getSpcMonSettingsArrayName();
      }
      catch(MissingResourceException mex) {
        CAT.debug("SPC-Info" , mex);
        return;
      }
      HmiVariableService varService = HmiVariableService.getService();
      // The number of branches returned for the array bounds both search loops.
      SvItem[] array = varService.getNetworkClient().getBranches(n, 1);
      for(int i = 0; i < array.length; ++i) {
        KVariable variable = varService.getVariable(n + '[' + (i+1) + "].Variable");
        varService.readValue(variable);
        if(variable.getValue().toString().equals(name)) {
          varService.writeValue(varService.getVariable(n + '[' + (i+1) + "].TolAction"), new Integer(tolact));
          varService.writeValue(varService.getVariable(n + '[' + (i+1) + "].WarnAction"), new Integer(warnact));
          varService.writeValue(varService.getVariable(n + '[' + (i+1) + "].ErrMonActive"), new Boolean(errMonActive));
          varService.writeValue(varService.getVariable(n + '[' + (i+1) + "].WarnMonActive"), new Boolean(warnMonActive));
          found = true;
          break;
        }
      }
      if(!found) {
        // use the first free entry
        for(int i = 0; i < array.length; ++i) {
          KVariable variable = varService.getVariable(n + '[' + (i+1) + "].Variable");
          varService.readValue(variable);
          if(variable.getValue().toString().trim().equals("")) {
              varService.writeValue(varService.getVariable(n + '[' + (i+1) + "].Variable"), name);
              varService.writeValue(varService.getVariable(n + '[' + (i+1) + "].TolAction"), new Integer(tolact));
              varService.writeValue(varService.getVariable(n + '[' + (i+1) + "].WarnAction"), new Integer(warnact));
              varService.writeValue(varService.getVariable(n + '[' + (i+1) + "].ErrMonActive"), new Boolean(errMonActive));
              varService.writeValue(varService.getVariable(n + '[' + (i+1) + "].WarnMonActive"), new Boolean(warnMonActive));
              found = true;
              break;
          }
        }
      }
    }
    catch(Exception ex1) {
      CAT.debug("SPC-Info:", ex1);
    }

  }

  /**
   * Blanks the Variable field of every entry equal to name, which frees that entry for
   * setSpcMonSettings' search for a blank slot; the entry's other fields are left unchanged.
   */
  private void clearPdmPropertie(String name) {
    if(SpcCombiVarDescriptor.isCombiVar(name))
      return;
    try {
      String n = "";
      try {
        n = m_config.getSpcMonSettingsArrayName();
      }
      catch(MissingResourceException mex) {
        CAT.debug(null, mex);
        return;
      }
      HmiVariableService varService = HmiVariableService.getService();
      SvItem[] array = varService.getNetworkClient().getBranches(n, 1);
      for(int i = 0; i < array.length; ++i) {
        // The value is read before it is compared, and every matching entry is
        // cleared, not just the first.
        KVariable variable = varService.getVariable(n+'['+(i+1)+"].Variable");
        varService.readValue(variable);
        if(variable.getValue().toString().equals(name)) {
          varService.writeValue(variable, "", false);
        }
      }
    }
    catch(Exception ex1) {
      CAT.debug("SPC-Info:", ex1);
    }
  }

  /**
   * Raises init samples to at least 5 on the settings object itself (3 becomes 5). It then sends
   * one PdProfileMeasure to both profiles: with time measuring the counter id is null, otherwise
   * it is the pre or post production counter id. The same measure object is reused, and only its
   * counter id changes between the two calls.
   */
  protected void writeProfileSettings(ProfileSettings settings) {
    // 5 is the min value for sample-init
    if(((SpcProfileSettings)settings).getInitSamples() < 5) {
      ((SpcProfileSettings)settings).setInitSamples(5);
    }

    try {
      PdProfileMeasure measure = settings.getProfileMeasure(m_config);
      if (settings.isTimeMeasure()) {
        measure.setCounterId(null);
      }
      else {
        measure.setCounterId(m_config.getSpcPreProductionCounter().getId());
      }
      HmiPdpService.getService().setPdMeasure(m_spcHandler.getProfileId_Pre(), measure);

      if (settings.isTimeMeasure()) {
        measure.setCounterId(null);
      }
      else {
        measure.setCounterId(m_config.getSpcPostProductionCounter().getId());
      }
      HmiPdpService.getService().setPdMeasure(m_spcHandler.getProfileId_Post(), measure);
    }
    catch(Exception ex) {
      CAT.debug("SPC-Info:", ex);
    }
  }

  /**
   * Removes, then adds, the curves of one profile. It returns the incoming changeType with
   * CURVES_ADDED_REMOVE set whenever either vector was non-empty, even if the service call failed.
   */
  protected int addRemoveCurves(int profileId, Vector addVector, Vector removeVector, int changeType) {
    // removeVector holds SvId objects; copyInto needs every element to be an SvId or it throws
    // ArrayStoreException.
    if (removeVector.size() > 0) {
      SvId[] svIds = new SvId[removeVector.size()];
      removeVector.copyInto(svIds);
      // Entferne Data
      try {
        HmiPdpService.getService().removePdCurves(profileId, svIds);
      }
      catch (Exception e) {
        CAT.info("removing PDCurves", e);
      }
      changeType |= CURVES_ADDED_REMOVE;
    }

    if (addVector.size() > 0) {

      // expand combined vars
      int size = addVector.size();
      Vector svVect = new Vector(size);
      // find all svdata-elems with combivar and add the childSVdata
      for (int i = 0; i < size; i++) {
        PdSvData svData = ((VisVarModelElement)addVector.elementAt(i)).getVarData();
        if (svData instanceof SpcCombiVarData) {
          PdSvData[] combiSvData = ((SpcCombiVarData)svData).getData();
          for (int j = 0; j < combiSvData.length; j++) {
            svVect.addElement(combiSvData[j]);
          }
        }
        else {
          svVect.addElement(svData);
        }
      }

      size = svVect.size();
      PdSvData[] pdSvData = new PdSvData[size];
      svVect.copyInto(pdSvData);


      int[] pos = new int[size];
      int posIdx = 0;
      // find the position index for every (child) svdata-elem
      for (int i = 0; i < addVector.size(); i++) {
        VisVarModelElement modelElem = (VisVarModelElement)addVector.elementAt(i);
        int idx = modelElem.getIdx();
        if((modelElem.getVarData() instanceof SpcCombiVarData)) {
          PdSvData childData[] = ((SpcCombiVarData)modelElem.getVarData()).getData();
          // add childData of combivar
          for (int j=0; j < childData.length; j++) {
            // add to stretch vector
            pos[posIdx] = idx;
            posIdx++;
          }
        }
        else {
          // add to stretch vector
          pos[posIdx] = idx;
          posIdx++;
        }
      }

      try {
       HmiPdpService.getService().addPdCurves(m_mask.getProfileType(), profileId, pdSvData, pos);
      }
      catch(Exception ex) {
        CAT.debug("adding curves", ex);
      }

      changeType |= CURVES_ADDED_REMOVE;
    }
    return changeType;
  }

  public boolean isLocked(){
    return m_lockLevel1 & m_lockLevel2;
  }

  public boolean isPartLock(){
    return m_lockLevel1 & !m_lockLevel2;
  }

  public boolean isUnlocked(){
    return !m_lockLevel1 & !m_lockLevel2;
  }

  /**
   * Registers this controller as the receiver of the named method.
   */
  protected void registerMenuListener( String menuCommand, String method){
    super.registerMenuListener(this, menuCommand, method);
  }

  /** Create & show the dialog Component for configuartion setup
   */
  public void cmdConfig( ActionEvent ev ) {
    try {
      SetupDialog dialog = createSetupDialog();
      ((KvDialog)dialog).startInterrupted(true);
      ((KvDialog)dialog).showDialog();

      int result = dialog.getValue();
      // Only result 0 applies the dialog; any other result goes to setupCanceled.
      if( result == 0 ) {
        int pid_Pre = m_spcHandler.getProfileId_Pre();
        int pid_Post = m_spcHandler.getProfileId_Post();
        // The data update stays off from here until the job's finally block, or the failed-delete
        // branch below, switches it back on.
        m_spcHandler.deActivateDataUpdate();

        Vector removeVector_Pre = new Vector();
        Vector removeVector_Post = new Vector();
        Vector addVector_Pre = new Vector();
        Vector addVector_Post = new Vector();

        // changed Meassuring settings (will reset table/curves!)
        int changeType = 0;
        ProfileSettings settings = (ProfileSettings)dialog.getProfileSetting();
        ProfileSettings orgSettings = (ProfileSettings)m_mask.getProfileSettings();
        // checkMeasureSettings fills the four vectors first; checkVarSettings then appends to the
        // same vectors.
        changeType = checkMeasureSettings(orgSettings, settings, addVector_Pre, addVector_Post,
                                            removeVector_Pre, removeVector_Post);

        VisVarModel newModel = (VisVarModel)dialog.getData();
        // Result kinds read later: 1 changed, 2 inserted, 4 deleted, as labelled in
        // checkVarSettings.
        VisVarModel.CompareResult[] compResults = m_mask.getVisVarModel().getModelChanges(newModel);

        // check before deleting profileData:
        // if something is changing we must delete current data
        // if only the scroll setting changes (do apply it, but without deleting the values)

        // Set ProfileId to elements, which has no pid
        // or an wrong profile id
        setProfileIds(newModel, compResults);
        // Check var-Settings but do no delete the profile-data.
        // First we must check if a curve must be added!
        changeType |= checkVarSettings(compResults, addVector_Pre, addVector_Post,
                                       removeVector_Pre, removeVector_Post);

        // Any queued curve change or measure setting change clears the current data first. A
        // changed scroll factor alone only marks VISUAL_CHANGES and keeps the data.
        boolean delete = false;
        if ((addVector_Pre.size() > 0) ||  (addVector_Post.size() > 0) ||
            (removeVector_Pre.size() > 0) || (removeVector_Post.size() > 0)) {
          delete = true;
        }

        if ((changeType & MEASURE_SETTING_CHANGED) == MEASURE_SETTING_CHANGED) {
          delete = true;
        }

        if (delete) {
          // If the mask refuses the delete, the data update is reactivated, event 12 is sent and
          // only the user-defined settings are applied. The curve, measure and model changes are
          // then dropped.
          if (!m_mask.delete(false, false)) {
            m_spcHandler.activateDataUpdate();
            ((PdContext)m_mask.getContext()).processEvent(12);
            userdefinedChanges(dialog);
            return;
          }
          // Failures to reset the measure counter are ignored, and the write job is still queued.
          try {
            m_spcHandler.resetMeasureCnt();
          }
          catch(NetworkException ne){
          }
          catch(IOException ie){
          }
        }
        else {
          if (settings.getScrollFact() != orgSettings.getScrollFact()) {
            changeType |= VISUAL_CHANGES;
          }
        }

        ((PdContext)m_mask.getContext()).showProgress("com.garravan.kemro.kvs.pdp.text.pdpMaskTx");
        // The writes run as a job on the shared update thread. Progress is shown before queueing,
        // and the job's finally block re-enables the data update.
        UpdateThread.getInstance().addJob(
            new SetupWriteRunnable(changeType, addVector_Pre, addVector_Post,
                                   removeVector_Pre, removeVector_Post, settings, dialog,
                                   newModel, pid_Pre, pid_Post)
        );

      }
      else {
        setupCanceled(dialog);
      }
    }
    catch(Exception ex) {
      CAT.error("cmdConfig failed", ex);
      m_mask.showError("setupErrorMsg", "setupErrorTitle");
    }
  }

  /**
   * Builds a new export controller on each call and prefills the export dialog from it. On result
   * 0, it stores the file name and the date and time suffix choice, then exports the chosen number
   * of records, from the start or not. Save roots and buffer size are only displayed.
   */
  public void cmdExportToFile(ActionEvent ev) {
    SpcFileExportDataController exportController = new SpcFileExportDataController(m_mask);
    SpcExportDialog dialog = new SpcExportDialog();
    dialog.setFileName(exportController.getFileName());
    dialog.setUseDateAndTimeFileSuffix(exportController.isUseDateAndTimeFileSuffix());
    dialog.setSaveRoots(exportController.getSaveRoots());
    dialog.setRecorderBufferSize(exportController.getRecorderBufferSize());
    dialog.setNrOfRecords(exportController.getNrOfRecords());
    dialog.setExportFromStart(exportController.isExportFromStart());

    ((KvDialog)dialog).showDialog();
    int result = dialog.getValue();
    if ( result == 0 ) {
      exportController.setFileName(dialog.getFileName());
      exportController.setUseDateAndTimeFileSuffix(dialog.isUseDateAndTimeFileSuffix());
      exportController.exportToFile(dialog.getNrOfRecords(), dialog.isExportFromStart());
    }
  }

  /**
   * Passes every element of the new model, and every deleted element in the comparison, whose pid
   * is not the post id to m_mask.correctProfId; post elements are left alone. Runs before
   * checkVarSettings, which sorts elements into pre and post by that pid.
   */
  private void setProfileIds(VisVarModel varModel, VisVarModel.CompareResult[] compResults) {

    if(varModel != null) {
      VisVarModelElement[] varModelElements = varModel.getModelElements();
      for(int i= 0; i < varModelElements.length; ++i) {
        SpcVisVarModelElement elem = (SpcVisVarModelElement)varModelElements[i];
        if(elem.getPId() != m_spcHandler.getProfileId_Post()) {
          m_mask.correctProfId(elem);
        }
      }
    }

    if(compResults != null) {
      for(int i= 0; i < compResults.length; ++i) {
        // deleted elements
        if(compResults[i].getModelCompareResult() == 4) {
          SpcVisVarModelElement elem = (SpcVisVarModelElement)compResults[i].getElem();
          if(elem.getPId() != m_spcHandler.getProfileId_Post())
            m_mask.correctProfId(elem);
        }
      }
    }
  }


  /**
   * Carries everything cmdConfig computed over to the update thread and applies it there in a
   * fixed order.
   */
  class SetupWriteRunnable implements Runnable {
    private int changeType;
    private Vector addVector_Pre;
    private Vector addVector_Post;
    private Vector removeVector_Pre;
    private Vector removeVector_Post;
    private ProfileSettings settings;
    private SetupDialog dialog;
    private VisVarModel newModel;
    private int pid_Pre;
    private int pid_Post;

    SetupWriteRunnable(int changeType, Vector addVector_Pre, Vector addVector_Post, Vector removeVector_Pre, Vector removeVector_Post,
                       ProfileSettings settings, SetupDialog dialog, VisVarModel newModel, int pid_Pre, int pid_Post) {
      this.changeType = changeType;
      this.addVector_Pre = addVector_Pre;
      this.addVector_Post = addVector_Post;
      this.removeVector_Pre = removeVector_Pre;
      this.removeVector_Post = removeVector_Post;
      this.settings = settings;
      this.dialog = dialog;
      this.newModel = newModel;
      this.pid_Pre = pid_Pre;
      this.pid_Post = pid_Post;
    }

    /**
     * Steps run in order: measure settings, then pre and post curve removal and addition, user
     * settings, curve attributes and IEC signals. Each result is OR-ed back into changeType, so
     * flags only accumulate.
     */
    public void run() {
      try {
        // set measuresettings  ( must be done before add/removeCurves)
        if ((changeType & MEASURE_SETTING_CHANGED) == MEASURE_SETTING_CHANGED) {
          writeProfileSettings(settings);
        }

        changeType |= addRemoveCurves(pid_Pre, addVector_Pre,
                                      removeVector_Pre, changeType);
        changeType |= addRemoveCurves(pid_Post, addVector_Post,
                                      removeVector_Post, changeType);

        changeType |= userdefinedChanges(dialog);
        // Attribute changes are sent for the whole new model, not only for the elements that
        // changed.
        if ((changeType & CURVE_ATTRIB_CHANGED) == CURVE_ATTRIB_CHANGED) {
          changeVarSettings(pid_Pre, pid_Post, newModel);
        }

        // Both profiles are signalled whenever curves changed in either one.
        if ((changeType & CURVES_ADDED_REMOVE) == CURVES_ADDED_REMOVE) {
          // Signal to IEC programm that profile has changed
          signalProfileChangedToIEC(m_config.getSpcPreProfileName(),
          m_config.getSpcPreProfileChangeVarName());
          signalProfileChangedToIEC(m_config.getSpcPostProfileName(),
          m_config.getSpcPostProfileChangeVarName());
        }

        // increase partial changecounter for IEC program
        if (changeType > 0 && changeType != USER_DEFINDED_CHANGES) {
          // The counters are bumped only when some flag besides USER_DEFINDED_CHANGES is set. A
          // stored scroll factor replaces the mask with 2, and the & 6 keeps only
          // MEASURE_SETTING_CHANGED and CURVE_ATTRIB_CHANGED. Example: 28 (4 | 8 | 16) becomes 2,
          // while 9 (1 | 8) becomes 0.
          if ((changeType & VISUAL_CHANGES) == VISUAL_CHANGES) {
            try {
              HmiPdpService.getService().storeScrollFactor(pid_Pre, settings.getScrollFact());
              HmiPdpService.getService().storeScrollFactor(pid_Post, settings.getScrollFact());
              changeType = 2;
            }
            catch(Exception ex) {
              CAT.debug("SPC-Info:", ex);
            }
          }

          changeType &= 6;
          HmiPdpService.getService().incPartChangeCounts(pid_Pre, changeType);
          HmiPdpService.getService().incPartChangeCounts(pid_Post, changeType);
        }
        else {
          // Reached when changeType is exactly USER_DEFINDED_CHANGES. Event 12 is sent, and if the
          // state machine rejects it, the state is forced to 12.
          try {
            ((PdContext)m_mask.getContext()).processEvent(12);
          }
          catch(IllegalStateException ex) {
            CAT.debug("illegal state in statemachine, correct state", ex);
            ((PdContext)m_mask.getContext()).correctStateMachine( 12 );
          }

        }
      }
      catch(Exception ex) {
        CAT.error("Writing new SPC setup failed!", ex);
        m_mask.showError("setupErrorMsg", "setupErrorTitle");
      }
      finally {
        // Runs whether the job succeeds or fails, balancing the deActivateDataUpdate call in
        // cmdConfig.
        m_spcHandler.activateDataUpdate();
      }
    }
  }

  /**
   * Cached context. cmdMeasure fetches it again when it is null; most other methods call
   * m_mask.getContext() directly.
   */
  protected SpcContext m_context;
  /**
   * Recorder handler obtained in the constructor; it provides both profile ids and the data update
   * switch used throughout.
   */
  private SpcGlobalRecorderChangedHandler m_spcHandler;
}
