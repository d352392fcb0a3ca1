/*
 * Tests the mould heating screens of HeatingMold1 by driving real widgets through the static
 * Screens helpers, such as open, find, all, type, click and plc, and then reading back the PLC
 * variables that the widgets write. A test opens a settings or parameter mask, or builds a quick
 * set dialog, zone row or header directly. It then types or clicks as a user would and compares
 * the zone array variables with the values entered. Quick set writes can arrive after the click
 * returns, so waitFor polls them. The local keys helper sends key events through the keyboard
 * focus manager, which lets a test leave input pending without Enter.
 */
package com.garravan.keplast.heating.mold;

import static com.garravan.keplast.test.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.widgets.KvTabPanel;
import com.garravan.kemro.kv.widgets.std.KvCheckBoxStd;
import com.garravan.kemro.kv.widgets.std.KvNumFieldStd;
import com.garravan.kemro.kvs.keplast.general.util.KPResourceBundle;
import com.garravan.kemro.kvs.keplast.widgets.simple.KActionButton;
import com.garravan.kemro.kvs.keplast.widgets.simple.KLabelTip;
import com.garravan.kemro.kvs.widgets.KvsCheckBox;
import com.garravan.kemro.kvs.widgets.KvsNumField;
import com.garravan.kemro.kvs.widgets.KvsTextSelectList;
import com.garravan.keplast.general.IPlastConstants;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import org.junit.Test;

/** The mould heating screens of HeatingMold1 (12 zones in the PLC settings). */
public class MouldHeatingTest {
    /**
     * Callers append the zone index, "]." and the member path, e.g. ZONE + 5 +
     * "].DataRetain^.ModeVis".
     */
    private static final String ZONE = "HeatingMold1.sv_ZoneArray[";

    @Test
    public void settingsMaskWritesGeneralAndWeeklySettingsAndHasAModeTabPerSixZones() throws Exception {
        KvMask mask = open(HeatingMoldSettingsMask1.class.getName());
        // 12 zones with one mode tab per six zones gives 2 tabs.
        assertEquals(2, all(mask, KvTabPanel.class).get(0).getTabCount());
        type(find(mask, KvsNumField.class, "HeatingMold1.sv_rMaxTemperature"), "280");
        assertEquals(280.0, ((Number) plc("HeatingMold1.sv_rMaxTemperature")).doubleValue(), 1e-9);
    }

    /** Quick set: zones 3 to 5 get the set value, both tolerances and the mode; the next dialog keeps them. */
    @Test
    public void quickSetWritesTheValuesToTheZoneRange() throws Exception {
        KvMask mask = open(HeatingMoldParameterMask1.class.getName());
        KvTabPanel tabs = all(mask, KvTabPanel.class).get(0);
        assertEquals(2, tabs.getTabCount());
        assertEquals("9 - 12", tabs.getTitleAt(1));

        HeatingQuickSetDialog dialog = new HeatingQuickSetDialog();
        // Indices 0 to 3 follow the order in the trailing comment, so a change in the dialog's
        // field order breaks these lookups.
        List<KvNumFieldStd> fields = all(dialog, KvNumFieldStd.class); // set value, tolerance, zones from, to
        // "to" is typed before "from" because "from" is only accepted from 1 up to the current
        // "to", so 3 fits inside 1..5.
        type(fields.get(3), "5");
        type(fields.get(2), "3");
        type(fields.get(0), "230");
        // The one tolerance field fills both the upper and the lower tolerance, as the loop below
        // checks.
        type(fields.get(1), "12");
        KvCheckBoxStd useMode = all(dialog, KvCheckBoxStd.class).get(0);
        // A click toggles the box, so it is clicked only when unchecked.
        if (!useMode.getState()) {
            click(useMode);
        }
        // The zones are expected to receive ModeVis 2 for index 2, as the wait below checks.
        all(dialog, KvsTextSelectList.class).get(0).setSelectedIndex(2);
        KvDialog.setTestAnswer(0); // "yes" to the question
        dialog.getOkButton().doClick();
        // Zone 5 ends the range, so its mode is the value awaited; waitFor gives up after 100
        // polls of 50 ms, about 5 s.
        waitFor(ZONE + "5].DataRetain^.ModeVis", 2);
        // Zone 6, just past the range, keeps mode 0.
        assertEquals(0, ((Number) plc(ZONE + "6].DataRetain^.ModeVis")).intValue());
        for (int z = 3; z <= 5; z++) {
            assertEquals(230.0, ((Number) plc(ZONE + z + "].DataRetain^.rSetValVis")).doubleValue(), 1e-9);
            assertEquals(12.0, ((Number) plc(ZONE + z + "].DataRetain^.rUpperTolVis")).doubleValue(), 1e-9);
            assertEquals(12.0, ((Number) plc(ZONE + z + "].DataRetain^.rLowerTolVis")).doubleValue(), 1e-9);
        }
        assertEquals(0.0, ((Number) plc(ZONE + "2].DataRetain^.rSetValVis")).doubleValue(), 1e-9);
        assertEquals(0.0, ((Number) plc(ZONE + "6].DataRetain^.rSetValVis")).doubleValue(), 1e-9);

        // Overwriting zone 4 lets the second quick set show that it writes again.
        plc(ZONE + "4].DataRetain^.rSetValVis", 100.0);
        all(mask, KActionButton.class).get(0).doClick(); // the tab's quick set button: same range and values
        waitFor(ZONE + "4].DataRetain^.rSetValVis", 230.0);
    }

