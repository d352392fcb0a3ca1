/*
 * Runs a multi-step setup dialog inside one mask. A fixed title line and button row sit at the
 * bottom, and one of 38 prebuilt step panels, numbered 1 to 38, fills the centre. Changes of the
 * control variables sv_iState and sv_iCommand reach valueChanged, which calls setActCmdState. That
 * method reads command, state, panel id and pressed button from the control, runs a state machine
 * keyed first on special states and then on the current command, shows the chosen panel through
 * setWizardPanelActive and writes all four values back. Fields such as intOldPanel, intLastPanel,
 * the decision flags, running and actUserLevel carry what the machine needs between passes.
 */
package com.garravan.kemro.kvs.keplast.easymold;

import com.garravan.espresso.awt.border.KvEmptyBorder;
import com.garravan.espresso.awt.border.KvTitledBorder;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.kemro.kvs.keplast.easymold.masks.EasyMoldWizard5CyclesPanel;
import com.garravan.kemro.kvs.keplast.easymold.masks.EasyMoldWizardAutoCycleNoMovementPanel;
import com.garravan.kemro.kvs.keplast.easymold.masks.EasyMoldWizardAutoCycleStoppedPanel;
import com.garravan.kemro.kvs.keplast.easymold.masks.EasyMoldWizardBaseMaterialPanel;
import com.garravan.kemro.kvs.keplast.easymold.masks.EasyMoldWizardBaseMoldPanel;
import com.garravan.kemro.kvs.keplast.easymold.masks.EasyMoldWizardChargePanel;
import com.garravan.kemro.kvs.keplast.easymold.masks.EasyMoldWizardChargeStartPanel;
import com.garravan.kemro.kvs.keplast.easymold.masks.EasyMoldWizardCycle2Panel;
import com.garravan.kemro.kvs.keplast.easymold.masks.EasyMoldWizardCycleRunningPanel;
import com.garravan.kemro.kvs.keplast.easymold.masks.EasyMoldWizardEndOKPanel;
import com.garravan.kemro.kvs.keplast.easymold.masks.EasyMoldWizardFlowFailedPanel;
import com.garravan.kemro.kvs.keplast.easymold.masks.EasyMoldWizardFlowabilityPanel;
import com.garravan.kemro.kvs.keplast.easymold.masks.EasyMoldWizardGeneralSetUpPanel;
import com.garravan.kemro.kvs.keplast.easymold.masks.EasyMoldWizardHeatingPanel;
import com.garravan.kemro.kvs.keplast.easymold.masks.EasyMoldWizardHotrunnerPanel;
import com.garravan.kemro.kvs.keplast.easymold.masks.EasyMoldWizardIncPressureLimitPanel;
import com.garravan.kemro.kvs.keplast.easymold.masks.EasyMoldWizardMaterialPanel;
import com.garravan.kemro.kvs.keplast.easymold.masks.EasyMoldWizardNOK1Panel;
import com.garravan.kemro.kvs.keplast.easymold.masks.EasyMoldWizardNOK2Panel;
import com.garravan.kemro.kvs.keplast.easymold.masks.EasyMoldWizardNOK3Panel;
import com.garravan.kemro.kvs.keplast.easymold.masks.EasyMoldWizardNoChargePanel;
import com.garravan.kemro.kvs.keplast.easymold.masks.EasyMoldWizardOptimizationValuesPanel;
import com.garravan.kemro.kvs.keplast.easymold.masks.EasyMoldWizardPlasticize1Panel;
import com.garravan.kemro.kvs.keplast.easymold.masks.EasyMoldWizardPlasticize2Panel;
import com.garravan.kemro.kvs.keplast.easymold.masks.EasyMoldWizardPlasticize3Panel;
import com.garravan.kemro.kvs.keplast.easymold.masks.EasyMoldWizardPlasticizingPanel;
import com.garravan.kemro.kvs.keplast.easymold.masks.EasyMoldWizardPurge1Panel;
import com.garravan.kemro.kvs.keplast.easymold.masks.EasyMoldWizardPurge2Panel;
import com.garravan.kemro.kvs.keplast.easymold.masks.EasyMoldWizardPurge3Panel;
import com.garravan.kemro.kvs.keplast.easymold.masks.EasyMoldWizardQuality1Panel;
import com.garravan.kemro.kvs.keplast.easymold.masks.EasyMoldWizardQuality2Panel;
import com.garravan.kemro.kvs.keplast.easymold.masks.EasyMoldWizardStartMachine1FirstPanel;
import com.garravan.kemro.kvs.keplast.easymold.masks.EasyMoldWizardStartMachine1Panel;
import com.garravan.kemro.kvs.keplast.easymold.masks.EasyMoldWizardStartMachine2Panel;
import com.garravan.kemro.kvs.keplast.easymold.masks.EasyMoldWizardStartMachine3FirstPanel;
import com.garravan.kemro.kvs.keplast.easymold.masks.EasyMoldWizardStartMachine3LastPanel;
import com.garravan.kemro.kvs.keplast.easymold.masks.EasyMoldWizardStartMachine3Panel;
import com.garravan.kemro.kvs.keplast.easymold.masks.EasyMoldWizardWaitHeatingPanel;
import com.garravan.kemro.kvs.keplast.easymold.widgets.AbsEMWizardPanel;
import com.garravan.kemro.kvs.keplast.easymold.widgets.DefaultEMWizardPanel;
import com.garravan.kemro.kvs.keplast.easymold.widgets.EMButtonPanel;
import com.garravan.kemro.kvs.keplast.easymold.widgets.TextWithBorder;
import com.garravan.kemro.kvs.keplast.general.util.KPResourceBundle;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.general.IPlastColors;
import com.garravan.keplast.general.IPlastUserLevels;
import com.garravan.keplast.general.PlastConstants;
import com.garravan.util.UserManager;

import espial.awt.item.Item;

import java.awt.BorderLayout;
import java.util.Locale;

/**
 * Acts as its own listener: jbInit registers this object for two control variables, so changes to
 * them are delivered to valueChanged on this instance and re-enter the wizard state machine.
 */
