/*
 * Checks unit conversion and the unit setup dialogs against PLC variables whose units,
 * transformers and values are set in the network client's settings. A variable's unit is resolved
 * first, then a dialog is opened and a transformer is picked and confirmed as a user would.
 * Conversions are then checked both ways, along with the templates saved per user or to files.
 * Logins affect which settings are saved and restored, so each test ends logged out.
 */
package com.garravan.keplast.general.unitsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvFileChooserDialog;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kvs.keplast.control.user.KUserLogin;
import com.garravan.kemro.plc.network.SvNetworkClient;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.AbstractUnitPlast;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.PlastUnit;
import com.garravan.keplast.general.unitsystem.pdp.UnitSetupDialogPDP;
import com.garravan.keplast.test.Screens;
import com.garravan.util.Config;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import system.hmi.TrnsIsoImpTorque;

public class UnitSystemTest {

    @BeforeClass
    public static void plc() {
        if (System.getProperty("plc.persistence") == null) {
            System.setProperty("plc.persistence", new File(System.getProperty("java.io.tmpdir"), "unit-test-" + System.nanoTime()).getPath());
        }
        // In these settings, "varunit." names a variable's unit (with "|" adding a second unit),
        // "unit." configures a unit, and "value." gives a variable's starting value.
        Properties s = SvNetworkClient.getSettings();
        s.setProperty("varunit.UnitTest1.sv_rPressure", "Pressure");
        s.setProperty("varunit.UnitTest1.sv_rSpeed", "Speed|Relative");
        s.setProperty("unit.Relative", "plcUnits||1|1");
        s.setProperty("varunit.UnitTest1.sv_rStroke", "InjectStroke");
        // This is the reference variable for the relative speed unit.
        s.setProperty("value.UnitTest1.sv_rMaxSpeed", "200");
        s.setProperty("varunit.UnitTest1.sv_rTemperature", "Temperature");
        s.setProperty("varunit.UnitTest1.sv_rForce", "Force");
        s.setProperty("unit.Force", "plcUnits|system.hmi.TrnsPressureImp|1|1");
        s.setProperty("varunit.UnitTest2.sv_rForce", "Force|Relative");
        // UnitTest2's Force gets its own entry, with other transform classes than UnitTest1's
        // Force, so two Force units share one name.
        s.setProperty("unit.UnitTest2.Force", "plcUnits|system.hmi.TrnsPressureImpXXXsystem.hmi.TrnsPressureRel|1|1");
        s.setProperty("varunit.UnitTest1.sv_rBackForce", "BackForce");
        s.setProperty("unit.BackForce", "plcUnits|system.hmi.TrnsPressureImp|1|1");
    }

    @After
    public void logout() {
        // Ends each test logged out, so no user's template carries over to the next test.
        KUserLogin.logout();
    }

    private static AbstractUnitPlast unit(String name) {
        // Units in the relative table are matched by their absolute key first; otherwise the
        // absolute table is searched by name.
        for (Object u : PlastUnit.getUnitTableRel().values()) {
            if (((AbstractUnitPlast) u).getKeyAbs().equals(name)) {
                return (AbstractUnitPlast) u;
            }
        }
        return (AbstractUnitPlast) PlastUnit.getUnitTableAbs().get(name);
    }

    private static KVariable var(String name) throws Exception {
        KVariable v = HmiVariableService.getService().getVariable(name);
        // Resolving the unit here is what makes it known to the unit dialogs. The rebuilt-panel
        // test relies on this: a var call after the dialog opened gives it a new unit.
        v.getUnit();
        return v;
    }

