/*
 * Saves a group of a loaded graph as a template file through TemplateStorage, finds it again
 * through TemplateModel, and rebuilds it into the graph with the node factory, checking the copy's
 * structure, its start condition and the machine's limit on group instances. Rename and removal
 * are then checked through the same storage. The second test writes template documents that do not
 * fit the machine and checks that the factory returns null and names the reason in the first
 * message of its Status.
 */
package com.garravan.keplast.odc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.garravan.keplast.odc.model.core.IGroupAction;
import com.garravan.keplast.odc.model.graph.Block;
import com.garravan.keplast.odc.model.graph.BranchBegin;
import com.garravan.keplast.odc.model.graph.Graph;
import com.garravan.keplast.odc.model.graph.GroupBegin;
import com.garravan.keplast.odc.model.graph.ProvideConditionNode;
import com.garravan.keplast.odc.model.graph.StartCondition;
import com.garravan.keplast.odc.model.graph.Status;
import com.garravan.keplast.odc.model.templates.Template;
import com.garravan.keplast.odc.model.templates.TemplateModel;
import com.garravan.keplast.odc.model.templates.TemplateStorage;
import com.garravan.keplast.odc.model.templates.TemplateWriter;
import com.sun.xml.tree.XmlDocument;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class TemplateTest {

    private final TemplateStorage storage = new TemplateStorage();

    /**
     * A new model for each lookup, so a lookup made after a rename or removal starts from a model
     * built after that change.
     */
    private static Template stored(String fileName) {
        TemplateModel model = new TemplateModel();
        model.getTemplates();
        return model.findTempalteByFileName(fileName);
    }

    @Test
    public void groupSavedAsTemplateIsReadBackIntoTheSameStructure() throws Exception {
        OdcMachine.writeSequence(2, OdcMachine.PARALLEL_GROUP);
        // A line break in the description checks that multi-line text survives the written file.
        OdcMachine.set("ODC1.sv_GroupParameter[1].sDescription", "closes\nand opens");
        Graph graph = new OdcMachine().load();
        GroupBegin group = (GroupBegin) graph.getRoot().getFirstSuccessor();
        BranchBegin parallel = (BranchBegin) group.getFirstSuccessor();
        ProvideConditionNode close = (ProvideConditionNode) parallel.getSuccessorAt(0);
        // The second branch waits for the first branch's node at 12.5; after the copy, this
        // reference must point at the copied node, not the original.
        parallel.getSuccessorAt(1).setStartCondition(new StartCondition(close, 0, 12.5, false));
        IGroupAction action = group.getGroupAction();

        // as SaveTemplateDialog saves it
        storage.write(new Template(action.getGroupName(), action.getDescription(), action.getGroupIcon(), "mould cycle"),
            new TemplateWriter().createDocument(group));
        Template template = stored("mould cycle");
        assertEquals("Group 1", template.getName());
        assertEquals("closes\nand opens", template.getDescription());

        Status status = new Status();
        Block block = graph.getNodeFactory().createBlockAndResetPropertiesFor(template, status);
        assertTrue(String.valueOf(status.getMessageList()), status.isOK());
        // The path follows one branch from begin to end, so the second branch is checked on its
        // own below.
        assertEquals("GroupBegin BranchBegin MovementNode:1 BranchEnd GroupEnd", OdcMachine.path(block.getBegin(), block.getEnd()));
        GroupBegin copy = (GroupBegin) block.getBegin();
        assertEquals("Group 1", copy.getGroupAction().getGroupName());
        BranchBegin parallelCopy = (BranchBegin) copy.getFirstSuccessor();
        assertEquals("MovementNode:2 BranchEnd", OdcMachine.path(parallelCopy.getSuccessorAt(1), parallelCopy.getBranchEnd()));
        StartCondition condition = parallelCopy.getSuccessorAt(1).getStartCondition();
        // assertSame proves the condition was remapped to the copy's own first branch node.
        assertSame(parallelCopy.getSuccessorAt(0), condition.getNode());
        assertEquals(12.5, condition.getPhysicalPosition(), 0);

        // both group instances of the machine are used now
        status = new Status();
        // The original group and the first copy now hold both group instances, so a further copy
        // returns null and reports OutOfInstances.
        assertNull(graph.getNodeFactory().createBlockAndResetPropertiesFor(template, status));
        assertTrue(String.valueOf(status.getMessageList()), status.getMessageList().elementAt(0).toString().indexOf("OutOfInstances") >= 0);

        // Renaming changes the file name only; the template's name is still the group's.
        assertTrue(storage.rename(template, "renamed"));
        assertNull(stored("mould cycle"));
        Template renamed = stored("renamed");
        assertEquals("Group 1", renamed.getName());
        assertTrue(storage.remove(renamed));
        assertNull(stored("renamed"));
    }

    @Test
    public void templatesThatDoNotFitTheMachineAreRefused() throws Exception {
        OdcMachine.writeSequence(new int[][] { OdcMachine.START, OdcMachine.END });
        Graph graph = new OdcMachine().load();
        // Each document matches the key at the same index below, so both arrays must keep the same
        // order. The third refers to a node that the document does not contain, the fourth has an
        // unknown version and the fifth has a node outside any group.
        String[] documents = {
            "<template version='1.0'><group><node type='300.1.1.1'/></group></template>", // no such component
            "<template version='1.0'><group><node type='200.1.9.1'/></group></template>", // no such movement
            "<template version='1.0'><group><node type='200.1.1.1'><startCondition ref='7' pos='1'/></node></group></template>",
            "<template version='2.0'><group/></template>",
            "<template version='1.0'><node type='200.1.1.1'/></template>" };
        String[] keys = { "MissingComponent", "MissingMovement", "ReferencedNodeMissing", "InvalidVersion", "GroupMissing" };
        for (int i = 0; i < documents.length; i++) {
            // Every document is written under the same file name and removed at the end of its
            // iteration, so the next write starts without it.
            Template template = new Template("t", "", "", "invalid");
            storage.write(template, XmlDocument.createXmlDocument(new ByteArrayInputStream(documents[i].getBytes("UTF-8")), false));
            Status status = new Status();
            assertNull(documents[i], graph.getNodeFactory().createBlockAndResetPropertiesFor(template, status));
            // Only the first message is checked, and only for containing the key.
            assertTrue(status.getMessageList() + " " + keys[i], status.getMessageList().elementAt(0).toString().indexOf(keys[i]) >= 0);
            storage.remove(template);
        }
    }
}
