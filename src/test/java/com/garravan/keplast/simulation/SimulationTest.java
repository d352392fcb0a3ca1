/*
 * Tests the simulation's key panel. Pressing and releasing a key sets one PLC key variable and
 * forces one catalog digital input. LEDs follow their PLC variables and flash on attribute 3, and
 * the OP280C and OP350 panels bind given keys to given LED variables. Helpers walk the component
 * tree for LedActionButtons, read key variables and catalog inputs, dispatch mouse events, and
 * paint a key to an image to sample its LED colour. Class setup points plc.persistence at a fresh
 * temporary directory unless one is already given.
 */
package com.garravan.keplast.simulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.plc.catalog.KCatDigData;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.keplast.simulation.panel.AbsKeyPanel;
import com.garravan.keplast.simulation.panel.PanelOP280C;
import com.garravan.keplast.simulation.panel.PanelOP350;
import com.garravan.keplast.simulation.panel.PanelOP350C;
import com.garravan.keplast.simulation.util.LedActionButton;
import com.garravan.keplast.simulation.util.SimulationConstants;
import com.garravan.keplast.test.Screens;
import com.garravan.keplast.utils.PanelUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

public class SimulationTest {

    /**
     * Shared variable service that key() reads the key memory through.
     */
    private static final HmiVariableService PLC = HmiVariableService.getService();

    @BeforeClass
    public static void plc() {
        // Set only when absent, so a value given on the command line is kept; nanoTime makes each
        // run's directory name distinct.
        if (System.getProperty("plc.persistence") == null) {
            System.setProperty("plc.persistence", new File(System.getProperty("java.io.tmpdir"), "sim-test-" + System.nanoTime()).getPath());
        }
    }

    /**
     * The simulation frame shows the key panel of the catalog's operator panel; each key forces its own catalog input
     * while it is held, and a key still held when the frame closes is let go.
     */
    @Test
    public void keysForceTheirCatalogInputs() throws Exception {
        SimulationFrame frame = new SimulationFrame();
        frame.start();
        KvMask mask = KvFrame.getInstance().getCurrentMask();
        AbsKeyPanel panel = Simulation.getInstance().createPanelPanel();
        assertTrue(mask instanceof SimulationMask);
        assertTrue(panel instanceof PanelOP350C);
        assertTrue(mask.isAncestorOf(panel));

        List<LedActionButton> keys = keys(panel, new ArrayList<LedActionButton>());
        Set<Integer> inputs = new HashSet<Integer>();
        for (LedActionButton key : keys) {
            mouse(key, MouseEvent.MOUSE_PRESSED);
            int held = -1;
            // Scans all 48 key variables after each press; the assert inside fails if a second one
            // is also true.
            for (int n = 0; n < 48; n++) {
                if (key(n)) {
                    assertEquals("one input per key", -1, held);
                    held = n;
                }
            }
            assertTrue(input(held).isForceActive());
            mouse(key, MouseEvent.MOUSE_RELEASED);
            assertFalse(key(held));
            assertFalse(input(held).isForceActive());
            inputs.add(held);
        }
        // Each index found lies in 0..47, so 48 distinct ones mean the keys together cover every
        // input.
        assertEquals(48, inputs.size());

        // Relies on the fifth key found forcing input 4; disposing the frame while it is held must
        // release both the variable and the force.
        mouse(keys.get(4), MouseEvent.MOUSE_PRESSED);
        assertTrue(key(4));
        frame.dispose();
        assertFalse(key(4));
        assertFalse(input(4).isForceActive());
    }

