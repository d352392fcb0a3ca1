/*
 * Drives the safety editor, the debug sequence matrix and the sequence data mask through
 * OdcScreens, which shows each mask through the frame and then waits for the editor's worker
 * threads and the event queue to go quiet. Each test logs in at the level it needs, acts through
 * clicks, presses and popup choices, and then reads the result from PLC variables through
 * OdcMachine, from the dialogs KvDialog recorded, or from the frame's current mask. The frame and
 * dialog answer are shared between tests, so a test that changes a mode sets it back at its end.
 */
package com.garravan.keplast.odc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.keplast.odc.debug.ODCDebugMask;
import com.garravan.keplast.odc.debug.sequence.ODCSequenceEntryDisplayer;
import com.garravan.keplast.odc.safetyeditor.SEEditDisplay;
import com.garravan.keplast.odc.safetyeditor.SafetyEditorMask;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * The Sequencer button's other masks: the safety editor, the raw sequence matrix with its safety
 * dialog, and the sequence data files.
 */
public class SequencerMasksTest {

    /** the safety editor's movements of the PLC settings: mould close and open, ejector forward and back */
    static final String MOVEMENT = "system.sv_MovementsAvailable[";

    /**
     * Dialogs raised by a click would otherwise wait for an answer; answer 0 is set before every
     * test, since another test may have left a different one.
     */
    @Before
    public void dialogsAnswerOk() {
        KvDialog.setTestAnswer(0);
    }

    /** The cell of the movement's row and the end position's column; the editor sorts them by name. */
    static SEEditDisplay cell(SafetyEditorMask mask, String movement, String position) {
        // The list is in name order, so a name's index is its position among the editor's sorted
        // rows and columns. Example: Mold1.MoveFwd is 3 and Ejector1.MoveBwd is 0, so the cell is
        // 3 * 4 + 0 = 12. Both names must be in this list.
        List<String> names = java.util.Arrays.asList("Ejector1.MoveBwd", "Ejector1.MoveFwd", "Mold1.MoveBwd", "Mold1.MoveFwd");
        return OdcScreens.find(mask, SEEditDisplay.class).get(names.indexOf(movement) * 4 + names.indexOf(position));
    }

    @Test
    public void safetyConditionIsWrittenToThePlcAndLogged() throws Exception {
        OdcScreens.login("operator", "1111");
        SafetyEditorMask mask = (SafetyEditorMask) OdcScreens.show("com.garravan.keplast.odc.safetyeditor.SafetyEditorMask");
        // The edit mode control is checked while only the operator is logged in; the setter's
        // login must come before the edit button is clicked.
        assertFalse("below the teach level", SafetyEditorMask.getVisControllerEditMode().isEnabled());
        OdcScreens.login("setter", "2222");
        SafetyEditorMask.getButtonEditMode().doClick();
        assertEquals(1, mask.getMode());

        OdcScreens.click(cell(mask, "Mold1.MoveFwd", "Ejector1.MoveBwd"));
        assertTrue(cell(mask, "Mold1.MoveFwd", "Ejector1.MoveBwd").getState());
        // Cleared so that the last recorded dialog can only come from the refused click below.
        KvDialog.getRecordedDialogs().clear();
        OdcScreens.click(cell(mask, "Mold1.MoveFwd", "Ejector1.MoveFwd"));
        assertFalse("the opposite end position is refused", cell(mask, "Mold1.MoveFwd", "Ejector1.MoveFwd").getState());
        assertEquals("Not allowed: The movement already needs the opposite end position of that unit.",
            KvDialog.getRecordedDialogs().lastElement());

        // Read before monitoring mode is entered, because leaving edit mode is what writes the
        // conditions and raises this counter by one.
        Object written = OdcMachine.get("ODC1.sv_SafetyHMICom.iNewHMIData");
        SafetyEditorMask.getButtonMonitoringMode().doClick();
        assertEquals(0, mask.getMode());
        // The one condition set above takes three list entries: the movement that needs it, the
        // end position it needs, and a last entry. Index 4 of MOVEMENT, the ejector's back
        // movement in the order of MOVEMENT's comment, is the end position that was clicked.
        String list = "ODC1.sv_SafetyCondition.List[";
        assertEquals(1, OdcMachine.get(list + "1].Operator"));
        assertEquals("Mold1.MoveFwd", OdcMachine.get(list + "1].sParameter"));
        assertEquals(2, OdcMachine.get(list + "2].Operator"));
        assertEquals(17, OdcMachine.get(list + "2].Condition"));
        assertEquals(MOVEMENT + "4].pMovementData^.pbPosReached^", OdcMachine.get(list + "2].sParameter"));
        assertEquals(255, OdcMachine.get(list + "3].Operator"));
        assertEquals("the PLC is told", ((Number) written).intValue() + 1, OdcMachine.get("ODC1.sv_SafetyHMICom.iNewHMIData"));
        // The editor's change log lies in the PLC persistence directory, so it is found through
        // the same service the HMI uses.
        File log = new File(HmiSystemService.getService().getPersitencePath(), "SafetyEditor/SafetyEditor000.txt");
        assertTrue(new String(java.nio.file.Files.readAllBytes(log.toPath())).contains("modified by User in Safety Editor"));
    }

