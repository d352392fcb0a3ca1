/*
 * Drives the calibration mask through the shared screen helpers: open returns the mask, plc reads
 * and writes PLC variables, settle is called after clicks whose effects are checked in the PLC,
 * and all collects the components of a type under a container. The user logs in once before all
 * tests and out once after them, so every test runs under the same login. tabs and tab find the
 * mask's tab panel and show a tab picked by its component type, while lintab finds a linearisation
 * table by its PLC name. startCancel and text pick the start and cancel buttons and the status
 * text out of the auto calibration tab. Each test writes PLC status values directly, then checks
 * the buttons, texts and PLC commands the mask produces.
 */
package com.garravan.kemro.kvs.keplast.calibration.autocalib;

import static com.garravan.keplast.test.Screens.absent;
import static com.garravan.keplast.test.Screens.all;
import static com.garravan.keplast.test.Screens.open;
import static com.garravan.keplast.test.Screens.plc;
import static com.garravan.keplast.test.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.widgets.KvTabPanel;
import com.garravan.kemro.kv.widgets.std.KvTextAreaStd;
import com.garravan.kemro.kvs.keplast.calibration.AutoCalibMask;
import com.garravan.kemro.kvs.keplast.calibration.autocalib.log.AutoCalibLogPanel;
import com.garravan.kemro.kvs.keplast.calibration.autocalib.util.RedoCommStruct;
import com.garravan.kemro.kvs.keplast.calibration.autocalib.widgets.CalibDeviceDisplay;
import com.garravan.kemro.kvs.keplast.control.user.KUserLogin;
import com.garravan.kemro.kvs.keplast.widgets.simple.KActionButton;
import com.garravan.kemro.kvs.widgets.KvsTextField;
import com.garravan.keplast.utils.SystemInfo;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The calibration mask with the movements of the PLC settings: the auto calibration tab, a
 * linearisation table tab per movement (mould position, pump pressure) and the log tab.
 */
public class AutoCalibrationTest {
    /**
     * Prefix of the global calibration status structure; Status, Command, iMaxStep and
     * iCurrentStep are appended to it.
     */
    private static final String CALIB = "AutoCalibration1.sv_GlobalCalibStatus.";
    /**
     * Prefix of the mould position table's points; "uNoOfPoints" or a member such as "Point[2].rX"
     * is appended to it.
     */
    private static final String MOLD = "Mold1.sv_LintabPosition.LintabPoints.";
    private static final String PUMP = "Pump1.sv_LintabPressure.LintabPoints.";
    /**
     * A complete variable name, not a prefix: the analog output that forcing a point of the pump
     * pressure table writes.
     */
    private static final String OUTPUT = "Pump1.sv_CalibPressure.prForceOutput^";

    /**
     * One login serves the whole class; if it is refused, the assertion stops the class before any
     * test touches the mask.
     */
    @BeforeClass
    public static void startup() {
        assertTrue(KUserLogin.login("startup", "4444"));
    }

    /**
     * Runs once after the last test, matching the single login in startup.
     */
    @AfterClass
    public static void logout() {
        KUserLogin.logout();
    }

    /**
     * Opens the mask and takes the first tab panel found. The count of 4 (auto calibration, two
     * linearisation tables, log) makes a lost tab fail here rather than in a later lookup.
     */
    private static KvTabPanel tabs() {
        List<KvTabPanel> tabs = all(open(AutoCalibMask.class.getName()), KvTabPanel.class);
        assertEquals(4, tabs.get(0).getTabCount());
        return tabs.get(0);
    }

