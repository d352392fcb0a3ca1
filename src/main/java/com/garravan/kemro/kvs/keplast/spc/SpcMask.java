/*
 * Builds and runs the SPC screen: a table of recorded values above a statistics panel, with a menu
 * and info panel at the bottom and a status bar at the top. The constructor calls onInit, which
 * checks the global configuration; on errors it only posts info entries and sends events to the
 * state context, otherwise it builds the panels, registers the table, statistics and data
 * controller models as listeners of the visible-variable model and the shared recorder handler,
 * then reads initial data and starts the recorder service. Later, profile and status events from
 * the handler update the profile settings, reorder and filter the incoming variables, and drive
 * the PdContext state machine, which is corrected whenever a transition is rejected. Deletion
 * clears handler data, the table and the statistics, and a rise of the production start counter
 * triggers it without asking.
 */
package com.garravan.kemro.kvs.keplast.spc;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.dialog.KvProgressMonitor;
import com.garravan.kemro.kv.menu.MenuBarInterface;
import com.garravan.kemro.kv.menu.ToggleMenu;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.KvPopupMenu;
import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.kemro.kvs.keplast.spc.data.SpcProfileChangedListener;
import com.garravan.kemro.kvs.keplast.spc.model.SpcStatisticModel;
import com.garravan.kemro.kvs.keplast.spc.model.SpcTableModel;
import com.garravan.kemro.kvs.keplast.spc.model.SpcVisVarModel;
import com.garravan.kemro.kvs.keplast.spc.model.SpcVisVarModelElement;
import com.garravan.kemro.kvs.keplast.spc.util.ISpcChangedListener;
import com.garravan.kemro.kvs.keplast.spc.util.SpcGlobalRecorderChangedHandler;
import com.garravan.kemro.kvs.keplast.spc.widgets.SpcStatisticPanel;
import com.garravan.kemro.kvs.keplast.spc.widgets.SpcStatusBar;
import com.garravan.kemro.kvs.keplast.spc.widgets.SpcTablePanel;
import com.garravan.kemro.kvs.pdp.common.InfoEntry;
import com.garravan.kemro.kvs.pdp.common.PdpInfoPanel;
import com.garravan.kemro.kvs.pdp.common.PdpStatusBar;
import com.garravan.kemro.kvs.pdp.common.ProfileSettings;
import com.garravan.kemro.kvs.pdp.common.UpdateThread;
import com.garravan.kemro.kvs.pdp.common.VarModelChangeEvent;
import com.garravan.kemro.kvs.pdp.common.VisVarModel;
import com.garravan.kemro.kvs.pdp.common.VisVarModelElement;
import com.garravan.kemro.kvs.pdp.util.PdGlobalConfig;
import com.garravan.kemro.kvs.pdp.util.state.ChangeConfigurationState;
import com.garravan.kemro.kvs.pdp.util.state.PdContext;
import com.garravan.kemro.kvs.pdp.util.state.PdStateListener;
import com.garravan.kemro.plc.event.PdDataChangedEvent;
import com.garravan.kemro.plc.event.PdProfileChangedEvent;
import com.garravan.kemro.plc.event.PdStatusChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.PdMessData;
import com.garravan.kemro.plc.network.PdProfileData;
import com.garravan.kemro.plc.network.PdProfileMeasure;
import com.garravan.kemro.plc.network.PdSvData;
import com.garravan.kemro.plc.network.SvId;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KBoolean;
import com.garravan.kemro.plc.variable.KVarGroup;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.keplast.general.IPlastUserLevels;
import com.garravan.keplast.utils.UncheckedException;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageChangedListener;
import com.garravan.util.MultiResourceBundle;
import com.garravan.util.Utilities;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

/**
 * User Interface of the SPC (statistical process control) function.
 */

public class SpcMask extends KvsMask implements ActionListener, SpcProfileChangedListener, ISpcChangedListener, ValueChangedListener
{
  /**
   * Records the option index the question dialog reports, so showConfirmDelDialog can read it
   * through getResult once showQuestionMessage has returned.
   */
  private class DialogInfoAdapter implements KvDialogInfoInterface 
  {
    /**
     * Holds the last reported option; it is not reset between dialogs, so an earlier answer stays
     * until the next report overwrites it.
     */
    protected int m_result;
    public boolean getPressedOption(int option)
    {
      m_result = option;
      return true;
    }
    public int getResult()
    {
      return m_result;
    }
  }


  /**
   * One adapter is reused for every confirmation dialog of this mask.
   */
  private DialogInfoAdapter dialogInfo = new DialogInfoAdapter();

