/*
 * Runs the TIG job list through the main TIG mask against the simulated PLC store. Two jobs are
 * written into the TIG's job list, and the texts-changed flag makes the list reload. The test then
 * opens the second tab and finds the table and the first command button inside the job list mask.
 * Selecting a row and clicking the button must start the load command. The test then plays the TIG
 * by ending the command, after which the mask is back on its first tab.
 */
package com.garravan.kemro.kvs.keplast.tig.job;

import static com.garravan.keplast.test.Screens.plc;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.garravan.kemro.kv.widgets.table.KvTable;
import com.garravan.kemro.kvs.keplast.tig.TIGMainMask;
import com.garravan.kemro.kvs.keplast.tig.command.KvTIGCmdButton;
import com.garravan.keplast.test.Screens;
import com.garravan.keplast.widgets.KTabPanelPlast;

import org.junit.Test;

/** Production data › job list: the TIG's jobs; Load job has the TIG load the selected one. */
public class TIGJobListMaskTest {
    static final String JOB = "TIG.sv_TIGHmi.job.";

    @Test
    public void selectedJobIsLoadedThroughTheTig() throws Exception {
        TIGMainMask mask = (TIGMainMask) Screens.open(TIGMainMask.class.getName());
        for (int i = 1; i <= 2; i++) {
            // Job IDs are 10 + i, so row 1 (the second job) carries ID 12, which the command later
            // sends as the text "12".
            plc("TIG.sv_TIG.job.yJobList[" + i + "].iJobID", 10 + i);
            plc("TIG.sv_TIG.job.yJobList[" + i + "].sJobName", "Job " + i);
        }
        plc(JOB + "iJobListTextsLength", 2);
        plc(JOB + "bJobListTextsChanged", true);
        Screens.settle();
        KTabPanelPlast tabs = Screens.all(mask, KTabPanelPlast.class).get(0);
        tabs.setSelectedIndex(1);
        TIGJobListMask list = Screens.all(mask, TIGJobListMask.class).get(0);
        KvTable table = Screens.all(list, KvTable.class).get(0);
        assertEquals("Job 2", table.getModel().getValueAt(1, 1));
        KvTIGCmdButton load = Screens.all(list, KvTIGCmdButton.class).get(0);
        // With no row selected, Load job is off.
        assertFalse(load.isEnabled());

        table.selectRow(1);
        load.doClick();
        assertEquals("12", plc(JOB + "cmdLoadJob.sName"));
        // A start count of 1 (odd) marks the command as requested; the TIG's status is still to
        // come.
        assertEquals(1, plc(JOB + "cmdLoadJob.iStart"));
        // the TIG has loaded the job: the job's data is shown
        plc(JOB + "cmdLoadJob.Status", 0);
        // The status goes in first, then the count rises to the even 2, which ends the command.
        plc(JOB + "cmdLoadJob.iStart", 2);
        Screens.settle();
        assertEquals(0, tabs.getSelectedIndex());
    }
}
