/*
 * Static helpers shared by graph panel actions and handlers. They switch the panel's active
 * handler, set the selection, create blocks through the graph's node factory, and add them either
 * directly or through a properties dialog. Commands run on the panel's command stack with the
 * ignore handler active, and the edit handler is installed afterwards. They also find where an
 * insert command sits inside a compound command, and clean up empty groups and partial sequences
 * after an edit.
 */
package com.garravan.keplast.odc.panels.handlers;

import com.ibm.log4j.Category;
import com.garravan.keplast.odc.commands.CompoundCommand;
import com.garravan.keplast.odc.commands.ICommand;
import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.core.IAction;
import com.garravan.keplast.odc.model.core.IChildAction;
import com.garravan.keplast.odc.model.graph.Block;
import com.garravan.keplast.odc.model.graph.BlockAndContext;
import com.garravan.keplast.odc.model.graph.BranchBegin;
import com.garravan.keplast.odc.model.graph.GraphCompoundCommand;
import com.garravan.keplast.odc.model.graph.GraphPropertyTester;
import com.garravan.keplast.odc.model.graph.MarkerBegin;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.Status;
import com.garravan.keplast.odc.model.graph.selection.ISelection;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.IHandler;
import com.garravan.keplast.odc.panels.commands.IInsertNodeCommand;
import com.garravan.keplast.odc.panels.commands.RemoveBlockCommand;
import com.garravan.keplast.odc.panels.commands.SetChildActionUsed;
import com.garravan.keplast.odc.panels.dialogs.StatusDialog;
import com.garravan.keplast.odc.panels.partial.sequence.PartialSequences;
import com.garravan.keplast.odc.panels.properties.AddNodePropertiesDialog;

import java.util.Enumeration;

public class HandlerSupport {

  /**
   * The ignore handler is installed before the command runs, so events arriving during execution
   * are dropped, and the edit handler is installed afterwards.
   */
  public static void execute(IGraphPanel panel, ICommand command) {
    // ignore mouse events while executing command
    panel.setHandler(panel.getHandlerIgnore());
    panel.getCommandStack().execute(command);
    enterEditingMode(panel);
  }

  public static void enterEditingMode(IGraphPanel panel) {
    panel.setHandler(panel.getHandlerEdit());
  }

  public static void clearHandler(IGraphPanel panel) {
    panel.setHandler(panel.getHandlerIgnore());
  }

  /**
   * Activate the handler according to the current mode.
   * @param panel
   */
  public static void restoreHandler(IGraphPanel panel) {
    // Mode value 1 selects the edit handler; any other mode value selects the monitor handler.
    if (panel.getMode() == 1) {
      panel.setHandler(panel.getHandlerEdit());
    } else {
      panel.setHandler(panel.getHandlerMonitor());
    }
  }

  /**
   * Activate the handler according to the current mode and store the given selection value as transient information in
   * the new handler.
   */
  public static void restoreHandler(IGraphPanel panel, boolean keepSelection) {
    IHandler handler;
    if (panel.getMode() == 1) {
      handler = panel.getHandlerEdit();
    } else {
      handler = panel.getHandlerMonitor();
    }
    // The flag is set on the chosen handler before it is installed on the panel.
    handler.setKeepSelectionOnNextActivation(keepSelection);
    panel.setHandler(handler);
  }

  /**
   * Replaces the whole node selection with the given node.
   */
  public static void select(IGraphPanel panel, Node node) {
    Node[] newSelection = new Node[] { node };
    panel.setSelectedSequenceNodes(newSelection);
  }

  public static void selectAggregate(IGraphPanel panel, Aggregate aggregate) {
    Aggregate[] newSelection = new Aggregate[] { aggregate };
    panel.setSelectedAggregates(newSelection);
  }

  /** Add a block to the graph either silently or via a properties dialog. */
  public static void addBlock(IGraphPanel panel, Block block, ICommand addCommand) {
    Node node = block.getBegin();
    ICommand command;
    IChildAction childAction;
    if (! shouldInsertSilently(block) && SetChildActionUsed.hasChildAction(node)) {
      command = SetChildActionUsed.append(addCommand, node, true);
      childAction = SetChildActionUsed.getChildAction(node);
      if (childAction.getProperties() == null || childAction.getProperties().length == 0) {
        execute(panel, command);
        select(panel, node);
        return;
      }

      // Action has properties, open property dialog to enter
      // property values or templates.
      IInsertNodeCommand insCommand = extractInsertNodeCommand(command);
      AddNodePropertiesDialog dialog = null;
      // When the combined command contains an insert node command, the dialog also receives that
      // inner command.
      if (insCommand != null) {
        dialog = new AddNodePropertiesDialog(panel, node, insCommand, command);
      } else {
        dialog = new AddNodePropertiesDialog(panel, node, command);
      }
      dialog.showDialog();
    } else {
      execute(panel, addCommand);
      select(panel, node);
    }
  }
  