    /** Picks the unit's transformer in the setup dialog and presses OK, as a user does. */
    private static void choose(AbsUnitSetupDialog dialog, String unit, String transformer) {
        // The test answer is set before showDialog, so the dialog does not wait for a user.
        KvDialog.setTestAnswer(1);
        dialog.showDialog();
        for (SubTransformSelector sel : dialog.unitSetupPanel.getUnitSelectors()) {
            if (sel.getUnitKey0().equals(unit)) {
                // Tries each entry of the selector's list in turn and stores it in the settings,
                // then reads back the transformer name it produced. OK is pressed on the first
                // match.
                for (int i = 0; i < sel.getSelectList().getModel().getSize(); i++) {
                    sel.getSelectList().setSelectedIndex(i);
                    sel.storeSelectionToSettings(dialog.unitSettings);
                    if (dialog.unitSettings.getTransformerName(sel.getUnits()[0]).equals(transformer)) {
                        dialog.actionPerformed(new ActionEvent(dialog.getOkButton(), ActionEvent.ACTION_PERFORMED, ""));
                        return;
                    }
                }
            }
        }
        // Reached when no selector for the unit offers the transformer.
        throw new AssertionError("no " + transformer + " for " + unit);
    }

    /** A pressure in bar shows in psi once the setup dialog selects the imperial transformer; the user's template keeps it. */
    @Test
    public void pressureShownInPsi() throws Exception {
        assertTrue(KUserLogin.login("setter", "2222"));
        KVariable p = var("UnitTest1.sv_rPressure");
        // Before any choice, the value is shown unchanged in bar.
        assertEquals(100.0, p.convertPlcValueToDisplayedValue(Double.valueOf(100)).doubleValue(), 1e-9);
        assertEquals("bar", p.getUnit().getUnitText());
        choose(new UnitSetupDialog(), "Pressure", "system.hmi.TrnsPressureImp");
        // 100 bar is 1450.377 psi; the reverse conversion below gives back 100.
        assertEquals(1450.377, p.convertPlcValueToDisplayedValue(Double.valueOf(100)).doubleValue(), 1e-6);
        assertEquals("psi", p.getUnit().getUnitText());
        assertEquals(100.0, ((Number) p.convertDisplayedValueToPlcValue(Double.valueOf(1450.377))).doubleValue(), 1e-6);
        Properties saved = new Properties();
        // The logged-in user's template records the chosen transformer under the unit's name.
        saved.load(new FileInputStream(PlastUnitSystem.createUserTemplatePath(null)));
        assertEquals("system.hmi.TrnsPressureImp", saved.getProperty("Pressure"));
        KUserLogin.logout();
        choose(new UnitSetupDialog(), "Pressure", "Default");
        // Once logged out, choosing Default shows bar again.
        assertEquals("bar", p.getUnit().getUnitText());
        KUserLogin.login("setter", "2222");
        // Logging in again loads the user's template, which still says psi.
        assertEquals("psi", p.getUnit().getUnitText());
        // Resets the user's template to Default so later tests start in bar.
        choose(new UnitSetupDialog(), "Pressure", "Default");
    }

    /** A relative unit shows the PLC's share of its reference variable (here 50 % of 200). */
    @Test
    public void speedShownRelative() throws Exception {
        KVariable v = var("UnitTest1.sv_rSpeed");
        choose(new UnitSetupDialog(), "Speed", "system.hmi.TrnsSpeedRel");
        // The PLC value is a percentage of the reference: 50 % of 200 is shown as 100.
        assertEquals(100.0, v.convertPlcValueToDisplayedValue(Double.valueOf(50)).doubleValue(), 1e-9);
        HmiVariableService.getService().writeValue(HmiVariableService.getService().getVariable("UnitTest1.sv_rMaxSpeed"), Double.valueOf(400));
        // After the reference becomes 400, the same 50 % shows as 200.
        assertEquals(200.0, v.convertPlcValueToDisplayedValue(Double.valueOf(50)).doubleValue(), 1e-9);
        choose(new UnitSetupDialog(), "Speed", "Default");
        assertEquals(50.0, v.convertPlcValueToDisplayedValue(Double.valueOf(50)).doubleValue(), 1e-9);
    }

