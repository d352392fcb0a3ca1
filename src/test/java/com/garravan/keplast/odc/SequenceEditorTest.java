/*
 * Tests the sequence editor's flow chart and time chart masks against the machine simulated by
 * OdcMachine, using the OdcScreens helpers to log in, show masks, press parts and choose popup
 * items. A test writes a sequence of cells to the PLC and raises the update counter so that the
 * open mask reloads it. It then compares the graph with the expected text from path, or reads back
 * the cells and variables that a save wrote. Dialogs do not block; each one takes the answer
 * preset by KvDialog.setTestAnswer. Before each test, answer 0 is preset. After each test, both
 * masks are returned to monitor mode, with the operation mode and the count of active movements
 * reset, so no test starts in teach mode.
 */
package com.garravan.keplast.odc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kvs.print.PrinterSettings;
import com.garravan.kemro.plc.event.ResourceEvent;
import com.garravan.kemro.plc.event.ResourceListener;
import com.garravan.kemro.plc.service.HmiResourceService;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.keplast.odc.model.core.IProperty;
import com.garravan.keplast.odc.model.core.Property;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.Sequence;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.properties.PropertySet;
import com.garravan.keplast.odc.panels.sequence.GraphPanel;
import com.garravan.keplast.odc.panels.sequence.TimeLine;
import com.garravan.keplast.odc.panels.sequence.safety.ConditionPosition;
import com.garravan.keplast.odc.panels.sequence.safety.ISafetyCondition;
import com.garravan.keplast.odc.panels.sequence.safety.MovementDirection;
import com.garravan.keplast.odc.panels.sequence.safety.SafetyCondition;
import com.garravan.util.VisibilityCtrlInterface;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The sequence editor's masks as the Sequencer button opens them: monitor and teach mode by the
 * editor's rules, editing with the palette, toolbar and popups, saving to the PLC and reloading from it.
 */
public class SequenceEditorTest {

    /**
     * show takes mask class names, so both are kept as strings.
     */
    static final String FLOW = "com.garravan.keplast.odc.FlowEditorMask", CHART = "com.garravan.keplast.odc.EditorMask";

    /** The sequence as the PLC holds it, announced by its update counter. */
    static void machineSequence(int[]... cells) throws Exception {
        // Writing the cells alone does not reach the mask; raising the counter is what announces
        // them.
        OdcMachine.writeSequence(cells);
        updated();
    }

    static void updated() throws Exception {
        // The counter is read and written back plus one, so each call is a fresh change.
        OdcMachine.set("ODC1.sv_iODCSequenceUpdated", ((Number) OdcMachine.get("ODC1.sv_iODCSequenceUpdated")).intValue() + 1);
        OdcScreens.settle();
    }

    static String path(IGraphPanel panel) {
        // The result lists the node names from the root, e.g. "Sequence MovementNode:1
        // SequenceEnd".
        return OdcMachine.path(panel.getGraph().getRoot(), null);
    }

    static void press(IGraphPanel panel, String button) throws Exception {
        ((KvButton) panel.getToolbarActionSet().getToolbarAction(button).getModel()).doClick();
        OdcScreens.settle();
    }

    /**
     * Opens the flow chart on the sequence as the setter, enters teach mode and inserts the first movement
     * of the aggregate's palette entry after the first step, as a user does.
     */
    static FlowEditorMask insertAfterFirstStep(String aggregate, int[]... cells) throws Exception {
        // The setter's level allows teach mode; the operator's does not.
        OdcScreens.login("setter", "2222");
        FlowEditorMask mask = (FlowEditorMask) OdcScreens.show(FLOW);
        machineSequence(cells);
        mask.setMode(1);
        // The first step is fetched before the insert, so the press below still finds it
        // afterwards.
        Node node = mask.getPanel().getGraph().getRoot().getFirstSuccessor();
        press(mask.getPanel(), "insert");
        for (int i = 0; i < mask.getPanel().getAggregates().length; i++) {
            if (mask.getPanel().getAggregates()[i].getName().equals(aggregate)) {
                OdcScreens.press(mask, mask.getPanel().getAggregates()[i]);
            }
        }
        // null picks the first enabled popup item, which here is the aggregate's first movement.
        OdcScreens.choose(null);
        OdcScreens.press(mask, node);
        OdcScreens.choose("After");
        return mask;
    }