    @Test
    public void debugMaskShowsTheMatrixAndTheSafetyDialog() throws Exception {
        OdcScreens.login("operator", "1111");
        SequenceEditorTest.machineSequence(OdcMachine.START, OdcMachine.CLOSE, OdcMachine.END);
        ODCDebugMask mask = (ODCDebugMask) OdcScreens.show("com.garravan.keplast.odc.debug.ODCDebugMask");
        // Counted before the sequence grows, so the comparison below shows that the open mask
        // follows the PLC.
        int cells = OdcScreens.find(mask, ODCSequenceEntryDisplayer.class).size();
        // the close step is the only safety relevant one
        OdcMachine.set("ODC1.sv_ODCSequenceInt[1][2].iMoveNumber", 1);
        OdcMachine.set("ODC1.sv_ODCSequenceInt[1][3].iMoveNumber", 0);
        OdcMachine.set("ODC1.sv_ODCSequenceInt[1][4].iMoveNumber", 0);
        OdcMachine.set("ODC1.sv_ODCSequenceInt[1][2].SafetyArray[3].Dependency", Long.valueOf(1L << 63));
        // A fourth step is written while the mask is shown; the matrix must add cells for it
        // without being opened again.
        SequenceEditorTest.machineSequence(OdcMachine.START, OdcMachine.CLOSE, OdcMachine.OPEN, OdcMachine.END);
        List<ODCSequenceEntryDisplayer> entries = OdcScreens.find(mask, ODCSequenceEntryDisplayer.class);
        assertTrue(cells + " cells before, " + entries.size() + " after", entries.size() > cells);

        KvDialog.getRecordedDialogs().clear();
        // Every cell is clicked, and only the close step's cell may open a dialog, so exactly one
        // dialog is expected.
        for (ODCSequenceEntryDisplayer entry : entries) {
            OdcScreens.click(entry);
        }
        assertEquals(1, KvDialog.getRecordedDialogs().size());
        assertTrue(KvDialog.getRecordedDialogs().get(0), KvDialog.getRecordedDialogs().get(0).startsWith("Safety conditions of"));
    }

    @Test
    public void sequenceDataMaskOpensFromTheEditorOutsideTeachModeOnly() throws Exception {
        OdcScreens.login("setter", "2222");
        SequenceEditorTest.machineSequence(OdcMachine.START, OdcMachine.CLOSE, OdcMachine.END);
        FlowEditorMask editor = (FlowEditorMask) OdcScreens.show(SequenceEditorTest.FLOW);
        SequenceEditorTest.press(editor.getPanel(), "file");
        // The data mask opens from the editor's file popup outside teach mode.
        OdcScreens.choose("Sequence data files");
        assertEquals("com.garravan.keplast.odc.utils.SequenceDataMask", KvFrame.getInstance().getCurrentMask().getID());

        OdcScreens.show(SequenceEditorTest.FLOW);
        // Mode 1 is teach mode here; in it the data mask is refused and the editor stays the
        // current mask. Mode 0 is set again at the end because the frame and editor are shared
        // with later tests.
        editor.setMode(1);
        OdcScreens.show("com.garravan.keplast.odc.utils.SequenceDataMask");
        assertEquals("refused in teach mode", SequenceEditorTest.FLOW, KvFrame.getInstance().getCurrentMask().getID());
        editor.setMode(0);
    }
}
