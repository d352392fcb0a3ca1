package com.garravan.keplast.odc;

import static org.junit.Assert.assertArrayEquals;

import com.garravan.keplast.odc.commands.CommandStack;
import com.garravan.keplast.odc.commands.ICommand;
import com.garravan.keplast.odc.model.graph.Graph;
import com.garravan.keplast.odc.model.graph.GraphCompoundCommand;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.Status;
import com.garravan.keplast.odc.panels.commands.AppendBlockCommand;
import com.garravan.keplast.odc.panels.commands.RemoveBlockCommandFactory;
import com.garravan.keplast.odc.panels.commands.RemoveNodeCommandFactory;
import com.garravan.keplast.odc.panels.commands.SetChildActionUsed;
import com.garravan.keplast.odc.utils.Set;

import org.junit.Test;

/**
 * Edits built as the editor's insert, move and remove actions build them, run through the
 * command stack, undone and redone.
 */
public class EditCommandsTest {

    private final CommandStack stack = new CommandStack();
    private Graph graph;

    private Node[] sequence() {
        java.util.Vector nodes = new java.util.Vector();
        for (Node node = graph.getRoot().getFirstSuccessor(); node.getFirstSuccessor() != null; node = node.getFirstSuccessor()) {
            nodes.addElement(node);
        }
        return (Node[]) nodes.toArray(new Node[nodes.size()]);
    }

    private void check(ICommand command, Node[] before, Node[] after) {
        assertArrayEquals(before, sequence());
        stack.execute(command);
        assertArrayEquals(after, sequence());
        stack.undo();
        assertArrayEquals(before, sequence());
        stack.redo();
        assertArrayEquals(after, sequence());
    }

    @Test
    public void insertMoveAndRemoveAreUndoneAndRedone() throws Exception {
        OdcMachine.writeSequence(new int[][] { OdcMachine.START, OdcMachine.CLOSE, OdcMachine.OPEN, OdcMachine.END });
        graph = new OdcMachine().load();
        Node close = graph.getRoot().getFirstSuccessor();
        Node open = close.getFirstSuccessor();

        Node copy = graph.getNodeFactory().createBlockAndResetPropertiesFor(close.getAction(), new Status()).getBegin();
        check(new AppendBlockCommand(open, copy, copy), new Node[] { close, open }, new Node[] { close, open, copy });

        GraphCompoundCommand move = new GraphCompoundCommand(graph);
        move.addCommand(RemoveBlockCommandFactory.createForMove(close, close, new Set(close)));
        move.addCommand(new AppendBlockCommand(copy, close, close));
        check(move, new Node[] { close, open, copy }, new Node[] { open, copy, close });

        check(SetChildActionUsed.append(RemoveNodeCommandFactory.create(open), open, false), new Node[] { open, copy, close },
            new Node[] { copy, close });
    }
}
