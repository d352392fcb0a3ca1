/*
 * Tests that load an ODC sequence from the simulated PLC into a Graph and save it back, with
 * OdcMachine helpers writing and reading cells and variables. The round-trip test loads a parallel
 * group and blanks its cells. It then saves and compares every cell and the used row and column
 * counts, and checks that toggling the editor count makes the PLC count its version up and still
 * load the same graph. Other tests check that import rejects a cell with no predecessor and that
 * GraphValidator reports broken links. They also check that a second load refreshes device data,
 * that load drops a loop action the machine lacks, and that a plasticizing reference condition
 * takes the before position.
 */
package com.garravan.keplast.odc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garravan.keplast.odc.core.ImportSequenceException;
import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.core.Alignment;
import com.garravan.keplast.odc.model.core.CombinedPlastAction;
import com.garravan.keplast.odc.model.core.ControlKind;
import com.garravan.keplast.odc.model.core.ControlParentAction;
import com.garravan.keplast.odc.model.core.Direction;
import com.garravan.keplast.odc.model.graph.BranchBegin;
import com.garravan.keplast.odc.model.graph.CombinedPlastNode;
import com.garravan.keplast.odc.model.graph.Graph;
import com.garravan.keplast.odc.model.graph.GraphValidator;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.StartCondition;
import com.garravan.keplast.test.Screens;

import org.junit.Test;

public class SequenceIOTest {

    @Test
    public void sequenceReadFromThePlcIsWrittenBackUnchanged() throws Exception {
        OdcMachine.writeSequence(2, OdcMachine.PARALLEL_GROUP);
        OdcMachine machine = new OdcMachine();
        Graph graph = machine.load();
        assertParallelGroup(graph);

        int[][] cells = OdcMachine.PARALLEL_GROUP;
        for (int i = 0; i < cells.length; i++) {
            // Overwrite every cell with five zeros and -1, -1 in the last two arguments, so the
            // save must rewrite each cell from the graph; otherwise the comparison below could
            // pass on what writeSequence left behind.
            OdcMachine.writeCell(cells[i][0], cells[i][1], new int[5], -1, -1);
        }
        // The test expects save to return null for this graph.
        assertEquals(null, machine.save(graph));
        for (int i = 0; i < cells.length; i++) {
            // Each cell read back must equal what OdcMachine.cell derives from the same table row.
            assertArrayEquals("cell " + i, OdcMachine.cell(cells[i]), OdcMachine.readCell(cells[i][0], cells[i][1]));
        }
        assertEquals(2, ((Number) OdcMachine.get("ODC1.sv_iUsedColumns")).intValue());
        assertEquals(7, ((Number) OdcMachine.get("ODC1.sv_iUsedRows")).intValue());

        // the editor hands the sequence back (leaving teach mode): the PLC links the cells anew and counts its version up
        int version = ((Number) OdcMachine.get("ODC1.sv_iODCSequenceUpdated")).intValue();
        OdcMachine.set("ODC1.sv_iActiveEditors", 1);
        OdcMachine.set("ODC1.sv_iActiveEditors", 0);
        // Waits through Screens.settle before reading the version, so the PLC has reacted to the
        // editor count going 1 then 0.
        Screens.settle();
        assertEquals(version + 1, OdcMachine.get("ODC1.sv_iODCSequenceUpdated"));
        // A fresh machine loads the relinked cells; the graph must keep the same shape.
        assertParallelGroup(new OdcMachine().load());
    }

    /**
     * The first path runs from the root through the group's first branch. The root's first
     * successor is GroupBegin and its first successor is the BranchBegin, hence the two
     * getFirstSuccessor calls. Successor index 1 of the BranchBegin is the second branch, walked
     * only up to the shared BranchEnd.
     */
    private static void assertParallelGroup(Graph graph) {
        assertEquals("Sequence GroupBegin BranchBegin MovementNode:1 BranchEnd GroupEnd SequenceEnd", OdcMachine.path(graph.getRoot(), null));
        BranchBegin parallel = (BranchBegin) graph.getRoot().getFirstSuccessor().getFirstSuccessor();
        assertEquals("MovementNode:2 BranchEnd", OdcMachine.path(parallel.getSuccessorAt(1), parallel.getBranchEnd()));
    }

