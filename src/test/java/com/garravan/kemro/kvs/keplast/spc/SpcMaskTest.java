package com.garravan.kemro.kvs.keplast.spc;

import static com.garravan.keplast.test.Screens.plc;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kvs.keplast.spc.model.SpcStatMonParamElement;
import com.garravan.kemro.kvs.keplast.spc.widgets.SpcSetupDialog;
import com.garravan.kemro.kvs.keplast.spc.widgets.SpcStatusBar;
import com.garravan.kemro.kvs.keplast.spc.widgets.items.SpcTableItem;
import com.garravan.kemro.kvs.pdp.common.UpdateThread;
import com.garravan.kemro.kvs.pdp.util.state.PdContext;
import com.garravan.keplast.test.Screens;
import com.garravan.util.Config;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;

/** The SPC mask as the HMI opens it, measuring the cycles of the PLC's SPC recorders. */
public class SpcMaskTest {
    static int shot;
    final SpcMask mask = (SpcMask) Screens.open(SpcMask.class.getName());

    @Before
    public void stopped() throws Exception {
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
        flush();
    }

    /** One shot: the pre recorder samples at its counter, the post recorder (cushion, defects) at its own. */
    void cycle() throws Exception {
        shot++;
        plc("SPC1.sv_diPreCounter", shot);
        plc("Injection1.sv_rCushion", 10f + shot);
        plc("SPC1.sv_diPostCounter", shot);
        flush();
    }

    static void flush() throws Exception {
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
        return ((SpcTableItem) mask.getTableModel().getRowAt(row)[column]).getIecValue();
    }

    @Test
    public void measuringAddsARowPerShotUntilStopped() throws Exception {
        click("measure_start");
        assertSame(PdContext.MEASURING, state());
        int before = rows();
        cycle();
        cycle();
        assertEquals(before + 2, rows());
        // the defect counter, the post counter, then the variables
        assertEquals(shot, ((Number) cell(rows() - 1, 1)).intValue());
        assertEquals(10.0 + shot, ((Number) cell(rows() - 1, 2)).doubleValue(), 1e-3);
        click("measure_start");
        assertSame(PdContext.IDLE, state());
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
        assertEquals(before, rows());
        click("cmd_hold");
        assertFalse(mask.isHold());
        assertEquals(before + 1, rows());
        click("delete");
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
        Config.writeProperty("SpcExportFilename", file.getPath());
        Config.writeProperty("SpcExportUseDateTimeSuffix", "false");
        click("export");
        String csv = "";
        for (int i = 0; i < 100 && !csv.contains(shot + ";"); i++) {
            Thread.sleep(50);
            csv = file.exists() ? new String(Files.readAllBytes(file.toPath())) : "";
        }
        assertTrue(csv, csv.startsWith("SPC export\r\n"));
        assertTrue(csv, csv.contains("Defect counter (SPC);Shot counter (SPC);Melt cushion;"));
        assertTrue(csv, csv.contains(";" + shot + ";" + (10 + shot) + ",00;"));
    }

    @Test
    public void theSetupTurnsTheLogFileOnWhichGetsEveryShot() throws Exception {
        File dir = Files.createTempDirectory("spclog").toFile();
        SpcMenuController menu = mask.getMenuController();
        SpcSetupDialog setup = (SpcSetupDialog) menu.createSetupDialog();
        setup.setLogToFile(true);
        setup.setFileName(new File(dir, "log.csv").getPath());
        menu.userdefinedChanges(setup);
        assertTrue(((SpcStatusBar) mask.getStatusBar()).getLogText().contains(dir.getPath()));
        click("measure_start");
        cycle();
        // a setup while measuring (nothing changed) goes on measuring
        click("config");
        CountDownLatch setupWritten = new CountDownLatch(1);
        UpdateThread.getInstance().addJob(setupWritten::countDown);
        setupWritten.await();
        flush();
        assertSame(PdContext.MEASURING, state());
        cycle();
        click("measure_start");
        File[] logs = dir.listFiles();
        assertEquals(1, logs.length);
        String csv = new String(Files.readAllBytes(logs[0].toPath()));
        assertTrue(csv, csv.startsWith("Measure/Production;;"));
        assertTrue(csv, csv.contains(" ;" + (shot - 1) + ";" + (9 + shot) + ",00;") && csv.contains(" ;" + shot + ";"));
        assertTrue(csv, csv.contains("Measuring stopped at"));
        setup.setLogToFile(false);
        menu.userdefinedChanges(setup);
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
        String saved = new String(Files.readAllBytes(new File(
            com.garravan.kemro.plc.service.HmiSystemService.getService().getPersitencePath(), "PDP1_SPC_StatMonSettings.xml").toPath()));
        assertTrue(saved, saved.contains("<meanTotal>30</meanTotal>") && saved.contains("<separator1>60</separator1>"));
    }
}