  private SpcContext       m_context;
  private VisVarModel      m_VisVarmodel;
  private ProfileSettings  m_settings;
  private PdpStatusBar     m_statusBar;
  private MenuBarInterface m_menuBar;
  private PdpInfoPanel     m_infoPanel;
  private static Category CAT = Category.getInstance(SpcMask.class.getName());
  private SpcMenuController     m_menuController;
  /**
   * Passed to the PdpInfoPanel in onInit; nothing here changes it from true.
   */
  private boolean               m_enableDialog = true;
  private SpcDataController     m_dataController;
  private SpcTableModel         m_tableModel;
  private SpcTablePanel         m_tablePane;
  private SpcStatisticModel     m_statModel;
  private SpcStatisticPanel     m_statisticPane;
  private SpcStatMonSettings    m_statMonSettings;
  private KvProgressMonitor     m_monitor;
  /**
   * Set only at the very end of initAndStartRecorder; activateDataUpdate checks it so the
   * handler's data updates are not activated before the recorder has been initialised.
   */
  private boolean               m_initDone       = false;

  /**
   * Obtained in onInit through getInstance(this) only on the successful configuration path; when
   * the configuration check fails, onInit returns before this is assigned.
   */
  private SpcGlobalRecorderChangedHandler m_spcHandler;

  // group for spc post variables
  private KVarGroup         m_varGroupSpcPost;
  
  // production counter
  private int m_prodCount = -1;


  /**
   * Bundle for the common texts (title, delete dialog, loading text); BASE_NAME_KEPLAST below
   * supplies the SPC error keys and the texts for showMessage.
   */
  public static final String BASE_NAME_KVS       = "com.garravan.kemro.kvs.pdp.text.pdpMaskTx";
  public static final String BASE_NAME_KEPLAST   = "com.garravan.kemro.kvs.keplast.spc.text.spcTx";

  
  /**
   * Guards the one-time spacing setup done in onShow.
   */
  private boolean m_FirstShowDone = false;

  /**
   * m_VisVarmodel must exist before onInit runs, because onInit registers the table, statistics
   * and data controller as its listeners. Any checked exception from onInit is wrapped in
   * UncheckedException, so construction fails as a whole.
   */
  public SpcMask()
  {
    
    setTitle(MultiResourceBundle.getStringResource(BASE_NAME_KVS,"protocolTitle"));
    setIconName("com/garravan/kemro/kvs/keplast/spc/images/iconSpcMask.gif");
    setDisplayLevel(IPlastUserLevels.LEVEL_QUALITY);
    setInputLevel(IPlastUserLevels.LEVEL_QUALITY);
    m_VisVarmodel = new SpcVisVarModel();
    try 
    {
      onInit();
    }
    catch (Exception ex)
    {
      throw new UncheckedException(ex.getMessage(), ex);
    }
  }
  /**
   * @return Returns the context.
   */
  public SpcContext getContext()
  {
    return m_context;
  }
  /**
   * Mirrored into the table model and the status bar by setHold.
   */
  private boolean m_hold=false;

  /**
   * Watches the production start counter and silently deletes all data when it increases.
   * @param event	The value change event.
   */
  public void valueChanged(ValueChangedEvent event){
	  // Only the configured production start counter is handled; events for any other variable are
	  // ignored.
	  SpcGlobalConfig config = (SpcGlobalConfig)SpcGlobalConfig.getInstance();
	  
	  if (event.getVariable() == config.getSpcProdStartCounter()) {
		  try {
			  // Example: stored count 5, new value 6 with reason 0 gives a silent delete that also
			  // reinitialises the statistics; a new value of 5 or 4 deletes nothing. If delete
			  // throws, the assignment below is skipped and the old count stays stored.
			  if ((m_prodCount>=0) && event.getVariable().getIntValue()>m_prodCount) {
				  // Only reason 0 triggers deletion; events with other reasons still update the
				  // stored count.
				  if (event.getReason()== 0) {
					  delete(true,true); 
				  }
			  }
			  m_prodCount=event.getVariable().getIntValue();
		  } catch (Exception ex) {
			  CAT.debug("Production count reset failed", ex);
		  }
	  }
  }
   
  
  /**
   * Shows the "Yes/No" dialog with the text from the Ressource bundle.
   * @return true if "Yes" is pressed, otherwise false.
   */
  public boolean showConfirmDelDialog()
  {
    // Option index 0 is treated as "Yes"; every other index counts as "No".
    KvMessageDialog.showQuestionMessage(MultiResourceBundle.getStringResource( BASE_NAME_KVS, "confirmDelText"),
        MultiResourceBundle.getStringResource(BASE_NAME_KVS, "confirmDelTitle"),
        true,dialogInfo);
    if (dialogInfo.getResult()==0)
      return true;
    return false;
  }

