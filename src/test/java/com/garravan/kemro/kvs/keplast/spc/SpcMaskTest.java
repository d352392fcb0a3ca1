/*
 * Drives the SPC mask as a user would, through its menu commands, and feeds it shots by writing
 * the PLC's SPC counters and the cushion variable. A new mask is opened for each test, and the
 * set-up method stops any running measurement first, so every test starts idle. Each PLC write or
 * click is followed by draining the AWT event queue before anything is asserted. The shot counter
 * is static and keeps rising across tests, so every cycle moves the counters to values they have
 * not held before. The tests cover measuring, hold, delete, export, log files, defect marks,
 * error-limit colouring and the statistics rows.
 */
package com.garravan.kemro.kvs.keplast.spc;

import static com.garravan.keplast.test.Screens.plc;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvProgressMonitor;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.list.KvList;
import com.garravan.kemro.kv.widgets.std.KvCheckBoxStd;
import com.garravan.kemro.kv.widgets.std.KvNumFieldStd;
import com.garravan.kemro.kv.widgets.table.KvTable;
import com.garravan.kemro.kvs.keplast.spc.model.SpcListNode;
import com.garravan.kemro.kvs.keplast.spc.model.SpcStatMonParamElement;
import com.garravan.kemro.kvs.keplast.spc.model.SpcVisVarModelElement;
import com.garravan.kemro.kvs.keplast.spc.widgets.SetupErrorMonitoringPane;
import com.garravan.kemro.kvs.keplast.spc.widgets.SpcSetupDialog;
import com.garravan.kemro.kvs.keplast.spc.widgets.SpcStatusBar;
import com.garravan.kemro.kvs.keplast.spc.widgets.items.SpcTableItem;
import com.garravan.kemro.kvs.pdp.common.SetupDialog;
import com.garravan.kemro.kvs.pdp.common.UpdateThread;
import com.garravan.kemro.kvs.pdp.util.state.PdContext;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.test.Screens;
import com.garravan.util.Config;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;

/** The SPC mask as the HMI opens it, measuring the cycles of the PLC's SPC recorders. */
public class SpcMaskTest {
    /**
     * Shared by all tests of the class and never reset, so the counters written by a cycle always
     * differ from their previous values.
     */
    static int shot;
    /**
     * JUnit builds a new instance for each test method, so each test gets its own freshly opened
     * mask.
     */
    final SpcMask mask = (SpcMask) Screens.open(SpcMask.class.getName());

    @Before
    public void stopped() throws Exception {
        // The same "measure_start" command both starts and stops measuring, so one click stops a
        // measurement a test left running.
        if (state() != PdContext.IDLE) {
            click("measure_start");
        }
        assertSame(PdContext.IDLE, state());
    }

    PdContext.State state() {
        return mask.getContext().getActState();
    }

    void click(String command) throws Exception {
        mask.getMenuBar().getMenuAction(command).doClick();
        // The click may post more events, so the queue is drained before the caller checks the
        // result.
        flush();
    }

    void cycle() throws Exception {
        // The cushion is taken before the increment, so it always ends up as 10 plus the new shot
        // number. For example, with shot at 4 the cushion is 15, shot becomes 5, and row 5 shows
        // 15.
        cycle(11f + shot);
    }

    /** One shot: the pre recorder samples at its counter, the post recorder (cushion, defects) at its own. */
    void cycle(float cushion) throws Exception {
        // This advances the counter used by every recorder for this shot.
        shot++;
        plc("SPC1.sv_diPreCounter", shot);
        // The cushion is written before the post counter moves, so the post recorder, which
        // samples at its counter, reads this shot's cushion.
        plc("Injection1.sv_rCushion", cushion);
        plc("SPC1.sv_diPostCounter", shot);
        flush();
    }

    static void flush() throws Exception {
        // Each invokeAndWait returns only after the events queued before it have run. The second
        // pass also covers events that those events posted in turn.
        for (int i = 0; i < 2; i++) {
            EventQueue.invokeAndWait(new Runnable() {
                public void run() {
                }
            });
        }
    }

    int rows() {
        return mask.getTableModel().getRowCount();
    }

    Object cell(int row, int column) {
        // Every table cell holds an SpcTableItem; this returns the raw PLC value rather than the
        // formatted text.
        return ((SpcTableItem) mask.getTableModel().getRowAt(row)[column]).getIecValue();
    }

