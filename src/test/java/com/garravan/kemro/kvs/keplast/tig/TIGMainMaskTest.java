/*
 * Checks the scrap tab of the TIG production mask against the PLC: the table grows when the PLC
 * announces a longer text list and the mask resets the changed flag, a count typed into a row's
 * number field lands at that row's one-based index in yScrapCount, and the tab's first action
 * button sets the add-scrap flag.
 */
package com.garravan.kemro.kvs.keplast.tig;

import static com.garravan.keplast.test.Screens.plc;
import static org.junit.Assert.assertEquals;

import com.garravan.kemro.kv.widgets.table.KvTable;
import com.garravan.kemro.kvs.keplast.tig.production.TIGScrapMask;
import com.garravan.kemro.kvs.widgets.KvsActionButton;
import com.garravan.kemro.kvs.widgets.item.KvsNumFieldItem;
import com.garravan.keplast.test.Screens;

import org.junit.Test;

/** The TIG production data mask: its scrap tab follows the TIG's scrap texts and writes the scrap entered. */
public class TIGMainMaskTest {
    static final String PROD = "TIG.sv_TIGHmi.productionData.";

    @Test
    public void scrapCountIsWritten() throws Exception {
        // Written before the mask opens, so the table starts with one row.
        plc(PROD + "iScrapClassTextListLength", 1);
        plc("TIG.sv_TIG.productionData.yScrapText[1].sText", "Short shot");
        TIGMainMask mask = (TIGMainMask) Screens.open(TIGMainMask.class.getName());
        KvTable table = Screens.all(Screens.all(mask, TIGScrapMask.class).get(0), KvTable.class).get(0);
        assertEquals(1, table.getModel().getRowCount());

        // the TIG announces a longer list of scrap texts
        plc("TIG.sv_TIG.productionData.yScrapText[2].sText", "Flash");
        // Text and length are written before the flag is raised, so the list is complete when the
        // mask reacts.
        plc(PROD + "iScrapClassTextListLength", 2);
        plc(PROD + "bScrapClassTextListChanged", true);
        assertEquals(2, table.getModel().getRowCount());
        assertEquals("Flash", table.getModel().getValueAt(1, 0));
        assertEquals(false, plc(PROD + "bScrapClassTextListChanged"));

        // Row 1 holds the second text; its third column is a number field item, and 3 must reach
        // index 2 of the PLC's one-based array.
        Screens.type(((KvsNumFieldItem) table.getModel().getValueAt(1, 2)).getNumField(), "3");
        assertEquals(3, plc(PROD + "productionDataAct.NewScrap.yScrapCount[2]"));
        Screens.all(Screens.all(mask, TIGScrapMask.class).get(0), KvsActionButton.class).get(0).doClick();
        assertEquals(true, plc(PROD + "productionDataAct.NewScrap.bAddScrap"));
    }
}