  /**
   * Returns false only when silent is false and the user declines. Handler data is cleared first,
   * then the table, then the data controller is told about the new start, then the statistics.
   * Each model is cleared between writeBegin and writeFinish, and the finally blocks make sure
   * writeFinish runs even if clearing throws.
   */
  public boolean delete(boolean initStatisticModel, boolean silent){
    if (!silent && !showConfirmDelDialog())
      return false;
    m_spcHandler.deleteVarData();
    m_spcHandler.reset();
    m_tableModel.writeBegin();
    try {
      m_tableModel.removeAll();
    }
    finally {
      m_tableModel.writeFinish();
    }
    m_dataController.signalNew();
    m_statModel.writeBegin();
    try {
      m_statModel.removeAll();
      // With initStatisticModel false, the statistics model stays empty after removeAll.
      if (initStatisticModel) {
        m_statModel.initModel();
      }
      m_statModel.resetErrWarnCounters();
    } // try
    finally {
      m_statModel.writeFinish();
    } // finally
    return true;
  }
  
  /**
   * Interactive delete: asks for confirmation and reinitialises the statistics model.
   */
  public boolean delete() {
	  return delete(true,false);
  }

  public Object[] getValues(SvId id)
  {
    return m_tableModel.getValues(id);
  }

  /**
   * Data change events are deliberately ignored here; data flows to the table and statistics
   * models, which are registered as listeners themselves.
   */
  public void spcDataChanged(PdDataChangedEvent ev) {
  }

  /**
   * The event source must be an Integer status type. Types 0, 1, 3 and 4 map to context events 3,
   * 1, 9 and 15; any other type does nothing. If the context rejects the event with
   * IllegalStateException, it is forced to the target state instead.
   */
  public void spcStatusChanged(PdStatusChangedEvent ev) {
    int type = ((Integer)ev.getSource()).intValue();
    
    // Kept at -1 until a case assigns it, so the catch block knows which state to correct to.
    int newState = -1;
    try {
      switch (type) {
        case 0:
          newState = 3;
          ((PdContext)m_context).processEvent( 3 );
        break;
        
        case 1:
          newState = 1;
          ((PdContext)m_context).processEvent( 1 );
        break;
        
        case 3:
          newState = 9;
          ((PdContext)m_context).processEvent( 9 );
        break;
        
        case 4:
          newState = 15;
          ((PdContext)m_context).processEvent( newState );
        break;        
      }
    }
    catch (IllegalStateException ex) {
      CAT.info("illegal state in statemachine, correct state",ex);
      ((PdContext)m_context).correctStateMachine(newState);
    }
  }

  /**
   * Get current state of the recorder.
   * 
   * @return  type as in PdContext.
   */
  public int getCurrentMeasureState() {
    
    // Stays -1 if reading the status fails; network and IO errors are only logged at debug level.
    int state = -1;	  
    try {
      state = m_spcHandler.getMeasStatus();
    }
    catch (NetworkException e) {
      CAT.debug(null,e);
    }
    catch (IOException e) {
      CAT.debug(null,e);
    }

    // Uses the same mapping as spcStatusChanged for 0, 1 and 3; status 4, a failed read, or any
    // other value returns -1.
    switch (state) {
      case 0:
        return 3;
        
      case 1:
        return 1;

      case 3:
        return 9;
    }

    return -1;
  }

  /**
   * The table panel must be created before either model, because both models take its table and
   * header font metrics. That keeps the statistics columns measured with the same fonts as the
   * table.
   */
  protected void jbInit()
  {
    KvPanel mainContentPanel= new KvPanel();
    mainContentPanel.setLayout(new BorderLayout());
    this.add(mainContentPanel, java.awt.BorderLayout.CENTER);

    m_tablePane = new SpcTablePanel(this);
    m_tableModel = new SpcTableModel(this, m_tablePane.getTableFontMetrics(), m_tablePane.getTableHeaderFontMetrics(), 10);
    m_tablePane.setModel(m_tableModel);
    mainContentPanel.add(m_tablePane, BorderLayout.CENTER);

    m_statModel = new SpcStatisticModel(this, m_tablePane.getTableFontMetrics(), m_tablePane.getTableHeaderFontMetrics(), 10, false);
    m_statisticPane = new SpcStatisticPanel(this);
    m_statisticPane.setModel(m_statModel);

    // The statistics panel receives the table's horizontal scroll adjustments.
    m_tablePane.addHScrollAdjustmentListener(m_statisticPane);

    mainContentPanel.add(m_statisticPane, BorderLayout.SOUTH);
    
  }

  /**
   * The cast to SpcStatusBar needs the status bar created on the successful onInit path.
   */
  public void setHold(boolean hold)
  {    
    m_hold = hold;
    m_tableModel.setHold(hold);
    ((SpcStatusBar)m_statusBar).setHold(hold);
  }