    @Test
    public void measuringAddsARowPerShotUntilStopped() throws Exception {
        click("measure_start");
        assertSame(PdContext.MEASURING, state());
        int before = rows();
        cycle();
        cycle();
        // Each shot while measuring adds exactly one row.
        assertEquals(before + 2, rows());
        // the defect counter, the post counter, then the variables
        assertEquals(shot, ((Number) cell(rows() - 1, 1)).intValue());
        // The cushion written by cycle() is 10 plus the new shot number; see cycle().
        assertEquals(10.0 + shot, ((Number) cell(rows() - 1, 2)).doubleValue(), 1e-3);
        click("measure_start");
        assertSame(PdContext.IDLE, state());
        // Once measuring has stopped, a further shot changes the counters but adds no row.
        cycle();
        assertEquals(before + 2, rows());
    }

    @Test
    public void holdKeepsTheTableAndDeleteEmptiesIt() throws Exception {
        click("measure_start");
        Thread.sleep(1000);
        cycle();
        int before = rows();
        click("cmd_hold");
        assertTrue(mask.isHold());
        assertTrue(((SpcStatusBar) mask.getStatusBar()).getLogText().startsWith("Hold"));
        cycle();
        // While on hold, the shot is not appended.
        assertEquals(before, rows());
        click("cmd_hold");
        assertFalse(mask.isHold());
        // Releasing the hold appends the shot that came in during the hold, so there is one more
        // row than before.
        assertEquals(before + 1, rows());
        click("delete");
        // The confirmation text is read from the dialogs KvDialog has recorded.
        assertEquals("Delete: Delete all recorded values?", KvDialog.getRecordedDialogs().lastElement());
        assertEquals(0, rows());
    }

    @Test
    public void detailsAndStatisticsShowAndHide() throws Exception {
        click("detailsOff");
        assertFalse(mask.getStatusBar().isVisible());
        click("detailsOff");
        assertTrue(mask.getStatusBar().isVisible());
        click("statisticsOff");
        assertFalse(mask.getStatisticPanel().isVisible());
        click("statisticsOff");
        assertTrue(mask.getStatisticPanel().isVisible());
    }

    @Test
    public void exportWritesTheRecordedShotsToAFile() throws Exception {
        click("measure_start");
        cycle();
        cycle();
        File file = new File(Files.createTempDirectory("spc").toFile(), "export.csv");
        // The export file name and the suffix switch are read from the configuration, so they are
        // set before the command runs.
        Config.writeProperty("SpcExportFilename", file.getPath());
        Config.writeProperty("SpcExportUseDateTimeSuffix", "false");
        click("export");
        String csv = "";
        // The export finishes asynchronously: the file is polled every 50 ms, for up to about 5 s,
        // until it holds the last shot.
        for (int i = 0; i < 100 && !csv.contains(shot + ";"); i++) {
            Thread.sleep(50);
            csv = file.exists() ? new String(Files.readAllBytes(file.toPath())) : "";
        }
        assertTrue(csv, csv.startsWith("SPC export\r\n"));
        assertTrue(csv, csv.contains("Defect counter (SPC);Shot counter (SPC);Melt cushion;"));
        // Values use a decimal comma with two places. For example, shot 7 gives the row part
        // ";7;17,00;" (post counter, then the cushion of 10 + 7).
        assertTrue(csv, csv.contains(";" + shot + ";" + (10 + shot) + ",00;"));
    }

    /** An export into a folder not made yet: the folder is made and the file written. */
    @Test
    public void theExportsMissingFolderIsMade() throws Exception {
        File file = new File(Files.createTempDirectory("spc").toFile(), "new/export.csv");
        Config.writeProperty("SpcExportFilename", file.getPath());
        Config.writeProperty("SpcExportUseDateTimeSuffix", "false");
        click("export");
        for (int i = 0; i < 100 && !file.exists(); i++) {
            Thread.sleep(50);
        }
        assertTrue(file.isFile());
    }

    /** Two exports in a row with the date and time suffix on: each file gets one suffix. */
    @Test
    public void eachExportSuffixesTheNameOnce() throws Exception {
        File dir = Files.createTempDirectory("spc").toFile();
        Config.writeProperty("SpcExportFilename", new File(dir, "export.csv").getPath());
        Config.writeProperty("SpcExportUseDateTimeSuffix", "true");
        // This calls the export controller directly, so the test can wait on isExportActive
        // instead of polling for the file.
        SpcFileExportDataController export = new SpcFileExportDataController(mask);
        for (int i = 0; i < 2; i++) {
            export.exportToFile(export.getNrOfRecords(), false);
            while (export.isExportActive()) {
                Thread.sleep(50);
            }
            // The pause lets the second export's date and time suffix differ from the first, so
            // two files result.
            Thread.sleep(1000);
        }
        String[] names = dir.list();
        assertEquals(2, names.length);
        // Splitting at "_" counts the name's parts. If the second name carried the suffix twice,
        // it would have more parts than the first.
        assertEquals(names[0].split("_").length, names[1].split("_").length);
    }

