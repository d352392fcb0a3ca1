/*
 * Tests the toggle lever's linearisation table panel: its command mailbox below CMD in the PLC and
 * its import from a USB folder. open logs in and returns the mask's first SingelLintabLoaderPanel.
 * The mailbox test plays the PLC's side, writing iCmdCtrl and the file list, and checks what the
 * panel writes back into iCmdSel, iCmdCtrl and sFileName; the import test prepares a USB folder,
 * names it in the configuration and waits for the copy in the work path.
 */
package com.garravan.kemro.kvs.keplast.recipe.util;

import static com.garravan.keplast.test.Screens.plc;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garravan.kemro.kvs.keplast.control.user.KUserLogin;
import com.garravan.kemro.kvs.keplast.recipe.LintabLoaderMask;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.keplast.test.Screens;
import com.garravan.keplast.utils.SystemInfo;
import com.garravan.util.Config;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** The linearisation table loader of the toggle lever: its PLC command mailbox and the USB import. */
public class LintabLoaderMaskTest {
    static final String CMD = "Mold1.sv_LintabLoaderDataToggleLever.HMIComm.";

    static SingelLintabLoaderPanel open() {
        KUserLogin.login("startup", "4444");
        LintabLoaderMask mask = (LintabLoaderMask) Screens.open(LintabLoaderMask.class.getName());
        return Screens.all(mask, SingelLintabLoaderPanel.class).get(0);
    }

    @Test
    public void filesAreListedAndLoadedThroughThePlcMailbox() throws Exception {
        SingelLintabLoaderPanel panel = open();
        // Written before the popup opens; showing the list must then answer with selector 1 and
        // control 5.
        plc(CMD + "iCmdCtrl", 4);
        panel.selectFileList.showPopup();
        assertEquals(1, plc(CMD + "iCmdSel"));
        assertEquals(5, plc(CMD + "iCmdCtrl"));

        // the PLC lists its files and ends the command
        plc(CMD + "FileList.iFileCount", 2);
        plc(CMD + "FileList.yFile[1]", "slow.txt");
        plc(CMD + "FileList.yFile[2]", "fast.txt");
        // Control 6 ends the listing, after which the panel's list must hold both entries.
        plc(CMD + "iCmdCtrl", 6);
        assertEquals(2, panel.selectFileList.getModel().getDataCount());
        // Index 1 is the second entry, fast.txt; selecting it must write its name, reset the
        // selector to 0 and set control 7.
        panel.selectFileList.setSelectedIndex(1);
        assertEquals("fast.txt", plc(CMD + "sFileName"));
        assertEquals(0, plc(CMD + "iCmdSel"));
        assertEquals(7, plc(CMD + "iCmdCtrl"));
    }

    @Test
    public void tablesAreImportedFromTheUsbStick() throws Exception {
        File usb = new File(HmiSystemService.getService().getPersitencePath(), "usb");
        File from = new File(usb, "workspace/data/lintab/ToggleLever");
        from.mkdirs();
        Files.write(new File(from, "curve.txt").toPath(), "0 0\n10 100\n".getBytes("UTF-8"));
        // A file with another extension lies beside the table; the final count of 1 shows that
        // only curve.txt was imported.
        Files.write(new File(from, "notes.doc").toPath(), new byte[1]);
        // The entry pairs the folder's path with its shown name, separated by a bar.
        Config.writeProperty("UsbDirectoryList", usb.getPath() + "|USB 1");

        SingelLintabLoaderPanel panel = open();
        panel.selectUsbList.showPopup();
        panel.selectUsbList.setSelectedIndex(0);
        // The import button is enabled only once a USB entry is selected.
        assertTrue(panel.btnUsbImport.isEnabled());
        panel.btnUsbImport.doClick();
        // Built by plain concatenation, so the work path has to end with a separator.
        File to = new File(SystemInfo.getInstance().getWorkPath() + "workspace/data/lintab/ToggleLever");
        // The import runs in the background; waits up to ten seconds for the file to appear.
        for (int i = 0; i < 200 && !new File(to, "curve.txt").exists(); i++) {
            Thread.sleep(50);
        }
        assertEquals("0 0\n10 100\n", new String(Files.readAllBytes(new File(to, "curve.txt").toPath()), "UTF-8"));
        assertEquals(1, to.list().length);
    }
}