  public boolean isHold()
  {
    return m_hold;
  }
  
  /**
   * Returns a one-element array holding the pre-production counter id. curveDataChanged passes it
   * to updateModel as the filter.
   */
  protected SvId[] getSvToFilter()
  {
    SpcGlobalConfig config = (SpcGlobalConfig)getGlobalConfig();
    SvId preCntSvId = config.getSpcPreProductionCounter().getId();

    SvId [] svFilter = { preCntSvId };
    return svFilter;
  }

  public SpcDataController getDataController()
  {
    return m_dataController;
  }

  public void languageChanged(LanguageChangedEvent ev)
  {
    super.languageChanged(ev);
    // The menu bar and status bar are null-checked. Failures in the table or statistics models are
    // only logged, so the locale change of the statistics pane and the repaint still happen.
    if (m_menuBar != null) { 
      ((LanguageChangedListener)m_menuBar).languageChanged(ev);
    }
    
    if (m_statusBar != null) {
      m_statusBar.languageChanged(ev);
    }
    setTitle(MultiResourceBundle.getStringResource(BASE_NAME_KVS,"protocolTitle"));
    try {
      m_tableModel.languageChanged(ev);
      m_statModel.languageChanged(ev);
    }
    catch (Exception ex) {
      CAT.kebaDebug("", ex);
    }
    m_statisticPane.changeLocale();
    this.repaint();
  }

  
  public int getProfileType()
  {
    return 2;
  }
  
  public MenuBarInterface getMenuBar()
  {
    return m_menuBar;
  }

  /**
   * @return Returns the settings.
   */
  public ProfileSettings getProfileSettings()
  {
    return m_settings;
  }

  /**
   * @return Returns the visVarModel.
   */
  public VisVarModel getVisVarModel()
  {
    return m_VisVarmodel;
  }

  /** enable hold while the mask is showing */
  public void actionPerformed(ActionEvent ev)
  {
    // Hold is only activated while the mask is visible. The "cmd_hold" action must be a ToggleMenu
    // so its toggle state matches the hold mode.
    if ( isShowing() )
    {
      // activate hold mode
      setHold(true);
      // and set toggle state to active
      ((ToggleMenu)m_menuBar.getMenuAction("cmd_hold")).setToggleState(true);
    }
  }

  /**
   * Dispatches by event type: types 0 and 2 carry curve data (new curves are added only for 0),
   * type 1 carries measure settings, and type 3 carries a whole profile. Exceptions from this step
   * are logged and do not stop the state update that follows.
   */
  public void profileChanged( PdProfileChangedEvent ev )
  {
    try
    {
      
      switch( ev.getType() )
      {
        case 0:
        case 2:
          curveDataChanged( ev.getType()==0,(PdSvData[])ev.getSource() );
          break;
        
        case 1:
          measureDataChanged( (PdProfileMeasure)ev.getSource() );
          break;
          
        case 3:
          profileChanged( (PdProfileData)ev.getSource() );
        break;
      }
    }
    catch (Exception ex) {
      CAT.debug("SPC-Info:", ex);
    }
    
    
    int newState=-1;
    try {
      // For every type except 2, sends event 12 when the visible-variable model holds elements and
      // event 14 when it is empty. Type 2 changes reach the state machine only inside
      // curveDataChanged.
      if( ev.getType() != 2 )
      {
        if (m_VisVarmodel.getElementCnt() != 0) {
          newState = 12;
          ((PdContext)getContext()).processEvent(12);
        }
        else {
          newState = 14;
          ((PdContext)getContext()).processEvent(14);
        }
      }
    }
    catch (IllegalStateException ex) {
      CAT.debug("illegal state in statemachine, correct state",ex);
      ((PdContext)m_context).correctStateMachine(newState);
    }
  }

  /**
 * Update profile settings 
 */
  private void profileChanged( PdProfileData profile )
  {
    try
    {
      // A null profile is ignored. The measure is applied before the curves so that
      // m_settings.isTimeMeasure() is current when checkSvOrder reads it.
      if(profile == null)
        return;
     
      measureDataChanged( profile.getMeasure() );
      curveDataChanged(true,profile.getPdSvData());
    }
    catch (Exception ex) {
      CAT.debug("SPC-Info:", ex);
    }
  }

