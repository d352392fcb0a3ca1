package com.garravan.keplast.odc;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.help.KvHelpBroker;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.kemro.kvs.control.KvsUserManager;
import com.garravan.kemro.kvs.keplast.general.util.KPResourceBundle;
import com.garravan.kemro.plc.event.UserChangedEvent;
import com.garravan.kemro.plc.event.UserChangedListener;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KBoolean;
import com.garravan.kemro.plc.variable.KNumber;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.keplast.general.IOperationModes;
import com.garravan.keplast.general.IPlastUserLevels;
import com.garravan.keplast.general.OperationModeAdmin;
import com.garravan.keplast.general.SequenceControlManager;
import com.garravan.keplast.general.util.OperationModeChangedEvent;
import com.garravan.keplast.general.util.OperationModeChangedListener;
import com.garravan.keplast.general.util.SequenceControlChangedEvent;
import com.garravan.keplast.general.util.SequenceControlChangedListener;
import com.garravan.keplast.odc.model.core.ActionStateUpdater;
import com.garravan.keplast.odc.model.io.IOSupport;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.ILongRunningOperation;
import com.garravan.keplast.odc.panels.operations.DiscardChangesOperation;
import com.garravan.keplast.odc.panels.operations.InitializeOperation;
import com.garravan.keplast.odc.parts.IPart;
import com.garravan.keplast.odc.utils.ResourceBundleMessageProvider;
import com.garravan.util.KTimer;
import com.garravan.util.UserManager;
import com.garravan.util.VisibilityCtrlInterface;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import system.hmi.ODCTeachModeActiveController;

public abstract class GraphPanelEditorMask extends KvsMask implements IEditorMask, IMode, UserChangedListener, SequenceControlChangedListener, ValueChangedListener
{
    /** Name of the resource bundle with the text */
	public static final String sRESOURCE_BUNDLE = "com.garravan.keplast.odc.text.EditorMask_texts";

    /** Resource bundle with the texts */
    protected KPResourceBundle textBundle = KPResourceBundle.getBundle(sRESOURCE_BUNDLE);

    /** Logger for this class */
    private final static Category LOG = Category.getInstance(GraphPanelEditorMask.class.getName());

    private static final boolean DEBUG_OPEN_EMPTY_GRAPH = false;

    private ResourceBundleMessageProvider messageProvider;
    
    /** The panel that does all the real work */
    protected IGraphPanel graphPanel;
    
    /** Timer to regularly update the properties */
    private KTimer timer = null;

    private UpdateDelegator updateDelegator = null;

    private ActionStateUpdater actionStateUpdater;
	
	/**
	 * This count is static, so it is shared by every editor mask. Whichever mask last received a
	 * value change sets it for all of them. A non-zero value disables edit mode in
	 * VisControllerEditorMode.
	 */
	private static int iNumberOfActiveMovements = 0;

	/**
    * Constructor.
    */
	public GraphPanelEditorMask()
	{
		super();
		// initialize() runs from the constructor, before any subclass field initializers have run.
		// Overrides of createGraphPanel(), getTitleID() and getEditModeDefaultStepState()
		// therefore cannot rely on subclass fields.
		initialize();
    }
  //-------------------------------------------------
    // Methods for handling sequence control
    //-------------------------------------------------

    /**
     * @see IMode#addModeChangedListener(IModeChangedListener)
     */
    public void addModeChangedListener(IModeChangedListener listener)
    {
        graphPanel.addModeChangedListener(listener);
    }

    /**
     * @see IMode#removeModeChangedListener(IModeChangedListener)
     */
    public void removeModeChangedListener(IModeChangedListener listener)
    {
        graphPanel.removeModeChangedListener(listener);
    }

    /**
     * @see IMode#setMode(int)
     */
    public void setMode(int mode)
    {
        if (graphPanel == null)
            throw new IllegalStateException("Method must be called after onFirstShow()");
        graphPanel.setMode(mode);
    }

    /**
     * @see IMode#getMode()
     */
    public int getMode()
    {
        if (graphPanel == null)
            throw new IllegalStateException("Method must be called after onFirstShow()");
        return graphPanel.getMode();
    }

    /**
     * @see IMode#canSetMode(int)
     */
    public boolean canSetMode(int mode)
    {
        return graphPanel.canSetMode(mode);
    }