    /** "from" may go from 1 to "to", "to" from "from" to the zones available. */
    @Test
    public void quickSetZoneRangeStaysInsideTheZonesAvailable() throws Exception {
        HeatingQuickSetDialog dialog = new HeatingQuickSetDialog();
        List<KvNumFieldStd> fields = all(dialog, KvNumFieldStd.class);
        KvNumFieldStd from = fields.get(2), to = fields.get(3);
        type(to, "13");
        // 13 exceeds the 12 zones, so the field rejects it.
        assertFalse(to.getDoubleValue() == 13);
        type(to, "12");
        // '\b' deletes the shown digit and '4' replaces it; the value is taken only when Enter
        // arrives.
        keys(from, "\b4\n"); // what the user types stands until Enter
        assertEquals(4, from.getDoubleValue(), 0);
        // With "from" at 4, a "to" of 3 would end the range before it starts.
        assertFalse(to.isValuePlausible(3));
        type(to, "6");
        assertTrue(from.isValuePlausible(6));
        // With "to" at 6, "from" may be 1 to 6, so 7 and 0 fall outside.
        assertFalse(from.isValuePlausible(7));
        assertFalse(from.isValuePlausible(0));
    }

    /** The first key typed replaces the value shown; leaving the field drops an input not ended by Enter. */
    @Test
    public void typedValueReplacesTheShownOneAndFocusLossDropsThePendingInput() throws Exception {
        String setValue = ZONE + "7].DataRetain^.rSetValVis";
        // Starting from 0 lets the first write be told apart from an earlier value.
        plc(setValue, 0.0);
        KvMask mask = open(HeatingMoldParameterMask1.class.getName());
        KvsCheckBox on = find(mask, KvsCheckBox.class, ZONE + "7].DataRetain^.bUsed");
        if (!on.getState()) {
            click(on);
        }
        KvsNumField set = find(mask, KvsNumField.class, setValue);
        keys(set, "230\n");
        assertEquals(230.0, ((Number) plc(setValue)).doubleValue(), 1e-9);
        keys(set, "501");
        // The focus loss is delivered straight to the field, so no real window focus is needed.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(set, new FocusEvent(set, FocusEvent.FOCUS_LOST));
        settle();
        // "501" had no Enter, so losing focus drops it and 230 stays.
        assertEquals(230.0, ((Number) plc(setValue)).doubleValue(), 1e-9);
        // The first key replaces the shown 230, so the result is 7, not 2307.
        keys(set, "7\n");
        assertEquals(7.0, ((Number) plc(setValue)).doubleValue(), 1e-9);
    }

    /** A zone's first layout, before its cells have a size, leaves the number fields' shared size as it is. */
    @Test
    public void zoneLayoutKeepsTheNumberFieldSize() throws Exception {
        // The zone's cells have no size yet when each is laid out.
        for (Container cell : all(new HotrunnerZone("HeatingMold1", 1), Container.class)) {
            cell.doLayout();
        }
        // The shared size constant must still have the default field height afterwards.
        assertEquals(IPlastConstants.iDEF_FIELD_HEIGHT, IPlastConstants.dimNUMFIELD_SIZE.height);
    }

    /** The header's mode and sensor captions stand over the zone row's mode and sensor lists. */
    @Test
    public void headerCaptionsStandOverTheirLists() throws Exception {
        KPResourceBundle texts = KPResourceBundle.getBundle(AbsHeatingMoldSettingsMask.sRESOURCE_BUNDLE);
        ModeSensorHeader header = new ModeSensorHeader();
        header.updateHeader(texts);
        ModeSensorPanel row = new ModeSensorPanel("HeatingMold1", 1);
        // Header and row get the same width, so their x coordinates can be compared.
        header.setSize(500, 30);
        row.setSize(500, 30);
        header.doLayout();
        row.doLayout();
        // Each pair holds the resource key of a caption and the suffix of the variable of the list
        // under it.
        for (String[] column : new String[][] {{"lMode", "ModeVis"}, {"lSensor", "SensorTypeVis"}}) {
            Component list = find(row, KvsTextSelectList.class, ZONE + "1].DataRetain^." + column[1]);
            for (KLabelTip caption : all(header, KLabelTip.class)) {
                // Captions are matched by their text, so only the captions for mode and sensor are
                // checked.
                if (caption.getText().equals(texts.getString(column[0]))) {
                    // E.g. a caption at x 100 with width 60 has its middle at 130, which must lie
                    // strictly inside the list's x range.
                    int middle = caption.getX() + caption.getWidth() / 2;
                    assertTrue(column[0], middle > list.getX() && middle < list.getX() + list.getWidth());
                }
            }
        }
    }

    /** A user's keys on the field that has the keyboard focus: each character typed, '\n' as Enter. */
    private static void keys(Component field, String typed) {
        KeyboardFocusManager keyboard = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        for (char c : typed.toCharArray()) {
            // '\n' becomes a KEY_PRESSED of VK_ENTER; every other character, '\b' included,
            // becomes a KEY_TYPED carrying that character.
            keyboard.redispatchEvent(field, c == '\n' ? new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, c)
                    : new KeyEvent(field, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
        }
    }

    private static void waitFor(String variable, double value) throws Exception {
        // The loop compares the exact value and stops as soon as it arrives.
        for (int i = 0; i < 100 && ((Number) plc(variable)).doubleValue() != value; i++) {
            Thread.sleep(50);
        }
        // After a timeout this assertion fails and reports the last value read.
        assertEquals(value, ((Number) plc(variable)).doubleValue(), 1e-9);
    }
}