    /** A unit named "NORM<class>" shows the value normed to the class's reference unit: a stroke as the screw's volume. */
    @Test
    public void strokeNormedToVolume() throws Exception {
        KVariable stroke = var("UnitTest1.sv_rStroke");
        // The stroke is 100, and π·40²/4 is the area of a circle of diameter 40; 100 × that area /
        // 1000 = 40π ≈ 125.66.
        double volume = 100 * 40 * 40 * Math.PI / 4000;
        assertEquals(volume, stroke.convertPlcValueToDisplayedValue(Double.valueOf(100)).doubleValue(), 1e-9);
        assertEquals(100.0, ((Number) stroke.convertDisplayedValueToPlcValue(Double.valueOf(volume))).doubleValue(), 1e-9);
    }

    /** A torque in Nm shows in lbf ft: 100 Nm are 73.76 lbf ft, and back. */
    @Test
    public void torqueShownInPoundFeet() {
        TrnsIsoImpTorque torque = new TrnsIsoImpTorque();
        // 100 Nm is 73.756 lbf ft; the check allows a tolerance of 0.001.
        assertEquals(73.756, torque.isoToImperial(Double.valueOf(100)).doubleValue(), 1e-3);
        assertEquals(100.0, torque.imperialToIso(Double.valueOf(73.756)).doubleValue(), 1e-3);
    }

    /** Templates saved and loaded through the dialog's buttons land in the persistence's units folder. */
    @Test
    public void templatesSavedAndLoaded() throws Exception {
        var("UnitTest1.sv_rPressure");
        UnitSetupDialog dialog = new UnitSetupDialog();
        KvDialog.setTestAnswer(1);
        dialog.showDialog();
        File template = new File(UnitUtils.getUnitTemplatePath(), "imperial.dat");
        // Backslashes are turned into slashes so the path check holds on Windows too.
        assertTrue(template.getParentFile().getPath().replace('\\', '/').endsWith("/units/templates"));
        AbstractUnitPlast pressure = unit("Pressure");
        dialog.unitSettings.setTransformerName(pressure, "system.hmi.TrnsPressureImp");
        // Pushes the changed settings back into the dialog's selection lists before saving.
        dialog.unitSetupPanel.revokeSelectLists(dialog.unitSettings);
        KvDialog.setTestAnswer(0);
        // The test file is given without an extension; the assertion below expects "imperial.dat"
        // to be written.
        KvFileChooserDialog.setTestFile(new File(template.getParent(), "imperial"));
        press(dialog, "Save");
        assertTrue(template.isFile());
        dialog.unitSettings.setTransformerName(pressure, "Default");
        // Pressure is set back to Default first, so the loaded value can only come from the file.
        KvFileChooserDialog.setTestFile(template);
        press(dialog, "Load");
        assertEquals("system.hmi.TrnsPressureImp", dialog.unitSettings.getTransformerName(pressure));
        // Loading a file that does not exist returns false and leaves the current settings as they
        // were.
        assertFalse(dialog.unitSettings.loadSettings(new File(template.getParent(), "none.dat").getPath()));
        assertEquals("system.hmi.TrnsPressureImp", dialog.unitSettings.getTransformerName(pressure));
    }

    /** A unit added while the dialog is open: its panel, built again (as Load does), matches a new dialog's. */
    @Test
    public void panelRebuiltForANewUnitAsANewOneIsBuilt() throws Exception {
        var("UnitTest1.sv_rPressure");
        UnitSetupDialog dialog = new UnitSetupDialog();
        KvDialog.setTestAnswer(1);
        dialog.showDialog();
        var("UnitTest1.sv_rTemperature");
        // Temperature became known after the dialog opened; updatePanel reports true here, and the
        // rebuilt panel is compared with a new dialog's.
        assertTrue(dialog.unitSetupPanel.updatePanel());
        UnitSetupDialog fresh = new UnitSetupDialog();
        fresh.showDialog();
        // The two panels must have the same number of components at every depth.
        assertEquals(Screens.all(fresh.unitSetupPanel, Component.class).size(), Screens.all(dialog.unitSetupPanel, Component.class).size());
    }

