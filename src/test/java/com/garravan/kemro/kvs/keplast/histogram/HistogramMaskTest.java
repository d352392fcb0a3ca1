package com.garravan.kemro.kvs.keplast.histogram;

import static com.garravan.keplast.test.Screens.all;
import static com.garravan.keplast.test.Screens.open;
import static com.garravan.keplast.test.Screens.plc;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.menu.MenuBarInterface;
import com.garravan.kemro.kvs.keplast.spc.SpcMask;
import com.garravan.kemro.kvs.pdp.histogramm.KvsHistChartPanel;
import com.garravan.kemro.kvs.pdp.util.state.PdContext;
import com.garravan.kemro.plc.service.HmiPdpService;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.util.Config;

import java.awt.EventQueue;
import java.lang.reflect.Field;
import java.util.Locale;

import org.junit.Test;

/** The histogram of a variable that the SPC mask records (the cushion of the PLC's SPC recorder). */
public class HistogramMaskTest {
    private static final String CUSHION = "Injection1.sv_rCushion";
    /**
     * The counter is shared by all tests, so every shot gets a new counter value.
     */
    private static int shot;

    /** Records one shot per value in the SPC mask, as the PLC's recorder delivers them. */
    private static void record(double... cushions) throws Exception {
        SpcMask spc = (SpcMask) open(SpcMask.class.getName());
        // Answers the delete question, so every recording starts empty.
        KvDialog.setTestAnswer(0); // yes, delete
        spc.getMenuBar().getMenuAction("delete").doClick();
        // measure_start toggles, so it is pressed only when not measuring; the press after the
        // loop stops the measurement.
        if (spc.getContext().getActState() != PdContext.MEASURING) {
            spc.getMenuBar().getMenuAction("measure_start").doClick();
        }
        for (double c : cushions) {
            shot++;
            // Each shot's value is written between its pre and post counters, which both carry the
            // same number.
            plc("SPC1.sv_diPreCounter", 1000 + shot);
            plc(CUSHION, (float) c);
            plc("SPC1.sv_diPostCounter", 1000 + shot);
            // Waits two rounds of the event queue before the next shot is written.
            for (int i = 0; i < 2; i++) {
                EventQueue.invokeAndWait(new Runnable() {
                    public void run() {
                    }
                });
            }
        }
        spc.getMenuBar().getMenuAction("measure_start").doClick();
    }

    private static HistogramMask histogram() throws Exception {
        HistogramMask mask = (HistogramMask) open(HistogramMask.class.getName());
        HistStatisticPanel stat = all(mask, HistStatisticPanel.class).get(0);
        stat.selectProfile(0);
        stat.selectVariable(HmiVariableService.getService().getVariable(CUSHION).getId());
        mask.setClassCnt(3);
        return mask;
    }

    private static void press(HistogramMask mask, String command) {
        MenuBarInterface menu = mask.getMenuBar();
        menu.getMenuAction(command).doClick();
    }

    /** The samples per class, as the chart shows them. */
    private static double[] bars(HistogramMask mask) throws Exception {
        // Reads the chart's private samples, taking column 0 as the count per class; no samples
        // gives an empty array.
        Field f = KvsHistChartPanel.class.getDeclaredField("samples");
        f.setAccessible(true);
        double[][] samples = (double[][]) f.get(all(mask, KvsHistChartPanel.class).get(0));
        double[] bars = new double[samples == null ? 0 : samples.length];
        for (int i = 0; i < bars.length; i++) {
            bars[i] = samples[i][0];
        }
        return bars;
    }

    /** Fetch bins the recorded samples into the classes and shows their statistics; delete clears both. */
    @Test
    public void fetchShowsHistogramAndStatisticsAndDeleteEmptiesThem() throws Exception {
        record(10, 11, 11, 12, 13, 16);
        HistogramMask mask = histogram();
        HistStatisticPanel stat = all(mask, HistStatisticPanel.class).get(0);
        press(mask, "cmd_fetch");
        // three classes of 2 mm from 10 to 16: the minimum counts to the first, the maximum to the last
        assertArrayEquals(new double[] { 4, 1, 1 }, bars(mask), 0);
        assertEquals("10.00", stat.m_minField.getText());
        assertEquals("16.00", stat.m_maxField.getText());
        // The mean is 73 / 6 = 12.1667.
        assertEquals("12.17", stat.m_meanField.getText());
        // The current value is the last shot.
        assertEquals("16.00", stat.m_valueField.getText());
        assertTrue(mask.getMenuBar().getMenuAction("delete").isEnabled());
        press(mask, "delete");
        assertEquals(0, bars(mask).length);
        assertEquals("0", stat.m_meanField.getText());
    }

    /** A change of language relabels the statistics' minimum and maximum with the texts they were built with. */
    @Test
    public void languageChangeKeepsTheMinimumAndMaximumTexts() throws Exception {
        HistStatisticPanel stat = all(histogram(), HistStatisticPanel.class).get(0);
        try {
            KvFrame.getInstance().setLanguage(Locale.GERMAN);
            assertEquals("Minimum", stat.m_minLabel.getText());
            assertEquals("Maximum", stat.m_maxLabel.getText());
        } finally {
            // English is restored even when an assertion fails.
            KvFrame.getInstance().setLanguage(Locale.ENGLISH);
        }
    }

    /** The setup hands the number of classes to the recorder; a new number is kept for the next start and bins anew. */
    @Test
    public void configSetsTheNumberOfClasses() throws Exception {
        record(10, 11, 12, 13, 14, 15);
        HistogramMask mask = histogram();
        press(mask, "config"); // confirmed as it stands
        assertEquals(3, HmiPdpService.getService().getPdhProfile());
        mask.setClassCnt(5); // as the confirmed dialog does with a new number
        // There are five classes of 1 from 10 to 15. The first, (10,11], takes 10 and 11; every
        // other class takes one value.
        assertArrayEquals(new double[] { 2, 1, 1, 1, 1 }, bars(mask), 0);
        // The new count is kept as the PdhClassCnt property.
        assertEquals(5, Config.getIntProperty("PdhClassCnt", 0));
    }
}
