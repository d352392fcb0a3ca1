/*
 * Drives the machine data mask through save, backup, restore and load, tracing the PLC's screw
 * diameter: 40 is saved and backed up, 55 is saved over it, restore must bring the backup's bytes
 * back into machinedata.xml, and load must put 40 back into the PLC and set the reparam flag. The
 * actions finish asynchronously, so press and waitFor poll for up to ten seconds.
 */
package com.garravan.kemro.kvs.keplast.recipe;

import static com.garravan.keplast.test.Screens.plc;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kvs.keplast.widgets.simple.KActionButton;
import com.garravan.kemro.kvs.widgets.KvsActionButton;
import com.garravan.keplast.test.Screens;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** The machine data mask: the machine data file, its backup and restore. */
public class MachineDataMaskTest {
    static final String DIA = "Injection1.sv_rScrewDiameter";
    /**
     * Assigned by the test before button searches it.
     */
    MachineDataMask mask;

    /** Presses the button and waits (10 s at most) until the mask shows the message. */
    boolean press(KvsActionButton button, String message) throws InterruptedException {
        // Cleared first, so only a message recorded after this click can end the wait.
        KvDialog.getRecordedDialogs().clear();
        button.doClick();
        // 200 polls of 50 ms give the ten-second bound; the message must carry the Machine Data:
        // prefix.
        for (int i = 0; i < 200 && !KvDialog.getRecordedDialogs().contains("Machine Data: " + message); i++) {
            Thread.sleep(50);
        }
        // Returns the final check rather than failing here, so the caller's assertTrue reports the
        // timeout.
        return KvDialog.getRecordedDialogs().contains("Machine Data: " + message);
    }

    KvsActionButton button(String text) {
        for (KActionButton b : Screens.all(mask, KActionButton.class)) {
            if (text.equals(b.getText())) {
                return b;
            }
        }
        // The failure names the button text that was not found.
        throw new AssertionError(text);
    }

    /**
     * Returns quietly after ten seconds even if the file is still missing; the read that follows
     * then fails.
     */
    static void waitFor(File f) throws InterruptedException {
        for (int i = 0; i < 200 && !f.exists(); i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void backupIsRestoredAndLoaded() throws Exception {
        plc("system.sv_OperationMode", 1);
        mask = (MachineDataMask) Screens.open(MachineDataMask.class.getName());
        File dir = new File(mask.driveSelect.getSelectedPath());
        plc(DIA, 40.0);
        assertTrue(press(mask.saveButtonAllMachineData, "Machine data saved."));
        button("Backup").doClick();
        // The backup is read only once its .chk file exists.
        waitFor(new File(dir, "machinedata.xml.bak.chk"));
        byte[] backup = Files.readAllBytes(new File(dir, "machinedata.xml.bak").toPath());

        plc(DIA, 55.0);
        assertTrue(press(mask.saveButtonAllMachineData, "Machine data saved."));
        File xml = new File(dir, "machinedata.xml");
        button("Restore").doClick();
        // Restore runs in the background; contents are compared as strings until they equal the
        // backup or ten seconds pass.
        for (int i = 0; i < 200 && !new String(Files.readAllBytes(xml.toPath())).equals(new String(backup)); i++) {
            Thread.sleep(50);
        }
        assertArrayEquals(backup, Files.readAllBytes(xml.toPath()));

        // Cleared so that the TRUE checked at the end can come only from the load.
        plc("Injection1.sv_bReparam", false);
        assertTrue(press(mask.loadButtonAllMachineData, "Machine data loaded."));
        assertEquals(40.0, ((Number) plc(DIA)).doubleValue(), 1e-6);
        assertEquals(Boolean.TRUE, plc("Injection1.sv_bReparam"));
    }
}
