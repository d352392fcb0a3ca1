/*
 * Exercises the IO change mask against the simulated PLC. Selecting a module row writes its index
 * to the PLC, and plcAnswers then plays the PLC's reply by filling the DI endpoint list and
 * carrying over the chosen module's hardware path. The tests use the menu actions to move between
 * the overview table and the DIDO or AIAO detail views. They type into an endpoint field and check
 * the replace variables the mask writes. They also check that types reported with count -1 get
 * their filter turned off.
 */
package com.garravan.keplast.io.iochange;

import static com.garravan.keplast.test.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garravan.kemro.kv.widgets.std.KvNumFieldStd;
import com.garravan.kemro.kv.widgets.table.KvTable;

import org.junit.Test;

/** IO change: the PLC settings list two modules (system.sv_IOReplaceDevices.Device[1..2]). */
public class IOChangeTest {
    /**
     * DI is a complete prefix for type entry TYP[1][0], while AI stops after the first index of
     * TYP[0], so callers append the second index and its closing bracket.
     */
    private static final String DI = "system.sv_IOReplaceEndpoints.TYP[1][0].", AI = "system.sv_IOReplaceEndpoints.TYP[0][";

    @Test
    public void selectingAModuleAndReplacingAnEndpointWritesTheReplaceVariables() throws Exception {
        IOChangeMask mask = (IOChangeMask) open(IOChangeMask.class.getName());
        KvTable table = all(mask, KvTable.class).get(0);
        assertEquals(2, table.getModel().getRowCount());
        table.selectRow(1);
        // Table rows start at 0 and the PLC index at 1, so row 1 gives 2.
        assertEquals(2, ((Number) plc("system.sv_IOReplaceSelectedDeviceIdx")).intValue());

        plcAnswers(2);
        mask.menuBar.getMenuAction("btnFilterDIDO").doClick();
        assertTrue(mask.detailViewDIDO.isVisible());
        KvNumFieldStd free = all(mask.detailViewDIDO, KvNumFieldStd.class).get(0);
        type(free, "7");
        // Typing 7 into the field of DI endpoint 1 (old index -1, free) records type 1, direction
        // 0, endpoint 1 as changed, stores 7 as its old index and saves the former -1, while
        // endpoint 2 keeps its old index 2.
        assertEquals(1, ((Number) plc(IOChangeConstants.sCHANCHED_EP_PATH + ".iTYP")).intValue());
        assertEquals(0, ((Number) plc(IOChangeConstants.sCHANCHED_EP_PATH + ".iDIR")).intValue());
        assertEquals(1, ((Number) plc(IOChangeConstants.sCHANCHED_EP_PATH + ".iEP")).intValue());
        assertEquals(7, ((Number) plc(DI + "EP[1].iIdxOld")).intValue());
        assertEquals(-1, ((Number) plc(IOChangeConstants.sCHANCHED_EP_PATH + ".iIdxOldSaved")).intValue());
        assertEquals(2, ((Number) plc(DI + "EP[2].iIdxOld")).intValue());

        mask.menuBar.getMenuAction("btnShowOverview").doClick();
        // The overview action brings the module table back.
        assertTrue(table.getScrollPanel().isVisible());
    }

    /** Types without endpoints (count -1) have their filter off; Details shows the first type that has some. */
    @Test
    public void detailsShowTheFirstTypeWithEndpoints() throws Exception {
        IOChangeMask mask = (IOChangeMask) open(IOChangeMask.class.getName());
        all(mask, KvTable.class).get(0).selectRow(0);
        // Count -1 on both AI type entries means no AI endpoints, so the AOAI filter must be off.
        plc(AI + "0].iCnt", -1);
        plc(AI + "1].iCnt", -1);
        plcAnswers(1);
        assertFalse(mask.menuBar.getMenuAction("btnFilterAOAI").isEnabled());
        assertTrue(mask.menuBar.getMenuAction("btnFilterDIDO").isEnabled());
        mask.menuBar.getMenuAction("btnShowDetail").doClick();
        assertTrue(mask.detailViewDIDO.isVisible());
        assertFalse(mask.detailViewAIAO.isVisible());
    }

    /** The PLC's answer to a selected module: DI 4 is free, DI 5 replaces DI 2. */
    private static void plcAnswers(int device) throws Exception {
        plc(DI + "iCnt", 2);
        plc(DI + "EP[1].iIdx", 4);
        plc(DI + "EP[1].iIdxOld", -1);
        plc(DI + "EP[2].iIdx", 5);
        plc(DI + "EP[2].iIdxOld", 2);
        plc(DI + "EP[2].sVarName", "system.di_Input[2]");
        // The answer carries the same hardware path as the chosen module in the device list.
        plc("system.sv_IOReplaceEndpoints.sDeviceHWPath", plc("system.sv_IOReplaceDevices.Device[" + device + "].sHWPath"));
    }
}