public class EasyMoldWizard extends KvsMask 
        implements ValueChangedListener {

    /**
     * Base name of the text bundle. It is static and not final, and changeLocale reloads
     * textBundle from it for the new locale.
     */
    protected static String sRESOURCE_BUNDLE = "com.garravan.kemro.kvs.keplast.easymold.text.EasyMold_texts";
    /**
     * Loaded for the default locale when the mask is built and replaced in changeLocale. The mask
     * title and every step title are looked up here.
     */
    protected KPResourceBundle textBundle = KPResourceBundle.getBundle(sRESOURCE_BUNDLE);

    /**
     * Only jbInit reads this field. It sets the value to 27, so the first panel shown is the start
     * screen that the session-ending branches of setActCmdState also return to.
     */
    private int shownMask = 0;

    /**
     * Step panels indexed by the panel id that is written to sv_iMaskId and compared throughout
     * setActCmdState. Slots 1 to 38 are filled in jbInit and slot 0 stays null, so valid ids are 1
     * to 38. Renumbering a slot changes every transition that names that id.
     */
    private AbsEMWizardPanel[] wizardPanels = new AbsEMWizardPanel[39];

    /**
     * Panel currently in the centre of the mask. setWizardPanelActive removes and hides it before
     * installing the next one, and onFirstShow, onHide and changeLocale forward to it.
     */
    private AbsEMWizardPanel actWizardPanel;

    /**
     * Shows the step title, taken from the sStepTitleKey of the active panel and looked up in
     * textBundle.
     */
    private TextWithBorder textField;

    /**
     * One button row shared by all step panels. Each panel is handed this same instance when it
     * becomes active.
     */
    private EMButtonPanel buttonPanel;

    /**
     * Built and given the button panel in jbInit and kept current in changeLocale. It is not part
     * of wizardPanels, so setActCmdState never selects it.
     */
    private DefaultEMWizardPanel wizardPanelDefault = null;

    /**
     * Command read from sv_iCmd at the start of setActCmdState and replaced by the chosen next
     * command at the end. The NOK and PROGRESS branches compare it with CHARGE.
     */
    private int intActCmd = 0;

    /**
     * Command chosen on the previous pass. It seeds nextCmd before the control is read.
     */
    private int intOldCmd = 0;

    /**
     * State read from sv_iState. Several transitions overwrite it, e.g. with POSTCUTOFF, CYCLIC or
     * CHECKPRESS, and the value is written back so the control and the next pass see it.
     */
    private int intActState = 0;

    /**
     * Panel id read from sv_iMaskId. Transitions assign the id to show next, and it is shown and
     * written back at the end of each pass.
     */
    private int intActPanel = 0;

    /**
     * Never reread from the control, so it survives between passes. Branches use it to remember a
     * panel already visited; e.g. POSTCUTOFF opens panel 18 only while this is not 18 and
     * afterwards picks the next command from decision.
     */
    private int intOldPanel = 0;

    /**
     * Panel to return to after the cycle-failed panel 34, the no-movement panel 36 or an
     * INC_INJVEL button press. Transitions set it when they move to panels such as 5, 6, 7, 8, 17,
     * 21, 29, 30 or 31.
     */
    private int intLastPanel = 0;
    
    /**
     * Answer taken with getState from panel 18 or 19. POSTCUTOFF later uses it to request
     * CORR_MELTCUS when true or INC_PACKPRESS when false, and INC_PACKPRESS in state NO tests this
     * stored value instead of asking panel 19 again.
     */
    private boolean decision = false;
    
    /**
     * getState2 answer of panel 19. True returns to panel 7 with state INCPACKPRESS, false with
     * state DECPACKPRESS.
     */
    private boolean decision2 = false;
    
    /**
     * getState4 answer of panel 19. True moves the user on to panel 20.
     */
    private boolean decision3 = false;
    
    /**
     * Set by the START1 press that starts a session. It is cleared by the branches that return to
     * panel 27 and write true to sv_Start_EasyMoldWizard. The start block fires only while it is
     * false, so a second START1 does not restart a running session.
     */
    private boolean running = false;
    /* Command variable */
    private static final int EMOLD_CMD_NO = 0;

    /**
     * Command codes serve both sv_iCmd, the step the control is asked to run, and sv_iCommand, the
     * button code from the panels. As a button, START is handled as exit and START1 moves forward.
     * OPTIMIZE goes back in transitions such as 28 to 27, 1 to 28 or 5 to 4.
     */
    private static final int EMOLD_CMD_START = 1;

    private static final int EMOLD_CMD_START1 = 2;

    private static final int EMOLD_CMD_OPTIMIZE = 3;

    /**
     * As a button on panel 27 this code opens the material panel 9 instead of being sent to the
     * control.
     */
    private static final int EMOLD_CMD_CYCL_INJ = 4;

    /**
     * As a button this code returns to intLastPanel. It is handled before the command switch, so
     * it wins over any command case.
     */
    private static final int EMOLD_CMD_INC_INJVEL = 5;

    private static final int EMOLD_CMD_DEC_INJVEL = 6;

    private static final int EMOLD_CMD_INC_MELTTEMP = 7;

    private static final int EMOLD_CMD_INC_MOLDTEMP = 8;

    private static final int EMOLD_CMD_POSTCUTOFF = 9;
    
    private static final int EMOLD_CMD_INC_PACKPRESS = 10;

    private static final int EMOLD_CMD_CHARGE = 11;

    private static final int EMOLD_CMD_CORR_MELTCUS = 12;

    private static final int EMOLD_CMD_CORR_POSITIONS = 13;

    /**
     * Requested when the user leaves panel 28 for panel 1.
     */
    private static final int EMOLD_CMD_INIT = 14;

    private static final int EMOLD_CMD_INJPRESS = 15;

    private static final int EMOLD_CMD_HOTRUNNER = 16;

    /**
     * Requested once panel 1 is confirmed, together with panel 32.
     */
    private static final int EMOLD_CMD_FLOWABILITY = 17;


    /* State variable */
    private static final int EMOLD_STATE_NO = 0;

    /**
     * State codes arrive in sv_iState. setActCmdState also writes some of them back itself, e.g.
     * CYCLIC, CHECKPRESS and POSTCUTOFF, to steer a later pass.
     */
    private static final int EMOLD_STATE_PROGRESS = 1;

    /**
     * READY gates most forward moves inside the command switch.
     */
    private static final int EMOLD_STATE_READY = 2;

    private static final int EMOLD_STATE_MOLDTEMP = 3;

    private static final int EMOLD_STATE_INJTEMP = 4;

    private static final int EMOLD_STATE_INJVEL = 5;
    
    private static final int EMOLD_STATE_POSTCUTOFF = 6;

    private static final int EMOLD_STATE_ERR = 7;

    private static final int EMOLD_STATE_END_NOK = 8;

    private static final int EMOLD_STATE_END_NOK1 = 9;

    private static final int EMOLD_STATE_END_NOK2 = 10;
    
    private static final int EMOLD_STATE_END_NOK3 = 11;

    private static final int EMOLD_STATE_END_OK = 12;

    /**
     * NOK outranks the command switch unless the command is CHARGE, whose case handles NOK with
     * panel 3.
     */
    private static final int EMOLD_STATE_NOK = 13;

    private static final int EMOLD_STATE_INJPRESSLIMIT = 14;

    private static final int EMOLD_STATE_CYCLIC = 15;
    
    /**
     * Only assigned by this class, together with command CYCL_INJ. No branch tests for it, so
     * under CYCL_INJ it falls into that switch's default case.
     */
    private static final int EMOLD_STATE_CHECKPRESS = 16;

    private static final int EMOLD_STATE_HOTRUNNER = 17;

    private static final int EMOLD_STATE_HOTREADY = 18;
    
    private static final int EMOLD_STATE_DECPACKPRESS = 19;

    /**
     * CYCLEFAILED and NOMOVEMENT send the user to panels 34 and 36 whatever the current command
     * is.
     */
    private static final int EMOLD_STATE_CYCLEFAILED = 20;
    
    private static final int EMOLD_STATE_FLOWFAILED = 21;
    
    private static final int EMOLD_STATE_NOMOVEMENT = 22;
    
    private static final int EMOLD_STATE_RETRY = 23;

    /**
     * INCPACKPRESS and DECPACKPRESS are written by this class after the panel 19 answer, with
     * panel 7 shown.
     */
    private static final int EMOLD_STATE_INCPACKPRESS = 24;
    
    /**
     * User level saved when a session starts and restored by resetCurrentUserLevel on exit. It is
     * still 0 if no session was started, which resetCurrentUserLevel turns into level 1.
     */
    private int actUserLevel=0;

    /**
     * Sets the display level before building the content. An exception from jbInit is logged
     * through CAT and not rethrown, so the constructor returns with whatever jbInit had built up
     * to that point.
     */
    public EasyMoldWizard() throws Exception {
        try {
            this.setDisplayLevel(IPlastUserLevels.LEVEL_PROCESS_EXPERT);
            jbInit();
        } catch (Exception ex) {
            CAT.error(ex.toString());
        }
    }

    /**
     * Builds the mask in a fixed order: mask properties, the bottom area with title text and
     * buttons, all step panels, then the first panel. Registration for the two control variables
     * comes last, so no notification through it can arrive before the panels and the text field
     * exist.
     */
    private void jbInit() throws Exception 
    {

        /* define mask properties */
        this.setIconName("com.garravan.kemro.kvs.keplast.easymold.images.easymold.gif");
        // Both titles come from textBundle; changeLocale later updates only the long title.
        this.setTitle(textBundle.getString("lMaskTitleLong"));
        this.setShortTitle(textBundle.getString("lMaskTitleShort"));
        this.setBorder(new KvEmptyBorder(0, 1, 0, 0));
        this.setSize(711, 504);
        // BorderLayout puts the step panel in Center and the title and buttons in South, separated
        // by the standard content gap.
        this.setLayout(new BorderLayout(0, PlastConstants.getMASK_CONTENT_GAP()));
        this.setBackground(IPlastColors.COL_BG_DESKTOP);

        /* create mask content */
        this.textField = new TextWithBorder();
        // The button panel receives this mask. The same instance is later handed to every step
        // panel that becomes active.
        this.buttonPanel = new EMButtonPanel(this);
        final KvPanel southPanel = new KvPanel();
        southPanel.setBackground(IPlastColors.COL_BG_PANEL);
        final KvPanel panelTextField = new KvPanel();
        // Only for the VPL2 rendering toolkit, the title text is framed by a titled border without
        // an item, with one of its four sides turned off.
        if (PlastConstants.isRenderingToolkitVPL2()) {
			final KvTitledBorder southBorder = new KvTitledBorder((Item) null);
			southBorder.setSides(true, true, false, true);
			panelTextField.setBorder(southBorder);
		}

        /* create wizard panels */
        this.wizardPanelDefault = new DefaultEMWizardPanel();
        // The default panel receives the button panel only here, since setWizardPanelActive never
        // shows it.
        this.wizardPanelDefault.setButtonPanel(this.buttonPanel);
        // Slot numbers are the panel ids used by the state machine and written to sv_iMaskId; slot
        // 0 is left empty.
        this.wizardPanels[1] = new EasyMoldWizardGeneralSetUpPanel();
        this.wizardPanels[2] = new EasyMoldWizardEndOKPanel();
        this.wizardPanels[3] = new EasyMoldWizardChargePanel();
        this.wizardPanels[4] = new EasyMoldWizardCycle2Panel();
        this.wizardPanels[5] = new EasyMoldWizardStartMachine1Panel();
        this.wizardPanels[6] = new EasyMoldWizardStartMachine2Panel();
        this.wizardPanels[7] = new EasyMoldWizardStartMachine3Panel();
        this.wizardPanels[8] = new EasyMoldWizardHeatingPanel();
        this.wizardPanels[9] = new EasyMoldWizardMaterialPanel();
        this.wizardPanels[10] = new EasyMoldWizardNOK1Panel();
        this.wizardPanels[11] = new EasyMoldWizardNOK2Panel();
        this.wizardPanels[12] = new EasyMoldWizardNOK3Panel();
        this.wizardPanels[13] = new EasyMoldWizardPlasticize1Panel();
        this.wizardPanels[14] = new EasyMoldWizardPlasticize2Panel();
        this.wizardPanels[15] = new EasyMoldWizardPlasticize3Panel();
        this.wizardPanels[16] = new EasyMoldWizardPurge1Panel();
        this.wizardPanels[17] = new EasyMoldWizardPurge2Panel();
        this.wizardPanels[18] = new EasyMoldWizardQuality1Panel();
        this.wizardPanels[19] = new EasyMoldWizardQuality2Panel();
        this.wizardPanels[20] = new EasyMoldWizard5CyclesPanel();
        this.wizardPanels[21] = new EasyMoldWizardPurge3Panel();
        this.wizardPanels[22] = new EasyMoldWizardIncPressureLimitPanel();
        this.wizardPanels[23] = new EasyMoldWizardHotrunnerPanel();
        this.wizardPanels[24] = new EasyMoldWizardCycleRunningPanel();
        this.wizardPanels[25] = new EasyMoldWizardPlasticizingPanel();
        this.wizardPanels[26] = new EasyMoldWizardOptimizationValuesPanel();
        this.wizardPanels[27] = new EasyMoldWizardBaseMaterialPanel();
        this.wizardPanels[28] = new EasyMoldWizardBaseMoldPanel();
        this.wizardPanels[29] = new EasyMoldWizardStartMachine1FirstPanel();
        this.wizardPanels[30] = new EasyMoldWizardStartMachine3FirstPanel();
        this.wizardPanels[31] = new EasyMoldWizardStartMachine3LastPanel();
        this.wizardPanels[32] = new EasyMoldWizardFlowabilityPanel();
        this.wizardPanels[33] = new EasyMoldWizardChargeStartPanel();
        this.wizardPanels[34] = new EasyMoldWizardAutoCycleStoppedPanel();
        this.wizardPanels[35] = new EasyMoldWizardFlowFailedPanel();
        this.wizardPanels[36] = new EasyMoldWizardAutoCycleNoMovementPanel();
        this.wizardPanels[37] = new EasyMoldWizardNoChargePanel();
        this.wizardPanels[38] = new EasyMoldWizardWaitHeatingPanel();

        /* define content layout */
        panelTextField.add(textField, "North");
        southPanel.add(panelTextField, "North");
        southPanel.add(buttonPanel, "South");
        this.add(southPanel, "South");

        /* show wizard panel */
        this.shownMask = 27;
        this.setWizardPanelActive(shownMask);

        /* register the variables that trigger valueChanged */
        HmiVariableService.registerVariable("EasyMold.sv_iState", this);
        HmiVariableService.registerVariable("EasyMold.sv_iCommand", this);

    }

    /**
     * Swaps the centre panel to the one with the given id. The id must be 1 to 38, since slot 0 is
     * null and larger ids are outside the array. The old panel is removed and told onHide. The new
     * one then gets the shared button panel, its id is written to sv_iMaskId, the step title is
     * set, onShow and setHelpText run, and it is added and laid out. Passing the current id
     * removes, hides and reshows the same panel, which setActCmdState does on every pass.
     */
    protected void setWizardPanelActive(int id) {
        
        // Null only on the first call, from jbInit.
        if (this.actWizardPanel != null) {
            /* hide current panel */
            this.remove(this.actWizardPanel);
            this.actWizardPanel.onHide();
        }

        this.actWizardPanel = this.wizardPanels[id];
        
        /* show wanted panel */
        this.actWizardPanel.setButtonPanel(this.buttonPanel);
        // Writing the id has its own catch, so a failed write is logged and the panel still
        // changes.
        try{
            KVariable kVar = hmiService.getVariable("EasyMold.sv_iMaskId");
            hmiService.writeValidValue(kVar, new Integer(id), false);
        }catch (Exception ex) {
            CAT.error(ex.toString());
        }
        
        // The title follows the sStepTitleKey field of the newly active panel.
        this.textField.setText(this.textBundle
                .getString(this.actWizardPanel.sStepTitleKey));
      

        // onShow and setHelpText run before the panel is added to the mask.
        this.actWizardPanel.onShow();

        this.actWizardPanel.setHelpText();
        this.add(actWizardPanel, "Center");
        // validate lays the container out again after the remove and add, and repaint redraws it.
        this.validate();
        this.repaint();
    }

    /**
     * Called for sv_iState and sv_iCommand. Only the sign of the changed value is tested: a
     * negative value such as -1 does nothing, while 0 or more runs setActCmdState. That method
     * reads all four control variables itself rather than using the event's value. Exceptions are
     * logged and swallowed.
     */
    public void valueChanged(ValueChangedEvent e) {
        try {
             int state= e.getVariable().getIntValue();
            if (state >= 0) {
                setActCmdState();
            }
        } catch (Exception ex) {
            CAT.error(ex.toString());
        }
    }

    /**
     * After the superclass has run, the panel active at that moment receives onShow again. That is
     * panel 27 unless a control change has already switched it.
     */
    public void onFirstShow() throws Exception {
        super.onFirstShow();

        if (this.actWizardPanel != null) {
            this.actWizardPanel.onShow();
        }
    }

    /**
     * Passes the hide on to the active panel after the superclass. A panel's onHide therefore runs
     * both here and when setWizardPanelActive replaces it.
     */
    public void onHide() {
        super.onHide();

        if (this.actWizardPanel != null) {
            this.actWizardPanel.onHide();
        }
    }

    /**
     * Reloads the text bundle for the new locale and pushes the locale to the default panel, every
     * filled slot of wizardPanels and the button panel. It then rereads the long title and the
     * active step title from the new bundle. The superclass is informed last, and the null check
     * in the loop skips the empty slot 0.
     */
    protected void changeLocale(Locale locale) {
        this.textBundle = KPResourceBundle.getBundle(sRESOURCE_BUNDLE, locale);
        
        this.setTitle(this.textBundle.getString("lMaskTitleLong"));
        
        if(wizardPanelDefault != null){
            wizardPanelDefault.changeLocale(locale);
        }
        
        for (int i = 0; i < wizardPanels.length; i++) {
            if(wizardPanels[i] != null){
                wizardPanels[i].changeLocale(locale);
            }
        }
        
        if (buttonPanel != null) {
            buttonPanel.changeLocale(locale);
        }

        // Only the active panel's title is on screen, so only that title is refreshed here.
        if (actWizardPanel != null) {
            this.textField.setText(this.textBundle
                    .getString(this.actWizardPanel.sStepTitleKey));
        }
        
        super.changeLocale(locale);
    }
    
    /**
     * Can only lower the level. With a current user level of 10, an argument of 5 sets 5, while 12
     * leaves 10 in place.
     */
    private void setCurrentUserLevel (int level){
    	if (level < UserManager.getSharedInstance().getCurrentUser().getUserLevel()){
    		UserManager.getSharedInstance().setCurrentUserLevel(level);
    	}
    }
    
    /**
     * Restores a saved level. Values 1 to 16 are set as given and anything else becomes 1; e.g. 0
     * from an actUserLevel that was never captured, or 20, both give 1.
     */
    private void resetCurrentUserLevel (int level){
    	if(level >0 && level <= 16 ){
    		UserManager.getSharedInstance().setCurrentUserLevel(level);
        }else{
            UserManager.getSharedInstance().setCurrentUserLevel(1);    
        }
    }
    
    /**
     * Returns nothing despite the name. It stores the current user's level in actUserLevel, which
     * the exit branches later hand to resetCurrentUserLevel.
     */
    private void getCurrentUserLevel (){
    	actUserLevel=UserManager.getSharedInstance().getCurrentUser().getUserLevel();
    }
     
    /**
     * Reads command, state, active panel and pressed button from the control,
     * selects the next wizard panel and writes the new values back.
     */
    private void setActCmdState() {
        
        // This starting value is replaced below by the command read from sv_iCmd. Any branch that
        // does not set nextCmd therefore keeps the control's current command.
        int nextCmd = this.intOldCmd;
        int iCMDOld = 0; 
        int maskCmd = 0;   
               
        try{
            
            /* read command variable */
            KVariable kVar = hmiService.getVariable("EasyMold.sv_iCmd");
            // Each read refreshes the variable before its value is taken, so the four values
            // reflect the control now rather than what this class last wrote.
            hmiService.readValue(kVar);
            iCMDOld = kVar.getIntValue();
            this.intActCmd = iCMDOld;

            /* read the state of running cmd */
            kVar = hmiService.getVariable("EasyMold.sv_iState");
            hmiService.readValue(kVar);
            this.intActState = kVar.getIntValue();

            /* read the active panel */
            kVar = hmiService.getVariable("EasyMold.sv_iMaskId");
            hmiService.readValue(kVar);
            this.intActPanel = kVar.getIntValue();     
            
            /* read which button has been pressed */
            kVar = hmiService.getVariable("EasyMold.sv_iCommand");
            hmiService.readValue(kVar);
            // maskCmd is the button code from the panels. Branches clear it to NO once consumed,
            // or set it to START1 to leave a forward press pending; the final value is written
            // back at the end.
            maskCmd = kVar.getIntValue();
                                 
            nextCmd = iCMDOld;
            
            /* start the wizard if it is not running yet */
            if(!this.running && maskCmd == EMOLD_CMD_START1){
            	// Session start: a START1 press while not running writes true to
            	// sv_Start_EasyMoldWizard, resets panels 19 and 3, sets running and saves the user
            	// level. This block is not part of the else-if chain below, so the same press
            	// continues. With command NO and state NO on panel 27, for example, it also moves
            	// the user to panel 28.
            	kVar = hmiService.getVariable("EasyMold.sv_Start_EasyMoldWizard");
            	hmiService.writeValidValue(kVar, new Boolean(true), false);
            	this.wizardPanels[19].resetState();
              	this.wizardPanels[3].resetState();
            	this.running = true;
            	getCurrentUserLevel();
                
            }
            
            /* if exit button EasyMold has been pushed ---> go to start screen */
            if((intActPanel!=2) && (maskCmd == EMOLD_CMD_START)){
            	// Exit: START on any panel except 2 ends the session; on panel 2 the CORR_MELTCUS
            	// case handles START instead. From the material panel 9, panels 9 and 27 are reset
            	// and the user level is left alone. From any other panel the saved level is
            	// restored. Either way panel 27, state NO, command NO and a cleared button are
            	// written back.
            	if (intActPanel!=9){
            		resetCurrentUserLevel(this.actUserLevel);
            	}
            	else{
            		this.wizardPanels[9].reset();
            		this.wizardPanels[27].reset();
            	}
                this.intActPanel = 27;    
                this.intOldPanel = 27;
                this.intActState = EMOLD_STATE_NO;
                nextCmd = EMOLD_CMD_NO;
                maskCmd= EMOLD_CMD_NO;  
                kVar = hmiService.getVariable("EasyMold.sv_Start_EasyMoldWizard");
                hmiService.writeValidValue(kVar, new Boolean(true), false);
                this.running = false;
            }
                     
            else if((intActState==EMOLD_STATE_NOK) && (intActCmd!=EMOLD_CMD_CHARGE)){
            	if ((this.intActPanel==10) && ((maskCmd == EMOLD_CMD_START1) || (maskCmd == EMOLD_CMD_START))){
            		this.intActPanel = 27;
                    this.intActState = EMOLD_STATE_NO;
                    nextCmd = EMOLD_CMD_NO;
                    maskCmd= EMOLD_CMD_NO;  
                    kVar = hmiService.getVariable("EasyMold.sv_Start_EasyMoldWizard");
                    hmiService.writeValidValue(kVar, new Boolean(true), false);
                    this.running = false;
            	}
            	else{
            		this.intActPanel = 10;
            		maskCmd = EMOLD_CMD_NO;
            	}
             } 
            /* command in progress ---> show running panel */
            else if((intActState == EMOLD_STATE_PROGRESS) && (maskCmd == EMOLD_CMD_START1)) {
            	if (intActCmd==EMOLD_CMD_CHARGE){
            		this.intActPanel = 25;
            	}
            	else{
            		this.intActPanel = 24;
            	}
        		setWizardPanelActive(this.intActPanel);
            	kVar = hmiService.getVariable("EasyMold.sv_iMaskId");
            	hmiService.writeValidValue(kVar, new Integer(this.intActPanel), false);
            }
         	/* if autocycle has stopped --> go to stop autocycle panel*/
            else if ((intActState == EMOLD_STATE_CYCLEFAILED)){
            	if ((intActPanel==34) && (maskCmd == EMOLD_CMD_START1)){
            		this.intActState = EMOLD_STATE_NO;
	                /* Write State */
	                kVar = hmiService.getVariable("EasyMold.sv_iState");
	                hmiService.writeValidValue(kVar, new Integer(this.intActState), false);
	                this.intActPanel = this.intLastPanel;
	                kVar = hmiService.getVariable("EasyMold.sv_iMaskId");
	                hmiService.writeValidValue(kVar, new Integer(this.intActPanel), false);
            	}
            	else{
            		this.intActPanel = 34;
            		maskCmd = EMOLD_CMD_NO;
		            setWizardPanelActive(this.intActPanel);
		            kVar = hmiService.getVariable("EasyMold.sv_iCommand");
		            hmiService.writeValidValue(kVar, new Integer(maskCmd), false);
		            kVar = hmiService.getVariable("EasyMold.sv_iMaskId");
		            hmiService.writeValidValue(kVar, new Integer(this.intActPanel), false);
            	}
            }
            /* if there is no movement in autocycle --> go to no movement in autocycle panel*/
            else if ((intActState == EMOLD_STATE_NOMOVEMENT)){
            	if ((intActPanel==36) && (maskCmd == EMOLD_CMD_START1)){
	            	this.intActState = EMOLD_STATE_NO;
	                /* Write State */
	                kVar = hmiService.getVariable("EasyMold.sv_iState");
	                hmiService.writeValidValue(kVar, new Integer(this.intActState), false);
	                this.intActPanel = this.intLastPanel;
	                kVar = hmiService.getVariable("EasyMold.sv_iMaskId");
	                hmiService.writeValidValue(kVar, new Integer(this.intActPanel), false);
            	}
            	else{
            		this.intActPanel = 36;
            		maskCmd = EMOLD_CMD_NO;
		            setWizardPanelActive(this.intActPanel);
		            kVar = hmiService.getVariable("EasyMold.sv_iCommand");
		            hmiService.writeValidValue(kVar, new Integer(maskCmd), false);
		            kVar = hmiService.getVariable("EasyMold.sv_iMaskId");
		            hmiService.writeValidValue(kVar, new Integer(this.intActPanel), false);
            	}
            }
            /* go back to the last panel */
            else if (maskCmd == EMOLD_CMD_INC_INJVEL){
            	this.intActPanel = this.intLastPanel;
                setWizardPanelActive(this.intActPanel);
            	kVar = hmiService.getVariable("EasyMold.sv_iMaskId");
            	hmiService.writeValidValue(kVar, new Integer(this.intActPanel), false);
            	this.intActState = EMOLD_STATE_NO;
            	kVar = hmiService.getVariable("EasyMold.sv_iState");
            	hmiService.writeValidValue(kVar, new Integer(this.intActState), false);
            	maskCmd = EMOLD_CMD_START1;
            	kVar = hmiService.getVariable("EasyMold.sv_iCommand");
            	hmiService.writeValidValue(kVar, new Integer(maskCmd), false);
            	            
            }else {
	            // Reached only when none of the branches above applied. Cases are keyed on the
	            // command read from sv_iCmd and, inside them, on state, panel id and button.
	            switch (iCMDOld) {
	                case EMOLD_CMD_NO:
	                    // With no command active, panels 27 and 28 form the entry. START1 on 27
	                    // goes to 28 and START1 on 28 goes to panel 1 and requests INIT. OPTIMIZE
	                    // on 28 ends the session, and CYCL_INJ on 27 opens the material panel 9.
	                    if ((this.intActPanel == 27) 
	                            && (maskCmd == EMOLD_CMD_START1)) {
	                        maskCmd = EMOLD_CMD_NO;
	                        this.intActPanel = 28;
	                    }
	                    else if ((this.intActPanel == 28) 
	                            && (maskCmd == EMOLD_CMD_START1)) {
	                        maskCmd = EMOLD_CMD_NO;
	                        this.intActPanel = 1;
	                        // Panel 1 is reset and takes over the hotrunner flag chosen on panel
	                        // 28 before INIT is requested.
	                        this.wizardPanels[this.intActPanel].resetState();
	                        this.wizardPanels[this.intActPanel]
		                                .setIsHotrunner(this.wizardPanels[28]
		                                        .getIsHotrunner());
	                        nextCmd = EMOLD_CMD_INIT;
	                    }
	                    else if ((this.intActPanel == 28) 
	                            && (maskCmd == EMOLD_CMD_OPTIMIZE)) {
	                    	// Going back from 28 ends the session the same way as the exit branch,
	                    	// including restoring the user level.
	                    	resetCurrentUserLevel(this.actUserLevel);
			                this.intActPanel = 27;
			                this.intOldPanel = 27;
			                this.intActState = EMOLD_STATE_NO;
			                nextCmd = EMOLD_CMD_NO;
			                maskCmd= EMOLD_CMD_NO;  
			                kVar = hmiService.getVariable("EasyMold.sv_Start_EasyMoldWizard");
			                hmiService.writeValidValue(kVar, new Boolean(true), false);
			                this.running = false;
	                    }
	                    else if ((this.intActPanel == 27)
	                            && (maskCmd == EMOLD_CMD_CYCL_INJ)) {
	                        maskCmd = EMOLD_CMD_NO;
	                        // importMaterials fills the material panel before the common tail
	                        // shows it.
	                        this.intActPanel = 9;
	                        this.wizardPanels[9].importMaterials();
	                    }
	                    else if ((this.intActPanel == 9)
	                            && (maskCmd == EMOLD_CMD_START)) {
	                        maskCmd = EMOLD_CMD_NO;
	                        this.wizardPanels[9].reset();
	                        this.intActPanel = 27;
	                    }
	                    break;
	
	                // START command: only READY advances. From the running panel 24 or panel 29,
	                // START1 leads to 21. From 21 it leads to 4, recorded in intOldPanel, and from
	                // 4 to 5, which becomes intLastPanel and requests START1.
	                case EMOLD_CMD_START:
	                    if (this.intActState == EMOLD_STATE_READY) {
	                        if (((this.intActPanel == 24) && 
	                                (maskCmd == EMOLD_CMD_START1))
	                                || ((this.intActPanel == 29) && 
	                                        (maskCmd == EMOLD_CMD_START1))) {
	                            this.intActPanel = 21;
	                            this.wizardPanels[this.intActPanel].resetState();
	                            maskCmd = EMOLD_CMD_NO;
	                        }
	                        else if ((this.intActPanel == 21)
	                                && (maskCmd == EMOLD_CMD_START1)) {
	                            this.intActPanel = 4;
	                            this.intOldPanel = 4;
	                            this.wizardPanels[this.intActPanel].resetState();
	                            maskCmd = EMOLD_CMD_NO;
	                        }
	                        else if ((this.intActPanel == 4)
	                                && (maskCmd == EMOLD_CMD_START1)) {
	                            this.intActPanel = 5;
	                            this.intLastPanel = this.intActPanel;
	                            nextCmd = EMOLD_CMD_START1;
	                        }
	                    }
	                    break;
	
	                // START1 command, READY: START1 on 24, or on 5 unless panel 13 was already
	                // visited (intOldPanel 13), opens 13. On 13, START1 writes that panel's answer
	                // to sv_bQualityDecision, returns to 5 and requests OPTIMIZE.
	                case EMOLD_CMD_START1:
	                    if (this.intActState == EMOLD_STATE_READY) {
	                        if (((this.intActPanel == 24) && 
	                                (maskCmd == EMOLD_CMD_START1))
	                                || ((this.intActPanel == 5) && 
	                                        (maskCmd == EMOLD_CMD_START1)
	                                        && (this.intOldPanel != 13))) {
	                            this.intActPanel = 13;
	                            this.intOldPanel = 13;
	                            this.wizardPanels[this.intActPanel].resetState();
	                            maskCmd = EMOLD_CMD_NO;
	                        }
	                        else if ((this.intActPanel==13)
	                                && (maskCmd == EMOLD_CMD_START1)) {
	                            kVar = hmiService.getVariable("EasyMold.sv_bQualityDecision");
	                            if (this.wizardPanels[this.intActPanel].getState()) {
	                                hmiService.writeValidValue(kVar, new Boolean(true), false);
	                            }
	                            else {
	                                hmiService
	                                .writeValidValue(kVar, new Boolean(false), false);
	                            }
	                            this.intActPanel = 5;
	                            this.intLastPanel = this.intActPanel;
	                            nextCmd = EMOLD_CMD_OPTIMIZE;
	                        }
	                    }
	                    else if ((this.intActState == EMOLD_STATE_NO)
	                            && ((this.intActPanel == 5) && 
	                                    (maskCmd == EMOLD_CMD_OPTIMIZE))) {
	                        // Before READY arrives, OPTIMIZE on 5 goes back to 4, and START1 on 4
	                        // goes forward to 5 again.
	                        this.intActPanel = 4;
	                        maskCmd = EMOLD_CMD_NO;
	                    } 
	                    else if ((this.intActPanel == 4)
	                                && (maskCmd == EMOLD_CMD_START1)) {
	                        this.intActPanel = 5;
	                    }
	                    break;
	
	                // OPTIMIZE command, READY: START1 on 24 or 5 opens 14. On 14, START1 writes
	                // the panel's answer to sv_bQualityDecision and requests CYCL_INJ while panel
	                // 14 stays shown. In state NO the user can go back from 5 to 13 and forward
	                // again, which rewrites the answer of panel 13.
	                case EMOLD_CMD_OPTIMIZE:
	                    if (this.intActState == EMOLD_STATE_READY) {
	                        if (((this.intActPanel == 24) && 
	                                (maskCmd == EMOLD_CMD_START1))
	                                ||((this.intActPanel == 5) && 
	                                        (maskCmd == EMOLD_CMD_START1))) {
	                            this.intActPanel = 14;
	                            this.intOldPanel = 14;
	                            this.wizardPanels[this.intActPanel].resetState();
	                            maskCmd = EMOLD_CMD_NO;
	                        }
	                        else if ((this.intActPanel == 14) && 
	                                (maskCmd == EMOLD_CMD_START1)) {
	                            kVar = hmiService.getVariable("EasyMold.sv_bQualityDecision");
	                            nextCmd = EMOLD_CMD_CYCL_INJ;
	                            if (this.wizardPanels[this.intActPanel].getState()) {
	                                hmiService
	                                .writeValidValue(kVar, new Boolean(true), false);
	                            }
	                            else {
	                                hmiService
	                                .writeValidValue(kVar, new Boolean(false), false);
	                            }
	                        }
	                    }
	                    else if ((this.intActState == EMOLD_STATE_NO)
	                            && ((this.intActPanel == 5) && 
	                                    (maskCmd == EMOLD_CMD_OPTIMIZE))) {
	                        this.intActPanel = 13;
	                        maskCmd = EMOLD_CMD_NO;
	                    } 
	                    else if ((this.intActPanel==13)
	                            && (maskCmd == EMOLD_CMD_START1)) {
	                        kVar = hmiService.getVariable("EasyMold.sv_bQualityDecision");
	                        if (this.wizardPanels[this.intActPanel].getState()) {
	                            hmiService
	                            .writeValidValue(kVar, new Boolean(true), false);
	                        }
	                        else {
	                            hmiService
	                            .writeValidValue(kVar, new Boolean(false), false);
	                        }
	                        this.intActPanel = 5;
	                    }
	                    break;
	
	                // CYCL_INJ dispatches on the state the control reports. States written back by
	                // this class, such as POSTCUTOFF, are met here on a later pass if the control
	                // still reports them.
	                case EMOLD_CMD_CYCL_INJ:
	                    switch (this.intActState) {
	                        // State NO: OPTIMIZE on panel 6 goes back to 14. START1 on 14 writes
	                        // the answer to sv_bQualityDecision. A yes sets state POSTCUTOFF,
	                        // which the POSTCUTOFF case turns into panel 30 on a later pass; a no
	                        // sets CYCLIC and highlights panel 6.
	                        case EMOLD_STATE_NO:
	                            if ((this.intActPanel == 6) 
	                                    && (maskCmd == EMOLD_CMD_OPTIMIZE)) {
	                                this.intActPanel = 14;
	                                maskCmd = EMOLD_CMD_NO;
	                            }
	                            else if ((this.intActPanel == 14) 
	                                    && (maskCmd == EMOLD_CMD_START1)) {
	                                if (this.wizardPanels[this.intActPanel].getState()) {
                                        kVar = hmiService.getVariable("EasyMold.sv_bQualityDecision");
                                        hmiService.writeValidValue(kVar,
                                                new Boolean(true), false);
                                        this.intActState = EMOLD_STATE_POSTCUTOFF;
	                                }
	                                else {
	                                    kVar = hmiService.getVariable("EasyMold.sv_bQualityDecision");
	                                    hmiService.writeValidValue(kVar,
	                                            new Boolean(false), false);
	                                    this.intActState = EMOLD_STATE_CYCLIC;
	                                    this.intActPanel = 6;
	                                    this.wizardPanels[this.intActPanel].setHighlighted();
	                                }
	                            }
	                            break;
	
	                        // PROGRESS arrives here only without a START1 press, because PROGRESS
	                        // with START1 is taken before the switch. The user is moved to panel 6
	                        // unless already on 6 or 24, and 6 becomes intLastPanel.
	                        case EMOLD_STATE_PROGRESS:
	                            if ((this.intActPanel != 6) 
	                                    && (this.intActPanel != 24)) {
	                                this.intActPanel = 6;
	                                this.intLastPanel = this.intActPanel;
	                                this.wizardPanels[this.intActPanel].setHighlighted();
	                            }
	                            break;
	
	                        // READY: START1 on 5, 6, 24 or 26 opens 14. On 14, START1 writes the
	                        // answer to sv_bQualityDecision and sets state CYCLIC for either
	                        // answer.
	                        case EMOLD_STATE_READY:
	                            if (((this.intActPanel == 5) && 
	                                    (maskCmd == EMOLD_CMD_START1))
	                                    || ((this.intActPanel == 6) && 
	                                            (maskCmd == EMOLD_CMD_START1))
	                                    || ((this.intActPanel == 24) && 
	                                            (maskCmd == EMOLD_CMD_START1))
	                                    || ((this.intActPanel == 26) && 
	                                            (maskCmd == EMOLD_CMD_START1))) {
	                                this.intActPanel = 14;
	                                this.intOldPanel = 14;
	                                this.wizardPanels[this.intActPanel].resetState();
	                                maskCmd = EMOLD_CMD_NO;
	                            }
	                            else if ((this.intActPanel == 14) 
	                                    && (maskCmd == EMOLD_CMD_START1)) {
	                                if (this.wizardPanels[this.intActPanel].getState()) {
	                                    kVar = hmiService.getVariable("EasyMold.sv_bQualityDecision");
	                                    hmiService.writeValidValue(kVar, new Boolean(true), false);
	                                    this.intActState = EMOLD_STATE_CYCLIC;
	                                }
	                                else {
	                                    kVar = hmiService.getVariable("EasyMold.sv_bQualityDecision");
	                                    hmiService.writeValidValue(kVar, new Boolean(false), false);
	                                    this.intActState = EMOLD_STATE_CYCLIC;
	                                }
	                            }
	                            break;
	
	                        // Mould temperature case: panel 17 is reset and shown and INC_MOLDTEMP
	                        // is requested, with no button needed.
	                        case EMOLD_STATE_MOLDTEMP:
	                            this.intActPanel = 17;
	                            this.wizardPanels[this.intActPanel].resetState();
	                            maskCmd = EMOLD_CMD_NO;
	                            nextCmd = EMOLD_CMD_INC_MOLDTEMP;
	                            break;
	
	                        // Melt temperature case: panel 8 is shown and INC_MELTTEMP requested,
	                        // with no button needed.
	                        case EMOLD_STATE_INJTEMP:
	                            this.intActPanel = 8;
	                            maskCmd = EMOLD_CMD_NO;
	                            nextCmd = EMOLD_CMD_INC_MELTTEMP;
	                            break;
	
	                        // INJVEL: on 15, START1 with a yes requests INC_INJVEL, highlights 6,
	                        // records 15 in intOldPanel and resets 15. A no requests DEC_INJVEL
	                        // and leaves 15 shown. OPTIMIZE on 15 goes back to 14. START1 on 14
	                        // keeps CYCL_INJ and either sets POSTCUTOFF for a yes or returns to 15
	                        // for a no.
	                        case EMOLD_STATE_INJVEL:
	                            if ((this.intActPanel == 15) 
	                                    && (maskCmd == EMOLD_CMD_START1)) {
	                                if (this.wizardPanels[this.intActPanel].getState()) {
	                                    nextCmd = EMOLD_CMD_INC_INJVEL;
	                                    this.intActPanel = 6;
	                                    this.intLastPanel = this.intActPanel;
	                                    this.wizardPanels[this.intActPanel].setHighlighted();
	                                    this.intOldPanel = 15;
	                                    this.wizardPanels[15].resetState();
	                                }
	                                else {
	                                    nextCmd = EMOLD_CMD_DEC_INJVEL;
	                                }
	                            }
	                            else if ((this.intActPanel == 15) 
	                                    && (maskCmd == EMOLD_CMD_OPTIMIZE)) {
	                                this.intActPanel = 14;
	                                this.wizardPanels[14].resetState();
	                                maskCmd = EMOLD_CMD_NO;
	                            }
	                            else if ((this.intActPanel == 14) 
	                                    && (maskCmd == EMOLD_CMD_START1)) {
	                                kVar = hmiService.getVariable("EasyMold.sv_bQualityDecision");
	                                nextCmd = EMOLD_CMD_CYCL_INJ;
	                                if (this.wizardPanels[this.intActPanel].getState()) {
	                                    this.intActState = EMOLD_STATE_POSTCUTOFF;
	                                    maskCmd = EMOLD_CMD_NO;
	                                }
	                                else {
	                                    this.intActPanel = 15;
	                                    this.wizardPanels[15].resetState();
	                                    maskCmd = EMOLD_CMD_NO;
	                                }
	                            }
	                            break;
	
	                        // POSTCUTOFF: panel 30 becomes intLastPanel, POSTCUTOFF is requested
	                        // and a START1 press is left pending in the button code.
	                        case EMOLD_STATE_POSTCUTOFF:
	                            maskCmd = EMOLD_CMD_START1;
	                            this.intActPanel = 30;
	                            this.intLastPanel = this.intActPanel;
	                            nextCmd = EMOLD_CMD_POSTCUTOFF;
	                            break;
	
	                        // The id is set to 10 just before the test, so the outcome depends
	                        // only on the button. Without START1, panel 10 is shown. With START1
	                        // the wizard returns to 27 with state and command NO.
	                        case EMOLD_STATE_END_NOK:
	                            this.intActPanel = 10;
	                            if ((this.intActPanel == 10) 
	                                    && (maskCmd == EMOLD_CMD_START1)) {
	                                this.intActState = EMOLD_STATE_NO;
	                                this.intActPanel = 27;
	                                nextCmd = EMOLD_CMD_NO;
	                            }
	                            break;
	
	                        // Same pattern with panel 11 for END_NOK1.
	                        case EMOLD_STATE_END_NOK1:
	                            this.intActPanel = 11;
	                            if ((this.intActPanel == 11) 
	                                    && (maskCmd == EMOLD_CMD_START1)) {
	                                this.intActState = EMOLD_STATE_NO;
	                                this.intActPanel = 27;
	                                nextCmd = EMOLD_CMD_NO;
	                            }
	                            break;
	
	                        // Injection pressure limit: panel 22 is shown, INJPRESS requested and
	                        // the state cleared to NO. Panel 22 is recorded in intOldPanel, which
	                        // the INJPRESS case reads.
	                        case EMOLD_STATE_INJPRESSLIMIT:
	                            maskCmd = EMOLD_CMD_NO;
	                            this.intActPanel = 22;
	                            nextCmd = EMOLD_CMD_INJPRESS;
	                            this.intActState = EMOLD_STATE_NO;
	                            this.intOldPanel = 22;
	                            break;
	
	                        // Any other state keeps CYCL_INJ and the current panel. CHECKPRESS and
	                        // CYCLIC, both written by this class, end up here.
	                        default:
	                            nextCmd = EMOLD_CMD_CYCL_INJ;
	                            break;
	                    }
	                    break;
	
	                // INC_INJVEL, READY: from 24, 26 or 6, with any button, panel 14 opens. On 14,
	                // START1 with a yes goes to 30 and requests POSTCUTOFF; a no requests CYCL_INJ
	                // with state CHECKPRESS. INC_MELTTEMP, INC_MOLDTEMP and HOTRUNNER repeat this
	                // READY pattern, but there the move to 14 needs START1.
	                case EMOLD_CMD_INC_INJVEL:
	                    if (this.intActState == EMOLD_STATE_READY) {
	                        if ((this.intActPanel == 24) 
	                                || (this.intActPanel == 26)
	                                || (this.intActPanel == 6)) {
	                            this.intActPanel = 14;
	                            this.intOldPanel = 14;
	                            this.wizardPanels[this.intActPanel].resetState();
	                            maskCmd = EMOLD_CMD_NO;
	                        }
	                        else if ((this.intActPanel == 14) 
	                                && (maskCmd == EMOLD_CMD_START1)) {
	                            if (this.wizardPanels[this.intActPanel].getState()) {
	                                this.intActPanel = 30;
	                                this.intLastPanel = this.intActPanel;
	                                nextCmd = EMOLD_CMD_POSTCUTOFF;
	                                this.intOldPanel = this.intActPanel;
	                            }
	                            else {
	                                nextCmd = EMOLD_CMD_CYCL_INJ;
	                                this.intActState = EMOLD_STATE_CHECKPRESS;
	                            }
	                        }
	                    }
	                    break;
	
	                // DEC_INJVEL acts only on three states. MOLDTEMP leads to 17 with
	                // INC_MOLDTEMP, INJTEMP leads to 8 with INC_MELTTEMP, and END_NOK leads to 10
	                // as in the CYCL_INJ case. Other states change nothing.
	                case EMOLD_CMD_DEC_INJVEL:
	                    if (this.intActState == EMOLD_STATE_MOLDTEMP) {
	                        nextCmd = EMOLD_CMD_INC_MOLDTEMP;
	                        this.intActPanel = 17;
	                        this.wizardPanels[this.intActPanel].resetState();
	                        maskCmd = EMOLD_CMD_NO;
	                    } 
	                    else if (this.intActState == EMOLD_STATE_INJTEMP) {
	                        nextCmd = EMOLD_CMD_INC_MELTTEMP;
	                        this.intActPanel = 8;
	                        maskCmd = EMOLD_CMD_NO;
	                    }
	                    else if (this.intActState == EMOLD_STATE_END_NOK) {
	                        this.intActPanel = 10;
	                        if ((this.intActPanel == 10) 
	                                && (maskCmd == EMOLD_CMD_START1)) {
	                            this.intActState = EMOLD_STATE_NO;
	                            this.intActPanel = 27;
	                            nextCmd = EMOLD_CMD_NO;
	                        }
	                    }
	                    break;
	
	                // INC_MELTTEMP: the READY pattern comes first, then the INJTEMP case, where
	                // OPTIMIZE on panel 8 goes to 15. The remaining tests therefore run only when
	                // the state is neither READY nor INJTEMP.
	                case EMOLD_CMD_INC_MELTTEMP:
	                    if (this.intActState == EMOLD_STATE_READY) {
	                        if (((this.intActPanel == 24) && (maskCmd == EMOLD_CMD_START1))
	                                || ((this.intActPanel == 26) && (maskCmd == EMOLD_CMD_START1))
	                                || ((this.intActPanel == 6) && (maskCmd == EMOLD_CMD_START1))) {
	                            this.intActPanel = 14;
	                            this.intOldPanel = 14;
	                            this.wizardPanels[this.intActPanel].resetState();
	                            maskCmd = EMOLD_CMD_NO;
	                        }
	                        else if ((this.intActPanel == 14) 
	                                && (maskCmd == EMOLD_CMD_START1)) {
	                            if (this.wizardPanels[this.intActPanel].getState()) {
	                                this.intActPanel = 30;
	                                this.intLastPanel = this.intActPanel;
	                                nextCmd = EMOLD_CMD_POSTCUTOFF;
	                                this.intOldPanel = this.intActPanel;
	                            }
	                            else {
	                                nextCmd = EMOLD_CMD_CYCL_INJ;
	                                this.intActState = EMOLD_STATE_CHECKPRESS;
	                            }
	                        }
	                    }
	                    else if (this.intActState == EMOLD_STATE_INJTEMP) {
	                        if ((this.intActPanel == 8) 
	                                && (maskCmd == EMOLD_CMD_OPTIMIZE)) {
	                            this.intActPanel = 15;
	                            this.wizardPanels[this.intActPanel].resetState();
	                            maskCmd = EMOLD_CMD_NO;
	                            this.intActState = EMOLD_STATE_INJTEMP;
	                        }
	                    }
	                    else if ((this.intActPanel == 15) 
	                            && (maskCmd == EMOLD_CMD_START1)) {
	                        // On 15, a yes requests INC_INJVEL with state INJVEL; a no returns to
	                        // 8 as intLastPanel with state INJTEMP.
	                        if (this.wizardPanels[this.intActPanel].getState()) {
	                            nextCmd = EMOLD_CMD_INC_INJVEL;
	                            maskCmd = EMOLD_CMD_NO;
	                            this.intActState = EMOLD_STATE_INJVEL;
	                        }
	                        else {
	                            this.intActPanel = 8;
	                            this.intLastPanel = this.intActPanel;
	                            this.intActState = EMOLD_STATE_INJTEMP;
	                        }
	                    }
	                    else if ((this.intActPanel == 8) 
	                            && (this.intActState == EMOLD_STATE_NO)) {
	                        // Panel 8 in state NO moves on to 16 without waiting for a button.
	                        this.intActPanel = 16;
	                        this.wizardPanels[this.intActPanel].resetState();
	                        maskCmd = EMOLD_CMD_NO;
	                    }
	                    else if ((this.intActPanel == 16) 
	                            && (maskCmd == EMOLD_CMD_START1)) {
	                        // On 16, START1 leads to the hotrunner panel 23 when the control
	                        // reports HOTRUNNER, otherwise to panel 6 with state INJTEMP.
	                        if (this.intActState == EMOLD_STATE_HOTRUNNER) {
	                            this.intActPanel = 23;
	                            nextCmd = EMOLD_CMD_HOTRUNNER;
	                            maskCmd = EMOLD_CMD_NO;
	                        }
	                        else {
	                            this.intActPanel = 6;
	                            this.intLastPanel = this.intActPanel;
	                            this.wizardPanels[this.intActPanel].setHighlighted();
	                            this.intActState = EMOLD_STATE_INJTEMP;
	                        }
	                    }
	                    else if ((this.intActPanel == 6) 
	                            && (maskCmd == EMOLD_CMD_OPTIMIZE)) {
	                        this.intActPanel = 16;
	                        this.wizardPanels[this.intActPanel].resetState();
	                        maskCmd = EMOLD_CMD_NO;
	                    }
	                    else if (this.intActState == EMOLD_STATE_HOTRUNNER) {
	                        // A HOTRUNNER state on any other panel or button also opens 23 and
	                        // requests HOTRUNNER.
	                        this.intActPanel = 23;
	                        nextCmd = EMOLD_CMD_HOTRUNNER;
	                        maskCmd = EMOLD_CMD_NO;
	                    }
	                    break;
	
	                // INC_MOLDTEMP: the READY pattern comes first. The other branches are tested
	                // in order, so a HOTRUNNER state wins over the OPTIMIZE and panel 15 branches
	                // below it.
	                case EMOLD_CMD_INC_MOLDTEMP:
	                    if (this.intActState == EMOLD_STATE_READY) {
	                        if (((this.intActPanel == 24) && (maskCmd == EMOLD_CMD_START1))
	                                || ((this.intActPanel == 26) && (maskCmd == EMOLD_CMD_START1))
	                                || ((this.intActPanel == 6) && (maskCmd == EMOLD_CMD_START1))) {
	                            this.intActPanel = 14;
	                            this.intOldPanel = 14;
	                            this.wizardPanels[this.intActPanel].resetState();
	                            maskCmd = EMOLD_CMD_NO;
	                        }
	                        else if ((this.intActPanel == 14) 
	                                && (maskCmd == EMOLD_CMD_START1)) {
	                            if (this.wizardPanels[this.intActPanel].getState()) {
	                                this.intActPanel = 30;
	                                this.intLastPanel = this.intActPanel;
	                                nextCmd = EMOLD_CMD_POSTCUTOFF;
	                                this.intOldPanel = this.intActPanel;
	                            }
	                            else {
	                                nextCmd = EMOLD_CMD_CYCL_INJ;
	                                this.intActState = EMOLD_STATE_CHECKPRESS;
	                            }
	                        }
	                    }
	                    else if ((this.intActPanel == 17) 
	                            && (maskCmd == EMOLD_CMD_START1)) {
	                        // On 17, a yes goes to 23 in state HOTRUNNER, otherwise to 6 with
	                        // state NO; a no only clears the button and keeps 17.
	                        if (this.wizardPanels[this.intActPanel].getState()) {
	                            if (this.intActState == EMOLD_STATE_HOTRUNNER) {
	                                this.intActPanel = 23;
	                                nextCmd = EMOLD_CMD_HOTRUNNER;
	                                maskCmd = EMOLD_CMD_NO;
	                            }
	                            else {
	                                this.intActPanel = 6;
	                                this.intLastPanel = this.intActPanel;
	                                this.wizardPanels[this.intActPanel].setHighlighted();
	                                this.intActState = EMOLD_STATE_NO;
	                            }
	                        }
	                        else {
	                            maskCmd = EMOLD_CMD_NO;
	                        }
	                    }
	                    else if (this.intActState == EMOLD_STATE_HOTRUNNER) {
	                        this.intActPanel = 23;
	                        nextCmd = EMOLD_CMD_HOTRUNNER;
	                        maskCmd = EMOLD_CMD_NO;
	                    }
	                    else if ((this.intActPanel == 17) 
	                            && (maskCmd == EMOLD_CMD_OPTIMIZE)) {
	                        // Back from 17 to 15. START1 on 15 with a yes requests INC_INJVEL with
	                        // state INJVEL; a no returns to 17.
	                        this.intActPanel = 15;
	                        this.wizardPanels[this.intActPanel].resetState();
	                        maskCmd = EMOLD_CMD_NO;
	                    }
	                    else if ((this.intActPanel == 15) 
	                            && (maskCmd == EMOLD_CMD_START1)) {
	                        if (this.wizardPanels[this.intActPanel].getState()) {
	                            nextCmd = EMOLD_CMD_INC_INJVEL;
	                            maskCmd = EMOLD_CMD_NO;
	                            this.intActState = EMOLD_STATE_INJVEL;
	                        }
	                        else {
	                            this.intActPanel = 17;
	                            this.intLastPanel = this.intActPanel;
	                            maskCmd = EMOLD_CMD_NO;
	                        }
	                    }
	                    else if ((this.intActPanel == 6) 
	                            && (maskCmd == EMOLD_CMD_OPTIMIZE)) {
	                        this.intActPanel = 17;
	                        this.wizardPanels[this.intActPanel].resetState();
	                        maskCmd = EMOLD_CMD_NO;
	                    }
	                    break;
	
	                // POSTCUTOFF, READY: START1 on 24 or 30 first opens 18, tracked by
	                // intOldPanel. Once 18 was visited, the same press instead requests
	                // CORR_MELTCUS when decision is true or INC_PACKPRESS when false, and the
	                // panel stays.
	                case EMOLD_CMD_POSTCUTOFF:
	                    if (this.intActState == EMOLD_STATE_READY) {
	                        if (((this.intActPanel == 24) && (maskCmd == EMOLD_CMD_START1))
	                                || ((this.intActPanel == 30) && (maskCmd == EMOLD_CMD_START1))) {
	                            if (this.intOldPanel != 18) {
	                                this.intActPanel = 18;
	                                this.intOldPanel = 18;
	                                this.wizardPanels[this.intActPanel].resetState();
	                                maskCmd = EMOLD_CMD_NO;
	                            }
	                            else if (this.decision) {
	                                nextCmd = EMOLD_CMD_CORR_MELTCUS;
	                            }
	                            else {
	                                nextCmd = EMOLD_CMD_INC_PACKPRESS;
	                            }
	                        }
	                        else if ((this.intActPanel == 18) 
	                                && (maskCmd == EMOLD_CMD_START1)) {
	                            // A yes from 18 goes to 21 and requests CORR_POSITIONS; a no goes
	                            // to 7 as intLastPanel and requests INC_PACKPRESS.
	                            this.decision = this.wizardPanels[this.intActPanel].getState();
	                            if (this.decision) {
	                                this.intActPanel = 21;
	                                this.wizardPanels[this.intActPanel].resetState();
	                                maskCmd = EMOLD_CMD_NO;
	                                nextCmd = EMOLD_CMD_CORR_POSITIONS;
	                            }
	                            else {
	                                this.intActPanel = 7;
	                                this.intLastPanel = this.intActPanel;
	                                nextCmd = EMOLD_CMD_INC_PACKPRESS;
	                            }
	                        }
	                        else if ((this.intActPanel == 21) 
	                                && (maskCmd == EMOLD_CMD_START1)
	                                && this.wizardPanels[this.intActPanel].getState()) {
	                            // Leaving 21 for 7 needs both START1 and a yes from panel 21.
	                            this.intActPanel = 7;
	                            this.intLastPanel = this.intActPanel;
	                        }
	                    }
	                    else if (this.intActState == EMOLD_STATE_NO) {
	                        // State NO: OPTIMIZE on 30 goes back to 14, sets state READY and
	                        // requests CYCL_INJ again. START1 on 14 returns to 30, and panel 18
	                        // behaves as in READY.
	                        if ((this.intActPanel == 30) 
	                                && (maskCmd == EMOLD_CMD_OPTIMIZE)) {
	                            this.intActPanel = 14;
	                            this.wizardPanels[14].resetState();
	                            maskCmd = EMOLD_CMD_NO;
	                            nextCmd = EMOLD_CMD_CYCL_INJ;
	                            this.intActState = EMOLD_STATE_READY;
	                        }
	                        else if ((this.intActPanel == 14) 
	                                && (maskCmd == EMOLD_CMD_START1)) {
	                            this.intActPanel = 30;
	                            this.intLastPanel = this.intActPanel;
	                        }
	                        else if ((this.intActPanel == 18) 
	                                && (maskCmd == EMOLD_CMD_START1)) {
	                            this.decision = this.wizardPanels[this.intActPanel].getState();
	                            if (this.decision) {
	                                this.intActPanel = 21;
	                                this.wizardPanels[this.intActPanel].resetState();
	                                maskCmd = EMOLD_CMD_NO;
	                                nextCmd = EMOLD_CMD_CORR_POSITIONS;
	                            }
	                            else {
	                                this.intActPanel = 7;
	                                this.intLastPanel = this.intActPanel;
	                                nextCmd = EMOLD_CMD_INC_PACKPRESS;
	                            }
	                        }
	                    }
	                    break;
	
	                // INC_PACKPRESS, READY: START1 on 24 or 7 opens 19, calls setVis(false) on it
	                // and records 19 in intOldPanel.
	                case EMOLD_CMD_INC_PACKPRESS:
	                    if (this.intActState == EMOLD_STATE_READY) {
	                        if (((this.intActPanel == 24) && (maskCmd == EMOLD_CMD_START1))
	                                || ((this.intActPanel == 7) && (maskCmd == EMOLD_CMD_START1))) {
	                            this.intActPanel = 19;
	                            maskCmd = EMOLD_CMD_NO;
	                            this.intOldPanel = 19;
	                            this.wizardPanels[19].setVis(false);
	                        }
	                        else if ((this.intActPanel == 19) 
	                                && (maskCmd == EMOLD_CMD_START1)) {
	                            // Answers from panel 19 are tried in order. A getState yes goes to
	                            // 21 with CORR_POSITIONS and resets 21 and 19. Otherwise a
	                            // getState4 yes resets 19 and goes to 20. Otherwise, if getState3
	                            // is false, setVis(true) keeps 19 shown. Otherwise getState2 picks
	                            // state INCPACKPRESS when true or DECPACKPRESS when false, with
	                            // panel 7, a pending START1 and incCounter on 19.
	                            this.decision = this.wizardPanels[this.intActPanel].getState();
	                            if (this.decision) {
	                                this.intActPanel = 21;
	                                maskCmd = EMOLD_CMD_NO;
	                                nextCmd = EMOLD_CMD_CORR_POSITIONS;
	                                this.wizardPanels[this.intActPanel].resetState();
	                                this.wizardPanels[19].resetState();
	                            }
	                            else {
	                                this.decision3 = this.wizardPanels[19].getState4();
	                                if (this.decision3) {
	                                    this.wizardPanels[this.intActPanel].resetState();
	                                    this.wizardPanels[19].setVis(false);
	                                    this.intActPanel = 20;
	                                    maskCmd = EMOLD_CMD_NO;
	                                    this.intOldPanel = 20;
	                                }
	                                else if (!this.wizardPanels[19].getState3()) {
	                                    this.wizardPanels[19].setVis(true);
	                                    maskCmd = EMOLD_CMD_NO;
	                                }
	                                else {
	                                    this.decision2 = this.wizardPanels[19].getState2();
	                                    if (this.decision2) {
	                                        this.intActPanel = 7;
	                                        this.intLastPanel = this.intActPanel;
	                                        this.intActState = EMOLD_STATE_INCPACKPRESS;
	                                        maskCmd = EMOLD_CMD_START1;
	                                        this.wizardPanels[19].incCounter();
	                                    }
	                                    else {
	                                        this.intActPanel = 7;
	                                        this.intLastPanel = this.intActPanel;
	                                        this.intActState = EMOLD_STATE_DECPACKPRESS;
	                                        maskCmd = EMOLD_CMD_START1;
	                                        this.wizardPanels[19].incCounter();
	                                    }
	                                }
	                            }
	                        }
	                        else if ((this.intActPanel == 20) 
	                                && (maskCmd == EMOLD_CMD_START1)) {
	                            // From 20, START1 goes to 21 and requests CORR_POSITIONS.
	                            this.intActPanel = 21;
	                            this.wizardPanels[this.intActPanel].resetState();
	                            maskCmd = EMOLD_CMD_NO;
	                            nextCmd = EMOLD_CMD_CORR_POSITIONS;
	                        }
	                    } 
	                    else if (this.intActState == EMOLD_STATE_NO) {
	                        // State NO: OPTIMIZE on 7 goes back to 19 and resets it. START1 on 19
	                        // repeats the READY sequence, except that the first test uses the
	                        // decision stored earlier rather than asking panel 19.
	                        if ((this.intActPanel == 7) 
	                                && (maskCmd == EMOLD_CMD_OPTIMIZE)) {
	                            this.intActPanel = 19;
	                            this.intLastPanel = this.intActPanel;
	                            this.wizardPanels[this.intActPanel].resetState();
	                            this.wizardPanels[this.intActPanel].setVis(false);
	                            maskCmd = EMOLD_CMD_NO;
	                        }
	                        else if ((this.intActPanel == 19) 
	                                && (maskCmd == EMOLD_CMD_START1)) {
	                            if (this.decision) {
	                                this.intActPanel = 21;
	                                maskCmd = EMOLD_CMD_NO;
	                                nextCmd = EMOLD_CMD_CORR_POSITIONS;
	                                this.wizardPanels[this.intActPanel].resetState();
	                                this.wizardPanels[19].resetState();
	                            }
	                            else {
	                                this.decision3 = this.wizardPanels[19].getState4();
	                                if (this.decision3) {
	                                    this.wizardPanels[this.intActPanel].resetState();
	                                    this.wizardPanels[19].setVis(false);
	                                    this.intActPanel = 20;
	                                    maskCmd = EMOLD_CMD_NO;
	                                    this.intOldPanel = 20;
	                                }
	                                else if (!this.wizardPanels[19].getState3()) {
	                                    this.wizardPanels[19].setVis(true);
	                                    maskCmd = EMOLD_CMD_NO;
	                                }
	                                else {
	                                    this.decision2 = this.wizardPanels[19].getState2();
	                                    if (this.decision2) {
	                                        this.intActPanel = 7;
	                                        this.intLastPanel = this.intActPanel;
	                                        this.intActState = EMOLD_STATE_INCPACKPRESS;
	                                        maskCmd = EMOLD_CMD_START1;
	                                        this.wizardPanels[19].incCounter();
	                                    }
	                                    else {
	                                        this.intActPanel = 7;
	                                        this.intLastPanel = this.intActPanel;
	                                        this.intActState = EMOLD_STATE_DECPACKPRESS;
	                                        maskCmd = EMOLD_CMD_START1;
	                                        this.wizardPanels[19].incCounter();
	                                    }
	                                }
	                            }
	                        }
	                    }
	                    break;
	
	                // CHARGE is reached even in state NOK, because the NOK branch above skips
	                // CHARGE. In NOK the user is sent to panel 3 unless already on 3 or 29, and
	                // START1 on 3 goes to 29 as intLastPanel and requests START. READY moves to 29
	                // and requests START with no button needed.
	                case EMOLD_CMD_CHARGE:
	                    if ((this.intActState == EMOLD_STATE_NOK)) {
	                        if ((this.intActPanel != 3)
	                                && (this.intActPanel != 29)) {
	                            this.intActPanel = 3;
	                            maskCmd = EMOLD_CMD_NO;
	                        }
	                        else if ((this.intActPanel == 3) 
	                                && (maskCmd == EMOLD_CMD_START1)) {
	                            this.intActPanel = 29;
	                            this.intLastPanel = this.intActPanel;
	                            nextCmd = EMOLD_CMD_START;
	                        }
	                    } 
	                    else if (this.intActState == EMOLD_STATE_READY) {
	                        this.intActPanel = 29;
	                        this.intLastPanel = this.intActPanel;
	                        nextCmd = EMOLD_CMD_START;
	                    }
	                    break;
	
	                // CORR_MELTCUS, READY: while not on panel 2, the pass moves there and clears
	                // the button, so START is acted on only in a later pass. START on panel 2,
	                // which the exit branch skips, then ends the session here and restores the
	                // user level.
	                case EMOLD_CMD_CORR_MELTCUS:
	                    if (this.intActState == EMOLD_STATE_READY) {
	                        if (this.intActPanel != 2) {
	                            this.intActPanel = 2;
	                            maskCmd = EMOLD_CMD_NO;
	                        }
	                        if ((this.intActPanel == 2) && (maskCmd == EMOLD_CMD_START)) {
	                            this.intActPanel = 27;
	                            this.intActState = EMOLD_STATE_NO;
	                            nextCmd = EMOLD_CMD_NO;
	                            maskCmd = EMOLD_CMD_NO;
	                            kVar = hmiService.getVariable("EasyMold.sv_Start_EasyMoldWizard");
	                            hmiService.writeValidValue(kVar, new Boolean(true), false);
	                            this.running = false;
	                            resetCurrentUserLevel(this.actUserLevel);
	                        }
	                    }
	                    break;
	
	                // CORR_POSITIONS: START1 on 21, in any state, goes to 31 as intLastPanel and
	                // requests CORR_MELTCUS. With READY, OPTIMIZE on 21 resets 18 and goes back
	                // there, requesting POSTCUTOFF. In state NO it goes back to 19 instead, and
	                // START1 on 19 returns to 21.
	                case EMOLD_CMD_CORR_POSITIONS:
	                    if ((this.intActPanel == 21) && (maskCmd == EMOLD_CMD_START1)) {
	                        this.intActPanel = 31;
	                        this.intLastPanel = this.intActPanel;
	                        nextCmd = EMOLD_CMD_CORR_MELTCUS;
	                    }
	                    else if ((this.intActPanel == 21) && (this.intActState == EMOLD_STATE_READY)) {
	                        if (maskCmd == EMOLD_CMD_OPTIMIZE) {
	                            this.wizardPanels[18].resetState();
	                            this.intActPanel = 18;
	                            maskCmd = EMOLD_CMD_NO;
	                            nextCmd = EMOLD_CMD_POSTCUTOFF;
	                        }
	                    }
	                    else if (this.intActState == EMOLD_STATE_NO) {
	                        if ((this.intActPanel == 21) && (maskCmd == EMOLD_CMD_OPTIMIZE)) {
	                            this.intActPanel = 19;
	                            maskCmd = EMOLD_CMD_NO;
	                        }
	                        else if ((this.intActPanel == 19) && (maskCmd == EMOLD_CMD_START1)) {
	                            this.intActPanel = 21;
	                            this.intLastPanel = this.intActPanel;
	                        }
	                    }
	                    break;
	
	                // INIT: START1 on panel 1 needs a yes from that panel, otherwise only the
	                // button is cleared. If the control reports INJTEMP the user waits on panel
	                // 38; otherwise FLOWABILITY is requested with panel 32. Panel 38 continues the
	                // same way once READY arrives. OPTIMIZE on 1 returns to 28 with command NO.
	                case EMOLD_CMD_INIT:
	                    if ((this.intActPanel == 1) 
	                            && (maskCmd == EMOLD_CMD_START1)) {
	                        if (this.wizardPanels[this.intActPanel].getState()) {
	                            if (this.intActState == EMOLD_STATE_INJTEMP) {
	                                this.intActPanel = 38;
	                                maskCmd = EMOLD_CMD_NO;
	                                this.intOldPanel = 1;
	                            } else {
	                                nextCmd = EMOLD_CMD_FLOWABILITY;
	                                this.intActPanel = 32;
	                                maskCmd = EMOLD_CMD_NO;
	                                this.intOldPanel = 1;
	                            }
	                        } else {
	                            maskCmd = EMOLD_CMD_NO;
	                        }
	                    } else if ((this.intActPanel==1) 
	                            && (maskCmd == EMOLD_CMD_OPTIMIZE)) {
	                        nextCmd = EMOLD_CMD_NO;
	                        maskCmd = EMOLD_CMD_NO;
	                        this.intActPanel = 28;
	                    } else if ((this.intActPanel==38) && (this.intActState == EMOLD_STATE_READY)) {
	                        nextCmd = EMOLD_CMD_FLOWABILITY;
	                        this.intActPanel = 32;
	                        maskCmd = EMOLD_CMD_NO;
	                        this.intActState = EMOLD_STATE_NO;
	                        this.intOldPanel = 1;
	                    }
	                    break;
	
	                // INJPRESS, READY: panel 14 opens the first time, while intOldPanel is not 14.
	                // START1 on 14 writes the answer to sv_bQualityDecision and, for either
	                // answer, requests CYCL_INJ with state CHECKPRESS.
	                case EMOLD_CMD_INJPRESS:
	                    if (this.intActState == EMOLD_STATE_READY) {
	                        if (this.intOldPanel != 14) {
	                            this.intActPanel = 14;
	                            this.intOldPanel = 14;
	                            this.wizardPanels[this.intActPanel].resetState();
	                            maskCmd = EMOLD_CMD_NO;
	                        }
	                        else if ((this.intActPanel == 14) 
	                                && (maskCmd == EMOLD_CMD_START1)) {
	                            kVar = hmiService.getVariable("EasyMold.sv_bQualityDecision");
	                            if (this.wizardPanels[this.intActPanel].getState()) {
	                                hmiService.writeValidValue(kVar, new Boolean(true), false);
	                                nextCmd = EMOLD_CMD_CYCL_INJ;
	                                this.intActState = EMOLD_STATE_CHECKPRESS;
	                            } 
	                            else {
	                                hmiService.writeValidValue(kVar, new Boolean(false), false);
	                                nextCmd = EMOLD_CMD_CYCL_INJ;
	                                this.intActState = EMOLD_STATE_CHECKPRESS;
	                            }
	                        }
	                        else if (((this.intActPanel == 24) && (maskCmd == EMOLD_CMD_START1))
	                                || ((this.intActPanel == 6) && (maskCmd == EMOLD_CMD_START1))) {
	                            this.intActPanel = 14;
	                            this.intOldPanel = 14;
	                            this.wizardPanels[this.intActPanel].resetState();
	                            maskCmd = EMOLD_CMD_NO;
	                        }
	                    }
	                    else if (this.intActState == EMOLD_STATE_NO) {
	                        // State NO: a START1 press on 5, 24 or 26, or on 6 while intOldPanel
	                        // is not 6, opens panel 22; every other input goes to the inner tests.
	                        // For example, after CYCL_INJ set intOldPanel to 22, START1 on 6 opens
	                        // 22. START1 on 22 then returns to 6 with intOldPanel 6 and state
	                        // INJPRESSLIMIT. A later START1 on 6 in state NO only sets intOldPanel
	                        // to 27, so the press after that opens 22 again.
	                        if ((this.intActPanel != 5 
	                                && (this.intActPanel != 6 || this.intOldPanel == 6) 
	                                && this.intActPanel != 24
	                                && this.intActPanel != 26) 
	                                || maskCmd != EMOLD_CMD_START1) {
	                            if ((this.intActPanel == 22) && (maskCmd == EMOLD_CMD_START1)) {
	                                this.intActPanel = 6;
	                                this.intOldPanel = 6;
	                                this.intLastPanel = this.intActPanel;
	                                this.wizardPanels[this.intActPanel].setHighlighted();
	                                this.intActState = EMOLD_STATE_INJPRESSLIMIT;
	                            }
	                            else if ((this.intActPanel == 6) && (this.intOldPanel == 6) 
	                                    && (maskCmd == EMOLD_CMD_START1)) {
	                                this.intOldPanel = 27;
	                            }
	                        }
	                        else {
	                            this.intActPanel = 22;
	                            maskCmd = EMOLD_CMD_NO;
	                        }
	                    }
	                    break;
	
	                // HOTRUNNER state: START1 on 23 goes to 6, highlights it, clears the state and
	                // leaves START1 pending. OPTIMIZE on 6 goes back to 23. The two tests are
	                // separate ifs, but after the first the button is START1, so both cannot fire
	                // in one pass.
	                case EMOLD_CMD_HOTRUNNER:
	                    if (this.intActState == EMOLD_STATE_HOTRUNNER) {
	                        if ((this.intActPanel == 23) && (maskCmd == EMOLD_CMD_START1)) {
	                            this.intActPanel = 6;
	                            this.intLastPanel = this.intActPanel;
	                            this.wizardPanels[this.intActPanel].setHighlighted();
	                            maskCmd = EMOLD_CMD_START1;
	                            this.intActState = EMOLD_STATE_NO;
	                        }
	                        if ((this.intActPanel == 6) && (maskCmd == EMOLD_CMD_OPTIMIZE)) {
	                            this.intActPanel = 23;
	                            this.intLastPanel = this.intActPanel;
	                            maskCmd = EMOLD_CMD_NO;
	                            this.intActState = EMOLD_STATE_NO;
	                        }
	                    }
	                    else if (this.intActState == EMOLD_STATE_HOTREADY) {
	                        // HOTREADY moves to 6 without a button, highlights it and leaves a
	                        // START1 pending.
	                        this.intActPanel = 6;
	                        this.intLastPanel = this.intActPanel;
	                        this.wizardPanels[this.intActPanel].setHighlighted();
	                        maskCmd = EMOLD_CMD_START1;
	                    }
	                    else if (this.intActState == EMOLD_STATE_READY) {
	                        // READY repeats the INC_INJVEL pattern, with START1 required to leave
	                        // 24, 26 or 6.
	                        if (((this.intActPanel == 24) && (maskCmd == EMOLD_CMD_START1))
	                                || ((this.intActPanel == 26) && (maskCmd == EMOLD_CMD_START1))
	                                || ((this.intActPanel == 6) && (maskCmd == EMOLD_CMD_START1))) {
	                            this.intActPanel = 14;
	                            this.intOldPanel = 14;
	                            this.wizardPanels[this.intActPanel].resetState();
	                            maskCmd = EMOLD_CMD_NO;
	                        }
	                        else if ((this.intActPanel == 14) 
	                                && (maskCmd == EMOLD_CMD_START1)) {
	                            if (this.wizardPanels[this.intActPanel].getState()) {
	                                this.intActPanel = 30;
	                                this.intLastPanel = this.intActPanel;
	                                nextCmd = EMOLD_CMD_POSTCUTOFF;
	                                this.intOldPanel = this.intActPanel;
	                            }
	                            else {
	                                nextCmd = EMOLD_CMD_CYCL_INJ;
	                                this.intActState = EMOLD_STATE_CHECKPRESS;
	                            }
	                        }
	                    }
	                    break;
	
	                case EMOLD_CMD_FLOWABILITY:
	                    // FLOWABILITY: START1 on 32 goes to 33. START1 on 33 requests CHARGE and
	                    // keeps 33, recorded in intOldPanel. Any other input only clears the
	                    // button.
	                    if ((this.intActPanel == 32) 
	                            && (maskCmd == EMOLD_CMD_START1)) {
	                        this.intActPanel = 33;
	                        maskCmd = EMOLD_CMD_NO;
	                    }
	                    else if ((this.intActPanel == 33) 
	                            && (maskCmd == EMOLD_CMD_START1)) {
	                        nextCmd = EMOLD_CMD_CHARGE;
	                        this.intOldPanel = 33;
	                    }
	                    else {
	                        maskCmd = EMOLD_CMD_NO;
	                    }
	                    break;
	
	                // Every command from 0 to 17 has its own case, so only other codes read from
	                // sv_iCmd land here. With READY they are reset to NO, e.g. 18 becomes 0.
	                default:
	                    if (this.intActState == EMOLD_STATE_READY) {
	                        nextCmd = EMOLD_CMD_NO;
	                    }
	                    break;
	            }
            }

            // Runs on every pass, even when the id did not change, so the panel is removed, hidden
            // and shown again. An id outside 1 to 38 throws here, and the writes below are
            // skipped.
            setWizardPanelActive(intActPanel);
            
            // write values to settings listener variables
            this.intActCmd= nextCmd;
            this.intOldCmd = intActCmd;
           
            // Values are written in the order button, state, command, panel id. sv_iMaskId was
            // already written by setWizardPanelActive and is written again last. A failed write
            // stops the remaining ones.
            kVar = hmiService.getVariable("EasyMold.sv_iCommand");
            hmiService.writeValidValue(kVar, new Integer(maskCmd), false);
            kVar = hmiService.getVariable("EasyMold.sv_iState");
            hmiService.writeValidValue(kVar, new Integer(this.intActState), false);
            kVar = hmiService.getVariable("EasyMold.sv_iCmd");
            hmiService.writeValidValue(kVar, new Integer(nextCmd), false);
            kVar = hmiService.getVariable("EasyMold.sv_iMaskId");
            hmiService.writeValidValue(kVar, new Integer(this.intActPanel), false);
               
        } catch (Exception ex) {
            // Any exception from a read, a write or a panel call is logged and ends the pass.
            // Fields already changed keep their new values.
            CAT.error(ex.toString());
        }
    }

}