    @Test
    public void theSetupTurnsTheLogFileOnWhichGetsEveryShot() throws Exception {
        File dir = Files.createTempDirectory("spclog").toFile();
        SpcMenuController menu = mask.getMenuController();
        SpcSetupDialog setup = (SpcSetupDialog) menu.createSetupDialog();
        setup.setLogToFile(true);
        setup.setFileName(new File(dir, "log.csv").getPath());
        // Applies the dialog's values as the user's changes; the status bar then shows the log
        // file's folder.
        menu.userdefinedChanges(setup);
        assertTrue(((SpcStatusBar) mask.getStatusBar()).getLogText().contains(dir.getPath()));
        click("measure_start");
        cycle();
        // a setup while measuring (nothing changed) goes on measuring and leaves no progress window open
        int monitors = Screens.all(KvToolkit.getRoot(), KvProgressMonitor.class).size();
        click("config");
        CountDownLatch setupWritten = new CountDownLatch(1);
        // Waits until the update thread reaches a job queued after the config command's work.
        UpdateThread.getInstance().addJob(setupWritten::countDown);
        setupWritten.await();
        flush();
        assertSame(PdContext.MEASURING, state());
        assertEquals(monitors, Screens.all(KvToolkit.getRoot(), KvProgressMonitor.class).size());
        cycle();
        click("measure_start");
        File[] logs = dir.listFiles();
        assertEquals(1, logs.length);
        String csv = new String(Files.readAllBytes(logs[0].toPath()));
        assertTrue(csv, csv.startsWith("Measure/Production;;"));
        // The previous shot's row holds its cushion: (shot - 1) + 10, which is 9 + shot. The
        // current shot also has a row.
        assertTrue(csv, csv.contains(" ;" + (shot - 1) + ";" + (9 + shot) + ",00;") && csv.contains(" ;" + shot + ";"));
        assertTrue(csv, csv.contains("Measuring stopped at"));
        // Turns logging off again so later tests write no log file.
        setup.setLogToFile(false);
        menu.userdefinedChanges(setup);
    }

    /** A log file in a folder not made yet: the folder is made and the file gets the shots. */
    @Test
    public void theLogFilesMissingFolderIsMade() throws Exception {
        File dir = new File(Files.createTempDirectory("spclog").toFile(), "new");
        SpcMenuController menu = mask.getMenuController();
        SpcSetupDialog setup = (SpcSetupDialog) menu.createSetupDialog();
        setup.setLogToFile(true);
        setup.setFileName(new File(dir, "log.csv").getPath());
        // The folder "new" does not exist yet when the setup is applied.
        menu.userdefinedChanges(setup);
        click("measure_start");
        cycle();
        click("measure_start");
        setup.setLogToFile(false);
        menu.userdefinedChanges(setup);
        assertTrue(dir.isDirectory());
        assertEquals(1, dir.listFiles().length);
    }

    /** The shot whose defect counter went up shows the defect icon, the next one does not. */
    @Test
    public void aShotWithANewDefectIsMarked() throws Exception {
        click("measure_start");
        cycle();
        // Raises the PLC's defect counter between two shots, so only the next shot sees it go up.
        plc("SPC1.sv_diDefectCounter", ((Number) plc("SPC1.sv_diDefectCounter")).intValue() + 1);
        cycle();
        cycle();
        click("measure_start");
        // The second to last row is the shot after the raise; the last row has no new defect.
        assertSame(SpcTableItem.errorIcon, mask.getTableModel().getValueAt(rows() - 2, 0));
        assertNotEquals(SpcTableItem.errorIcon, mask.getTableModel().getValueAt(rows() - 1, 0));
    }

    /** Error limits 12 to 13 on the cushion, entered in the setup, colour the cushion cells outside them red. */
    @Test
    public void theSetupsErrorLimitsColourTheCellsOutsideThemRed() throws Exception {
        KVariable cushion = HmiVariableService.getService().getVariable("Injection1.sv_rCushion");
        // The cushion's error monitoring is switched on with lower limit 12 and upper limit 13.
        SpcSetupDialog setup = switchErrorMonitoring(cushion, "12", "13");
        SpcVisVarModelElement element = (SpcVisVarModelElement) setup.getData().getElement(cushion.getId());
        assertEquals(12, element.getLowerTol(), 1e-6);
        assertEquals(13, element.getUpperTol(), 1e-6);
        ok(setup);
        click("measure_start");
        // 12.5 is inside the limits, 13.5 is above them and 11.5 is below them.
        cycle(12.5f);
        cycle(13.5f);
        cycle(11.5f);
        KvTable table = null;
        for (KvTable t : Screens.all(mask, KvTable.class)) {
            // Keeps the last table that shows the mask's model with column 2 visible.
            table = t.getModel() == mask.getTableModel() && t.getColumnVisible()[2] ? t : table;
        }
        // A table that was never laid out has no width, so it gets its preferred size before it is
        // painted.
        if (table.getWidth() <= 0) {
            table.setSize(table.getPreferredSize());
        }
        BufferedImage image = new BufferedImage(table.getPreferredSize().width, table.getPreferredSize().height, BufferedImage.TYPE_INT_RGB);
        table.paint(image.getGraphics());
        // left in the cell, away from its right-aligned text; the cushion is the right table's first column
        int x = table.getColumnWidths()[2] / 4, h = table.getRowHeight(), y = h * (rows() - 3) + h / 2;
        assertNotEquals(Color.red.getRGB(), image.getRGB(x, y));
        assertEquals(Color.red.getRGB(), image.getRGB(x, y + h));
        assertEquals(Color.red.getRGB(), image.getRGB(x, y + 2 * h));
        click("measure_start");
        // Clicking the check box again with no limits switches monitoring back off for later
        // tests.
        ok(switchErrorMonitoring(cushion, null, null));
    }

