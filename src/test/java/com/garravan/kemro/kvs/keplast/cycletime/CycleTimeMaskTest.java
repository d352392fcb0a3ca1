package com.garravan.kemro.kvs.keplast.cycletime;

import static com.garravan.keplast.test.Screens.all;
import static com.garravan.keplast.test.Screens.open;
import static com.garravan.keplast.test.Screens.plc;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.menu.MenuAction;
import com.garravan.kemro.kv.widgets.std.KvNumFieldStd;
import com.garravan.kemro.kvs.keplast.cycletime.widgets.CyclePanel;
import com.garravan.kemro.kvs.keplast.cycletime.widgets.CyclePanelSigned;
import com.garravan.kemro.kvs.keplast.cycletime.widgets.CycleTimeBar;
import com.garravan.kemro.kvs.widgets.KvsButton;
import com.garravan.kemro.kvs.widgets.KvsLabel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The cycle time of the movements in the PLC settings: mould close (position 1), injection (2) and
 * mould open (not shown); times in microseconds.
 */
public class CycleTimeMaskTest {
    /**
     * Index 1 is the mould close and index 2 the injection, as the class comment numbers them.
     */
    private static final String MOVE = "CycleTime.sv_AvailableMovements[";
    private static final String INJECTION = "Injection 1 inject";

    private static CycleTimeMask mask() throws Exception {
        CycleTimeMask mask = (CycleTimeMask) open(CycleTimeMask.class.getName());
        EventQueue.invokeAndWait(new Runnable() { // as on a screen: the frame's size, its layout, then the resize
            public void run() {
                KvFrame.getInstance().setSize(800, 600);
                layOut(KvFrame.getInstance());
            }
        });
        // Waits for an empty task, so everything the resize queued before it has run.
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        return mask;
    }

