/*
 * Shows the drive ramp identification table from IdentRampManager above a state line and
 * start/cancel buttons, and follows the PLC's global identification status. The constructor builds
 * the view and registers this mask for the init-done flag and the status, current-step and
 * max-step variables. valueChanged reads the manager's configuration once init is reported, stores
 * step and status values, then runs checkState, which switches the start, cancel and per-device
 * redo buttons on status changes, and changeText, which fills the state line. Start writes the
 * start flag; cancel writes command 2 and then clears it.
 */
package com.garravan.kemro.kvs.keplast.calibration;

import com.garravan.espresso.awt.border.KvEmptyBorder;
import com.garravan.espresso.awt.layout.KPercentConstraints;
import com.garravan.espresso.awt.layout.KPercentLayout;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.kemro.kvs.keplast.calibration.autocalib.util.IConstantsCalibration;
import com.garravan.kemro.kvs.keplast.calibration.autocalib.util.IdentRampManager;
import com.garravan.kemro.kvs.keplast.calibration.autocalib.util.RedoCommStruct;
import com.garravan.kemro.kvs.keplast.general.util.KPResourceBundle;
import com.garravan.kemro.kvs.keplast.widgets.KBorderPanelSmall;
import com.garravan.kemro.kvs.keplast.widgets.simple.KActionButton;
import com.garravan.kemro.kvs.widgets.KvsTextField;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KNumber;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.general.IPlastColors;
import com.garravan.keplast.general.IPlastUserLevels;
import com.garravan.keplast.general.PlastConstants;
import com.garravan.keplast.utils.PlastImageLoader;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

/**
 *  This is the Mask for the automatic identification of the drive ramps
 */