    @Before
    public void dialogsAnswerOk() {
        // 0 accepts each question a test does not answer itself.
        KvDialog.setTestAnswer(0);
    }

    @After
    public void monitorMode() throws Exception {
        KvDialog.setTestAnswer(0);
        // Operation mode 1 with no active movement meets the teach rules, so every test starts
        // with teach mode possible.
        OdcMachine.set("system.sv_OperationMode", 1);
        OdcMachine.set("system.sv_ActiveMovements.iNumberOfActiveMovements", 0);
        for (String name : new String[] { FLOW, CHART }) {
            GraphPanelEditorMask mask = (GraphPanelEditorMask) OdcScreens.show(name);
            if (mask.getMode() == 1) {
                // 2 discards the unsaved changes that leaving teach mode asks about; 0 is restored
                // for the next test.
                KvDialog.setTestAnswer(2);
                mask.setMode(0);
                OdcScreens.settle();
                KvDialog.setTestAnswer(0);
            }
        }
    }

    @Test
    public void teachModeIsRefusedThenAllowedByItsRules() throws Exception {
        machineSequence(OdcMachine.START, OdcMachine.CLOSE, OdcMachine.END);
        OdcScreens.login("operator", "1111");
        FlowEditorMask mask = (FlowEditorMask) OdcScreens.show(FLOW);
        assertEquals(0, mask.getMode());
        VisibilityCtrlInterface teach = mask.getVisControllerEditMode();
        // The operator is logged in, below the teach level.
        assertFalse("below the teach level", teach.isEnabled());
        OdcScreens.login("setter", "2222");
        assertTrue(teach.isEnabled());
        OdcMachine.set("system.sv_OperationMode", 3);
        assertFalse("in automatic mode", teach.isEnabled());
        OdcMachine.set("system.sv_OperationMode", 1);
        OdcMachine.set("system.sv_ActiveMovements.iNumberOfActiveMovements", 1);
        assertFalse("while a movement runs", teach.isEnabled());
        OdcMachine.set("system.sv_ActiveMovements.iNumberOfActiveMovements", 0);
        assertTrue(teach.isEnabled());

        ResourceListener otherStation = new ResourceListener() {
            public void resourceLost(ResourceEvent e) {
            }
        };
        // Holding the lock resource with another listener makes this mask see the editor as taken
        // by another station.
        HmiResourceService.getService().requestResource("ODCEditorLocked", otherStation);
        mask.setMode(1);
        HmiResourceService.getService().releaseResource("ODCEditorLocked");
        // Teach mode was refused while the lock was held, and the refusal was recorded as a
        // dialog.
        assertEquals(0, mask.getMode());
        assertTrue(KvDialog.getRecordedDialogs().lastElement().startsWith("Editor in use"));
        // Answer 1 cancels the question, so the mode stays 0.
        KvDialog.setTestAnswer(1);
        mask.setMode(1);
        assertEquals("the question was cancelled", 0, mask.getMode());
        KvDialog.setTestAnswer(0);
        mask.setMode(1);
        assertEquals(1, mask.getMode());
        // The PLC counts 1 active editor while in teach mode and 0 after leaving it.
        assertEquals(1, OdcMachine.get("ODC1.sv_iActiveEditors"));
        mask.setMode(0);
        assertEquals(0, mask.getMode());
        assertEquals(0, OdcMachine.get("ODC1.sv_iActiveEditors"));
    }

