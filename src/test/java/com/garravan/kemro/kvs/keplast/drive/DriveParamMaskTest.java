/*
 * Tests for the drive parameter mask, run against the drives folder below the persistence path.
 * Each test opens the mask through mask(), which hands it a new DriveParamOperation, checks that
 * the drive service now holds that same object, and selects the axis node or only the root of the
 * tree table. press clicks a menu action and then settles the screens, so lastDialog, which
 * returns the most recently recorded dialog text, is read after it. Tests write the parameter
 * files before opening the mask and read the resulting files afterwards; the background
 * save-and-reset is polled for up to five seconds.
 */
package com.garravan.kemro.kvs.keplast.drive;

import static com.garravan.keplast.test.Screens.all;
import static com.garravan.keplast.test.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.widgets.treetable.KvTreeTable;
import com.garravan.kemro.plc.catalog.KCatAxisObj;
import com.garravan.kemro.plc.service.AxisResult;
import com.garravan.kemro.plc.service.HmiDriveService;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.kemro.plc.service.HmiSystemService;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import espial.datasource.tree.TreeNode;

import org.junit.Test;

/** The drive parameters of the PLC's axis Axis1 (device Injection1); the drive's parameter memory is drives/Axis1.par. */
public class DriveParamMaskTest {
    /**
     * Derived once, when the class loads; tests create the folder with mkdirs before writing into
     * it.
     */
    private static final File DRIVES = new File(HmiSystemService.getService().getPersitencePath(), "drives");

    /** Opens the mask with the operation that the HMI's frame hands in and selects the axis (or the root). */
    private static DriveParamMask mask(boolean axis) {
        DriveParamMask mask = (DriveParamMask) open(DriveParamMask.class.getName());
        DriveParamOperation operation = new DriveParamOperation();
        mask.setDriveParamOperation(operation);
        // assertSame compares identity, so this fails unless setDriveParamOperation registered
        // this very instance with the drive service.
        assertSame(operation, HmiDriveService.getCoeAxisOperation());
        KvTreeTable table = all(mask, KvTreeTable.class).get(0);
        TreeNode root = table.getModel().getRoot();
        // True selects the root's first child, the axis; false leaves only the root selected, with
        // which the save-and-reset command must be disabled.
        table.selectNode(axis ? root.getFirstChild() : root);
        return mask;
    }

    private static void press(DriveParamMask mask, String command) {
        mask.getMenuBar().getMenuAction(command).doClick();
        com.garravan.keplast.test.Screens.settle(); // the user answers the question
    }

    /**
     * Decodes with the platform charset, the same one that getBytes() uses when the tests write
     * the files, so the texts compare equal.
     */
    private static String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(DRIVES, name).toPath()));
    }

    private static String lastDialog() {
        // The recorded list is not cleared here; callers that count dialogs take its size before
        // acting. With no dialog recorded, get(-1) throws.
        List<String> shown = KvDialog.getRecordedDialogs();
        return shown.get(shown.size() - 1);
    }

    /** Load copies the drive's parameters to the HMI's copy, save copies that copy back to the drive, each once confirmed. */
    @Test
    public void loadAndSaveTheSelectedDrive() throws Exception {
        DRIVES.mkdirs();
        // Seeds the drive's own parameter memory, which load must copy into Axis1.hmi.par.
        Files.write(new File(DRIVES, "Axis1.par").toPath(), "kp=12\n".getBytes());
        DriveParamMask mask = mask(true);
        press(mask, "loadParameterLabel");
        assertEquals("Drive parameters: Carry out this command on the selected drive?", lastDialog());
        assertEquals("kp=12\n", read("Axis1.hmi.par"));
        // Changes the HMI's copy so that save is seen to copy in the opposite direction: kp=15
        // must reach Axis1.par.
        Files.write(new File(DRIVES, "Axis1.hmi.par").toPath(), "kp=15\n".getBytes());
        press(mask, "saveParameterLabel");
        assertEquals("kp=15\n", read("Axis1.par"));
    }

    /** Save-and-reset stores the drive's parameters in its permanent memory and waits until the drive is up again. */
    @Test
    public void saveAndResetTheSelectedDrive() throws Exception {
        DRIVES.mkdirs();
        Files.write(new File(DRIVES, "Axis1.par").toPath(), "kp=12\n".getBytes());
        // Removes a saved file left by an earlier run, so the check on Axis1.saved.par passes only
        // if this press writes it.
        new File(DRIVES, "Axis1.saved.par").delete();
        DriveParamMask mask = mask(true);
        press(mask, "saveAndResetLabel");
        assertEquals("Progress: Saving the parameters and resetting the drive", lastDialog());
        assertEquals("kp=12\n", read("Axis1.saved.par"));
        KCatAxisObj axis = (KCatAxisObj) HmiIOService.getService().getIOItem(0, "IO.DRIVES.Axis1");
        // Right after the press the state is not done yet, because the reset runs in the
        // background.
        assertFalse(HmiDriveService.getSaveAndResetState(axis).isDone());
        // At most 50 polls of 100 ms, five seconds in all, before the final check.
        for (int i = 0; i < 50 && !HmiDriveService.getSaveAndResetState(axis).isDone(); i++) {
            Thread.sleep(100);
        }
        assertTrue(HmiDriveService.getSaveAndResetState(axis).isDone());
    }

    /** A refused start or a failing reset shows the drive's error and ends the progress; without operation nothing runs. */
    @Test
    public void saveAndResetErrorsAreShown() throws Exception {
        // Without Axis1.par the drive holds no parameters, which is the refused start checked
        // below.
        new File(DRIVES, "Axis1.par").delete();
        DriveParamMask mask = mask(false);
        assertFalse(mask.getMenuBar().getMenuAction("saveAndResetLabel").isEnabled());
        mask = mask(true);
        assertTrue(mask.getMenuBar().getMenuAction("saveAndResetLabel").isEnabled());
        int shown = KvDialog.getRecordedDialogs().size();
        press(mask, "saveAndResetLabel");
        assertEquals(shown + 2, KvDialog.getRecordedDialogs().size()); // the question, then the error
        assertEquals("Axis1: the drive holds no parameters", lastDialog());

        KCatAxisObj axis = (KCatAxisObj) HmiIOService.getService().getIOItem(0, "IO.DRIVES.Axis1");
        shown = KvDialog.getRecordedDialogs().size();
        // The dialog count is taken just before, so any dialog the worker records with a null
        // operation fails the check.
        new DriveParamSaveAndResetWorker(axis, null).initialize("", "");
        assertEquals(shown, KvDialog.getRecordedDialogs().size());

        // An inline operation whose start answers with the text started and whose state query
        // answers with drive fault.
        new DriveParamSaveAndResetWorker(axis, new IDriveParamOperation() {
            public AxisResult axisSaveAndReset(KCatAxisObj a) {
                return new AxisResult(false, false, "started");
            }

            public AxisResult getAxisSaveAndResetState(KCatAxisObj a) {
                return new AxisResult(false, true, "drive fault");
            }
        }).initialize("", "");
        // The fault arrives asynchronously; the loop waits up to five seconds for it, then the
        // full text, axis name first, is compared.
        for (int i = 0; i < 50 && !lastDialog().endsWith("drive fault"); i++) {
            Thread.sleep(100);
        }
        assertEquals("Axis1: drive fault", lastDialog());
    }
}