  protected void measureDataChanged( PdProfileMeasure measure )
  {
    // A non-zero time interval selects time measuring, and the count is the duration divided by
    // the interval, truncated: duration 10000 and interval 300 give 33. The zero check also avoids
    // dividing by zero.
    if( measure.getTInterval() != 0 )
    {
      // Time-Measure
      m_settings.setCount( (int)( measure.getTDuration() / measure.getTInterval() ) );
      m_settings.setDelay( measure.getTDelay() );
      m_settings.setInterval( measure.getTInterval() );
      m_settings.setTimeMeasure(true);
    }
    else
    {
      // Cycle-Measure
      if( measure.getCInterval() == 0 )
        m_settings.setCount( 0 );
      else
        m_settings.setCount( measure.getCDuration() );
      m_settings.setDelay( measure.getCDelay() );
      m_settings.setInterval( measure.getCInterval() );
      m_settings.setTimeMeasure(false);
    }
    m_settings.setScrollFact( measure.getDispScrollSize() );
    m_statusBar.setSettings( m_settings );
    
    // The display scroll size also caps how much data the statistics model keeps.
    m_statModel.setMaxData(measure.getDispScrollSize());

    ((SpcProfileSettings)m_settings).setInitType(measure.getInitType());
    ((SpcProfileSettings)m_settings).setInitSamples(measure.getMeanSampleCnt());
    ((SpcProfileSettings)m_settings).setInitCycles(measure.getMeanSampleCnt());
    ((SpcProfileSettings)m_settings).setSigma(measure.getSigma());
  }

  /**
   * Stops the updater thread
   */
  public void dispose()
  {
    // The update thread is stopped before the parent dispose runs.
    UpdateThread.terminateUpdate();
    super.dispose();
  }

  public PdpStatusBar getStatusBar()
  {
    return m_statusBar;
  }

  public Object getXValue(double xValue)
  {
    // This mask supplies no x-axis value objects.
    return null;
  }

	public void finishMask()
	{
    completeMask();
	}

  public void onInit() throws Exception
  {
    ApplMenuBuilder builder = new ApplMenuBuilder();
    // The menu bar is built from this class's name. Popup menus are not placed in the south panel.
    m_menuBar = builder.buildMenu(getClass().getName());
    KvPanel southPanel = new KvPanel();
    southPanel.setLayout(new BorderLayout());
    m_infoPanel = new PdpInfoPanel(BASE_NAME_KVS, m_enableDialog);
    // ignore for popup menus
    if( !( m_menuBar instanceof KvPopupMenu ) )
    {
      southPanel.add(m_menuBar.getMenuComponent(), BorderLayout.CENTER);
    }
    southPanel.add(m_infoPanel, BorderLayout.SOUTH);
    this.add(southPanel, BorderLayout.SOUTH);

    // Both settings objects are created before the configuration check, so they exist on the error
    // path too.
    m_settings = createProfileSettings();
    
    m_statMonSettings = createStatMonSettings();
    
    // get instance if necessary
    SpcGlobalConfig gconfig = (SpcGlobalConfig)getGlobalConfig();
    // check global configuration
    int result = gconfig.checkConfiguration();
    boolean profilesOk;

    m_menuController = new SpcMenuController( this );
    // The context must exist before the error loop below, because that loop sends events to it.
    m_context = new SpcContext(m_menuController,this);
    
    // Treats result as a bitmask of 17 error bits: bit i adds the info key "spcerrorKey" + (i+1),
    // so result 5 (binary 101) adds spcerrorKey1 and spcerrorKey3. Event 4 is sent on every pass,
    // 17 times in all. The early return leaves the panels, status bar, data controller and handler
    // unset.
    if (result > 0) {
      int i;
      for (i = 0; i < 17; i++) {
        if ((result & 0x0001) == 0x0001) {

          // 17 error values
          addInfoEntry(new InfoEntry(null, new StringBuffer("spcerrorKey").append(i + 1).toString(), BASE_NAME_KEPLAST));
        }
        result = result >> 1;
        ((PdContext)m_context).processEvent( 4 );
      }
      return;
    }
    else {
      // jbInit must run first because it creates the table and statistics models registered just
      // below.
      jbInit();
      m_VisVarmodel.addChangeListener( m_tableModel);
      m_VisVarmodel.addChangeListener( m_statModel);

      m_statusBar = new SpcStatusBar();
      this.add(m_statusBar, java.awt.BorderLayout.NORTH);

	  m_dataController = new SpcDataController(this);
      // init SPC input
      m_spcHandler = SpcGlobalRecorderChangedHandler.getInstance(this);
      // install() reports whether the SPC profiles were found; the whole data setup below depends
      // on it.
      profilesOk = m_spcHandler.install();

      if (profilesOk) {
        // The post variable group is optional; correctProfId uses it to give listed variables the
        // post profile id.
        String spcPostVarGroupName = gconfig.getSpcPostVarGroupName();
        if (spcPostVarGroupName != null) {
          HmiVariableService varService = HmiVariableService.getService();
          m_varGroupSpcPost = varService.getVarGroup(spcPostVarGroupName);
        }

        // The data controller is initialised before its file and printer settings are shown on the
        // status bar.
        m_dataController.init();
        ((SpcStatusBar)m_statusBar).setLogFile(m_dataController.isToFile(), m_dataController.getFileName());
        ((SpcStatusBar)m_statusBar).setLogPrinter(m_dataController.isPrint());
        m_VisVarmodel.addChangeListener(m_dataController);
        m_spcHandler.addSpcChangedListener(m_dataController);
        m_spcHandler.addSpcChangedListener(this);
        m_spcHandler.addSpcChangedListener(m_tableModel);
        m_spcHandler.addSpcChangedListener(m_statModel);
  
        m_spcHandler.addProfileChangedListener(this);
 
        //Listen to the production counter to automatically reset
        KVariable kVar = gconfig.getSpcProdStartCounter ();
        // The production counter is optional. Failure to listen to it or refresh it is only
        // logged, and initialisation continues.
        if (kVar!=null) {
        	try {
        		kVar.addListener(this);
        		HmiVariableService.getService().startRefresh(new KVariable[]{kVar});
        	}
        	catch (Exception ex) {
        		CAT.debug("Production counter listening failed", ex);
        	}
        }
        
        // Modal and without a cancel button. It is closed through closeProgress, either early from
        // initAndStartRecorder or after curve data arrives.
        m_monitor = new KvProgressMonitor("", MultiResourceBundle.getStringResource(BASE_NAME_KVS, "loadingProcessData" ));
        m_monitor.hideCancelButton();
        m_monitor.setModal(true);
        m_monitor.setProgress(1);
        // Statistics monitor rows are set up only when the selected model has data, and before the
        // recorder starts.
        if (m_statMonSettings.getSelectedModel().getDataCount() > 0)
        {
          initStatMonModel(m_statMonSettings);
        }
        initAndStartRecorder();
      }
      else {
        ((PdContext)m_context).processEvent( 4 );  
        addInfoEntry(new InfoEntry(null, "noProfileFound", BASE_NAME_KVS));
      }
    }

    // Reached on both branches after the configuration check passes, never on the configuration
    // error path.
    HmiVariableService.getService().addUnitChangedListener(m_tablePane);
  }

