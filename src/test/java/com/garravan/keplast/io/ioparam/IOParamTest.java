/*
 * Tests the IO parameter mask, where each output has a condition row with a used flag, an ON
 * variable picked from a variable group, a threshold and a switching mode. The tests open the
 * mask, find widgets by the PLC variable they are bound to, and set them as a user would. They
 * then check the condition variables written to the PLC and whether the threshold and mode fields
 * can be edited. The chosen ON variable sets the data type, and the data type decides whether a
 * threshold applies and how many modes the mode list offers.
 */
package com.garravan.keplast.io.ioparam;

import static com.garravan.keplast.test.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.widgets.KvTabPanel;
import com.garravan.kemro.kvs.widgets.KvsNumField;
import com.garravan.kemro.kvs.widgets.KvsTextSelectList;

import espial.datasource.list.ListDataSource;

import org.junit.Test;

/**
 * The IO parameters of IOParam: do_Output1..4 exist in the PLC settings; the ON/OFF variables come from the variable
 * group IOParam (system.sv_bAutoCycleRunning, Injection1.sv_rScrewPosition, Injection1.sv_rInjPressure, ...).
 */
public class IOParamTest {
    /**
     * Conditions are 1-based; callers append the number and the closing bracket.
     */
    private static final String COND = "IOParam.sv_IOParamConditions[";

    @Test
    public void aConditionRowWritesItsOnCondition() throws Exception {
        KvMask mask = open(IOParamMask.class.getName());
        // Entry 1 of the used list switches the condition on, which reaches the PLC as TRUE.
        find(mask, KvsTextSelectList.class, COND + "2].bIsUsed").setSelectedIndex(1);
        assertEquals(Boolean.TRUE, plc(COND + "2].bIsUsed"));
        KvsTextSelectList on = onList(mask, 2);
        on.showPopup(); // reads the variable group
        // Entry 2 of the list read from the group is the screw position, so its name and data type
        // code 14 are written together.
        on.setSelectedIndex(2);
        assertEquals("Injection1.sv_rScrewPosition", plc(COND + "2].OnOffConditions[1].sSVName"));
        assertEquals(14, ((Number) plc(COND + "2].OnOffConditions[1].SVDataType")).intValue());
        KvsNumField threshold = find(mask, KvsNumField.class, COND + "2].OnOffConditions[1].rThreshold");
        assertTrue(threshold.isEditable());
        type(threshold, "50");
        assertEquals(50.0, ((Number) plc(COND + "2].OnOffConditions[1].rThreshold")).doubleValue(), 1e-9);
        // Condition 1 was not touched, so its ON variable stays empty: each list writes only to
        // its own row.
        assertEquals("", plc(COND + "1].OnOffConditions[1].sSVName"));
    }

    /** A tab per 3 outputs that exist (4: two tabs, output 4 alone on the second). */
    @Test
    public void tabsFollowTheOutputsThatExist() throws Exception {
        KvMask mask = open(IOParamMask.class.getName());
        // Four outputs at three per tab give two tabs, and the fourth condition sits alone on the
        // second.
        assertEquals(2, all(mask, KvTabPanel.class).get(0).getTabCount());
        assertEquals(4, all(mask, IOParamCondition.class).size());
        assertEquals(4, all(mask, IOParamCondition.class).get(3).iConditionNumber);
    }

    /** A BOOL has no threshold and may switch on change; a REAL has a threshold and no "on change" mode. */
    @Test
    public void theVariableTypeDecidesThresholdAndModes() throws Exception {
        KvMask mask = open(IOParamMask.class.getName());
        find(mask, KvsTextSelectList.class, COND + "3].bIsUsed").setSelectedIndex(1);
        KvsTextSelectList on = onList(mask, 3);
        on.showPopup();
        on.setSelectedIndex(1);
        assertEquals(1, ((Number) plc(COND + "3].OnOffConditions[1].SVDataType")).intValue());
        assertFalse(find(mask, KvsNumField.class, COND + "3].OnOffConditions[1].rThreshold").isEditable());
        KvsTextSelectList mode = find(mask, IOParamModeOnSelectList.class, COND + "3].OnOffConditions[1].Modus");
        mode.showPopup();
        // With a BOOL (type 1), the mode list offers three entries; after the REAL (type 14) is
        // chosen, showPopup is called again and it offers two.
        assertEquals(3, ((ListDataSource) mode.getModel()).getDataCount());
        on.setSelectedIndex(3);
        assertEquals(14, ((Number) plc(COND + "3].OnOffConditions[1].SVDataType")).intValue());
        mode.showPopup();
        assertEquals(2, ((ListDataSource) mode.getModel()).getDataCount());
    }

    /** An unused condition stays locked when its ON variable is set (e.g. by a recipe). */
    @Test
    public void anUnusedConditionStaysLockedWhenItsVariableIsSet() throws Exception {
        KvMask mask = open(IOParamMask.class.getName());
        assertEquals(Boolean.FALSE, plc(COND + "4].bIsUsed"));
        // The data type goes in before the name, and even with a REAL variable set, mode and
        // threshold stay locked while bIsUsed is FALSE.
        plc(COND + "4].OnOffConditions[1].SVDataType", 14);
        plc(COND + "4].OnOffConditions[1].sSVName", "Injection1.sv_rScrewPosition");
        assertFalse(find(mask, IOParamModeOnSelectList.class, COND + "4].OnOffConditions[1].Modus").isEnabled());
        assertFalse(find(mask, KvsNumField.class, COND + "4].OnOffConditions[1].rThreshold").isEditable());
    }

    /**
     * Matches the ON list by the condition number of its row, and fails the test when no row has
     * that number.
     */
    private static KvsTextSelectList onList(KvMask mask, int condition) {
        for (IOParamSvOnSelectList list : all(mask, IOParamSvOnSelectList.class)) {
            if (list.condition.iConditionNumber == condition) {
                return list;
            }
        }
        throw new AssertionError("no ON list of condition " + condition);
    }
}