	/**
	 * @return the action state updater, created on first use
	 */
	protected ActionStateUpdater getActionStateUpdater() {
        // getEditModeDefaultStepState() is abstract, and the first call to this method happens
        // inside initialize(), which runs from the constructor.
        if (actionStateUpdater == null)
            actionStateUpdater = new ActionStateUpdater(getEditModeDefaultStepState());
		return actionStateUpdater;
	}
	
	
	abstract int getEditModeDefaultStepState();
    
	public void initialize()
	{
		setSize(711, 504);
		
		setDisplayLevel(IPlastUserLevels.LEVEL_PRODUCTION);

		// set display-level to 0 if so is forced for simutation:
		if (ODCEditorConfiguration.forceDisplayLevel0)
			this.setDisplayLevel(0);
        
		setTitle(textBundle.getString(getTitleID()));

        messageProvider = new ResourceBundleMessageProvider(this.textBundle);
        
		// The panel is stored in graphPanel before needGlobalPropertyChangedNotifications() runs
		// below. That method throws IllegalStateException while graphPanel is null, so this order
		// is required.
		IGraphPanel panel = createGraphPanel();
		add((KvPanel)panel,BorderLayout.CENTER);
		this.graphPanel = panel;

		// create delegator if global property refresh is needed:
		if (needGlobalPropertyChangedNotifications())
			updateDelegator = new UpdateDelegator(graphPanel);

		// update the help ID on mode changes:
		addModeChangedListener(new IModeChangedListener()
		{
			public void modeChanged(int mode)
			{
				updateHelpID();
			}
		});
		addModeChangedListener(ODCTeachModeActiveController
				.getModeChangedListener());
		addModeChangedListener(this.getActionStateUpdater());

        // listen to User changes to move panel back to monitor mode if needed:
        UserManager.getSharedInstance().addUserChangedListener(this);

        // listen to process controller changes
        SequenceControlManager.getInstance().addListener(this);

		if (updateDelegator != null)
			OperationModeAdmin.getInstance().addListener(updateDelegator);
		
		try {
			// This mask is itself the listener, so valueChanged(ValueChangedEvent) at the end of
			// the class receives updates of the active-movement count. A type mismatch is only
			// logged, and the count then stays at its last value.
			HmiVariableService.registerVariable("system.sv_ActiveMovements.iNumberOfActiveMovements", this, KNumber.class);
		} catch (VartypeException e) {
			LOG.error("Could not register variable", e);
		}
	}

	/**
	 * @return the graph panel shown in this mask
	 */
	protected abstract IGraphPanel createGraphPanel();
	
	/**
	 * @return resource key of the mask title
	 */
	protected abstract String getTitleID();

    /**
     * visibility controller for buttons that are enabled only if the mask is or can be in monitor mode.
     */
    protected static class VisControllerMonitorMode implements VisibilityCtrlInterface
    {
        private IEditorMaskProvider editorMaskProvider;
        
        public VisControllerMonitorMode(IEditorMaskProvider editorMaskProvider)
        {
            this.editorMaskProvider = editorMaskProvider;
        }

        /**
         * @see com.garravan.util.VisibilityCtrlInterface#isVisible()
         */
        public boolean isVisible()
        {
            return true;
        }

        /**
         * @see com.garravan.util.VisibilityCtrlInterface#isEnabled()
         */
        public boolean isEnabled()
        {
            // The button is enabled if the mask can switch to mode 0 or is already in it.
            return editorMaskProvider.getEditorMask().canSetMode(0) || editorMaskProvider.getEditorMask().getMode() == 0;
        }
    }
    
    /**
     * visibility controller for buttons that are enabled only if the mask is or can be in edit mode.
     */
    protected static class VisControllerEditorMode implements VisibilityCtrlInterface
    {
        private IEditorMaskProvider editorMaskProvider;
        private int iLevelMode = IEditorUserLevels.LEVEL_TEACHMODE;

        public VisControllerEditorMode(IEditorMaskProvider editorMaskProvider)
        {
            this.editorMaskProvider = editorMaskProvider;
        }

        public void setUserLevel(int iLevelMode)
        {
            this.iLevelMode = iLevelMode;
        }