    /** Lays the components out as validate does on a screen (without one, validate does nothing). */
    private static void layOut(Component c) {
        c.doLayout();
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                layOut(child);
            }
        }
    }

    /** The rows of the shown movements, top down, and last the whole cycle's. */
    private static List<CyclePanel> rows(CycleTimeMask mask) {
        layOut(mask);
        List<CyclePanel> rows = new ArrayList<CyclePanel>();
        for (CyclePanel p : all(mask, CyclePanel.class)) {
            // Skips rows without a model and the row inside the signed panel; that row is added
            // last.
            if (p.getModel() != null && !(p.getParent() instanceof CyclePanelSigned)) {
                rows.add(p);
            }
        }
        // Sorts the rows by their y, which is the order on the screen.
        rows.sort((a, b) -> a.getY() - b.getY());
        // The whole cycle's row is always the last entry, or null when the signed panel has no
        // model; either way it adds to the count.
        rows.add(all(mask, CyclePanelSigned.class).get(0).getModel() == null ? null : all(all(mask, CyclePanelSigned.class).get(0), CyclePanel.class).get(0));
        return rows;
    }

    private static CyclePanel injection(CycleTimeMask mask) {
        for (CyclePanel row : rows(mask)) {
            if (INJECTION.equals(label(row))) {
                return row;
            }
        }
        throw new AssertionError("no row of the injection");
    }

    private static String label(CyclePanel row) {
        return all(row, KvsLabel.class).get(0).getText();
    }

    /** actual, comparison and difference */
    private static double field(CyclePanel row, int i) {
        return all(row, KvNumFieldStd.class).get(i).getDoubleValue();
    }

    private static void press(CycleTimeMask mask, String command) {
        for (MenuAction a : all(mask, MenuAction.class)) {
            if (command.equals(a.getActionCommand())) {
                a.doClick();
                return;
            }
        }
        throw new AssertionError("no menu command " + command);
    }

    /**
     * Paints the bar into a 200 × 4 image and reads the middle pixel row at the given second. On a
     * scale from 0 to 4 s, second 2.0 reads pixel 100. The second must lie below the end of the
     * scale, or the pixel falls outside the image.
     */
    private static Color barColor(CycleTimeBar bar, float second) {
        BufferedImage image = new BufferedImage(200, 4, BufferedImage.TYPE_INT_RGB);
        bar.setSize(200, 4);
        bar.paint(image.getGraphics());
        return new Color(image.getRGB((int) (200 * (second - bar.getStartScale()) / (bar.getEndScale() - bar.getStartScale())), 2));
    }

    /**
     * Seconds become whole microseconds, so 1.5 is written as 1500000. The cast truncates, and
     * only values up to about 2147 s fit an int.
     */
    private static void times(int move, double start, double duration, double ref, double last, double limit) throws Exception {
        String m = MOVE + move + "].";
        plc(m + "dStartTime", (int) (start * 1e6));
        plc(m + "dDuration", (int) (duration * 1e6));
        plc(m + "dRefDuration", (int) (ref * 1e6));
        plc(m + "dLastDuration", (int) (last * 1e6));
        plc(m + "pdLimit", (int) (limit * 1e6));
    }

    /** A row per shown movement in the order of its position, with its actual time against the comparison value. */
    @Test
    public void barChartShowsTheMovementTimes() throws Exception {
        // Mould close is placed first and the injection second; position 0 means the movement is
        // not shown.
        plc(MOVE + "1].uPosition", 1);
        plc(MOVE + "2].uPosition", 2);
        CycleTimeMask mask = mask();
        times(2, 1.5, 2.0, 2.5, 1.8, 3.0);
        plc("system.sv_dCycleTime", 12000000);
        List<CyclePanel> rows = rows(mask);
        // Two movements plus the whole cycle's row.
        assertEquals(3, rows.size());
        assertEquals("Mold 1 close", label(rows.get(0)));
        assertEquals(INJECTION, label(rows.get(1)));
        assertEquals(2.0, field(rows.get(1), 0), 1e-6);
        assertEquals(2.5, field(rows.get(1), 1), 1e-6);
        // The difference is comparison minus actual: 2.5 − 2.0 = 0.5.
        assertEquals(0.5, field(rows.get(1), 2), 1e-6);
        assertEquals(2.0, all(rows.get(1), CycleTimeBar.class).get(1).getDuration(), 1e-6);
        assertEquals(12.0, field(rows.get(2), 0), 1e-6);

        // With position 3, the mould close sorts after the injection's 2.
        plc(MOVE + "1].uPosition", 3); // the injection moves up
        assertEquals(INJECTION, label(rows(mask).get(0)));
        // Hides the mould close, which leaves the injection's row and the whole cycle's row.
        plc(MOVE + "1].uPosition", 0);
        assertEquals(2, rows(mask).size());
        plc(MOVE + "1].uPosition", 1);
        assertEquals("Mold 1 close", label(rows(mask).get(0)));
    }

    /** Limit, reference and last value compare the actual time; total view fits the scale; times show start and end. */
    @Test
    public void menuCommandsSwitchTheView() throws Exception {
        plc(MOVE + "2].uPosition", 2);
        CycleTimeMask mask = mask();
        times(2, 1.5, 2.0, 2.5, 1.8, 3.0);
        CyclePanel row = injection(mask);
        List<KvsLabel> header = all(all(mask, HeaderPanel.class).get(0), KvsLabel.class);
        press(mask, "btnLimitView");
        assertEquals("Limit", header.get(3).getText());
        assertEquals(3.0, field(row, 1), 1e-6);
        assertTrue(all(row, KvNumFieldStd.class).get(1).isEnabled()); // the limit may be typed in
        press(mask, "btnLastView");
        assertEquals("Last", header.get(3).getText());
        // Against the last time: 1.8 − 2.0 = −0.2.
        assertEquals(-0.2, field(row, 2), 1e-6);
        press(mask, "btnRefView");
        assertEquals("Reference", header.get(3).getText());
        assertEquals(2.5, field(row, 1), 1e-6);

        plc("system.sv_dCycleTime", 12000000);
        plc("system.sv_dRefCycleTime", 15000000);
        press(mask, "btnTotalView");
        List<KvNumFieldStd> scale = all(all(mask, CtrlPanel.class).get(0), KvNumFieldStd.class);
        assertEquals(16.0, scale.get(1).getDoubleValue(), 1e-6); // the larger of 14 (actual + 10 %, up) and 16 (reference, down)
        assertEquals(16.0, all(row, CycleTimeBar.class).get(1).getEndScale(), 1e-6);

        press(mask, "btnTime");
        assertEquals("Start / duration", header.get(1).getText());
        // Start 1.5 plus duration 2.0 gives an end of 3.5; after the later start, 2.0 + 2.0 gives
        // 4.0.
        assertEquals(3.5, field(row, 1), 1e-6); // the end
        plc(MOVE + "2].dStartTime", 2000000); // a later start moves the end
        assertEquals(4.0, field(row, 1), 1e-6);
        // The command toggles, so a second press goes back to actual and comparison.
        press(mask, "btnTime");
        assertEquals("Actual / comparison", header.get(1).getText());

        List<KvsButton> zoom = all(all(mask, CtrlPanel.class).get(0), KvsButton.class);
        // The cursor command toggles, and the zoom buttons follow its state.
        press(mask, "btnCursorOn");
        assertTrue(zoom.get(0).isEnabled());
        press(mask, "btnCursorOn");
        assertFalse(zoom.get(0).isEnabled());

        // The flag is cleared first, so the assertion shows that the press set it.
        plc("CycleTime.sv_bNewReference", Boolean.FALSE);
        press(mask, "btnTakeRef");
        assertEquals(Boolean.TRUE, plc("CycleTime.sv_bNewReference"));
    }

    /** The setup dialog applies its selection: the positions of the shown movements are written anew, 1 upwards. */
    @Test
    public void setupWritesTheSelectedMovements() throws Exception {
        // The positions are out of order on purpose. Setup renumbers in order of position from 1:
        // move 2 gets 1, move 1 gets 2, and move 3, which is not shown, gets 0.
        plc(MOVE + "1].uPosition", 5);
        plc(MOVE + "2].uPosition", 2);
        CycleTimeMask mask = mask();
        // The flag is cleared first, so the assertion shows that setup sets it.
        plc("CycleTime.sv_bSelectionSorted", Boolean.FALSE);
        press(mask, "btnSetup");
        assertEquals(1, ((Number) plc(MOVE + "2].uPosition")).intValue());
        assertEquals(2, ((Number) plc(MOVE + "1].uPosition")).intValue());
        assertEquals(0, ((Number) plc(MOVE + "3].uPosition")).intValue());
        assertEquals(Boolean.TRUE, plc("CycleTime.sv_bSelectionSorted"));
        assertEquals(INJECTION, label(rows(mask).get(0)));
    }

    /** The actual bar turns red beyond the comparison value plus the tolerance, and stays valid when there is none. */
    @Test
    public void actualBarTurnsRedBeyondTheComparisonValue() throws Exception {
        plc(MOVE + "2].uPosition", 2);
        CycleTimeMask mask = mask();
        press(mask, "btnRefView");
        // An actual time of 2.4 against a reference of 2.0 with no tolerance is too long. The bar
        // runs from 1.0 to 3.4, so second 2.0 lies on it.
        times(2, 1.0, 2.4, 2.0, 0, 0);
        CyclePanel row = injection(mask);
        CycleTimeBar actual = all(row, CycleTimeBar.class).get(1);
        assertEquals(CycleTimeMask.RED, barColor(actual, 2.0f));
        row.getModel().setToleranceValue(25); // 2.0 + 25 %
        // 2.0 × 1.25 = 2.5 is at least 2.4.
        assertEquals(CycleTimeMask.GREEN, barColor(actual, 2.0f));
        press(mask, "btnLastView"); // no last time: no comparison
        assertEquals(CycleTimeMask.GREEN, barColor(actual, 2.0f));
        press(mask, "btnLimitView");
        // A limit of 2.2 is below the actual 2.4.
        times(2, 1.0, 2.4, 2.0, 0, 2.2);
        assertEquals(CycleTimeMask.RED, barColor(actual, 2.0f));
        press(mask, "btnTime"); // start and duration: against the reference plus the tolerance
        // The time view is switched off again even when an assertion fails.
        try {
            assertEquals(CycleTimeMask.GREEN, barColor(actual, 2.0f));
            times(2, 1.0, 2.4, 2.0, 0, 2.1); // a new limit leaves it so
            assertEquals(CycleTimeMask.GREEN, barColor(actual, 2.0f));
        } finally {
            press(mask, "btnTime");
        }
    }
}