    @Test
    public void brokenSequencesAreFound() throws Exception {
        // the mould opens in column 2, where no parallel branch was started
        OdcMachine.writeSequence(new int[][] { OdcMachine.START, OdcMachine.CLOSE, OdcMachine.END });
        // The column count is raised to 2 so that the cell written in column 2 is read at all.
        OdcMachine.set("ODC1.sv_iUsedColumns", 2);
        OdcMachine.writeCell(1, 1, OdcMachine.START, 2, 1);
        OdcMachine.writeCell(2, 1, OdcMachine.OPEN, -1, -1);
        try {
            new OdcMachine().load();
            fail("imported");
        } catch (ImportSequenceException e) {
            // indexOf must be greater than 0, so the phrase has to appear after the start of the
            // message.
            assertTrue(e.getMessage(), e.getMessage().indexOf("no predecessor") > 0);
        }

        // A well-formed four-cell sequence must load and pass validation before it is broken by
        // hand.
        OdcMachine.writeSequence(new int[][] { OdcMachine.START, OdcMachine.CLOSE, OdcMachine.OPEN, OdcMachine.END });
        Graph graph = new OdcMachine().load();
        GraphValidator validator = new GraphValidator();
        validator.validate(graph.getRoot());
        assertTrue(validator.getMessage(), validator.isValid());
        // the close movement links on to the sequence end, which still takes the open movement as predecessor
        Node close = graph.getRoot().getFirstSuccessor();
        // Successor index 0 now points two steps ahead, past the open movement.
        close.getSuccessors().setElementAt(close.getFirstSuccessor().getFirstSuccessor(), 0);
        validator = new GraphValidator();
        validator.validate(graph.getRoot());
        assertFalse(validator.isValid());
        assertTrue(validator.getMessage(), validator.getMessage().indexOf("successor must have this Node") > 0);
        // the close movement links on to nothing; the same validator checks the graph again
        close.getSuccessors().removeAllElements();
        validator.validate(graph.getRoot());
        assertTrue(validator.getMessage(), validator.getMessage().indexOf("single successor") > 0);
    }

    @Test
    public void devicesAreReadAgainWhenTheSequenceIsLoadedAgain() throws Exception {
        OdcMachine.writeSequence(new int[][] { OdcMachine.START, OdcMachine.CLOSE, OdcMachine.END });
        // The device value is set before both loads, so each load reads it.
        OdcMachine.set(OdcMachine.DEVICES + "2].AddDeviceInfo.InitPosition", 1);
        OdcMachine machine = new OdcMachine();
        machine.load();
        // the second load updates the device list that the first one read
        machine.load();
        // Reset before the assert, so the alignment checked is what the loads read and later tests
        // see 0 again.
        OdcMachine.set(OdcMachine.DEVICES + "2].AddDeviceInfo.InitPosition", 0);
        assertEquals(Alignment.LEFT, machine.model.getAggregates()[1].getInitialPositionAlignment());
    }

    @Test
    public void controlActionsOfAnEarlierFileAreNotKept() throws Exception {
        OdcMachine.writeSequence(new int[][] { OdcMachine.START, OdcMachine.CLOSE, OdcMachine.END });
        OdcMachine machine = new OdcMachine();
        // Preloads the model with an ODC1 aggregate carrying a LOOP control action, standing for
        // what an earlier file left.
        Aggregate odc = new Aggregate(0, 136, 1, "ODC1", "", Direction.LEFT_TO_RIGHT, 0, Alignment.LEFT);
        odc.getActions().addElement(new ControlParentAction(ControlKind.LOOP, 5, "Loop", odc, "", false, false, false));
        machine.model.setAggregates(new Aggregate[] { odc });
        // the machine's sequencer has no loop
        machine.load();
        // After load, the model must hold no loop action, because the machine's sequencer has
        // none.
        assertNull(machine.model.getLoopAction());
    }

    /** A start condition on the plasticizing's reference waits for the position of its decompression before. */
    @Test
    public void referenceConditionOnThePlasticizingUsesTheBeforePosition() {
        Aggregate injection = new Aggregate(2, 300, 1, "Injection1", "", Direction.RIGHT_TO_LEFT, 0, Alignment.LEFT);
        CombinedPlastAction plast = new CombinedPlastAction(1, "Plast", Direction.RIGHT_TO_LEFT, injection, "", false, false, false);
        // The two positions differ so the assert shows which one the condition took: 100, not 700.
        plast.setPositionBefore(100);
        plast.setPosition(700);
        assertEquals(100, new StartCondition(new CombinedPlastNode(null, 1, plast), 0, 0, true).getPosition());
    }
}
