/*
 * Builds the main frame: one row of main mask buttons at the bottom, the context buttons of the
 * shown mask at the right and the user settings panel at the top. Each main button gets a mask by
 * class name or popup ID, plus further sub masks under the same index. Context buttons are
 * registered per mask ID and swapped in whenever the shown mask changes. Titles set from resource
 * texts here are set again on each language change, and the version info mask under setup is shown
 * first.
 */
package com.garravan.keplast.hmi;

import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.control.KvMaskChangeListener;
import com.garravan.kemro.kvs.control.KvsFrame;
import com.garravan.kemro.kvs.keplast.drive.DriveParamMask;
import com.garravan.kemro.kvs.keplast.drive.DriveParamOperation;
import com.garravan.kemro.kvs.keplast.general.user.UserSettingsPanel;
import com.garravan.kemro.kvs.keplast.general.util.KPResourceBundle;
import com.garravan.kemro.kvs.keplast.general.util.GlobalTextMan;
import com.garravan.kemro.kvs.widgets.KvsMaskChangeButton;
import com.garravan.keplast.odc.EditorMask;
import com.garravan.keplast.odc.OpenODCEditorPopup;
import com.garravan.keplast.odc.safetyeditor.SafetyEditorMask;
import com.garravan.keplast.simulation.Simulation;
import com.garravan.keplast.widgets.menu.ContextMenuPanel;
import com.garravan.keplast.widgets.menu.IPopupMask;
import com.garravan.keplast.widgets.menu.MainMenuBar;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageChangedListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;

/**
 * Main frame of the HMI program: the main mask buttons below the mask pane, the context buttons
 * of the shown mask beside it.
 */
public class HmiFrame extends KvsFrame {

    /**
     * Indexes of the main mask buttons in the menu bar, as used with setMainButtonMask and
     * addSubMask below.
     */
    public static final int BUTTON_SEQUENCER = 0;
    public static final int BUTTON_SETUP = 1;
    public static final int BUTTON_SERVICE = 2;
    public static final int BUTTON_ROBOT = 3;
    public static final int BUTTON_CYCLETIME = 4;
    public static final int BUTTON_SPC = 5;
    public static final int BUTTON_HEATING = 6;
    public static final int BUTTON_RECIPES = 7;
    public static final int BUTTON_TIG = 8;
    public static final int BUTTON_EASYMOLD = 9;
    public static final int BUTTON_PRINTHELP = 10;
    public static final int BUTTON_HISTOGRAM = 11;