        /**
         * @see com.garravan.util.VisibilityCtrlInterface#isVisible()
         */
        public boolean isVisible()
        {
            return true;
        }

        /**
         * @see com.garravan.util.VisibilityCtrlInterface#isEnabled()
         */
        public boolean isEnabled()
        {
            if (!ODCEditorConfiguration.isTeachModeAllowed())
                return false;
            
            int opMode = OperationModeAdmin.getInstance().getOperationMode();
            // Teach mode is allowed only in operation modes 0 and 1, and only when no movements
            // are active.
            boolean okForTeachmode = opMode == 0 || opMode == 1;
            boolean movementsFinished = iNumberOfActiveMovements == 0; 
            
            if (okForTeachmode && movementsFinished)
            {
	            AbstractUser user = KvsUserManager.getSharedInstance().getCurrentUser();
	            // The user's level must be at least iLevelMode and the user needs write
	            // permission. After that, the button is enabled if the mask can switch to mode 1
	            // or is already in it.
	            if (iLevelMode <= user.getUserLevel() && user.hasWritePermission())
	            {
	                return editorMaskProvider.getEditorMask().canSetMode(1) || editorMaskProvider.getEditorMask().getMode() == 1;
	            }
            }
            return false;
        }
    }
    
    private void registerPropertiesChangedListener()
    {
        //
        // Listener for general propertie changes
        //
        if (updateDelegator != null)
        {
            // listen to Cycle-Value to enable/disable properties-refreshing
            timer = new KTimer(ODCEditorConfiguration.PROPERTIES_UPDATE_CYCLE, updateDelegator);

            try
            {
                // In this method the check always holds, since updateDelegator is created only
                // when this is true.
                if (needGlobalPropertyChangedNotifications())
                {
                    KVariable variable = IOSupport.getVariable("system.sv_iEditorPropertiesChanged", true);
                    variable.addListener(updateDelegator);
                    addVariableToCommGroup(variable);
                }

                KVariable variable = IOSupport.getVariable("system.sv_bFirstCycle", true);
                variable.addListener(updateDelegator);
                addVariableToCommGroup(variable);

                variable = IOSupport.getVariable("system.sv_dCycleDelaySet", true);
                variable.addListener(updateDelegator);
                addVariableToCommGroup(variable);
            }
            catch (Exception e)
            {
                // A failure is only logged. Any variables registered before the failure keep their
                // listeners, and later ones are skipped.
                LOG.error(e);
            }
        }

        // The detailed condition, loop and group listeners are registered independently of the
        // global ones.
        if (!needDetailedPropertyChangedNotifications())
            return;

        try
        {
            //
            // Listener for condition properties changed
            //
            KVariable variable = IOSupport.getVariable("ODC1.sv_iConditionPropertiesChanged", true);
            variable.addListener(new ConditionPropertyChangedListener()); 
            addVariableToCommGroup(variable);

            //
            // Listener for loop properties changed
            //
            variable = IOSupport.getVariable("ODC1.sv_iLoopPropertiesChanged", true);
            variable.addListener(new LoopPropertyChangedListener()); 
            addVariableToCommGroup(variable);

            //
            // Listener for group properties changed
            //
            variable = IOSupport.getVariable("ODC1.sv_iGroupPropertiesChanged", true);
            variable.addListener(new GroupPropertyChangedListener()); 
            addVariableToCommGroup(variable);
        }
        catch (Exception e)
        {
            LOG.error(e);
        }
    }