    /** A key's LED follows its variable and flashes while the LED's attribute is 3. */
    @Test
    public void ledFollowsItsVariable() throws Exception {
        LedActionButton key = null;
        for (LedActionButton k : keys(Simulation.getInstance().createPanelPanel(), new ArrayList<LedActionButton>())) {
            // The loop keeps the last matching key, not the first.
            if (k.getVariableLed() != null && k.getVariableLed().getName().equals("system.Panel_ledMem[1]")) {
                key = k;
            }
        }
        assertNotNull(key);
        // led() paints into an image of the key's width and height, which stay zero until a size
        // is set, and a BufferedImage cannot be zero-sized.
        key.setSize(key.getPreferredSize());
        Screens.plc("system.Panel_ledMem[1]", Boolean.TRUE);
        assertEquals(SimulationConstants.colLACTBTN_LED_ON, led(key));
        Screens.plc("system.Panel_ledMem[1]", Boolean.FALSE);
        assertEquals(SimulationConstants.colLACTBTN_LED_OFF, led(key));

        Screens.plc("system.Panel_ledMem[1]_ledAttr", Integer.valueOf(3));
        Screens.plc("system.Panel_ledMem[1]", Boolean.TRUE);
        boolean on = false, off = false;
        // Polls every 50 ms for up to 3 seconds until both colours have been seen.
        for (long end = System.currentTimeMillis() + 3000; !(on && off) && System.currentTimeMillis() < end; Thread.sleep(50)) {
            on |= led(key).equals(SimulationConstants.colLACTBTN_LED_ON);
            off |= led(key).equals(SimulationConstants.colLACTBTN_LED_OFF);
        }
        // Reset before the assert so a failure leaves no flashing LED for later tests.
        Screens.plc("system.Panel_ledMem[1]_ledAttr", Integer.valueOf(0));
        Screens.plc("system.Panel_ledMem[1]", Boolean.FALSE);
        assertTrue("flashes", on && off);
    }

    /** The OP280C's three operating-mode keys show LEDs 0, 1 and 2; the full-auto key shows LED 3. */
    @Test
    public void op280cModeKeysShowTheirOwnLeds() throws Exception {
        List<LedActionButton> keys = keys(new PanelOP280C(PanelUtils.getPanelHWPath()), new ArrayList<LedActionButton>());
        // The first four keys in traversal order must carry LEDs 0 to 3.
        for (int n = 0; n < 4; n++) {
            assertEquals("system.Panel_ledMem[" + n + "]", keys.get(n).getVariableLed().getName());
        }
    }

    /** The OP350's keypad ends its last row, as the rows above, with the three-key block: LEDs 28 to 30. */
    @Test
    public void op350LastKeypadRowEndsWithItsThreeKeyBlock() throws Exception {
        List<LedActionButton> keys = keys(new PanelOP350(PanelUtils.getPanelHWPath()), new ArrayList<LedActionButton>());
        for (int n = 0; n < 3; n++) {
            // The last three keys, at size minus 3 up to size minus 1, must carry LEDs 28, 29 and
            // 30.
            assertEquals("system.Panel_ledMem[" + (28 + n) + "]", keys.get(keys.size() - 3 + n).getVariableLed().getName());
        }
    }

    /** A key whose input the catalog lacks is still built (it forces nothing). */
    @Test
    public void keyWithoutCatalogInputIsBuilt() throws Exception {
        // The test passes as long as building, pressing and releasing throw nothing.
        LedActionButton key = new LedActionButton(PanelUtils.getPanelHWPath(), 99);
        mouse(key, MouseEvent.MOUSE_PRESSED);
        mouse(key, MouseEvent.MOUSE_RELEASED);
    }

    /**
     * Depth-first walk that appends buttons in component order and returns the same list, so the
     * indices used in the tests follow this order.
     */
    private static List<LedActionButton> keys(Container c, List<LedActionButton> found) {
        for (Component x : c.getComponents()) {
            if (x instanceof LedActionButton) {
                found.add((LedActionButton) x);
            } else if (x instanceof Container) {
                keys((Container) x, found);
            }
        }
        return found;
    }

    private static boolean key(int n) throws Exception {
        return PLC.getVariable("system.Panel_keyMem[" + n + "]").getBooleanValue();
    }

    private static KCatDigData input(int n) throws Exception {
        // The I/O item address is the panel hardware path plus ".DI:" and the index; the cast
        // expects a digital item.
        return (KCatDigData) HmiIOService.getService().getIOItem(0, PanelUtils.getPanelHWPath() + ".DI:" + n);
    }

    private static void mouse(Component c, int id) {
        // Press or release with button 1 at point (5, 5), click count 1.
        c.dispatchEvent(new MouseEvent(c, id, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
    }

    /** The colour of the LED as the key paints it. */
    private static Color led(LedActionButton key) {
        // TYPE_INT_RGB has no alpha, so the sampled pixel at (5, 5) compares as an opaque Color
        // against the constants.
        BufferedImage img = new BufferedImage(key.getWidth(), key.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        key.paint(g);
        g.dispose();
        return new Color(img.getRGB(5, 5));
    }
}
