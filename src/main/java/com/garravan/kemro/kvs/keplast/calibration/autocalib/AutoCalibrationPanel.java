/*
 * Builds the automatic calibration tab: a scrollable device table from the CalibManager on the
 * left, and on the right a lintab curve display, a read-only status field and Start/Cancel
 * buttons. The constructor wires PLC variables to listeners and collects every displayed variable
 * into one read group on the HmiVariableService. Status, step and redo-flag changes arrive through
 * valueChanged and the anonymous listeners, which switch the Start, Cancel and per-device redo
 * buttons and rewrite the status text. The buttons write a command number into the Command
 * variable, and the PLC reports progress back through those same variables.
 */
package com.garravan.kemro.kvs.keplast.calibration.autocalib;

import com.garravan.espresso.awt.border.KvEmptyBorder;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kvs.keplast.calibration.autocalib.util.CalibManager;
import com.garravan.kemro.kvs.keplast.calibration.autocalib.util.IConstantsCalibration;
import com.garravan.kemro.kvs.keplast.calibration.autocalib.util.RedoCommStruct;
import com.garravan.kemro.kvs.keplast.general.util.KPResourceBundle;
import com.garravan.kemro.kvs.keplast.graph.LintabDisplay;
import com.garravan.kemro.kvs.keplast.widgets.KTabPanel;
import com.garravan.kemro.kvs.keplast.widgets.simple.KActionButton;
import com.garravan.kemro.kvs.widgets.KvsActionButton;
import com.garravan.kemro.kvs.widgets.KvsTextField;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KNumber;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.utils.PlastImageLoader;
import com.garravan.keplast.widgets.KHorizontalSplitPanel;

import espial.awt.ELabel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.Vector;

/**
 * This class creates the automatic calibration panel.
 */