    /** A teach mode that the time chart's question cancelled leaves the editor free for the flow chart. */
    @Test
    public void cancelledTeachModeOfTheTimeChartLeavesTheEditorFree() throws Exception {
        OdcScreens.login("setter", "2222");
        machineSequence(OdcMachine.START, OdcMachine.CLOSE, OdcMachine.END);
        EditorMask chart = (EditorMask) OdcScreens.show(CHART);
        KvDialog.setTestAnswer(1);
        // The chart's question is cancelled with answer 1, so the chart stays in monitor mode.
        chart.setMode(1);
        assertEquals(0, chart.getMode());
        KvDialog.setTestAnswer(0);
        FlowEditorMask flow = (FlowEditorMask) OdcScreens.show(FLOW);
        // The flow chart enters teach mode, which shows the cancelled attempt released the editor.
        flow.setMode(1);
        assertEquals(1, flow.getMode());
    }

    /** A property of a type that has no default value is reset to none in the properties dialog. */
    @Test
    public void propertyResetToNoValueIsKeptInTheDialog() throws Exception {
        Property count = new Property(HmiVariableService.getService().getVariable("ODC1.sv_GroupParameter[1].diCount"));
        PropertySet values = new PropertySet(new IProperty[] { count });
        // as the default values of a chosen entry are set
        values.setValue(count, count.getDefaultValue());
        assertNull(values.getValue(count));
        // A value reset to none still counts as a change against a fresh set.
        assertTrue(values.hasChanged(new PropertySet(new IProperty[] { count })));
    }

    /** A shake that needs no backward movement gets only the normal check, so the time chart stays valid. */
    @Test
    public void shakeWithoutBackwardMovementLeavesTheTimeChartValid() throws Exception {
        OdcScreens.login("operator", "1111");
        EditorMask mask = (EditorMask) OdcScreens.show(CHART);
        // EJECTOR_SHAKE becomes ShakeNode:13, the ejector's shake movement.
        machineSequence(OdcMachine.START, OdcScreens.EJECTOR_SHAKE, OdcMachine.END);
        GraphPanel panel = OdcScreens.find(mask, GraphPanel.class).get(0);
        assertEquals("Sequence ShakeNode:13 SequenceEnd", path(panel));
        assertTrue(panel.isGraphValid());
    }

    @Test
    public void insertedNodeIsSavedToThePlc() throws Exception {
        // Mold1's first movement is its closing, so the inserted node also shows as
        // MovementNode:1.
        FlowEditorMask mask = insertAfterFirstStep("Mold1", OdcMachine.START, OdcMachine.CLOSE, OdcMachine.OPEN, OdcMachine.END);
        IGraphPanel panel = mask.getPanel();
        String inserted = "Sequence MovementNode:1 MovementNode:1 MovementNode:2 SequenceEnd";
        assertEquals(inserted, path(panel));
        press(panel, "undo");
        assertEquals("Sequence MovementNode:1 MovementNode:2 SequenceEnd", path(panel));
        press(panel, "redo");
        assertEquals(inserted, path(panel));

        press(panel, "file");
        OdcScreens.choose("Save");
        // Saving leaves teach mode and clears the command stack's changes.
        assertEquals(0, mask.getMode());
        assertFalse(panel.getCommandStack().hasChanged());
        assertArrayEquals(new int[] { 200, 1, 1, 1, 2 }, OdcMachine.readCell(1, 3));
        // The open step now reads one cell further on, behind the inserted node.
        assertArrayEquals(OdcMachine.OPEN, OdcMachine.readCell(1, 4));
    }

    @Test
    public void movedAndRemovedNodesAreSavedToThePlc() throws Exception {
        OdcScreens.login("setter", "2222");
        FlowEditorMask mask = (FlowEditorMask) OdcScreens.show(FLOW);
        machineSequence(OdcMachine.START, OdcMachine.CLOSE, OdcMachine.OPEN, OdcMachine.END);
        mask.setMode(1);
        IGraphPanel panel = mask.getPanel();
        Node close = panel.getGraph().getRoot().getFirstSuccessor(), open = close.getFirstSuccessor();
        OdcScreens.press(mask, close);
        // The selected close node is moved after open, so the two swap.
        press(panel, "move");
        OdcScreens.press(mask, open);
        OdcScreens.choose("After");
        assertEquals("Sequence MovementNode:2 MovementNode:1 SequenceEnd", path(panel));
        press(panel, "undo");
        assertEquals("Sequence MovementNode:1 MovementNode:2 SequenceEnd", path(panel));

        // After the undo, open is pressed again to select it for removal.
        OdcScreens.press(mask, open);
        press(panel, "remove");
        assertEquals("Sequence MovementNode:1 SequenceEnd", path(panel));
        press(panel, "file");
        OdcScreens.choose("Save");
        // Once open is removed, END takes its cell.
        assertArrayEquals(OdcMachine.END, OdcMachine.readCell(1, 3));
    }