  private void updateItemLimits()
  {
    // Fires a VarModelChangeEvent of type 4 for each visible variable to every registered listener
    // of the model.
    VisVarModelElement[] varElements = m_VisVarmodel.getModelElements();
    for (int i=0; i<varElements.length; i++)
    {
      m_VisVarmodel.fireModelChanged(new VarModelChangeEvent(varElements[i], 4));
    }
  }

  public SpcMenuController getMenuController() 
  {
    return m_menuController;
  }

  public void addInfoEntry(InfoEntry e)
  {
    m_infoPanel.addInfoMsg(e);
  }
  public void removeInfoEntry(InfoEntry e)
  {
    m_infoPanel.removeInfoMsg(e);
  }
  public void logMessage(String msg,Throwable e)
  {
    // A null throwable logs the message alone.
    if (e == null)
    {
      CAT.debug(msg);
    }
    else
    {
      CAT.debug(msg,e);
    }
  }
  
  private void initAndStartRecorder() {
  

    // Profiles are initialised before the table's maximum list size is read and used to size the
    // initial read.
    m_spcHandler.initProfiles();

    // The progress dialog is closed early when the table has fewer than two columns or the
    // synchronised read returns null. The service is started in both cases anyway.
    if (m_tableModel.getColumnCount() < 2) {
      closeProgress();
    }

    int maxListSize = m_tableModel.getMaxListSize();
    SpcGlobalConfig config = (SpcGlobalConfig)SpcGlobalConfig.getInstance();
    PdMessData[] syncedMeasData = m_spcHandler.initRead(maxListSize, config.getSpcPreProfileName(), config.getSpcPostProfileName());
    if (syncedMeasData == null) {
      closeProgress();
    }
    m_spcHandler.startService();

    // Item limits are pushed to the listeners only after the service has been started.
    updateItemLimits();  

    // register system.sv_bInitDone to init IEC profile notification
    try {

      // When system.sv_bInitDone reports true with reason 0, both the pre and the post profile
      // names are signalled to IEC through the menu controller. Events with any other reason are
      // ignored.
      KVariable kvarInitDone = HmiVariableService.getService().getVariable("system.sv_bInitDone");
    
      // callback for KVariable value changed listener
      ValueChangedListener initDoneListener = new ValueChangedListener() {
        public void valueChanged(ValueChangedEvent ev) {
          if (ev.getReason() != 0) {
            return;
          }

          try {
            if (ev.getVariable().getBooleanValue()) {

              // on init send profile ids to IEC
              m_menuController.signalProfileChangedToIEC( config.getSpcPreProfileName(), config.getSpcPreProfileChangeVarName());
              m_menuController.signalProfileChangedToIEC( config.getSpcPostProfileName(), config.getSpcPostProfileChangeVarName());
              CAT.info( "Init IEC blocks for SpcMask" );
            }
          }
          catch (Exception ex) {
            CAT.error("Init IEC blocks for SpcMask failed - ", ex);
          }
        }
      };
      
      // register listener for variable
      HmiVariableService.registerVariable(kvarInitDone, null, initDoneListener, KBoolean.class);
    }
    catch (Exception ex) {
      CAT.error("Could not register system.sv_bInitDone", ex);
      ex.printStackTrace(System.err);
    }

    // Set last, so activateDataUpdate only takes effect once all of the steps above have run.
    m_initDone = true;
  }

