/*
 * Opens the valve gate mask and drives it against the PLC variables of ValveGate1's gate array. As
 * used here, plc(name) reads a variable and plc(name, value) writes one, and find and all look up
 * the mask's widgets by type and by the variable they are bound to. The checks cover editing one
 * gate's row, how many tabs and rows the existing gates give, and fields that are locked by the
 * gate's modes and by the operation mode.
 */
package com.garravan.keplast.valvegates;

import static com.garravan.keplast.test.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.widgets.KvTabPanel;
import com.garravan.kemro.kvs.widgets.KvsCheckBox;
import com.garravan.kemro.kvs.widgets.KvsNumField;

import org.junit.Test;

/** The valve gates of ValveGate1: do_ValveGate1..12 exist in the PLC settings. */
public class ValveGatesTest {
    /**
     * Prefix of a gate's variables: the index and field complete it, e.g. GATE + "10].rStartPos".
     */
    private static final String GATE = "ValveGate1.sv_ValveGateData.ValveGateDataArray[";

    @Test
    public void eachRowEditsTheDataOfItsGate() throws Exception {
        KvMask mask = open(ValveGatesMask.class.getName());
        type(find(mask, KvsNumField.class, GATE + "10].rStartPos"), "25.5");
        // Read through Number, so the comparison holds whatever numeric type the PLC gives back;
        // 1e-9 absorbs rounding.
        assertEquals(25.5, ((Number) plc(GATE + "10].rStartPos")).doubleValue(), 1e-9);
        click(find(mask, KvsCheckBox.class, GATE + "10].bUsed"));
        assertEquals(Boolean.TRUE, plc(GATE + "10].bUsed"));
        // Gate 9 staying false shows that the click changed only the row of gate 10.
        assertEquals(Boolean.FALSE, plc(GATE + "9].bUsed"));
    }

    /** A tab per 8 gates that exist (12: two tabs, the rows of gates 13 to 16 stay empty). */
    @Test
    public void tabsAndRowsFollowTheGatesThatExist() throws Exception {
        KvMask mask = open(ValveGatesMask.class.getName());
        assertEquals(2, all(mask, KvTabPanel.class).get(0).getTabCount());
        // The last gate that exists, 12, must still have a stop field in the mask.
        find(mask, KvsNumField.class, GATE + "12].rStopPos");
        for (KvsNumField f : all(mask, KvsNumField.class)) {
            // The variable name is the failure message, so a failure shows which field is out of
            // place.
            assertFalse(f.getVariable(), f.getVariable().startsWith(GATE + "13]"));
        }
    }

    /** Opening (closing) by time leaves the start (stop) position unused; manual opening only with mode 0. */
    @Test
    public void modesLockTheFieldsTheyDoNotUse() throws Exception {
        KvMask mask = open(ValveGatesMask.class.getName());
        KvsNumField start = find(mask, KvsNumField.class, GATE + "3].rStartPos"), stop = find(mask, KvsNumField.class, GATE + "3].rStopPos");
        plc(GATE + "3].OpenMode", 1);
        assertFalse(start.isEnabled());
        assertTrue(stop.isEnabled());
        // OpenMode goes back to 0 first, so that the next checks see only the close mode, and the
        // start field enabled again shows the lock lifts.
        plc(GATE + "3].OpenMode", 0);
        plc(GATE + "3].CloseMode", 1);
        assertTrue(start.isEnabled());
        assertFalse(stop.isEnabled());
        plc("system.sv_OperationMode", 2);
        // The check box is looked up again after each operation mode change.
        assertFalse(find(mask, KvsCheckBox.class, GATE + "3].bOpenManual").isEnabled());
        plc("system.sv_OperationMode", 0);
        assertTrue(find(mask, KvsCheckBox.class, GATE + "3].bOpenManual").isEnabled());
    }
}