    @Test
    public void startConditionAndCheckPositionAreSavedToThePlc() throws Exception {
        OdcScreens.login("setter", "2222");
        FlowEditorMask mask = (FlowEditorMask) OdcScreens.show(FLOW);
        // the mould opens beside its closing
        OdcMachine.writeSequence(2, new int[][] { { 1, 1, 136, 1, 1, 0, 1 }, { 1, 2, 136, 1, 45, 0, 1 }, { 2, 2, 136, 1, 45, 0, 2 },
            { 2, 3, 200, 1, 2, 2, 1 }, { 2, 4, 136, 1, 46, 0, 2 }, { 1, 3, 200, 1, 1, 1, 1 }, { 1, 4, 136, 1, 46, 0, 1 }, { 1, 5, 136, 1, 2, 0, 1 } });
        // writeSequence alone does not notify the mask, so the counter is raised here.
        updated();
        mask.setMode(1);
        // The second successor of the first step is the opening node that runs beside the closing.
        OdcScreens.press(mask, mask.getPanel().getGraph().getRoot().getFirstSuccessor().getSuccessorAt(1));
        for (String entry : new String[] { "Start condition", "Check position" }) {
            // Each entry needs the edit menu to be opened again.
            press(mask.getPanel(), "edit");
            OdcScreens.choose(entry);
        }
        press(mask.getPanel(), "file");
        OdcScreens.choose("Save");
        assertArrayEquals(OdcMachine.OPEN, OdcMachine.read("ODC1.sv_StartConditions[1].DelayedMovement"));
        assertArrayEquals(OdcMachine.CLOSE, OdcMachine.read("ODC1.sv_StartConditions[1].RelatedMovement"));
        assertArrayEquals(OdcMachine.OPEN, OdcMachine.read("ODC1.sv_CheckPositions[1].MoveInEndPos"));
        assertArrayEquals(OdcMachine.CLOSE, OdcMachine.read("ODC1.sv_CheckPositions[1].RelatedMovement"));
    }

    @Test
    public void leavingTeachModeChecksSafetyAndAsksToSaveOrDiscard() throws Exception {
        FlowEditorMask mask = insertAfterFirstStep("Ejector1", OdcMachine.START, OdcScreens.EJECTOR_FWD, OdcMachine.END);
        IGraphPanel panel = mask.getPanel();
        KvDialog.getRecordedDialogs().clear();
        // Answer 1 cancels the save or discard question, so teach mode is kept.
        KvDialog.setTestAnswer(1);
        mask.setMode(0);
        assertEquals("cancelled", 1, mask.getMode());
        assertEquals("Safety conditions: The sequence violates safety conditions:\n"
            + "The ejector moves forward while the mould is not open.", KvDialog.getRecordedDialogs().get(0));
        // The safety dialog comes first, then the question about the changed sequence.
        assertTrue(KvDialog.getRecordedDialogs().get(1).startsWith("Sequence changed"));

        // Answer 2 discards the insert, so the graph and the PLC keep the original sequence.
        KvDialog.setTestAnswer(2);
        mask.setMode(0);
        OdcScreens.settle();
        assertEquals("the changes are discarded", "Sequence MovementNode:12 SequenceEnd", path(panel));
        assertEquals(0, mask.getMode());
        assertArrayEquals(OdcMachine.END, OdcMachine.readCell(1, 3));
    }