  protected void curveDataChanged(boolean addRemoved,PdSvData[] combinedData)
  {
    // Null data is ignored. checkSvOrder fixes positions 0 and 1, then each entry from index 2 on
    // whose color value idx is at least 2 is moved to position idx. Example: an entry at index 5
    // with color 3 moves to index 3, shifting the old entries at 3 and 4 up by one. An idx past
    // the entry's own index finds no match.
    if (combinedData == null) {
      return;
    }

    checkSvOrder(combinedData);
    SvId[] filterSv = getSvToFilter();
    for( int i=2; i<combinedData.length; i++ )
    {
      PdSvData tmpData = combinedData[i];
      int idx = tmpData.getColor();
      if( idx >= 2 )
        checkAndAlterPos( combinedData, tmpData.getSvId(), null, idx );
    }
    // The pre-production counter from getSvToFilter is excluded from the model.
    m_VisVarmodel.updateModel( combinedData , filterSv );
    
    VisVarModelElement[] modelElements = m_VisVarmodel.getModelElements();
    // Every element gets its profile id corrected after the update, pre or post.
    for (int i = 0; i < modelElements.length; i++)
    {
      correctProfId((SpcVisVarModelElement)modelElements[i]);
    }

    int newState=-1;
    try {
      // More than one variable targets state 12, which is sent when curves were added or the
      // context is in ChangeConfigurationState. Otherwise the target is 14, sent only when curves
      // were added. If processEvent throws, closeProgress is skipped and the state is corrected to
      // the target.
      if( combinedData.length>1 ) {
        newState = 12;
        if (addRemoved) { 
          ((PdContext)m_context).processEvent(12);
        }
        else if ( ((PdContext)m_context).getActState() instanceof ChangeConfigurationState ) {
          ((PdContext)m_context).processEvent(12);
        }
      }
      else {
        newState = 14;
        if (addRemoved) {
          ((PdContext)m_context).processEvent( 14);
        }
      }
      ((PdContext)m_context).closeProgress();
    }
    catch (IllegalStateException ex) {
      CAT.debug("illegal state in statemachine, correct state",ex);
      ((PdContext)m_context).correctStateMachine(newState);
    }
  }
  
  /**
   * Set statistical variable in correct positions    
   * @param svData source values
   */
  private void checkSvOrder( PdSvData[] svData )
  {
    // Position 0 gets the defect counter. Position 1 gets the first entry matching either the time
    // variable or the post production counter.
    SpcGlobalConfig config = (SpcGlobalConfig)SpcGlobalConfig.getInstance();
    SvId searchId1 = config.getDefectCounter().getId();
    checkAndAlterPos( svData, searchId1, null, 0 );
    
    searchId1 = ((PdGlobalConfig)config).getTimeVariable().getId();
    SvId searchId2 = config.getSpcPostProductionCounter().getId();
    
    if( m_settings.isTimeMeasure() )
    {
      checkAndAlterPos( svData, searchId1, searchId2, 1 );
    }
    else
    {
      checkAndAlterPos( svData, searchId2, searchId1, 1 );
    }
  }
  
  /**
   * Moves the first entry after pos matching id1 or id2 to position pos,
   * unless the entry at pos already matches.
   */
  private void checkAndAlterPos( PdSvData[] svData, SvId id1, SvId id2, int pos )
  {
    // Does nothing if pos is out of range, the entry at pos already matches, or no later entry
    // matches. Example: [A,B,C,D] with pos 1 and D matching becomes [A,D,B,C]. System.arraycopy
    // copes with the overlapping shift of the i-pos entries.
    if( pos >= svData.length )
      return;
      
    SvId compId = svData[pos].getSvId();
    if( compId.equals( id1 ) || compId.equals( id2 ) )
      return;
    for( int i=pos+1; i<svData.length; i++ )
    {
      compId = svData[i].getSvId();
      if( compId.equals( id1 ) || compId.equals( id2 ) )
      {
        PdSvData temp = svData[i];
        System.arraycopy( svData, pos, svData, pos+1, i-pos );
        svData[pos] = temp;
        return;
      }
    }
  }
  
