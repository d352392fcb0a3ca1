/*
 * Checks that the popup masks of the main buttons name the right main masks and that the setup's
 * version mask shows the catalog's version texts. Masks come from the frame by name, so assertSame
 * proves the popup hands out the frame's own instance, and texts gathers all label texts into one
 * string that the assertions search.
 */
package com.garravan.kemro.kvs.keplast.mask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kvs.keplast.general.util.VersionInfoReader;
import com.garravan.kemro.plc.catalog.KCatStringObj;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.keplast.widgets.menu.IPopupMask;

import java.awt.Component;
import java.awt.Container;
import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

public class SetupMaskVersionInfoTest {

    /**
     * Runs once before the class's tests: when no persistence folder is set, a new folder under
     * the temp directory is named with nanoTime, so separate runs do not share files.
     */
    @BeforeClass
    public static void plc() {
        if (System.getProperty("plc.persistence") == null) {
            System.setProperty("plc.persistence", new File(System.getProperty("java.io.tmpdir"), "version-test-" + System.nanoTime()).getPath());
        }
    }

    private static KvMask mask(String name) {
        return KvFrame.getInstance().getMaskInstance(name);
    }

    /**
     * Depth first in component order, one line per KvLabel; a label is not searched further, while
     * any other container is entered.
     */
    private static String texts(Container c) {
        StringBuffer b = new StringBuffer();
        for (Component child : c.getComponents()) {
            if (child instanceof KvLabel) {
                b.append(((KvLabel) child).getText()).append('\n');
            } else if (child instanceof Container) {
                b.append(texts((Container) child));
            }
        }
        return b.toString();
    }

    /** The Setup button's mask shows the version items of the PLC's catalog and the HMI's own version. */
    @Test
    public void versionsOfTheCatalogShown() throws Exception {
        KvMask info = ((IPopupMask) mask("system.hmi.PopupMaskSetup")).getMainMask();
        // The popup's main mask must be the instance the frame hands out for the name of
        // SetupMaskVersionInfo.
        assertSame(mask(SetupMaskVersionInfo.class.getName()), info);
        KvFrame.getInstance().showMask(info);
        String shown = texts(info);
        for (String s : new String[] { "IEC application 1.0", "Injection moulding machine", "CPU Serial Number: SN-0000-0001",
                "Device Software: 1.0", "ApplMoldMachineHMIBase_02.56" }) {
            // The message names the missing text and everything that was collected, so a failure
            // shows what the mask displayed instead.
            assertTrue(s + " in " + shown, shown.contains(s));
        }
        // The catalog's string item must hold the same version that the reader reports for the
        // HMI.
        KCatStringObj hmi = (KCatStringObj) HmiIOService.getService().getIOItem(0, "Application.KePlast.HMI.KVS.componentVersionString");
        assertEquals(VersionInfoReader.getInstance().getVersionInfoKePlastHMI(), hmi.getValue());
    }

    /** Each popup mask of a main button has the mask that its button shows first; Robot and Print/Help have none. */
    @Test
    public void popupMasksNameTheirMainMasks() {
        assertSame(mask("com.garravan.kemro.kvs.diag.iomon.IOMon"), ((IPopupMask) mask("system.hmi.PopupMaskService")).getMainMask());
        assertSame(mask("com.garravan.keplast.odc.EditorMask"), ((IPopupMask) mask("system.hmi.PopupMaskSequencer")).getMainMask());
        assertNull(((IPopupMask) mask("system.hmi.PopupMaskRobot")).getMainMask());
        assertNull(((IPopupMask) mask("com.garravan.keplast.widgets.menu.PopupMaskPrintHelpActions")).getMainMask());
        // The popup's short title is checked as it stands.
        assertEquals("Setup", mask("system.hmi.PopupMaskSetup").getShortTitle());
    }
}