    /**
     * Register listener on sequence-updated iVar:
     * Every time there is a signal for changes in sequences, then all Parts should
     * reevaluate themselv
     */
    private void registerSequenceChangedListener()
    {
        try
        {
            KVariable variable = IOSupport.getVariable("ODC1.sv_iODCSequenceUpdated", true);
            ValueChangedListener propertyChangedListener = new ValueChangedListener()
            {
                public void valueChanged(ValueChangedEvent event)
                {
                    graphPanel.sequenceChanged();
                }
            };
            variable.addListener(propertyChangedListener);

            addVariableToCommGroup(variable);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }    

    /*
    * Is called once when the mask is displayed for the first time.
    * 
    * @see com.garravan.kemro.kv.control.KvMask#onFirstShow()
    */
    public void onFirstShow() throws Exception
    {
    // Listeners are registered here, at first show, rather than in the constructor.
    registerPropertiesChangedListener();
    registerSequenceChangedListener();

    super.onFirstShow();

    // The UI is built only after super.onFirstShow(). The InitializeOperation is then handed to
    // the panel's run(), which loads the data.
    graphPanel.buildUI(messageProvider);
    // Schedule InitializeOperation to load everything from processcontroller
    ILongRunningOperation operation = new InitializeOperation(graphPanel);
    graphPanel.run(operation);
    }

    /*
     * is called every time the mask is displayed.
     * 
     * @see com.garravan.kemro.kv.control.KvMask#onShow()
     */
    public void onShow()
    {
        super.onShow();
        
        graphPanel.onShow();
    
        if (timer != null)
            timer.start();
        
        // reselect the current parts so that the panel refreshes its selection
        IPart[] parts = graphPanel.getSelectedSequenceParts();
        graphPanel.setSelectedSequenceParts(new IPart[0]);
        graphPanel.setSelectedSequenceParts(parts);

        updateHelpID();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.garravan.kemro.kv.control.KvMask#onHide()
     */
    public void onHide()
    {
        if (timer != null)
            timer.stop();
        
        graphPanel.onHide();
        super.onHide();
    }

    /**
     * This should be overridden in all mask-panels to ensure the panels everywhere get the correct language.
     * 
     * @param locale specifies the language.
     */
    protected void changeLocale(Locale locale)
    {
        try
        {
            // A failure while reloading the bundle is only printed. In that case the title and the
            // message provider keep the previous language.
            textBundle = KPResourceBundle.getBundle(sRESOURCE_BUNDLE, locale);
            setTitle(textBundle.getString(getTitleID()));
            
            messageProvider.setResourceBundle(textBundle, locale);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    private class UpdateDelegator
            implements
                ValueChangedListener,
                ActionListener,
                OperationModeChangedListener,
                IOperationModes
    {
        private int iPropertiesChangedCount = 0;
        private int iPropertiesChangedCountOLD = 0;
        private boolean bFirstCycle = false;
        private int iOperationMode = 1;

        private IGraphPanel gPanel = null;

        public UpdateDelegator(IGraphPanel p)
        {
            gPanel = p;
            // set properties changed counter to current state:
            iPropertiesChangedCount = IOSupport.getPropertiesChangedCounter();
        }

        //
        // Tracks the properties changed counter and checks for a refresh pause
        // on first cycle and cycle delay changes
        //
        public void valueChanged(ValueChangedEvent event)
        {
            // Only events with reason 0 are handled here; events with any other reason are
            // dropped. The same filter is used by every value listener in this class.
            if (event.getReason() != 0)
                return;

            KVariable kvar = event.getVariable();
            // The variable is matched by its full system name. A name that differs from the three
            // registered here is silently ignored.
            if (((SysVarTextObject) kvar).getName().equals("system.sv_iEditorPropertiesChanged"))
            {
                iPropertiesChangedCount = ((KNumber) kvar).getIntValue();
            }
            else if (((SysVarTextObject) kvar).getName().equals("system.sv_bFirstCycle"))
            {
                bFirstCycle = ((KBoolean) kvar).getBooleanValue();
                checkForPause();
            }
            else if (((SysVarTextObject) kvar).getName().equals("system.sv_dCycleDelaySet"))
            {
                checkForPause();
            }
        }

        public void operationModeChanged(OperationModeChangedEvent event)
        {
            iOperationMode = event.getMode();
            checkForPause();
        }

        /**
        * Pause the property refresh in the first cycle of operation modes 2 and 3.
        */
        private void checkForPause()
        {
            // Refresh is paused only while the first-cycle flag is set and the operation mode is 2
            // or 3. Any other combination unpauses and forces a refreshProperties() on the panel.
            boolean pause = bFirstCycle && (iOperationMode == 2 || iOperationMode == 3);
            if (gPanel != null)
            {
                gPanel.setPauseRefresh(pause);
                if (!pause)
                    gPanel.refreshProperties();
            }
        }

        //
        // called by the timer on each update cycle
        //
        public void actionPerformed(ActionEvent e)
        {
            updateProperties();
        }

        public void updateProperties()
        {              
            // The refresh runs only when the counter has moved past the last seen value. Equal or
            // lower counts are ignored, so a counter that goes backwards causes no refresh until
            // it climbs above the stored old value again.
            if (gPanel != null && iPropertiesChangedCount > iPropertiesChangedCountOLD)
            {
                // The old count is stored before propertiesChanged() is called. Timer ticks with
                // no counter change therefore do nothing.
                iPropertiesChangedCountOLD = iPropertiesChangedCount;
                gPanel.propertiesChanged();
            }
        }
    }

    //
    // Check if refresh of general properties should be done
    //
    public boolean needGlobalPropertyChangedNotifications()
    {
        if (graphPanel == null)
            throw new IllegalStateException("Graph panel must have been created!");

        return graphPanel.needsPropertyRefresh();
    }

    //
    // Check if refresh of detailed element-properties should be done
    //

	public abstract boolean needDetailedPropertyChangedNotifications();

    public void userChanged(UserChangedEvent e)
    {
        // In mode 0 nothing needs undoing. Otherwise, unsaved changes are discarded unless the new
        // user has teach-mode level and write permission, or the panel UI is not built yet.
        if (getMode() == 0)
            return; // nothing to do when we are in monitor mode anyway

        // if the new user does not have TeachMode rights, then bring panel back to monitor mode
        if ((e.getUser().getUserLevel() >= IEditorUserLevels.LEVEL_TEACHMODE && e.getUser().hasWritePermission())
                || graphPanel == null || !graphPanel.isInitializedUI())
            return;
        
        // DiscardChangesOperation runs through the panel's run(), just as initialization does.
        graphPanel.run(new DiscardChangesOperation(graphPanel));
    }

    //
    // Update IHelpID, depending on current mode of editor
    //
    protected void updateHelpID()
    {
        // The help ID is changed only while this mask is the current one, so mode changes in a
        // hidden mask leave the help of the visible mask alone.
        if (!KvFrame.getInstance().getCurrentMask().equals(this))
            return;

        // In mode 1 the suffix ".Edit" is appended to the mask ID, for example "X" becomes
        // "X.Edit".
        if (getMode() == 1)
            KvHelpBroker.getInstance().setMaskHelpID(getID() + ".Edit");
        else
            KvHelpBroker.getInstance().setMaskHelpID(getID());
    }


    /**
     * This will remove all config-entries from System-Properties, that are
     * set by the Editor (if the last active editor was not ODC-Editor)
     */
    public void sequenceControlChanged(SequenceControlChangedEvent event)
    {
        // Editor keys are removed only when sequence control is not editor-controlled.
        if (!event.isEditorControlled())
        {
            ODCEditorConfiguration.removeEditorKeysFromConfig();
        }
    }

    private class ConditionPropertyChangedListener implements ValueChangedListener
    {
        public void valueChanged(ValueChangedEvent event)
        {
            if (event.getReason() != 0)
                return;

            if (graphPanel != null)
                graphPanel.conditionPropertiesChanged();
        }
    }

    private class LoopPropertyChangedListener implements ValueChangedListener
    {
        public void valueChanged(ValueChangedEvent event)
        {
            if (event.getReason() != 0)
                return;

            if (graphPanel != null)
                graphPanel.loopPropertiesChanged();
        }
    }

    private class GroupPropertyChangedListener implements ValueChangedListener
    {
        public void valueChanged(ValueChangedEvent event)
        {
            if (event.getReason() != 0)
                return;

            if (graphPanel != null)
                graphPanel.groupPropertiesChanged();
        }
    }
    
	public void valueChanged(ValueChangedEvent event) {
		if (event.getReason() != 0)
            return;
		try {
			// The value is written into the static count shared by all masks.
			iNumberOfActiveMovements = event.getVariable().getIntValue();
		} catch (VartypeException e) {
			LOG.error("Could not read variable value", e);
		}
	}
	
	/**
	 * @return visibility controller for monitor mode
	 */
	public abstract VisibilityCtrlInterface getVisControllerMonitoringMode();
	
	/**
	 * @return visibility controller for edit mode
	 */
	public abstract VisibilityCtrlInterface getVisControllerEditMode();
}