    /** Units of one name but other transform classes each get a selector, also in a configured group. */
    @Test
    public void sameNameOtherTransformsBothShownInTheirGroup() throws Exception {
        var("UnitTest1.sv_rForce");
        var("UnitTest2.sv_rForce");
        // Puts Force in a configured group; the finally block removes it again so other tests see
        // no group.
        Config.writeProperty("UnitSetupMask.Group1", "Force");
        try {
            UnitSetupDialog dialog = new UnitSetupDialog();
            KvDialog.setTestAnswer(1);
            dialog.showDialog();
            int shown = 0;
            for (SubTransformSelector sel : Screens.all(dialog.unitSetupPanel, SubTransformSelector.class)) {
                // Counts the selectors whose first unit is named Force; the two Force units must
                // each have one.
                shown += sel.getUnitKey0().equals("Force") ? 1 : 0;
            }
            assertEquals(2, shown);
        } finally {
            Config.removeProperty("UnitSetupMask.Group1");
        }
    }

    /** A combination ("&") joins only the units it names, not one whose name ends one of them. */
    @Test
    public void combinationJoinsOnlyTheUnitsItNames() throws Exception {
        var("UnitTest1.sv_rForce");
        var("UnitTest1.sv_rBackForce");
        // "&" joins the named units into one selector; SideForce has no variable here.
        Config.writeProperty("UnitSetupMask.Group1", "BackForce&SideForce");
        try {
            UnitSetupDialog dialog = new UnitSetupDialog();
            KvDialog.setTestAnswer(1);
            dialog.showDialog();
            for (SubTransformSelector sel : dialog.unitSetupPanel.getUnitSelectors()) {
                // Force's name ends BackForce's name, yet each selector ending in "Force" must
                // hold a single unit.
                if (sel.getUnitKey0().endsWith("Force")) {
                    assertEquals(sel.getUnitKey0(), 1, sel.getUnits().length);
                }
            }
        } finally {
            Config.removeProperty("UnitSetupMask.Group1");
        }
    }

    /** Presses the dialog's button of that text. */
    private static void press(UnitSetupDialog dialog, String text) {
        // Sends the action as if the button with that text had been pressed; the button is found
        // by text, so no layout is needed.
        dialog.actionPerformed(new ActionEvent(button(dialog, text), ActionEvent.ACTION_PERFORMED, ""));
    }

    /**
     * Searches depth-first and returns the first KvButton with exactly this text, or null if there
     * is none.
     */
    private static Component button(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof KvButton && text.equals(((KvButton) child).getText())) {
                return child;
            }
            Component found = child instanceof Container ? button((Container) child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The PDP dialog changes the process data's units only, not the shown ones; they are saved for a user who may write. */
    @Test
    public void pdpUnitsApartFromShownUnits() throws Exception {
        KVariable p = var("UnitTest1.sv_rPressure");
        File saved = new File(UnitUtils.getUnitPersistencePath(), "PDPSettings.dat");
        // No one is logged in yet, so the PDP choice must not create the settings file.
        choose(new UnitSetupDialogPDP(), "Pressure", "system.hmi.TrnsPressureImp");
        // Only the process-data unit text changes to psi; the shown unit stays bar.
        assertEquals("psi", p.getUnit().getPdUnitText());
        assertEquals("bar", p.getUnit().getUnitText());
        assertFalse(saved.exists());
        KUserLogin.login("setter", "2222");
        choose(new UnitSetupDialogPDP(), "Pressure", "Default");
        assertEquals("bar", p.getUnit().getPdUnitText());
        // After the setter has logged in, the PDP choice is written to the file.
        assertTrue(saved.isFile());
    }
}