    /** A rule that the mould be absent holds while the sequence has no mould step. */
    @Test
    public void availableRuleHoldsWhileTheAggregateIsNotInTheSequence() throws Exception {
        OdcScreens.login("operator", "1111");
        EditorMask mask = (EditorMask) OdcScreens.show(CHART);
        machineSequence(OdcMachine.START, OdcScreens.EJECTOR_FWD, OdcMachine.END);
        IGraphPanel panel = OdcScreens.find(mask, GraphPanel.class).get(0);
        assertEquals("Sequence MovementNode:12 SequenceEnd", path(panel));
        // The rule allows the ejector forward only while Mold1 is absent from the sequence.
        SafetyCondition rule = new SafetyCondition(panel.getAggregates(), "Ejector1", MovementDirection.FORWARD, "Mold1", ConditionPosition.AVAILABLE);
        // The sequence has no Mold1 step, so the rule holds.
        assertEquals(ISafetyCondition.COND_OK, rule.checkCondition((Sequence) panel.getGraph().getRoot()));
    }

    @Test
    public void sequenceIsReloadedWhenThePlcUpdatesIt() throws Exception {
        OdcScreens.login("operator", "1111");
        FlowEditorMask mask = (FlowEditorMask) OdcScreens.show(FLOW);
        machineSequence(OdcMachine.START, OdcMachine.CLOSE, OdcMachine.END);
        assertEquals("Sequence MovementNode:1 SequenceEnd", path(mask.getPanel()));
        // Raising the counter again makes the mask reload, and its path follows the new order of
        // the cells.
        machineSequence(OdcMachine.START, OdcMachine.OPEN, OdcMachine.CLOSE, OdcMachine.END);
        assertEquals("Sequence MovementNode:2 MovementNode:1 SequenceEnd", path(mask.getPanel()));
    }

    /** File › Print writes the flow chart as an image on which the chart is drawn. */
    @Test
    public void printShowsTheFlowChart() throws Exception {
        OdcScreens.login("operator", "1111");
        FlowEditorMask mask = (FlowEditorMask) OdcScreens.show(FLOW);
        machineSequence(OdcMachine.START, OdcMachine.CLOSE, OdcMachine.END);
        PrinterSettings settings = PrinterSettings.getSettings();
        File old = settings.getPrintDir(), image = new File(System.getProperty("plc.persistence"), "prints/Sequence_1_1.png");
        // The print directory is redirected to a known file under plc.persistence and is restored
        // in finally.
        settings.setPrintDir(image.getParentFile());
        try {
            mask.getPanel().print();
            BufferedImage chart = null;
            // The image is written after print returns, so reading is retried up to 100 times, 50
            // ms apart.
            for (int i = 0; i < 100 && chart == null; i++) {
                Thread.sleep(50);
                try {
                    chart = ImageIO.read(image);
                } catch (IOException e) {
                    // not written yet
                }
            }
            Set<Integer> colours = new HashSet<Integer>();
            for (int x = 0; x < chart.getWidth(); x++) {
                colours.add(chart.getRGB(x, chart.getHeight() / 2));
            }
            // More than one colour along the middle row shows something was drawn on the image.
            assertTrue(colours.size() > 1);
        } finally {
            settings.setPrintDir(old);
        }
    }

    @Test
    public void timeChartShowsTheTimeLineAndEntersTeachModeByItsButton() throws Exception {
        OdcScreens.login("setter", "2222");
        machineSequence(OdcMachine.START, OdcMachine.CLOSE, OdcMachine.OPEN, OdcMachine.END);
        EditorMask mask = (EditorMask) OdcScreens.show(CHART);
        assertEquals(0, mask.getMode());
        TimeLine timeLine = OdcScreens.find(mask, TimeLine.class).get(0);
        int step = timeLine.getCoordinateSystem().getHeightForDuration(timeLine.getTimeLineStepDuration());
        // A step of 40 to 99 pixels leaves room for a label on each step.
        assertTrue("a labelled step of " + step + " pixels", step >= 40 && step < 100);

        // The mode buttons are static on EditorMask and switch the shown mask.
        EditorMask.getButtonEditMode().doClick();
        OdcScreens.settle();
        assertEquals(1, mask.getMode());
        EditorMask.getButtonMonitoringMode().doClick();
        OdcScreens.settle();
        assertEquals(0, mask.getMode());
    }
}
