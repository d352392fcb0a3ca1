package com.garravan.keplast.hmi;

import static org.junit.Assert.assertTrue;

import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.keplast.test.Screens;

import espial.awt.ELabel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

public class HmiLanguageTest {

    /**
     * Choosing German relabels the user-settings bar, the main buttons and the shown screen (the version info), though
     * cycle time, whose texts can't change before it was first shown, never was; English brings the texts back.
     */
    @Test
    public void languageChangeReachesFrameAndScreen() throws Exception {
        // Written before the frame is built, so its start already sees simulation switched off.
        Screens.plc("simulation.sv_bSimulate", Boolean.FALSE); // its window needs a display
        HmiFrame frame = new HmiFrame();
        KvToolkit.getRoot().add(frame);
        frame.start();
        // Lets the start's queued work reach the screen, so the labels exist before the language
        // changes.
        Screens.settle();
        frame.setLanguage(new Locale("de"));
        // Asserts on the collected texts as a set, so the order of labels on screen is free; the
        // list is also the failure message.
        assertTrue(texts(frame).toString(), texts(frame).containsAll(Arrays.asList("Sprache", "Benutzer", "Zykluszeit", "Einrichtung")));
        frame.setLanguage(new Locale("en"));
        assertTrue(texts(frame).toString(), texts(frame).containsAll(Arrays.asList("Language", "User", "Cycle time", "Setup")));
    }

    /**
     * The texts of every ELabel that Screens.all finds under the frame.
     */
    private static List<String> texts(HmiFrame frame) {
        List<String> texts = new ArrayList<String>();
        for (ELabel label : Screens.all(frame, ELabel.class)) {
            texts.add(label.getText());
        }
        return texts;
    }
}