    /**
     * Searches only the tab panel's direct components, in tab order, and returns the first
     * instance of type after showing it; an AssertionError is thrown when no tab matches.
     */
    private static <T> T tab(Class<T> type) {
        KvTabPanel tabs = tabs();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (type.isInstance(tabs.getComponent(i))) {
                tabs.setSelectedIndex(0); // so that the tab shows anew
                tabs.setSelectedIndex(i);
                return type.cast(tabs.getComponent(i));
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /**
     * Finds a nested LintabEditPanel whose getLintabName equals name; no tab is selected, so the
     * tests edit the table without showing it.
     */
    private static LintabEditPanel lintab(String name) {
        for (LintabEditPanel p : all(tabs(), LintabEditPanel.class)) {
            if (name.equals(p.getLintabName())) {
                return p;
            }
        }
        throw new AssertionError("no table " + name);
    }

    /**
     * Drops the per-device redo buttons from the panel's action buttons, so index 0 is start and
     * index 1 is cancel, as the tests use them.
     */
    private static List<KActionButton> startCancel(AutoCalibrationPanel panel) {
        List<KActionButton> buttons = all(panel, KActionButton.class);
        buttons.removeIf(b -> b instanceof RedoCommStruct.RedoButton);
        return buttons;
    }

    /**
     * The panel's first text field is the status line the tests compare against.
     */
    private static String text(AutoCalibrationPanel panel) {
        return all(panel, KvsTextField.class).get(0).getText();
    }

    /** Start writes command 1, cancel command 2; the PLC's state then switches the buttons. */
    @Test
    public void startAndCancelTheAutoCalibration() throws Exception {
        // Status 0 is written before the tab shows, so the panel starts from a non-running state
        // whatever an earlier test left.
        plc(CALIB + "Status", 0);
        AutoCalibrationPanel panel = tab(AutoCalibrationPanel.class);
        List<KActionButton> buttons = startCancel(panel);
        buttons.get(0).doClick();
        // Read back without settle: the test expects command 1 to be written by the time doClick
        // returns.
        assertEquals(1, ((Number) plc(CALIB + "Command")).intValue());
        plc(CALIB + "iMaxStep", 8);
        plc(CALIB + "iCurrentStep", 3);
        plc(CALIB + "Status", 1);
        assertFalse(buttons.get(0).isEnabled());
        // The text is built from the step values just written: iCurrentStep 3 and iMaxStep 8 give
        // "Running: step 3 of 8".
        assertEquals("Running: step 3 of 8", text(panel));
        buttons.get(1).doClick();
        assertEquals(2, ((Number) plc(CALIB + "Command")).intValue());
        // Status 4 is the cancelled end state: start is enabled again, cancel is disabled and the
        // text reads "Calibration cancelled".
        plc(CALIB + "Status", 4);
        assertTrue(buttons.get(0).isEnabled());
        assertFalse(buttons.get(1).isEnabled());
        assertEquals("Calibration cancelled", text(panel));
    }

    /** Running locks start and the redo buttons, an end state frees them; a set redo flag counts as running. */
    @Test
    public void calibrationStatesSwitchButtonsAndText() throws Exception {
        plc(CALIB + "Status", 0);
        AutoCalibrationPanel panel = tab(AutoCalibrationPanel.class);
        List<KActionButton> buttons = startCancel(panel);
        List<RedoCommStruct.RedoButton> redo = all(panel, RedoCommStruct.RedoButton.class);
        assertEquals(2, redo.size());
        // Indexed by status value: 2 finished, 3 failed, 4 cancelled, and 5 shows an empty text;
        // entries 0 and 1 are never read because the loop starts at 2.
        String[] texts = { null, null, "Calibration finished successfully", "Calibration failed", "Calibration cancelled", "" };
        // Each pass goes through running (status 1), where start and the second redo button are
        // locked and cancel is free, and then to one end state, where the reverse holds.
        for (int state = 2; state <= 5; state++) {
            plc(CALIB + "Status", 1);
            assertFalse(buttons.get(0).isEnabled() || redo.get(1).isEnabled());
            assertTrue(buttons.get(1).isEnabled());
            plc(CALIB + "Status", state);
            assertTrue(buttons.get(0).isEnabled() && redo.get(1).isEnabled());
            assertFalse(buttons.get(1).isEnabled());
            assertEquals(texts[state], text(panel));
        }
        // The first redo button belongs to the mould position device; settle lets its bRedo write
        // arrive before the PLC is read.
        redo.get(0).doClick();
        settle();
        assertEquals(Boolean.TRUE, plc("Mold1.sv_CalibPosition.bRedo"));
        assertFalse(buttons.get(0).isEnabled() || redo.get(1).isEnabled());
        // Clearing the flag frees start and the other redo button again, so a set redo flag alone
        // locks them as running does.
        plc("Mold1.sv_CalibPosition.bRedo", Boolean.FALSE);
        assertTrue(buttons.get(0).isEnabled() && redo.get(1).isEnabled());
    }

    /** "+" inserts an empty point after its row, "-" removes its row's point; the rows follow the count. */
    @Test
    public void editTheLinearisationTablePoints() throws Exception {
        // Starts from two points, point 2 at (10, 500); the first "+" then inserts an empty point
        // after point 1 and pushes the old point 2 to Point[3].
        plc(MOLD + "uNoOfPoints", 2);
        plc(MOLD + "Point[2].rX", 10.0);
        plc(MOLD + "Point[2].rY", 500.0);
        LintabEditPanel table = lintab("Mold1.sv_LintabPosition");
        all(table, KActionButton.class).get(0).doClick(); // "+" of point 1
        settle();
        // Traced: the count goes from 2 to 3, the rows follow it, the new Point[2] has rX 0.0, and
        // Point[3] holds the former point 2 with rY 500.
        assertEquals(3, ((Number) plc(MOLD + "uNoOfPoints")).intValue());
        assertEquals(3, all(table, LintabEditPanel.LintabPoint.class).size());
        assertEquals(0.0, ((Number) plc(MOLD + "Point[2].rX")).doubleValue(), 0);
        assertEquals(500.0, ((Number) plc(MOLD + "Point[3].rY")).doubleValue(), 0);
        // Each row contributes a "+" and then a "-", so index 0 is the "+" of point 1 and index 3
        // is the "-" of point 2.
        all(table, KActionButton.class).get(3).doClick(); // "-" of point 2
        settle();
        assertEquals(2, all(table, LintabEditPanel.LintabPoint.class).size());
        // Removing the inserted point moves the former point 2 back to Point[2] with its values
        // (10, 500) intact.
        assertEquals(10.0, ((Number) plc(MOLD + "Point[2].rX")).doubleValue(), 0);
        assertEquals(500.0, ((Number) plc(MOLD + "Point[2].rY")).doubleValue(), 0);
        all(table, KActionButton.class).get(3).doClick(); // at least two points stay
        assertEquals(2, ((Number) plc(MOLD + "uNoOfPoints")).intValue());
    }

    /** Ticking a point forces the table's analog output to the point's value once the dialog is confirmed. */
    @Test
    public void forceTheAnalogOutputAfterConfirming() throws Exception {
        // Point 2 gets y 80 and the output starts at 0, so a forced write is told apart from the
        // start value.
        plc(PUMP + "Point[2].rY", 80.0);
        plc(OUTPUT, 0.0);
        LintabEditPanel table = lintab("Pump1.sv_LintabPressure");
        // Index 1 is the second row, Point[2], the one whose rY is 80.
        LintabEditPanel.LintabPoint point = all(table, LintabEditPanel.LintabPoint.class).get(1);
        try {
            // Answer 1 declines the confirmation: the tick is undone and the output stays 0. The
            // later answer 0 confirms it, and the output takes the point's 80.
            KvDialog.setTestAnswer(1);
            point.checkBoxForce.setState(true);
            settle();
            // Dialogs are recorded as title, ": " and message; last takes the most recent entry.
            assertEquals("Force output: Force the analog output to the value of this point?", last(KvDialog.getRecordedDialogs()));
            assertFalse(point.getForceState());
            assertEquals(0.0, ((Number) plc(OUTPUT)).doubleValue(), 0);
            KvDialog.setTestAnswer(0);
            point.checkBoxForce.setState(true);
            settle();
            assertEquals(80.0, ((Number) plc(OUTPUT)).doubleValue(), 0);
            // Unticking resets the output to 0 at once, with no dialog and no settle.
            point.checkBoxForce.setState(false);
            assertEquals(0.0, ((Number) plc(OUTPUT)).doubleValue(), 0);
        } finally {
            // Leaves answer 0, the confirming one, for the tests that follow, even when an
            // assertion above failed.
            KvDialog.setTestAnswer(0);
        }
    }

    /** The log tab shows the PLC's calibration log, read through its file service each time it shows. */
    @Test
    public void logTabReadsTheCalibrationLog() throws Exception {
        // The log file lives under the application path; it is deleted first so the tab shows its
        // "No calibration log found" text.
        File log = new File(SystemInfo.getInstance().getApplPath() + "protocol/log/autocalib/autocalib.log");
        log.delete();
        KvTextAreaStd area = all(tab(AutoCalibLogPanel.class), KvTextAreaStd.class).get(0);
        assertEquals("No calibration log found", area.getText());
        // After the file is written, tab() shows the log tab again through index 0, so the panel
        // reads the file anew instead of keeping the old text.
        log.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(log)) {
            w.write("01 24.05.2024 10:22:33.456 AC1 Mold position calibrated\n01 24.05.2024 10:23:00.000 AC1 Pump pressure calibrated\n");
        }
        AutoCalibLogPanel panel = tab(AutoCalibLogPanel.class);
        String text = all(panel, KvTextAreaStd.class).get(0).getText();
        // The whole text is the assertion message, so a failure shows what the area held.
        assertTrue(text, text.contains("Mold position calibrated\n") && text.contains("Pump pressure calibrated\n"));
    }

    /** A blank line in the log leaves out only itself; each entry shows its date, then its time. */
    @Test
    public void logTabShowsTheEntriesPastABlankLine() throws Exception {
        // No delete here: the FileWriter replaces whatever content an earlier test left.
        File log = new File(SystemInfo.getInstance().getApplPath() + "protocol/log/autocalib/autocalib.log");
        log.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(log)) {
            // The two entries are separated by an empty line, which must be skipped without losing
            // the entry after it.
            w.write("01 24.05.2024 10:22:33.456 AC1 Mold position calibrated\n\n01 24.05.2024 10:23:00.000 AC1 Pump pressure calibrated\n");
        }
        String text = all(tab(AutoCalibLogPanel.class), KvTextAreaStd.class).get(0).getText();
        // Shown form of an entry: the leading "01" field is dropped, and date and time are
        // separated by two spaces; the rest of the line follows unchanged.
        assertTrue(text, text.startsWith("24.05.2024  10:22:33.456 AC1 Mold position calibrated\n"));
        assertTrue(text, text.contains("24.05.2024  10:23:00.000 AC1 Pump pressure calibrated\n"));
    }

    /** A device whose status or name the PLC lacks still gets its row, so the mask can be built. */
    @Test
    public void deviceWithoutStatusOrNameIsStillBuilt() {
        // The PLC is set to lack these variables: Mold3 has no status and Mold4 has no name
        // variable.
        absent("Mold3.sv_CalibPosition.Status", "Mold4.sv_CalibPosition.bNameDummy");
        // Both rows still get five components each, so one lacking variable does not stop a row
        // from being built.
        assertEquals(5, new CalibDeviceDisplay("Mold3.sv_CalibPosition").getComponentCount());
        assertEquals(5, new CalibDeviceDisplay("Mold4.sv_CalibPosition").getComponentCount());
    }

    /**
     * Returns the final element; an empty list throws an IndexOutOfBoundsException.
     */
    private static String last(List<String> list) {
        return list.get(list.size() - 1);
    }
}