  /**
   * Only a BlockAndContext can ask for silent insertion; plain blocks never do.
   */
  private static boolean shouldInsertSilently(Block block) {
    if (block instanceof BlockAndContext) {
      if (((BlockAndContext) block).shouldInsertSilently()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Every problem the factory reports goes into the Status. When it is not OK, each message is
   * logged, the status dialog is shown, edit mode is restored and null is returned, so callers
   * must check for null.
   */
  public static Block createBlock(IGraphPanel panel, IAction action) {
    Status status = new Status();
    Block block = panel.getGraph().getNodeFactory().createBlockAndResetPropertiesFor(action, status);
    if (status.isOK()) {
      return block;
    } else {
      for (Enumeration it = status.getMessageList().elements(); it.hasMoreElements();) {
        LOG.error(it.nextElement());
      }
      StatusDialog.show(status);
      enterEditingMode(panel);
      return null;
    }
  }

  /**
   * Only the direct children of a compound command are searched, and the first insert node command
   * found is returned. A command nested deeper inside another compound is not found. Null is
   * returned when there is none.
   */
  private static IInsertNodeCommand extractInsertNodeCommand(ICommand command) {
    if (command instanceof CompoundCommand) {
      for (Enumeration it = ((CompoundCommand) command).getCommands().elements(); it.hasMoreElements();) {
        ICommand cmd = (ICommand) it.nextElement();
        if (cmd instanceof IInsertNodeCommand) {
          return (IInsertNodeCommand) cmd;
        }
      }
    } else {
      if (command instanceof IInsertNodeCommand) {
        return (IInsertNodeCommand) command;
      }
    }
    return null;
  }

  /**
   * True only for a partial branch selection whose block hangs directly below the selected branch
   * begin, and when the number of the begin's successors is one more than the number of selected
   * blocks. For example, 3 successors and 2 selected blocks give true, while 3 successors and 1
   * block give false.
   */
  public static boolean entireBranchSelected(ISelection selection, Block block) {
    if (! selection.isPartialBranchSelected()) {
      return false;
    }
    BranchBegin branch = selection.getBranchBegin();
    if (block.getBegin().getSinglePredecessor() != branch) {
      return false;
    }
    if (branch.getSuccessors().size() == selection.getBlocks().length + 1) {
      return true;
    }
    return false;
  }

  /**
   * Appends a command that removes the group-symbol if a group action is added/removed to/from the given block.
   * @param command
   * @param begin
   * @param end
   */
  public static void appendRemoveEmptyGroupCommand(GraphCompoundCommand command, Node begin, Node end) {
    // No group encloses the body between begin and end, so nothing is appended.
    Block group = GraphPropertyTester.getGroupForBody(begin, end);
    if (group == null) {
      return;
    }
    command.addCommand(new RemoveBlockCommand(group.getBegin(), group.getEnd()));
    SetChildActionUsed.append(command, group.getBegin(), false);
  }

  /**
   * Unsets the named partial sequence if its marker among the given markers is empty
   * @param markers
   * @param sequenceNames
   * @param sequences
   */
  public static void appendRemoveEmptySequenceCommand(MarkerBegin[] markers, String[] sequenceNames, PartialSequences sequences) {

    // Every name is compared against every marker, so a sequence named twice, or matched by
    // several markers, can be unset more than once.
    for (int i = 0; i < sequenceNames.length; i++) {
      String sequenceName = sequenceNames[i];
      for (int j = 0; j < markers.length; j++) {
        MarkerBegin markerBegin = markers[j];
        if (sequenceName.equals(markerBegin.getName())) {
          // The node two steps after the marker begin is compared with its marker end, which
          // matches when exactly one node lies between them.
          Node followObject = markerBegin.getFirstSuccessor().getFirstSuccessor();
          if (followObject == markerBegin.getMarkerEnd()) {
            sequences.getPartialSequence(sequenceName).unset();
          }
        }
      }
    }
  }

  // Logging
  private static final Category LOG = Category.getInstance(HandlerSupport.class.getName());

}