  /**
   * @return Returns the gconfig.
   */
  public PdGlobalConfig getGlobalConfig()
  {
    // Returns the shared configuration instance; callers in this class cast it to SpcGlobalConfig.
    return SpcGlobalConfig.getInstance();
  }

  public void addPdStateListener(PdStateListener l)
  {
    ((PdContext)getContext()).addPdStateListener(l);
  }
  
  public void removePdStateListener(PdStateListener l)
  {
    ((PdContext)getContext()).removePdStateListener(l);
  }
  
  /**
   * The monitor exists only when profiles were found, hence the null check.
   */
  public synchronized void closeProgress() {
    if (m_monitor != null) {
      m_monitor.close();
    }
  }

  public SpcStatMonSettings getStatMonSettings()
  {
    return m_statMonSettings;
  }

  public void initStatMonModel(SpcStatMonSettings statMonSettings)
  {
    m_statModel.initStatMonRows(statMonSettings);
  }
  
  /**
   * Subclasses overriding this must still return an SpcProfileSettings, because measureDataChanged
   * casts the result.
   */
  protected ProfileSettings createProfileSettings()
  {
    return new SpcProfileSettings();
  }

  private SpcStatMonSettings createStatMonSettings()
  {
    return SpcStatMonSettings.getInstance();
  }
  
  public SpcTablePanel getTablePanel()
  {
    return m_tablePane;
  }

  public SpcTableModel getTableModel()
  {
    return m_tableModel;
  }

  public SpcStatisticPanel getStatisticPanel()
  {
    return m_statisticPane;
  }

  public SpcStatisticModel getStatisticModel()
  {
    return m_statModel;
  }

  /**
   * Correct the profile ID of a curve: the post production counter, the defect counter
   * and variables of the post variable group get the post profile ID, all others the pre profile ID.
   */
  public void correctProfId( SpcVisVarModelElement elem )
  {
    // The post production counter is matched by name and the defect counter by id; both get the
    // post profile id. Every other variable gets the pre id first, which is replaced by the post
    // id if its name appears in the post variable group. Group entries with a null name are
    // skipped, and the search stops at the first match.
    SpcGlobalConfig config = (SpcGlobalConfig)SpcGlobalConfig.getInstance();

    if( ((SysVarTextObject)elem.getVariable()).getName().equals(((SysVarTextObject)config.getSpcPostProductionCounter()).getName()) ||
          elem.getVariable().getId().equals(config.getDefectCounterId()) )
    {
      // SPC-post-counter & spcDefect -> get post-profileId
      elem.setPId( m_spcHandler.getProfileId_Post() );
    }
    else
    {
      // default pre
      elem.setPId( m_spcHandler.getProfileId_Pre() );

      if( m_varGroupSpcPost != null )
      {
        for( int i = 0; i < m_varGroupSpcPost.size(); i++ )
        {
          String varNameToCompare = ((KVariable)m_varGroupSpcPost.elementAt( i )).getName();
          if( varNameToCompare != null )       
            if( varNameToCompare.equals( ((SysVarTextObject)elem.getVariable()).getName() ) )
            {               
              elem.setPId( m_spcHandler.getProfileId_Post() );
              break;
            }
        }
      }
    }
  }

  public void activateDataUpdate()
  {
    // Ignored until initAndStartRecorder has finished; deActivateDataUpdate below has no such
    // guard.
    if( m_initDone )
    {
      m_spcHandler.activateDataUpdate();
    }
  }
  
  public void deActivateDataUpdate()
  {
    m_spcHandler.deActivateDataUpdate();
  }
  
  public void showError(String msgKey, String titleKey){
    // Message type 0 is used for errors. Both keys are looked up in BASE_NAME_KEPLAST.
    showMessage(msgKey, titleKey, 0);
  }

  public void showMessage(String msgKey, String titleKey, int msgType){
    KvMessageDialog.showMessage(
      MultiResourceBundle.getStringResource(BASE_NAME_KEPLAST, msgKey),
      MultiResourceBundle.getStringResource(BASE_NAME_KEPLAST, titleKey),
      msgType, false, null);
  }

  public void onShow() {
    super.onShow();
    // On the first show only, the table and statistics panels each set their spacing from the
    // other's vertical scrollbar state. This is deferred through Utilities.invokeLater rather than
    // run inside onShow.
    if (!m_FirstShowDone) {
      Utilities.invokeLater(new Runnable() {
        public void run() {
          m_tablePane.initSpaces(m_statisticPane.isVScrollbarShowing());
          m_statisticPane.showVSpace(m_tablePane.isVScrollbarShowing());
        }
      });
      m_FirstShowDone = true;
    }
  }
  
}
