package com.garravan.keplast.hmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.KvPopupMenu;
import com.garravan.kemro.kvs.keplast.control.user.KUserLogin;
import com.garravan.kemro.kvs.widgets.KvsMaskChangeButton;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.keplast.widgets.menu.IPopupMask;
import com.garravan.keplast.widgets.menu.MainMenuBar;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

public class HmiTest {

    @BeforeClass
    public static void plc() {
        // Sets a store directory only when none was given; nanoTime gives each run its own
        // directory.
        if (System.getProperty("plc.persistence") == null) {
            System.setProperty("plc.persistence", new File(System.getProperty("java.io.tmpdir"), "hmi-test-" + System.nanoTime()).getPath());
        }
    }

    /**
     * The frame shows its first mask and the main buttons; each main button shows its mask (a popup mask may open as a
     * menu only), and every sub mask (from the menu a main button opens) and context mask (beside a shown mask) shows
     * when its button is pressed.
     */
    @Test
    public void everyRegisteredMaskOpens() throws Exception {
        HmiVariableService plc = HmiVariableService.getService();
        plc.writeValue(plc.getVariable("simulation.sv_bSimulate"), Boolean.FALSE); // its window needs a display
        HmiFrame frame = new HmiFrame();
        try {
            KvToolkit.getRoot().add(frame);
            frame.start();
            // An empty task waited for on the event queue: once it has run, every event the start
            // queued before it has been handled.
            EventQueue.invokeAndWait(new Runnable() {
                public void run() {
                }
            });
            assertEquals(frame.getInitMask(), KvFrame.getInstance().getCurrentMask().getID());
            KvsMaskChangeButton sequencer = MainMenuBar.getInstance().getMaskChangeButton(HmiFrame.BUTTON_SEQUENCER);
            sequencer.doClick(); // nobody logged in: the editor is refused, its popup mask stays
            // Must succeed, or the second press is refused like the first and the editor check
            // below fails.
            assertTrue(KUserLogin.login("startup", "4444"));
            sequencer.doClick();
            assertEquals("com.garravan.keplast.odc.EditorMask", KvFrame.getInstance().getCurrentMask().getID());
            // Mask names already pressed; it stops the recursion in open when a button leads back
            // to a shown mask.
            Set<String> shown = new HashSet<String>();
            for (KvsMaskChangeButton main : MainMenuBar.getInstance().getMainButtons()) {
                assertTrue(frame.isAncestorOf(main));
                // Main buttons without a mask name are not pressed.
                if (main.getMask() != null) {
                    open(main, shown);
                }
            }
            // Reached only if the walk into the menus opened by main buttons worked.
            assertTrue(shown.contains("system.hmi.PopupMaskSetup"));
        } finally {
            KvToolkit.getRoot().remove(frame);
            KUserLogin.logout();
        }
    }

    /**
     * Presses the button, then walks depth-first into the mask buttons it revealed; the name is
     * marked shown before the press, so a button leading back here is not pressed again.
     */
    private static void open(KvsMaskChangeButton button, Set<String> shown) {
        shown.add(button.getMask());
        // The count before the press tells a popup mask that opened only a menu from one that
        // failed to show.
        int windows = shownWindows();
        button.doClick();
        KvMask mask = button.getMaskInstance();
        assertNotNull(button.getMask(), mask);
        if (mask instanceof IPopupMask && KvFrame.getInstance().getCurrentMask() != mask) {
            assertTrue(button.getMask(), shownWindows() > windows); // opens as a menu only
        } else {
            assertSame(button.getMask(), mask, KvFrame.getInstance().getCurrentMask());
        }
        List<KvsMaskChangeButton> next = new ArrayList<KvsMaskChangeButton>();
        // Every child of the root is searched, which takes in popup menus the press opened;
        // buttons() closes them as it goes.
        for (Component c : KvToolkit.getRoot().getComponents()) {
            buttons(c, next, null);
        }
        for (KvsMaskChangeButton b : next) {
            // Checked per button, since a deeper call may already have shown this mask.
            if (!shown.contains(b.getMask())) {
                open(b, shown);
            }
        }
    }

    /** The windows shown on the root panel (a hidden progress window, closing later, is none). */
    private static int shownWindows() {
        // Only visible children count.
        int n = 0;
        for (Component c : KvToolkit.getRoot().getComponents()) {
            n += c.isVisible() ? 1 : 0;
        }
        return n;
    }

    /** The mask buttons below c in the popup menus (which it closes) and in the context panel. */
    private static void buttons(Component c, List<KvsMaskChangeButton> found, KvPopupMenu menu) {
        // Outside a popup menu only buttons directly in the context panel count; other mask
        // buttons, such as the main bar's, are not walked here. A button's own children are not
        // searched.
        if (c instanceof KvsMaskChangeButton && (menu != null || c.getParent() == MainMenuBar.getInstance().getContextButtonsPanel())) {
            // Text equal to the mask name means no title was found for the entry.
            assertFalse("an entry shows its title", ((KvsMaskChangeButton) c).getText().equals(((KvsMaskChangeButton) c).getMask()));
            found.add((KvsMaskChangeButton) c);
        } else if (c instanceof Container) {
            for (Component x : ((Container) c).getComponents()) {
                // Hands the nearest popup menu down, so a button nested anywhere inside it counts.
                buttons(x, found, c instanceof KvPopupMenu ? (KvPopupMenu) c : menu);
            }
            // Closed after its buttons are collected, so the next press starts without it open.
            if (c instanceof KvPopupMenu) {
                ((KvPopupMenu) c).close();
            }
        }
    }
}