    public HmiFrame() {
        super();

        setBackground(new Color(245, 245, 245));
        final MainMenuBar menuBar = MainMenuBar.getInstance();
        // Twelve buttons, one for each index constant 0 to 11 above.
        menuBar.setMaskChangeButtonsCount(12);
        menuBar.setContextButtonsPanel(new ContextMenuPanel());

        // The sequencer button opens a popup by its ID, and the masks added with addSubMask belong
        // to the same button.
        menuBar.setMainButtonMask(BUTTON_SEQUENCER, "system.hmi.PopupMaskSequencer");
        menuBar.addSubMask(BUTTON_SEQUENCER, "com.garravan.keplast.odc.debug.ODCDebugMask");
        menuBar.addSubMask(BUTTON_SEQUENCER, "com.garravan.keplast.odc.safetyeditor.SafetyEditorMask");
        // The safety editor gets its long title from its resource texts, read here without a
        // locale. The language listener below sets it again for each new locale.
        getMaskInstance("com.garravan.keplast.odc.safetyeditor.SafetyEditorMask").setTitle(KPResourceBundle.getBundle("com.garravan.keplast.odc.safetyeditor.text.EditorMask_texts").getString("lMaskTitleLong"));
        menuBar.addSubMask(BUTTON_SEQUENCER, "com.garravan.keplast.odc.FlowEditorMask");
        menuBar.addContextButton("com.garravan.keplast.odc.EditorMask", EditorMask.getButtonMonitoringMode());
        menuBar.addContextButton("com.garravan.keplast.odc.EditorMask", EditorMask.getButtonEditMode());
        // Besides changing to the flow editor mask, this context button hands its press to an
        // OpenODCEditorPopup listener that gets this frame and the button itself.
        KvsMaskChangeButton flowEditorButton = new KvsMaskChangeButton();
        flowEditorButton.setMask("com.garravan.keplast.odc.FlowEditorMask");
        flowEditorButton.addActionListener(new OpenODCEditorPopup("com.garravan.keplast.odc.FlowEditorMask", this, flowEditorButton));
        menuBar.addContextButton("com.garravan.keplast.odc.FlowEditorMask", "com.garravan.keplast.odc.FlowEditorMask", flowEditorButton);
        menuBar.addContextButton("com.garravan.keplast.odc.safetyeditor.SafetyEditorMask", SafetyEditorMask.getButtonMonitoringMode());
        menuBar.addContextButton("com.garravan.keplast.odc.safetyeditor.SafetyEditorMask", SafetyEditorMask.getButtonEditMode());

        menuBar.setMainButtonMask(BUTTON_SETUP, "system.hmi.PopupMaskSetup");
        menuBar.addSubMask(BUTTON_SETUP, "com.garravan.kemro.kvs.keplast.mask.SetupMaskVersionInfo");
        menuBar.addSubMask(BUTTON_SETUP, "com.garravan.kemro.kvs.keplast.recipe.MachineDataMask");
        menuBar.addSubMask(BUTTON_SETUP, "com.garravan.keplast.valvegates.ValveGatesMask");
        menuBar.addSubMask(BUTTON_SETUP, "com.garravan.keplast.io.ioparam.IOParamMask");
        menuBar.addSubMask(BUTTON_SETUP, "com.garravan.kemro.kvs.keplast.calibration.AutoCalibMask");
        menuBar.addSubMask(BUTTON_SETUP, "com.garravan.kemro.kvs.keplast.calibration.AutoIdentRampMask");
        // The drive parameter mask is registered by class name, then its instance gets a
        // DriveParamOperation, which runs a drive's save-and-reset through the PLC's drive
        // service.
        menuBar.addSubMask(BUTTON_SETUP, DriveParamMask.class.getName());
        ((DriveParamMask) getMaskInstance(DriveParamMask.class.getName())).setDriveParamOperation(new DriveParamOperation());

        menuBar.setMainButtonMask(BUTTON_SERVICE, "system.hmi.PopupMaskService");
        menuBar.addSubMask(BUTTON_SERVICE, "com.garravan.kemro.kvs.diag.iomon.IOMon");
        menuBar.addSubMask(BUTTON_SERVICE, "com.garravan.kemro.kvs.alarm.AlarmMask");
        menuBar.addSubMask(BUTTON_SERVICE, "com.garravan.keplast.service.ServiceMask");
        menuBar.addSubMask(BUTTON_SERVICE, "com.garravan.keplast.io.iochange.IOChangeMask");
        menuBar.addSubMask(BUTTON_SERVICE, "com.garravan.keplast.test.TestMask");
        menuBar.addSubMask(BUTTON_SERVICE, "com.garravan.keplast.test.ToolsMask");
        menuBar.addSubMask(BUTTON_SERVICE, "com.garravan.kemro.kvs.keplast.cycletime.CycleSimMask");
        // As with the safety editor, the cycle simulation title comes from the global texts here
        // and again on each language change.
        getMaskInstance("com.garravan.kemro.kvs.keplast.cycletime.CycleSimMask").setTitle(GlobalTextMan.getText("lCycleSimulation"));

        // The robot button opens its popup only, with no sub masks.
        menuBar.setMainButtonMask(BUTTON_ROBOT, "system.hmi.PopupMaskRobot");

        menuBar.setMainButtonMask(BUTTON_HEATING, "com.garravan.keplast.heating.mold.HeatingMoldParameterMask1");
        menuBar.addSubMask(BUTTON_HEATING, "com.garravan.keplast.heating.mold.HeatingMoldSettingsMask1");

        menuBar.setMainButtonMask(BUTTON_RECIPES, "com.garravan.kemro.kvs.keplast.recipe.RecipeMask");
        menuBar.addSubMask(BUTTON_RECIPES, "com.garravan.kemro.kvs.keplast.recipe.MaterialDataMask");
        menuBar.addSubMask(BUTTON_RECIPES, "com.garravan.kemro.kvs.keplast.recipe.LintabLoaderMask");

        menuBar.setMainButtonMask(BUTTON_TIG, "com.garravan.kemro.kvs.keplast.tig.TIGMainMask");

        menuBar.setMainButtonMask(BUTTON_CYCLETIME, "com.garravan.kemro.kvs.keplast.cycletime.CycleTimeMask");

        menuBar.setMainButtonMask(BUTTON_SPC, "com.garravan.kemro.kvs.keplast.spc.SpcMask");

        menuBar.setMainButtonMask(BUTTON_HISTOGRAM, "com.garravan.kemro.kvs.keplast.histogram.HistogramMask");

        menuBar.setMainButtonMask(BUTTON_EASYMOLD, "com.garravan.kemro.kvs.keplast.easymold.EasyMoldWizard");
        menuBar.addSubMask(BUTTON_EASYMOLD, "com.garravan.kemro.kvs.keplast.easymold.masks.EasyMoldWizardMaterial");

        menuBar.setMainButtonMask(BUTTON_PRINTHELP, "com.garravan.keplast.widgets.menu.PopupMaskPrintHelpActions");

        // GridLayout(1, 0) puts all main buttons in one row of equal width, with as many columns
        // as buttons.
        menuBar.setLayout(new GridLayout(1, 0));
        KvsMaskChangeButton[] buttons = menuBar.getMainButtons();
        for (int i = 0; i < buttons.length; i++) {
            menuBar.add(buttons[i]);
        }
        // The context panel placed at the east edge is the one set on the menu bar at the start.
        add(menuBar, BorderLayout.SOUTH);
        add(menuBar.getContextButtonsPanel(), BorderLayout.EAST);
        UserSettingsPanel userSettings = new UserSettingsPanel();
        userSettings.setTitle(GlobalTextMan.getText("lUserSettings"));
        add(userSettings, BorderLayout.NORTH);
        // Only the texts set in this constructor are refreshed here, each read with the event's
        // locale, and the user settings panel is also told the new locale.
        getLanguageManager().addLanguageChangedListener(new LanguageChangedListener() {
            public void languageChanged(LanguageChangedEvent e) {
                userSettings.setTitle(GlobalTextMan.getText("lUserSettings", e.getLocale()));
                userSettings.changeLocale(e.getLocale());
                getMaskInstance("com.garravan.kemro.kvs.keplast.cycletime.CycleSimMask").setTitle(GlobalTextMan.getText("lCycleSimulation", e.getLocale()));
                getMaskInstance("com.garravan.keplast.odc.safetyeditor.SafetyEditorMask").setTitle(KPResourceBundle.getBundle("com.garravan.keplast.odc.safetyeditor.text.EditorMask_texts", e.getLocale()).getString("lMaskTitleLong"));
                repaint();
            }
        });

        // On each mask change the context pane shows the buttons registered for the new mask's ID.
        // A popup mask that has a main mask also shows that main mask.
        addMaskChangeListener(new KvMaskChangeListener() {
            public void maskChanged(KvMask newMask) {
                menuBar.updateContextPane(newMask.getID());
                if (newMask instanceof IPopupMask && ((IPopupMask) newMask).getMainMask() != null) ((IPopupMask) newMask).getMainMask().showMask();
            }
        });

        setInitMask("com.garravan.kemro.kvs.keplast.mask.SetupMaskVersionInfo");
    }

    /**
     * Returns a new runnable on each call, and running it loads the simulation.
     */
    public Runnable getLatelyBuild() {
        return new Runnable() {
            public void run() {
                Simulation.getInstance().loadSimulation();
            }
        };
    }
}
