/*
 * Enables the state report test in Config, opens the test mask and presses the general panel's
 * first action button. It then waits for the report file and presses the button again to stop the
 * test. The Config properties must be written before the mask is opened.
 */
package com.garravan.keplast.test;

import static com.garravan.keplast.test.Screens.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kvs.widgets.KvsActionButton;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.keplast.test.tests.PanelGeneral;
import com.garravan.keplast.test.tests.StarepSaveTest;
import com.garravan.util.Config;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class TestMaskTest {

    /** "Start all" starts the tests that are enabled (the state report test, every second); pressed again, it stops them. */
    @Test
    public void theStartButtonRunsTheEnabledTests() throws Exception {
        // The test's settings are keyed by the mask name and the test's class name.
        String key = "TestMask." + StarepSaveTest.class.getName();
        Config.writeBooleanProperty(key + ".Enabled", true);
        Config.writeIntProperty(key + ".Duration", 1);
        KvMask mask = open(TestMask.class.getName());
        StarepSaveTest starep = all(mask, StarepSaveTest.class).get(0);
        KvsActionButton startAll = all(all(mask, PanelGeneral.class).get(0), KvsActionButton.class).get(0);
        File report = new File(HmiSystemService.getService().getPersitencePath(), "test_StaRep0");
        // Deleted first so that a report left by an earlier run cannot satisfy the wait below.
        report.delete();
        startAll.doClick();
        assertTrue(starep.isRunning());
        // Waits at most 200 × 50 ms, which is 10 s. The file's start text is checked as well,
        // since the file may exist before it is written.
        for (int i = 0; i < 200 && !(report.isFile() && read(report).startsWith("state report")); i++) {
            Thread.sleep(50);
        }
        assertTrue(read(report).startsWith("state report"));
        startAll.doClick();
        assertFalse(starep.isRunning());
    }

    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }
}
