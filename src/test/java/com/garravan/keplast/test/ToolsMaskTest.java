/*
 * Opens two masks in a new frame and then the tools mask, and drives the tools mask's buttons with
 * dialogs and file choosers answered by their test settings. The screenshot run shoots every mask
 * the frame holds into the chosen folder and ends back on the tools mask. The mask list button
 * writes a CSV file. The second test cancels the folder chooser and checks that no screenshots run
 * and the tools mask stays current.
 */
package com.garravan.keplast.test;

import static com.garravan.keplast.test.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvFileChooserDialog;
import com.garravan.keplast.test.util.ActionButtonOSize;
import com.garravan.keplast.test.util.TestUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;

/** The tools work on the masks that the frame holds: here the valve gates (two tabs) and the IO change mask. */
public class ToolsMaskTest {

    @Test
    public void screenshotsOfEveryMaskAndTheMaskList() throws Exception {
        frame();
        open("com.garravan.keplast.valvegates.ValveGatesMask");
        open("com.garravan.keplast.io.iochange.IOChangeMask");
        KvMask tools = open(ToolsMask.class.getName());
        List<ActionButtonOSize> buttons = all(tools, ActionButtonOSize.class); // screenshots: start, folder; list: start, file
        File dir = Files.createTempDirectory("shots").toFile();
        // The answers are set before the click, because the click opens the dialogs that read
        // them.
        KvDialog.setTestAnswer(0);
        KvFileChooserDialog.setTestFile(dir);
        buttons.get(0).doClick();
        // Screenshots run asynchronously and show each mask in turn, so the test waits at most 10
        // s for three files and for the tools mask to be current again.
        for (int i = 0; i < 200 && (dir.list().length < 3 || KvFrame.getInstance().getCurrentMask() != tools); i++) {
            Thread.sleep(50);
        }
        // A TreeSet sorts the names, since File.list returns them in no fixed order. The mask with
        // two tabs gives one file per tab, and the tools mask itself is not shot.
        assertEquals("[IOChangeMask_en_.png, ValveGatesMask_en_tab0.png, ValveGatesMask_en_tab1.png]",
            new TreeSet<String>(Arrays.asList(dir.list())).toString());
        assertEquals(tools, KvFrame.getInstance().getCurrentMask());

        File list = new File(dir, "masks.csv");
        KvFileChooserDialog.setTestFile(list);
        buttons.get(2).doClick();
        String text = new String(Files.readAllBytes(list.toPath()), "UTF-8");
        assertTrue(text, text.contains("Classname;com.garravan.keplast.valvegates.ValveGatesMask\nDisplay level;6"));
        assertTrue(text, text.contains("ValveGate1.sv_ValveGateData.ValveGateDataArray[10].rStopPos;")); // one row per array member
        assertTrue(text, !text.contains(ToolsMask.class.getName()));
    }

    /** Cancelling the folder chooser of the first run starts no screenshots. */
    @Test
    public void cancelledFolderStartsNoScreenshots() throws Exception {
        frame();
        open("com.garravan.keplast.valvegates.ValveGatesMask");
        KvMask tools = open(ToolsMask.class.getName());
        // Answer 1 cancels the folder chooser.
        KvDialog.setTestAnswer(1);
        all(tools, ActionButtonOSize.class).get(0).doClick();
        // A screenshot thread, if one started, is joined for up to 5 s so that the assertions do
        // not race it.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("AutoSreenShot")) {
                t.join(5000);
            }
        }
        settle();
        // The answer is reset to 0, because the dialog answer is shared with later tests.
        KvDialog.setTestAnswer(0);
        assertEquals(tools, KvFrame.getInstance().getCurrentMask());
        assertFalse(TestUtils.isAnyAutomaticTestRunning());
    }
}
