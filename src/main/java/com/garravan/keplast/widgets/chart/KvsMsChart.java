package com.garravan.keplast.widgets.chart;

import com.garravan.kemro.kv.dialog.KvProgressMonitor;
import com.garravan.kemro.kv.util.KvLanguageManager;
import com.garravan.kemro.plc.network.SvId;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.utils.UncheckedException;
import com.garravan.keplast.widgets.chart.ms.LongWorkingStateChangedEvent;
import com.garravan.keplast.widgets.chart.ms.LongWorkingStateChangedListener;
import com.garravan.keplast.widgets.chart.ms.MicService;
import com.garravan.keplast.widgets.chart.ms.MsProfileData;
import com.garravan.keplast.widgets.chart.ms.MsService;
import com.garravan.keplast.widgets.chart.ms.variables.IChartVarDouble;
import com.garravan.keplast.widgets.chart.util.SystemVariables;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageChangedListener;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class KvsMsChart extends KvsChart
{
    
    private MsService           mMsService = null;
    private KvsChart            mXAxisSlave;
    private KVariable           mVarXAxis = null;
    private LanguageChangedListener languageChangedListener = null;
    
    // single shot handling
    private boolean             mSingleShotTriggerMode = false;
    
    // progress monitor
    protected KvProgressMonitor mProgressMonitor;
    
    
    /**
     * Creates an instance from a profile data string by calling the
     * corresponding constructor.<br>
     * 
     * <pre>
     * profileDataString = profile[;firstMsVarIndex[..lastMsVarIndex][;xAxisIndex]]
     * </pre>
     * 
     * 
     * 
     * @see #KvsMsChart(String, int, int)
     */
    public static KvsMsChart createFromProfileDataString(String profileDataString)
    {
        int varIdXAxis = -1;
        String profileName;
        int firstMsVarIdx;
        int varCnt;
        
        try
        {
            StringTokenizer tok = new StringTokenizer(profileDataString, ";");
            
            // profile name
            profileName = ((String) tok.nextElement()).trim();
            
            // first index to be loaded and number
            firstMsVarIdx = 0;
            varCnt = 0;
            if (tok.hasMoreElements())
            {
                // A single number sets only the first index; the second element stays 0, so varCnt
                // stays 0 and all variables from that index on are loaded.
                int[] range = parseRange((String) tok.nextElement());
                firstMsVarIdx = range[0];
                if (range[1] > 0)
                {
                    // Inclusive range, so "2..5" gives varCnt 5 - 2 + 1 = 4. An upper bound of 0
                    // is read as "no upper bound".
                    varCnt = range[1] - firstMsVarIdx + 1;
                }
            }
            
            // index of x-axis variable
            if (tok.hasMoreElements())
            {
                // A negative x-axis index in the string is accepted but ignored below, so no
                // x-axis variable is set.
                varIdXAxis = parseInt((String) tok.nextElement());
            }
        }
        catch (Exception e)
        {
            // Any parse failure is rethrown unchecked, including an empty string (no first token)
            // or a non-numeric index. The message restates the expected syntax.
            throw new UncheckedException(
                    "cannot parse profileDataString: \"" + profileDataString
                            + "\" - profileName [ ';' firstMsVarIdx ['..' lastMsVarIdx] [';' xAxisIndex] ]", e);
        }
        
        // create instance
        KvsMsChart chart = new KvsMsChart(profileName, firstMsVarIdx, varCnt);
        
        // set x axis variable
        if (varIdXAxis >= 0)
        {
            // Done after construction because it needs the profile data loaded by the
            // constructor's MS service.
            chart.setXAxisMsVar(varIdXAxis);
        }
        
        return chart;
    }
    
    
    /**
     * Convenience constructor for calling
     * <code>this(profileName, 0, 0)</code>.
     * 
     * @param profileName
     *            profile name
     * @see #KvsMsChart(String, int, int)
     */
    public KvsMsChart(String profileName)
    {
        this(profileName, 0, 0);
    }
    
    
    /**
     * Convenience constructor for calling
     * <code>this(profileName, firstMsVarIdx, 0)</code>.
     * 
     * @param profileName
     *            profile name
     * @param firstMsVarIdx
     *            first index of variables to be loaded (inclusive)
     * @see #KvsMsChart(String, int, int)
     */
    public KvsMsChart(String profileName, int firstMsVarIdx)
    {
        this(profileName, firstMsVarIdx, 0);
    }
    
    
    /**
     * Creates an instance and loads and initializes data for the specified
     * variable range.
     * 
     * @param profileName
     *            profile name
     * @param firstMsVarIdx
     *            first index of variables to be loaded (inclusive)
     * @param varCount
     *            number of variables to be loaded starting at
     *            <code>firstMsVarIdx</code>; <br>
     *            a value less than 1 loads all variables
     */
    public KvsMsChart(String profileName, int firstMsVarIdx, int varCount)
    {
        // The data model is empty until the MS service below supplies one; nothing here may use
        // the model before setDataModel.
        super();
        
        // create ms service
        mMsService = MsService.createServiceForProfile(profileName,
                firstMsVarIdx, varCount);
        
        // init chart from profile data
        MsProfileData profile = mMsService.getProfileData();
        
        // set data model
        setDataModel(mMsService.getDataModel());
        
        // initialize data
        for (int i = 0; i < profile.getCurveCnt(); i++)
        {
            // One curve info per profile curve, indexed the same as the profile, using the curve's
            // Y limits and name.
            initCurveInfo(i, profile.getCurve(i));
        }
        
        // listen for start and end of long work events
        createLongWorkingStateListener();
    }
    
    
    /**
     * {@inheritDoc}<p>
     * Additionally, the variable values will be read.
     */
    public void activate()
    {
        // The service and the x-axis slave are started before super.activate so values are read by
        // the time the chart starts drawing.
        mMsService.activate();
        if (mXAxisSlave != null)
        {
            mXAxisSlave.activate();
        }
        super.activate();
        if (mVarXAxis != null)
        {
            lazyCreateAndAddLanguageChangedListener();
            updateUnitTextX();
        }
    }
    
    
    /**
     * {@inheritDoc}<p>
     * Additionally, the variable values will not be read anymore.
     */
    public void deactivate()
    {
        mMsService.deactivate();
        if (mXAxisSlave != null)
        {
            mXAxisSlave.deactivate();
        }
        // A monitor left open by an interrupted long-work phase would otherwise stay on screen
        // after deactivation.
        closeProgressMonitorIfOpen();
        removeLanguageChangedListener();
        super.deactivate();
    }
    
    
    /**
     * Sets the cycle time in which the variables are read.
     * 
     * @param time
     *            cycle time in milliseconds
     * @see #getUpdateCycleTime()
     * @see MsService#setCycleTime(int)
     */
    public void setUpdateCycleTime(int time)
    {
        mMsService.setCycleTime(time);
    }
    
    
    /**
     * @return cycle time in which the variables are read in milliseconds
     * @see #setUpdateCycleTime(int)
     * @see MsService#getCycleTime()
     */
    public int getUpdateCycleTime()
    {
        return mMsService.getCycleTime();
    }
    
    
    /**
     * Arms the single shot trigger.
     */
    public void armSingleShotTrigger()
    {
        // Single-shot triggering exists only for a MicService; for any other service this call
        // does nothing.
        if (mMsService instanceof MicService)
        {
            // arm triggering in trigger mode
            if (!isHolded())
            {
                ((MicService) mMsService).armSingleShotTrigger();
            }
            
            // activate single shot trigger mode if not already activated
            mSingleShotTriggerMode = true;
            
            // update updating mode
            updateActiveMode();
        }
    }
    
    
    /**
     * Puts the MIC Service into single-shot trigger mode. The plot does not
     * begin to scroll until triggering is armed using the
     * <code>armSingleShotTrigger()</code> method.
     */
    public void activateSingleShotTriggerMode()
    {
        // The flag guards against forwarding a repeated activation to the service.
        if (!mSingleShotTriggerMode && mMsService instanceof MicService)
        {
            ((MicService) mMsService).activateSingleShotTriggerMode();
            mSingleShotTriggerMode = true;
        }
    }
    
    
    /**
     * Takes the MIC Service out of single-shot trigger mode. The normal
     * triggering method again takes effect after this call.
     */
    public void deactivateSingleShotTriggerMode()
    {
        // Does nothing unless the mode is currently active, so repeated calls are harmless.
        if (mSingleShotTriggerMode && mMsService instanceof MicService)
        {
            ((MicService) mMsService).deactivateSingleShotTriggerMode();
            mSingleShotTriggerMode = false;
        }
    }
    
    
    /**
     * Indicates if the chart is in SingleShot trigger mode.
     * 
     * @return <code>true</code> if the MIC Service is active in
     *         single-shot trigger and <code>false</code> otherwise
     */
    public boolean isSingleShotTriggerMode()
    {
        return mSingleShotTriggerMode;
    }
    
    
    /**
     * Updates the active mode.
     */
    protected void updateActiveMode()
    {
        // In single-shot mode the chart runs only while it is showing, not held and the trigger is
        // armed; the base rule applies otherwise.
        if (mSingleShotTriggerMode)
        {
            if (mMsService instanceof MicService)
            {
                boolean bShouldBeActive = isShowing() && !isHolded()
                        && ((MicService) mMsService).isSingleShotTriggerArmed();
                // Compared against both chart and service state so that a stopped service alone
                // also triggers activation.
                if (bShouldBeActive != (isActivated() && mMsService.isActive()))
                {
                    if (bShouldBeActive)
                        activate();
                    else
                        deactivate();
                }
            }
        }
        else
        {
            // normal mode
            super.updateActiveMode();
        }
    }
    
    
    /**
     * The slave is kept here as well so activate and deactivate can forward to it.
     */
    public void setXAxisSlave(KvsChart slaveChart)
    {
        super.setXAxisSlave(slaveChart);
        
        mXAxisSlave = slaveChart;
    }
    
    
    /**
     * Sets the x axis variable. The variable is specified by using its index in
     * the corresponding profile.<br>
     * The id of the (preexistent) variable is then retrieved. If there's no
     * variable with the same id, a variable with the such id is created by
     * calling {@link SystemVariables#createVariableFromId(SvId)}.
     * 
     * @param varId
     *            index of the variable within the corresponding profile
     * @throws UncheckedException
     *             if the variable could not be set
     */
    public void setXAxisMsVar(int varId)
    {
        try
        {
            // retrieve sv id
            SvId svId = mMsService.getProfileData().getSvId(varId);
            
            // create/retrieve x axis variable
            KVariable var = SystemVariables.createVariableFromId(svId);
            
            // set x axis variable
            mMsService.setXAxisVar(var);
            // Must be set before updateUnitTextX, which dereferences it.
            mVarXAxis = var;
            // Registered only while activated, and at most once, however often the x-axis variable changes.
            if (isActivated())
            {
                lazyCreateAndAddLanguageChangedListener();
            }
            
            // initialize unit
            updateUnitTextX();            
        }
        catch (Exception e)
        {
            throw new UncheckedException(
                    "could not set variable #" + varId + " from profile " +
                    mMsService.getProfileData().getName(), e);
        }
    }
    
    
    /**
     * Opens the progress monitor.
     */
    protected void openProgressMonitor()
    {
        Locale loc = KvLanguageManager.sharedInstance().getLanguage().getLocale();
        ResourceBundle r = ResourceBundle.getBundle("com.garravan.keplast.widgets.chart.text.charttexts",
                loc);
        
        // create progress monitor
        mProgressMonitor = new KvProgressMonitor(r.getString("KvsMsChart.LoadData")); //$NON-NLS-1$
        mProgressMonitor.hideCancelButton();
        // Shows a small non-zero progress so the dialog doesn't appear idle.
        mProgressMonitor.setProgress(1);
    }
    
    
    /**
     * Closes the progress monitor if it is open.
     */
    protected void closeProgressMonitorIfOpen()
    {
        if (mProgressMonitor != null)
        {
            // The reference is kept after closing, so close may be called again on an already
            // closed monitor.
            mProgressMonitor.close();
        }
    }
    
    
    /**
     * Registers a listener that opens or closes the progress monitor when the
     * MS service starts or ends long work.
     */
    protected void createLongWorkingStateListener()
    {
        mMsService.addLongWorkingStateChangedListener(new LongWorkingStateChangedListener()
        {
            public void longWorkingStateChanged(LongWorkingStateChangedEvent e)
            {
                // state 1: long work started
                if (e.getState() == 1)
                {
                    openProgressMonitor();
                }
                else
                {
                    // Any state other than 1 is treated as the end of long work.
                    closeProgressMonitorIfOpen();
                }
            }
        });
    }
    
    
    /**
     * Initializes the curve at the specified index using the specified data
     * source.
     * 
     * @param idx
     *            curve index
     * @param curve
     *            curve's data source
     */
    private void initCurveInfo(int idx, IChartVarDouble curve)
    {
        // create (and set) CurveInfo
        setCurveInfo(idx, null, curve.getYMin(), curve.getYMax(),
                curve.getName());
    }
    
    
    private void lazyCreateAndAddLanguageChangedListener()
    {
        if (languageChangedListener == null)
        {
            languageChangedListener = new LanguageChangedListener()
            {
                public void languageChanged(LanguageChangedEvent event)
                {
                    // Re-reads the unit text so the x-axis label follows the current language.
                    updateUnitTextX();
                }
            };
            KvLanguageManager.sharedInstance()
                    .addLanguageChangedListener(languageChangedListener);
        }
    }
    
    
    private void removeLanguageChangedListener()
    {
        if (languageChangedListener != null)
        {
            KvLanguageManager.sharedInstance()
                    .removeLanguageChangedListener(languageChangedListener);
            languageChangedListener = null;
        }
    }
    
    
    private void updateUnitTextX()
    {
        // Requires mVarXAxis to be set; only called once setXAxisMsVar has assigned it.
        mModel.setUnitTextX(mVarXAxis.getUnit().getPdUnitText());
    }
    
    
    private static int[] parseRange(String string)
    {
        // The delimiters are a character set, so single dots split too: "2.5" and "2..5" both give
        // {2, 5}.
        StringTokenizer tok = new StringTokenizer(string.trim(), "..");
        int[] ret = new int[2];
        ret[0] = parseInt((String) tok.nextElement());
        if (tok.hasMoreElements())
        {
            ret[1] = parseInt((String) tok.nextElement());
        }
        // ret[1] stays 0 when no upper bound is given, which the caller reads as "load all".
        return ret;
    }
    
    
    private static int parseInt(String string)
    {
        // Surrounding whitespace is allowed; anything else non-numeric throws
        // NumberFormatException.
        return Integer.parseInt(string.trim());
    }
    
}