    /** The setup with the variable's error monitoring switched over (its check box clicked) and the limits, if given, keyed in. */
    SpcSetupDialog switchErrorMonitoring(KVariable variable, String lower, String upper) throws Exception {
        SpcSetupDialog setup = (SpcSetupDialog) mask.getMenuController().createSetupDialog();
        SetupErrorMonitoringPane pane = Screens.all(setup, SetupErrorMonitoringPane.class).get(0);
        KvList list = Screens.all(pane, KvList.class).get(0);
        for (int i = 0; i < list.getModel().getSize(); i++) {
            // The entry is only selected when it is not already selected.
            if (((SpcListNode) list.getModel().getElementAt(i)).getVariable().getId().equals(variable.getId()) && list.getSelectedIndex() != i) {
                list.setSelectedIndex(i);
            }
        }
        // The first check box in the pane is the variable's error-monitoring switch; clicking it
        // toggles its state.
        Screens.click(Screens.all(pane, KvCheckBoxStd.class).get(0));
        if (lower != null) {
            // The first number field takes the lower limit and the second the upper limit.
            enter(Screens.all(pane, KvNumFieldStd.class).get(0), lower);
            enter(Screens.all(pane, KvNumFieldStd.class).get(1), upper);
        }
        return setup;
    }

    /** A user's keys on the field that has the keyboard focus: the text typed, then Enter. */
    static void enter(Component field, String text) {
        KeyboardFocusManager keyboard = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        for (char c : text.toCharArray()) {
            // Each character goes to the given field as its own KEY_TYPED event, through the focus
            // manager's redispatch.
            keyboard.redispatchEvent(field, new KeyEvent(field, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
        }
        // Enter is sent as KEY_PRESSED to commit the typed value.
        keyboard.redispatchEvent(field, new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
    }

    /** The setup's OK: the mask's config command run with this dialog, until the setup is written. */
    void ok(final SpcSetupDialog setup) throws Exception {
        // Overriding createSetupDialog makes cmdConfig use the prepared dialog instead of building
        // a new one.
        SpcMenuController config = new SpcMenuController(mask) {
            protected SetupDialog createSetupDialog() {
                return setup;
            }
        };
        config.dispose();
        config.cmdConfig(null);
        CountDownLatch setupWritten = new CountDownLatch(1);
        // Waits until the update thread reaches a job queued after the setup work.
        UpdateThread.getInstance().addJob(setupWritten::countDown);
        setupWritten.await();
        flush();
    }

    @Test
    public void theSelectedStatisticsAreKeptAndShownAsRows() throws Exception {
        SpcStatMonSettings settings = SpcStatMonSettings.getInstance();
        settings.getSelectedModel().addData(new SpcStatMonParamElement("meanTotal", SpcStatMonParamElement.MEAN_TOTAL));
        settings.getSelectedModel().addData(new SpcStatMonParamElement("separator1", SpcStatMonParamElement.SEPARATOR));
        settings.getSelectedModel().addData(new SpcStatMonParamElement("errorCount", SpcStatMonParamElement.ERROR_COUNT));
        settings.persistSettings();
        mask.initStatMonModel(settings);
        // a separator is no row of its own
        assertEquals(2, mask.getStatisticModel().getRowCount());
        assertEquals("Mean (total)", ((SpcTableItem) mask.getStatisticModel().getRowAt(0)[1]).getName());
        // persistSettings writes to this file in the HMI's persistence folder.
        String saved = new String(Files.readAllBytes(new File(
            com.garravan.kemro.plc.service.HmiSystemService.getService().getPersitencePath(), "PDP1_SPC_StatMonSettings.xml").toPath()));
        // Each selected element is saved under its own name as an XML element.
        assertTrue(saved, saved.contains("<meanTotal>30</meanTotal>") && saved.contains("<separator1>60</separator1>"));
    }
}