public class AutoCalibrationPanel extends KTabPanel
        implements ValueChangedListener, IConstantsCalibration {

    // format template for messages in the dialog field.
    public static KPResourceBundle textBundle = KPResourceBundle.getBundle("com.garravan.kemro.kvs.keplast.calibration.text.Calibration_texts");

    // possible states of the start/cancel button
    protected final static int iBUTTON_STATE_START = 1;
    protected final static int iBUTTON_STATE_STOP = 2;
    protected final static int iBUTTON_STATE_PAUSE = 3;
    protected final static int iBUTTON_STATE_CONTINUE = 4;

    /**
     * Static and overwritten by each constructor call, so the listeners of every instance use the
     * manager passed to the most recent one.
     */
    protected static CalibManager calibMan;
    protected static HmiVariableService hmiService = HmiVariableService.getService();

// icons
    protected Image imgStart = PlastImageLoader.loadIcon("com.plast.images.start32.gif");

    private KvPanel panelRight = new KvPanel();

    /**
     * Button whose enabled state follows bActive; setActive is the route the panel uses to switch
     * it, and it sets the flag before applying it to setEnabled.
     */
    protected static class StartCancelButton extends KActionButton {
        protected boolean bActive;
        final AutoCalibrationPanel owner;

        /**
         * Starts active, so Start is enabled after construction while Cancel is switched off
         * explicitly in the panel constructor.
         */
        public StartCancelButton(AutoCalibrationPanel pnl) {
            owner = pnl;
            bActive = true;
        }

        public void setActive(boolean flag) {
            bActive = flag;
            checkEnabled();
        }

        protected void checkEnabled() {
            this.setEnabled(bActive);
        }
    }

    protected StartCancelButton buttonStart;
    protected StartCancelButton buttonCancel;


    LintabDisplay lintabDisplay = new LintabDisplay();
    private KvsTextField textfieldState = new KvsTextField();
    protected KvPanel panelButtons = new KvPanel();
    private KvPanel panelTextField = new KvPanel();

    private KvPanel panelLintabTitle = new KvPanel();
    KvLabel labelLintabTitle = new KvLabel();

    private KvPanel panelRightNorth = new KvPanel();
    private KvPanel panelRightDummy = new KvPanel();
    private KvPanel panelRightSouth = new KvPanel();

    private KvEmptyBorder borderTextField = new KvEmptyBorder();
    private KvEmptyBorder borderButtonPanel = new KvEmptyBorder();

    /**
     * Redo command entries from the manager, one per device; entries, their flag variables and
     * their buttons may each be null and are skipped wherever they are used.
     */
    private RedoCommStruct[] redoCalibDev;

    protected int iButtonState = iBUTTON_STATE_START;

    protected KVariable kvarGeneralCommand;
    private KVariable kvarMoveCurrent;
    private KVariable kvarStepCurrent;
    private KVariable kvarStepMax;
    private KVariable kvarStatus;
    KVariable kvarUnitLintab;

    /**
     * Cached copies of the step counters and status; iOldState holds the status from before the
     * last Status event so that valueChanged can detect a transition.
     */
    private int iStepCurrent, iStepMax, iState, iOldState;

    private ValueChangedListener redoFlagChangedListener;
    private GeneralButtonsListener listenerGeneralButtons = new GeneralButtonsListener();
    private ValueChangedListener listenerUnitLintab;
    private ValueChangedListener listenerMoveCurrent;
    /**
     * Collects every variable the panel shows, so that a single read group can be created for them
     * at the end of the constructor.
     */
    private Vector vectVariables = new Vector(34);
    private KHorizontalSplitPanel panelMain = new KHorizontalSplitPanel();
    private KvScrollPanel scrollPaneTable = null;
    private KvPanel panelLeft = new KvPanel();

    /**
     * Constructor
     */
    public AutoCalibrationPanel(CalibManager calManager) {
        calibMan = calManager;

        this.setSize(710, 471);
        this.add(panelMain, BorderLayout.CENTER);
        // The device table sits inside panelLeft, which is wrapped in a scroll panel so a long
        // device list can scroll.
        scrollPaneTable = new KvScrollPanel(panelLeft, false);
        // the left table of devices belonging to calibration
        panelLeft.add(calManager.getDevicesBox(), BorderLayout.NORTH);
        scrollPaneTable.setPreferredSize(null);
        panelMain.add(scrollPaneTable, "Left");

        // the right displays of lintab and the corresponding buttons
        panelRightDummy.setBackground(panelRightDummy.getBackground());
        // Tall filler in the centre slot keeps the lintab block pinned to the top of the right
        // side and the status field and buttons pinned to the bottom.
        panelRightDummy.setPreferredSize(1, 1000);
        panelMain.add(panelRight, "Right");
        panelRight.add(panelRightNorth, "North");
        panelRight.add(panelRightDummy, "Center");
        panelRight.add(panelRightSouth, "South");

        buttonStart = new StartCancelButton(this);
        buttonCancel = new StartCancelButton(this);
        buttonStart.setImage(imgStart);
        buttonCancel.setIconName("com.garravan.images.cancel32.gif");
        buttonStart.addActionListener(listenerGeneralButtons);
        buttonCancel.addActionListener(listenerGeneralButtons);

        // Four equal cells in one row with 5-pixel gaps: the two buttons fill the first two and
        // the empty labels fill the rest, so each button takes about a quarter of the row.
        panelButtons.setLayout(new GridLayout(1, 4, 5, 0));
        panelButtons.add(buttonStart);
        panelButtons.add(buttonCancel);
        panelButtons.add(new ELabel());
        panelButtons.add(new ELabel());

        panelTextField.add(textfieldState);
        textfieldState.setEditable(false);
        panelTextField.setBorder(borderTextField);
        borderTextField.setOuterInsets(2, 15, 2, 5);
        panelButtons.setBorder(borderButtonPanel);
        borderButtonPanel.setOuterInsets(2, 15, 2, 5);

        panelLintabTitle.add(labelLintabTitle);
        panelRightNorth.add(panelLintabTitle, "North");
        panelRightNorth.add(lintabDisplay, "South");

        panelRightSouth.add(panelTextField, "North");
        panelRightSouth.add(panelButtons, "South");

        lintabDisplay.setBAutoActivation(true);
        lintabDisplay.setVariableLintab("AutoCalibration1.sv_GlobalCalibStatus.Lintab");
        lintabDisplay.setVariableMaxValueXAxis("AutoCalibration1.sv_GlobalCalibStatus.rMaxValX");
        lintabDisplay.setVariableMaxValueYAxis("AutoCalibration1.sv_GlobalCalibStatus.rMaxValY");
        lintabDisplay.setLineColor(colLINTAB_LN_VEL);

        // Adds the axis-range and unit variables used by the lintab display to the read group; a
        // lookup failure is printed only when the debug flag is set, and construction continues.
        try {
            vectVariables.addElement(hmiService.getVariable("AutoCalibration1.sv_GlobalCalibStatus.rMaxValX"));
            vectVariables.addElement(hmiService.getVariable("AutoCalibration1.sv_GlobalCalibStatus.rMaxValY"));
            vectVariables.addElement(hmiService.getVariable("AutoCalibration1.sv_GlobalCalibStatus.pUnitLintab"));
        } catch (Exception ex) {
            if (bDEBUG_AUTO_CALIB)
                ex.printStackTrace();
        }

        // reacts to changes of the redo flags
        redoFlagChangedListener = new ValueChangedListener() {
            // Only reason 0 events are handled here; every other reason is ignored.
            public void valueChanged(ValueChangedEvent evt) {
                if (evt.getReason() != 0) {
                    return;
                }
                try {
                    // A flag that turns true disables every redo button and leaves only Cancel
                    // enabled; a flag that turns false restores Start and the redo buttons and
                    // disables Cancel.
                    if (evt.getVariable().getBooleanValue()) {
                        disableRedoButtons();
                        handleButtons(false, true);
                    } else {
                        handleButtons(true, false);
                        enableRedoButtons();
                    }
                    if (panelButtons.isShowing()) {
                        panelButtons.repaint();
                    }
                } catch (Exception ex) {
                    if (bDEBUG_AUTO_CALIB)
                        ex.printStackTrace();
                }
            }
        };

        // redo commands of the devices; cancel is inactive initially
        redoCalibDev = calManager.getRedoCommStruct();

        // Cancel starts inactive; it is enabled only when a redo flag turns true or the status
        // reports state 1.
        this.buttonCancel.setActive(false);

        // register redo-flag listeners
        for (int i = 0; i < redoCalibDev.length; i++) {
            // Every non-null redo flag variable shares the one listener, so whichever device flag
            // changes, all redo buttons are switched together.
            if (redoCalibDev[i] != null && redoCalibDev[i].getVariableRedoFlag() != null) {
                redoCalibDev[i].getVariableRedoFlag().addListener(redoFlagChangedListener);

            }
        }

        // updates color and title of the lintab display from the lintab unit
        listenerUnitLintab = new ValueChangedListener() {
            // Acts on reason 0 (value change) and reason 3 (text request) events, so a locale or
            // text refresh also updates the title.
            public void valueChanged(ValueChangedEvent evt) {
                if (evt.getReason() != 0
                        && evt.getReason() != 3) {
                    return;
                }

                try {
                    // read lntab unit
                    hmiService.readValue(kvarUnitLintab);
                    lintabDisplay.setEnabled(true);
                    // change the line color
                    lintabDisplay.setLineColor(calibMan.getLineColor(kvarUnitLintab.getStringValue()));
                    // change the lintab title
                    labelLintabTitle.setText(calibMan.getLintabTitle(kvarUnitLintab.getStringValue()));
                } catch (Exception ex) {
                    // Any failure, including a null kvarUnitLintab, disables the display and
                    // blanks the title instead of showing stale data.
                    lintabDisplay.setEnabled(false);
                    labelLintabTitle.setText("");
                }
            }
        };

        listenerMoveCurrent = new ValueChangedListener() {
            // Has no reason filter, so it runs on every event. The movement index is mapped to a
            // lintab name; an index the manager cannot map returns null, and that disables the
            // display and clears the title.
            public void valueChanged(ValueChangedEvent evt) {
                try {
                    int idx = kvarMoveCurrent.getIntValue();
                    String lintab = calibMan.getLintabName(idx);
                    if (lintab != null) {
                        lintabDisplay.setEnabled(true);
                        lintabDisplay.setLineColor(calibMan.getLineColor(lintab));
                        lintabDisplay.setUnitLintab(lintab);
                        labelLintabTitle.setText(calibMan.getLintabTitle(lintab));
                    }
                    else {
                        lintabDisplay.setEnabled(false);
                        labelLintabTitle.setText("");
                    }
                } catch (Exception ex) {
                    LOG_AC.error("AutoCalibrationPanel: movement index change error", ex);
                    lintabDisplay.setEnabled(false);
                    labelLintabTitle.setText("");
                }
            }
        };

        // variables and their value changed listeners
        try {
            kvarGeneralCommand = hmiService.getVariable("AutoCalibration1.sv_GlobalCalibStatus.Command");

            // Prefers the movement-index variable; if fetching or registering it throws, the catch
            // falls back to the pUnitLintab variable and its listener and points the lintab
            // display at it.
            try {
                // Stays null on the movement path, so listenerUnitLintab is never registered in
                // that case.
                kvarUnitLintab = null;
                kvarMoveCurrent = hmiService.getVariable("AutoCalibration1.sv_GlobalCalibStatus.iCurrentMovement");
                hmiService.registerVariable(kvarMoveCurrent.getName(), listenerMoveCurrent);
                vectVariables.addElement(kvarMoveCurrent);
            } catch (Exception e) {
                LOG_AC.info("AutoCalibrationPanel: using legacy pUnitLintab for units/header");
                kvarMoveCurrent = null;

                // If this fallback throws as well, the outer catch runs and the step and status
                // variables below are not fetched, which leaves them null.
                kvarUnitLintab = hmiService.getVariable("AutoCalibration1.sv_GlobalCalibStatus.pUnitLintab");
                hmiService.registerVariable(kvarUnitLintab.getName(), listenerUnitLintab);
                vectVariables.addElement(kvarUnitLintab);

                lintabDisplay.setVariableReferencedLintab("AutoCalibration1.sv_GlobalCalibStatus.pUnitLintab");
            }

            kvarStepCurrent = hmiService.getVariable("AutoCalibration1.sv_GlobalCalibStatus.iCurrentStep");
            kvarStepMax = hmiService.getVariable("AutoCalibration1.sv_GlobalCalibStatus.iMaxStep");
            kvarStatus = hmiService.getVariable("AutoCalibration1.sv_GlobalCalibStatus.Status");

            // Registers this panel as the listener for all three numeric status variables;
            // valueChanged tells them apart by comparing the event variable.
            HmiVariableService.registerVariable(kvarStepMax, null, this, KNumber.class);
            HmiVariableService.registerVariable(kvarStatus, null, this, KNumber.class);
            HmiVariableService.registerVariable(kvarStepCurrent, null, this, KNumber.class);

            vectVariables.addElement(kvarGeneralCommand);
            vectVariables.addElement(kvarStepCurrent);
            vectVariables.addElement(kvarStepMax);
            vectVariables.addElement(kvarStatus);
        } catch (Exception ex) {
            LOG_AC.error("AutoCalibrationPanel: error in registering variables - " + ex.getMessage());
            if (bDEBUG_AUTO_CALIB)
                ex.printStackTrace();
        }

        // Without a command variable the buttons get a fixed input level; with one, their
        // visibility controllers are bound to it.
        if (kvarGeneralCommand == null) {
            buttonStart.setInputLevel(17);
            buttonCancel.setInputLevel(17);
        } else {
            buttonStart.getVisiController().init(kvarGeneralCommand);
            buttonCancel.getVisiController().init(kvarGeneralCommand);
        }

        // add disabling and displaying variables to the vector of indicated variables
        try {
            // The manager returns a Vector whose elements are KVariable arrays; null array entries
            // are skipped, but an element of another type throws a ClassCastException, which is
            // swallowed and ends the loop.
            Vector _vect = calManager.getCalibDispVariables();
            for (int i = 0; i < _vect.size(); i++) {
                KVariable[] _kvar = (KVariable[]) _vect.elementAt(i);
                for (int j = 0; j < _kvar.length; j++) {
                    if (_kvar[j] != null) {
                        vectVariables.addElement(_kvar[j]);
                    }
                }
            }
            // clear
            _vect = null;
        } catch (Exception ex) {
            if (bDEBUG_AUTO_CALIB)
                ex.printStackTrace();
        }

        // now create a group with reading access for all the defined variables
        try {
            // The group is named after this panel's hash code and covers every variable collected
            // above; if creation throws, commGroup is left as it was.
            commGroup = hmiService.addGroup(this.hashCode() + "", vectVariables);
        } catch (Exception ex) {
            if (bDEBUG_AUTO_CALIB)
                ex.printStackTrace();
        }
    }


    /**
     * Forwards tab visibility to the lintab display so it is shown or hidden along with the tab.
     */
    protected void onTabShow() {
        lintabDisplay.onShow();
    }


    protected void onTabHide() {
        lintabDisplay.onHide();
    }

    /**
     * A bundle that fails to load is ignored, so the previous language stays in use.
     */
    public void changeLocale(Locale locale) {
        try {
            textBundle = KPResourceBundle.getBundle("com.garravan.kemro.kvs.keplast.calibration.text.Calibration_texts",
                locale);
        } catch (Exception ex) {}

        // Since the textbundle does not know anything about the string (last state)
        // a fake change has to be made, in order to reset the content of the status text.
        kvarStatus.fireValueChanged();
    }

    /**
     * Disables the start redo buttons and possibly others belonging to them.
     */
    protected void disableRedoButtons() {
        // Sets each non-null redo button inactive and repaints it straight away so the change is
        // visible without waiting for the panel to redraw.
        for (int i = 0; i < redoCalibDev.length; i++) {
            if (redoCalibDev[i] != null && redoCalibDev[i].getRedoButton() != null) {
                redoCalibDev[i].getRedoButton().setActive(false);
                redoCalibDev[i].getRedoButton().repaint();
            }
        }
    }

    /**
     * Enables the start redo buttons and possibly others belonging to them.
     */
    protected void enableRedoButtons() {
        // Mirror of disableRedoButtons: reactivates each non-null redo button and repaints it.
        for (int i = 0; i < redoCalibDev.length; i++) {
            if (redoCalibDev[i] != null && redoCalibDev[i].getRedoButton() != null) {
                redoCalibDev[i].getRedoButton().setActive(true);
                redoCalibDev[i].getRedoButton().repaint();
            }
        }
    }

    /**
     * Changes button's state according to the given details.
     * @param index index of the RedoCommStruct in redoCalibDev
     * @param active state active or inactive
     */
    protected void changeRedoButtonState(int index, boolean active) {
        // index must lie within 0 to redoCalibDev.length - 1, or the array access throws; a null
        // entry or a null button makes the call do nothing.
        if (redoCalibDev[index] == null) {
            return;
        }
        if (redoCalibDev[index].getRedoButton() != null) {
            redoCalibDev[index].getRedoButton().setActive(active);
            redoCalibDev[index].getRedoButton().repaint();
        }
    }

    /**
     * Changes button's state according to the given details.
     * @param button button to be changed according to the following state
     * @param active active or inactive
     */
    protected void changeRedoButtonState(KvsActionButton button, boolean active) {
        // Compares with equals and stops at the first match, so only one entry changes even if
        // several hold the same button; an unknown button changes nothing.
        for (int i = 0; i < redoCalibDev.length; i++) {
            if (redoCalibDev[i] != null &&
                    redoCalibDev[i].getRedoButton() != null &&
                    redoCalibDev[i].getRedoButton().equals(button)) {
                redoCalibDev[i].getRedoButton().setActive(active);
                redoCalibDev[i].getRedoButton().repaint();
                return;
            }
        }
    }

    /**
     * This class handle where the event happened and avoids using many a listener.
     */
    protected class GeneralButtonsListener implements ActionListener {

        /**
         * Redirects the attention to the specific button which has fired the event and take actions.
         */
        public void actionPerformed(ActionEvent evt) {
            try {
                // Start writes command 1; any other source, in practice Cancel, writes 2. For
                // example, pressing Cancel writes Integer 2 into Command, and the PLC then reports
                // the result through Status.
                if (evt.getSource().equals(buttonStart))
                    HmiVariableService.getService().writeValue(kvarGeneralCommand, new Integer(1));
                else
                    HmiVariableService.getService().writeValue(kvarGeneralCommand, new Integer(2));
            } catch (Exception ex) {
                // A failed write leaves the buttons unchanged; the warning is logged whether or
                // not the debug flag is set.
                if (bDEBUG_AUTO_CALIB)
                    ex.printStackTrace();
                LOG_AC.warn("AutoCalibrationPanel: " + ex.getMessage());
            }
        }
    }


    /**
     * Method which controls if the event raised is really due to the content or to the text
     */
    public void valueChanged(ValueChangedEvent evt) {
        // Reason 3 asks only for the status text to be rewritten from the cached values, without
        // touching the buttons.
        boolean bRequestTxtChng = evt.getReason() == 3;

        if (evt.getReason() == 0) {
            KVariable kvar = evt.getVariable();

            try {
                // Only a Status event moves iState into iOldState, so step events after a status
                // change still see the two differ and reapply the same button settings, which is
                // harmless because they repeat the same values.
                if (kvar.equals(kvarStepCurrent)) {
                    iStepCurrent = kvarStepCurrent.getIntValue();
                } else if (kvar.equals(kvarStepMax)) {
                    iStepMax = kvarStepMax.getIntValue();
                } else if (kvar.equals(kvarStatus)) {
                    iOldState = iState;
                    iState = kvarStatus.getIntValue();
                }

                switch (iState) {
                    case 0: {
                        // State 0 re-enables Start and the redo buttons on entry, but its text is
                        // never written, so the previous message stays in the field.
                        if (iOldState != iState) {
                            handleButtons(true, false);
                            enableRedoButtons();
                        }
                        break;
                    }

                    // State 1 enables only Cancel, blocks every redo button and requests text, so
                    // each step event refreshes the progress message.
                    case 1: {
                        if (iOldState != iState) {
                            handleButtons(false, true);
                            panelButtons.repaint();
                            disableRedoButtons();
                        }
                        bRequestTxtChng = true;
                        break;
                    } case 2: {
                        // States 2 to 5 all restore Start and the redo buttons and disable Cancel;
                        // they differ only in the message shown below.
                        if (iOldState != iState) {
                            handleButtons(true, false);
                            panelButtons.repaint();
                            enableRedoButtons();
                        }
                        bRequestTxtChng = true;
                        break;
                    } case 3: {
                        if (iOldState != iState) {
                            handleButtons(true, false);
                            panelButtons.repaint();
                            enableRedoButtons();
                        }
                        bRequestTxtChng = true;
                        break;
                    } case 4: {
                        if (iOldState != iState) {
                            handleButtons(true, false);
                            panelButtons.repaint();
                            enableRedoButtons();
                        }
                        bRequestTxtChng = true;
                        break;
                    } case 5: {
                        if (iOldState != iState) {
                            handleButtons(true, false);
                            panelButtons.repaint();
                            enableRedoButtons();
                        }
                        bRequestTxtChng = true;
                        break;
                    } default: {
                        // An unknown status enables both Start and Cancel on every event, with no
                        // transition check.
                        handleButtons(true, true);
                        panelButtons.repaint();
                        enableRedoButtons();
                        break;
                    }
                }
            } catch (Exception ex) {
                if (bDEBUG_AUTO_CALIB)
                    ex.printStackTrace();
                LOG_AC.warn("AutoCalibrationPanel: " + ex.getMessage());
            }
        }

        if (bRequestTxtChng) {
            switch (iState) {
                case 0:
                    break;
                case 1:
                    // The step counters fill the active message; for example, iStepCurrent 3 and
                    // iStepMax 10 pass 3 and 10 into the ltxtACActive text.
                    textfieldState.setText(textBundle.getString("ltxtACActive", iStepCurrent, iStepMax));
                    break;
                case 2:
                    textfieldState.setText(textBundle.getString("ltxtACSuccess"));
                    break;
                case 3:
                    textfieldState.setText(textBundle.getString("ltxtACError"));
                    break;
                case 4:
                    textfieldState.setText(textBundle.getString("ltxtACAborted"));
                    break;
                case 5:
                    // States 5 and any unknown value blank the field.
                    textfieldState.setText("");
                    break;
                default:
                    textfieldState.setText("");
                    break;
            }

            // Repaints only while the field is on screen; a hidden field shows the new text the
            // next time it is painted.
            if (textfieldState.isShowing()) {
                textfieldState.repaint();
            }
        }
    }

    /**
     * Switches both buttons in one call; each setActive also applies setEnabled, so the buttons
     * change at once.
     */
    void handleButtons(boolean bStart, boolean bCancel) {
        buttonStart.setActive(bStart);
        buttonCancel.setActive(bCancel);
    }

    /**
     * Get the tab title.
     *
     * @return the tab title
     */
    public String getTabTitle() {
        // Read from the shared bundle on every call, so the title follows the latest changeLocale
        // call.
        return textBundle.getString("ltabAutoCalib");
    }

    /**
     * Fixed help key for this tab; it does not depend on the locale.
     */
    public String getHelpIDNode() {
        return "autocalib";
    }
}