public class AutoIdentRampMask
    extends KvsMask
    implements ValueChangedListener, IConstantsCalibration {

    /**
     * Bundle name, reused by changeLocale to load the texts for another locale.
     */
    public static String sRESOURCE_BUNDLE = "com.garravan.kemro.kvs.keplast.calibration.text.Calibration_texts";

    /**
     * Replaced in changeLocale; every text lookup goes through the current instance.
     */
    protected KPResourceBundle  textBundle = KPResourceBundle.getBundle(sRESOURCE_BUNDLE);

    protected Image imgStart = PlastImageLoader.loadIcon("com.plast.images.start32.gif");

    /**
     * Set once the manager has read its configuration and reported init done; it stops further
     * reads, and changeLocale updates the manager and state texts only when it is set.
     */
    private boolean bInited = false;
    /**
     * Created in the constructor before the view, because the scroll panel's content and the redo
     * structures both come from it.
     */
    private IdentRampManager identRampMan = null;

    protected int iButtonState = 1;

    /**
     * The cancel button writes 2 here before clearing the start flag.
     */
    protected KVariable kvarGeneralCommand;
    /**
     * Written true by start and false by cancel.
     */
    protected KVariable kvarGeneralStart;


    protected KVariable kvarStatus;
    protected KVariable kvarStepCurrent;
    protected KVariable kvarStepMax;

    protected KVariable debugOutput;

    /**
     * Starts at 0, as does iOldState, so a first status of 0 is not a change and leaves the
     * initial button setup as it is.
     */
    private int iState; //state of the Manager
    /**
     * Updated only when a status event arrives, so after 0 → 1 it stays 0 and every following step
     * event applies the state-1 button setup again until the next status event.
     */
    private int iOldState; //old state of the Manager
    /**
     * Shown with iStepMax in the state-1 text, e.g. 3 and 10 passed to "ltxtACActive".
     */
    private int iStepCurrent; // current step
    private int iStepMax; // total count of steps

    /** store aggregation of all relevant redoPanel objects for access purpose */
    private RedoCommStruct[] redoIdentDev;

    /**
     * Wraps the manager's device container for scrolling and sits in the center of brdpanelNorth.
     */
    private KvScrollPanel scrollPaneTable = null;

    private KBorderPanelSmall brdpanelNorth = new KBorderPanelSmall();

    /////////////////////////////
    // Buttons and Textfield
    ////////////////////////////

    private KBorderPanelSmall buttonPanel;

    private KvPanel container1;
    private KPercentLayout container1KPercentLayout;
    private KvPanel container2;
    private KPercentLayout container2KPercentLayout;
    private KvPanel container3;
    private KvsTextField textfieldState;
    private KvEmptyBorder borderTextField;
    private KvPanel container4;
    private KvPanel container5;

    /**
     * Holds the state text field with a 5-unit inner left inset and is itself placed inside
     * container3.
     */
    private KvPanel container6 = new KvPanel();

    /**
     * Layout of the mask: the identification table in the center,
     * the state text and the start/cancel buttons at the bottom.
     */
    private BorderLayout layout = new BorderLayout();

    /**
     * Start or cancel button that can be activated and deactivated.
     */
    protected static class StartCancelButton
            extends KActionButton {

        /**
         * Enabled state follows only this flag, applied through checkEnabled.
         */
        protected boolean bActive;

        /**
         * Stored for subclasses; the shown code only assigns it.
         */
        final AutoIdentRampMask mask;

        /**
         * Buttons start active; the constructor deactivates cancel afterwards.
         */
        public StartCancelButton(final AutoIdentRampMask mask) {
            this.mask = mask;
            bActive = true;
        }

        /**
         * Stores the flag and applies it at once through checkEnabled.
         */
        public void setActive(boolean bActive) {
            this.bActive = bActive;
            checkEnabled();
        }

        /**
         * The only place here that turns bActive into the enabled state, so subclasses can
         * override it to add conditions.
         */
        protected void checkEnabled() {
            setEnabled(bActive);
        }
    }

    /**
     * One shared instance serves both buttons and tells them apart by the event source.
     */
    protected class GeneralButtonsListener
            implements ActionListener {

        public void actionPerformed(ActionEvent arg0) {
            try {
                // Any source other than the start button is handled as cancel.
                if (arg0.getSource().equals(buttonStart)) {
                    HmiVariableService.getService().writeValue(
                            kvarGeneralStart, new Boolean(true));

                } else {
                    // Command 2 is written before the start flag is cleared; if the first write
                    // throws, the second is skipped and only a warning is logged.
                    HmiVariableService.getService().writeValue(
                            kvarGeneralCommand, new Integer(2));
                    HmiVariableService.getService().writeValue(
                            kvarGeneralStart, new Boolean(false));
                }
            } catch (Exception e) {
                // The stack trace is printed only in debug mode; the warning is always logged.
                if (bDEBUG_AUTO_CALIB) {
                    e.printStackTrace();
                }
                LOG_AC.warn( (new StringBuffer("AutoIdentRampPanel: ")).append(e.
                          getMessage()).toString());
            }
        }
    }

    /**
     * Created during field initialization, before the constructor body runs, so it exists when the
     * buttons are wired.
     */
    private GeneralButtonsListener listenerGeneralButtons = new GeneralButtonsListener();

    protected StartCancelButton buttonStart;

    protected StartCancelButton buttonCancel;

    /**
     * Asks for the automatic ident ramp icon, which can still be overridden by the variable probe.
     */
    public AutoIdentRampMask() {
        this( true);
    }

    /**
     * Creates this mask.
     *
     * @param bUseAutoIdentRamp Pass <code>true</code> to show the automatic ident ramp
     * icon, otherwise the calibration icon is shown. It is reset to <code>false</code>
     * if the variable <i>ServoDrives1.sv_ServoDriveCentral.iUsedDrives</i> is found in the PLC.
     */
    public AutoIdentRampMask(boolean bUseAutoIdentRamp) {
        try {
        	// Used only as a probe: if the variable lookup succeeds, the calibration icon is
        	// chosen; if it throws, the caller's choice stays.
        	hmiService.getTempVariable("ServoDrives1.sv_ServoDriveCentral.iUsedDrives",false);
        	bUseAutoIdentRamp = false;
        } catch( Exception iUsedDrivesNotFound) {
        }

        identRampMan = new IdentRampManager();

        this.setTitle(textBundle.getString("lMaskTitleIdent"));
        // Chooses the icon from the probed flag, not from what the caller passed when the probe
        // succeeded.
        if( bUseAutoIdentRamp)
	        this.setIconName( PlastImageLoader.getImageNameInt(
	              "com.garravan.kemro.kvs.keplast.calibration.images.iconAutoIdentRamp.gif"));
        else
	        this.setIconName( PlastImageLoader.getImageNameInt(
	                "com.garravan.kemro.kvs.keplast.calibration.images.iconCalibration.gif"));

        this.setDisplayLevel( IPlastUserLevels.LEVEL_STARTUP);

        //add listener -> notifies if the table setting are available
        try {
            // Registers for the flag that tells when the identification table can be read;
            // valueChanged reacts when it turns true.
            String variable = "AutoCalibration1.sv_GlobalIdentStatus.bInitDone";
            HmiVariableService.registerVariable(variable, this);
        } catch (Exception e) {
            // When registration fails, a notice label is added, but the rest of the view is still
            // built below.
            this.add(new KvLabel("Auto identification not found"));
            LOG_AC.info( (new StringBuffer("AutoIdentRampMask: ")).append(e.
                     getMessage()).toString());
        }

        ////////////////////////
        //the view
        ////////////////////////

        scrollPaneTable = new KvScrollPanel(identRampMan.getDevicesContainer(), false );

        brdpanelNorth.setTitleString(textBundle.getString("lIdentRampTitle"));
        // The table fills the center of the titled north panel.
        brdpanelNorth.add( scrollPaneTable, BorderLayout.CENTER);

        // get the redo replay struct only on construction time
        redoIdentDev = identRampMan.getRedoCommStruct();

        ////////////////////////////////
        ////// lower panel /////////////
        ////////////////////////////////

        buttonPanel = new KBorderPanelSmall();
        buttonPanel.setTitleString(textBundle.getString("lIdentStartTitle"));
        // Fixed 110-pixel height for the state line and buttons.
        buttonPanel.setPreferredSize(new Dimension(-1, 110)); // -1 => Default
        /////////// Information

        textfieldState = new KvsTextField();
        textfieldState.setEditable(false);

        container3 = new KvPanel();
        container3.setPreferredSize(new Dimension(-1, 30)); // -1 => Default
        textfieldState.setEditable(false);

        borderTextField = new KvEmptyBorder();
        borderTextField.setOuterInsets( 2, 15, 2, 5);
        container3.setBorder(borderTextField);
        KvEmptyBorder borderText = new KvEmptyBorder();
        borderText.setInnerInsets( 0, 5, 0, 0);
        container6.setBorder( borderText);

        // Nesting order: text field in container6, container6 in container3, container3 at the top
        // of buttonPanel.
        container6.add(textfieldState);
        container3.add(container6);


        //////////// Buttons

        buttonStart = new StartCancelButton(this);
        // Both buttons use the same listener; which was pressed is decided by the source check in
        // GeneralButtonsListener.
        buttonCancel = new StartCancelButton(this);
        buttonStart.setImage(imgStart);
        buttonCancel.setIconName("com.garravan.images.cancel32.gif");
        buttonStart.addActionListener(listenerGeneralButtons);
        buttonCancel.addActionListener(listenerGeneralButtons);
        // Start active and cancel inactive, the same setup checkState applies for status 0.
        buttonStart.setActive(true);
        buttonCancel.setActive(false);

        container1 = new KvPanel();
        container1KPercentLayout = new KPercentLayout();
        container1.setLayout(container1KPercentLayout);
        container1.setPreferredSize(new Dimension(200, 40)); //breite egal

        container2 = new KvPanel();
        container2KPercentLayout = new KPercentLayout();
        container2.setLayout(container2KPercentLayout);

        container4 = new KvPanel();
        container5 = new KvPanel();

        container4.add(buttonStart);
        container5.add(buttonCancel);

        // Start and cancel each get their own cell in container2, with constraints that differ
        // only in the first value (5 and 55).
        container2.add(container4, new KPercentConstraints(5, 0, 45, 100));
        container2.add(container5, new KPercentConstraints(55, 0, 45, 100));

        container1.add(container2, new KPercentConstraints(0, 0, 30, 100));

        // State line on top, button row below.
        buttonPanel.add(container3, BorderLayout.NORTH);
        buttonPanel.add(container1, BorderLayout.SOUTH);

        this.setLayout( layout);
        this.setBackground(IPlastColors.COL_BG_DESKTOP);

        // Table panel takes the remaining space; the button panel keeps its fixed height at the
        // bottom.
        this.add( brdpanelNorth, BorderLayout.CENTER);
        this.add(buttonPanel, BorderLayout.SOUTH);

        // Vertical gap between the table panel and the button panel.
        layout.setVgap(PlastConstants.getMASK_CONTENT_GAP());

        /** general variables for Auto Ident: */
        try {
            // If any lookup throws, the later lookups and all three registrations are skipped and
            // the error is logged, so status changes are then not shown.
            kvarGeneralCommand = hmiService.getVariable("AutoCalibration1.sv_GlobalIdentStatus.Command");
            kvarStatus = hmiService.getVariable("AutoCalibration1.sv_GlobalIdentStatus.Status");
            kvarGeneralStart = hmiService.getVariable("AutoCalibration1.sv_GlobalIdentStatus.bStart");
            kvarStepCurrent = hmiService.getVariable("AutoCalibration1.sv_GlobalIdentStatus.iCurrentStep");
            kvarStepMax = hmiService.getVariable("AutoCalibration1.sv_GlobalIdentStatus.iMaxStep");

            // All three numeric variables report to valueChanged, which tells them apart by
            // comparing variables.
            HmiVariableService.registerVariable(kvarStatus, null, this, KNumber.class);
            HmiVariableService.registerVariable(kvarStepCurrent, null, this, KNumber.class);
            HmiVariableService.registerVariable(kvarStepMax, null, this, KNumber.class);
        } catch (Exception ex) {
            LOG_AC.error( (new StringBuffer("AutoIdentRampMAsk: error in registering variables - ")).
                     append(ex.getMessage()).toString());
            if (bDEBUG_AUTO_CALIB) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * valueChanged.
     *
     * @param event ValueChangedEvent
     */
    public void valueChanged(ValueChangedEvent event) {
    	// Only events with reason 0 are handled; all others return at once.
    	if (event.getReason() != 0) {
            return;
        }
        try {
        	//indicate if the manager is ready
            if (!bInited && event.getVariable().getBooleanValue()) {
            	// The check applies to whichever registered variable fired, not only the init-done
            	// flag, as long as its boolean value is true.
            	identRampMan.readConfiguration();
                // If the manager is not done yet, bInited stays false and the next matching event
                // reads the configuration again.
                if (identRampMan.getInitDone()) {
                    identRampMan.setTitleTexts(textBundle.getString("ltxtForward"),
                                    textBundle.getString("ltxtBackward"),
                                    textBundle.getString("ltxtMaxRamp"),
                                    textBundle.getString("ltxtDeadTime"));
                    bInited = true;
                }
            }
            // will be called by all the three variables - step, status, max step
            KVariable kvar = event.getVariable();

            // The init-done variable matches none of these branches, so its events leave the
            // stored values unchanged but still run checkState.
            if (kvar.equals(kvarStepCurrent)) {
                iStepCurrent = kvarStepCurrent.getIntValue();
            } else if (kvar.equals(kvarStepMax)) {
                iStepMax = kvarStepMax.getIntValue();
            } else if (kvar.equals(kvarStatus)) {
                // Keeps the previous status so checkState can spot a change, e.g. 0 → 1 gives
                // iOldState 0 and iState 1.
                iOldState = iState;
                iState = kvarStatus.getIntValue();
            }

            // checkState returns true only for statuses 1 to 5, so the state line changes only for
            // them.
            if (checkState())  {
                changeText();
            }
        } catch (Exception e) {
        	if(bDEBUG_AUTO_CALIB)
				e.printStackTrace();
            LOG_AC.error( (new StringBuffer("AutoIdentRampMask: ")).append(e.
                     getMessage()).toString());
        }
    }

    public void changeLocale(Locale locale) {
        try {
           // Loads the bundle for the new locale and reapplies all fixed titles.
           this.textBundle = KPResourceBundle.getBundle(sRESOURCE_BUNDLE, locale);
           setTitle(textBundle.getString("lMaskTitleIdent"));
           this.brdpanelNorth.setTitleString( textBundle.getString("lIdentRampTitle"));
           buttonPanel.setTitleString(textBundle.getString("lIdentStartTitle"));
           // Column titles and the state line are refreshed only after init, since before that the
           // manager has no table.
           if (bInited) {
                identRampMan.setTitleTexts(textBundle.getString("ltxtForward"),
                                textBundle.getString("ltxtBackward"),
                                textBundle.getString("ltxtMaxRamp"),
                                textBundle.getString("ltxtDeadTime"));

                changeText();
            }
        } catch (Exception ex) {
            CAT.warn("Error during language change",ex);
        }
    }

    /**
     * Start and cancel are always set together, so no combination from an earlier status stays
     * behind.
     */
    private void handleButtons(boolean bStart, boolean bCancel) {
        buttonStart.setActive(bStart);
        buttonCancel.setActive(bCancel);
    }

    /**
     * Skips null entries and entries without a redo button; each changed button is repainted right
     * away.
     */
    private void enableRedoButtons() {
        for (int i = 0; i < redoIdentDev.length; i++) {
            if (redoIdentDev[i] != null && redoIdentDev[i].getRedoButton() != null ) {
                redoIdentDev[i].getRedoButton().setActive(true);
                ((Component)redoIdentDev[i].getRedoButton()).repaint();
            }
        }
    }

    private void disableRedoButtons() {
        for (int i = 0; i < redoIdentDev.length; i++) {
            if (redoIdentDev[i] != null && redoIdentDev[i].getRedoButton() != null ) {
                redoIdentDev[i].getRedoButton().setActive(false);
                ((Component)redoIdentDev[i].getRedoButton()).repaint();
            }
        }
    }

    /**
     * On a status change, switches start, cancel and redo buttons for the new status; the return
     * value tells the caller whether to update the state line.
     */
    private boolean checkState() {

        boolean bRequestTxtChngState = false;

        switch (iState) {
        // Status 0 enables start and redo without repainting the panel and asks for no text
        // change.
        case 0:
            if (iOldState != iState) {
                handleButtons(true, false);
                enableRedoButtons();
            }
            break;
        // Status 1 is the only one that enables cancel, disables start and disables redo; it
        // always asks for a text update so the step count keeps changing.
        case 1:
            if (iOldState != iState) {
                handleButtons(false, true);
                ((KvPanel)buttonPanel).repaint();
                disableRedoButtons();
            }
            bRequestTxtChngState = true;
            break;
        case 2:
            if (iOldState != iState) {
                handleButtons(true, false);
                ((KvPanel)buttonPanel).repaint();
                enableRedoButtons();
            }
            bRequestTxtChngState = true;            
            break;
        case 3:
            if (iOldState != iState) {
                handleButtons(true, false);
                ((KvPanel)buttonPanel).repaint();
                enableRedoButtons();
            }
            bRequestTxtChngState = true;            
            break;
        case 4:
            if (iOldState != iState) {
                handleButtons(true, false);
                ((KvPanel)buttonPanel).repaint();
                enableRedoButtons();
            }
            bRequestTxtChngState = true;
            break;
        case 5:            
            if (iOldState != iState) {
                handleButtons(true, false);
                ((KvPanel)buttonPanel).repaint();
                enableRedoButtons();                
            }
            bRequestTxtChngState = true;
            break;
        // Any status outside 0 to 5, e.g. 7, enables both buttons and all redo buttons on every
        // call, changed or not, and leaves the text alone.
        default:
            handleButtons(true, true);
            ((KvPanel)buttonPanel).repaint();
            enableRedoButtons();
        }
        
        return bRequestTxtChngState;
    }

    /**
     * Fills the state line from iState; status 0 leaves the current text as it is, while 5 and
     * unknown statuses clear it.
     */
    private void changeText() {
	  switch (iState) {
        case 0:
            break; //do nothing
        case 1:
            // Inserts the stored current and max step, e.g. 3 and 10, into the "ltxtACActive"
            // text.
            textfieldState.setText(
              textBundle.getString("ltxtACActive", iStepCurrent, iStepMax));
            break;
        case 2:
            textfieldState.setText(textBundle.getString("ltxtAISuccess"));
            break;
        case 3:
            textfieldState.setText(textBundle.getString("ltxtAIError"));
            break;
        case 4:
            textfieldState.setText(textBundle.getString("ltxtAIAborted"));
            break;
        case 5:
            textfieldState.setText("");
            break;
        default:
            textfieldState.setText("");
            break;
        }
        
        // Repaints only while the field is on screen.
        if( textfieldState.isShowing()) {    
        	textfieldState.repaint();
        }
    }

}
