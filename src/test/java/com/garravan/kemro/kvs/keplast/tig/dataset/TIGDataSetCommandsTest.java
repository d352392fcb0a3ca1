package com.garravan.kemro.kvs.keplast.tig.dataset;

import static com.garravan.keplast.test.Screens.plc;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garravan.kemro.kv.widgets.table.KvTable;

import org.junit.Test;

/** The TIG data set commands: the handshake with the TIG, the data state, the active data set. */
public class TIGDataSetCommandsTest {
    static final String DS = "TIG.sv_TIGHmi.dataSet.";

    /** Waits (10 s at most) until the command has started, as the TIG sees it. */
    static void started(String cmd) throws Exception {
        // An odd iStart means the TIG sees the command as started. The loop waits up to 200 × 50
        // ms = 10 s.
        for (int i = 0; i < 200 && ((Integer) plc(DS + cmd + ".iStart")) % 2 == 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(1, ((Integer) plc(DS + cmd + ".iStart")) % 2);
    }

    /** The TIG ends the command with the status. */
    static void done(String cmd, int status) throws Exception {
        // The status is written before iStart steps on, so it is in place when the command is seen
        // as ended.
        plc(DS + cmd + ".Status", status);
        // Stepping iStart to an even value ends the command.
        plc(DS + cmd + ".iStart", ((Integer) plc(DS + cmd + ".iStart")) + 1);
    }

    @Test
    public void dataSetIsLoadedAndSavedThroughTheTig() throws Exception {
        plc("TIG.sv_TIG.dataSet.yDataSetList[1].sName", "Cup");
        plc("TIG.sv_TIG.dataSet.yDataSetList[2].sName", "Lid");
        plc(DS + "iDataSetListLength", 2);
        KvTable table = new KvTable();
        DataSetTableModel model = new DataSetTableModel();
        table.setModel(model.tableModel);
        TIGDataSetCommands commands = new TIGDataSetCommands(table, model);
        final DSChangeEvent[] heard = new DSChangeEvent[1];
        commands.addChangedListener(e -> heard[0] = (DSChangeEvent) e);

        // Row 1 is the second entry, "Lid" (yDataSetList[2]).
        table.selectRow(1);
        commands.cmdLoad.startCommand();
        started("cmdLoad");
        assertEquals("Lid", plc(DS + "cmdLoad.sName"));
        // The data state is 1 while the load runs. It goes back to 0 once the command has ended.
        assertEquals(1, plc("system.sv_DataState"));
        done("cmdLoad", 0);
        for (int i = 0; i < 200 && heard[0] == null; i++) {
            Thread.sleep(50);
        }
        assertEquals(DSChangeEvent.DS_NAME_CHANGED, heard[0].getChangeID());
        assertEquals(0, plc("system.sv_DataState"));

        // Save saves the active data set; a TIG that fails keeps it as it was
        heard[0] = null;
        commands.cmdSave.startCommand();
        started("cmdSave");
        assertEquals("Lid", plc(DS + "cmdSave.sName"));
        // A non-zero status is a failure. No change event follows, and the command still stops
        // running.
        done("cmdSave", 2);
        // The absence of an event can't be waited for, so the listener gets a fixed 300 ms.
        Thread.sleep(300);
        assertNull(heard[0]);
        assertEquals(false, commands.cmdSave.isCmdRunning());
    }
}
