package com.garravan.keplast.odc.panels.commands;

import com.garravan.keplast.odc.commands.Command;
import com.garravan.keplast.odc.model.graph.BranchBegin;
import com.garravan.keplast.odc.model.graph.Graph;
import com.garravan.keplast.odc.model.graph.Node;

/**
 * Removes a branch from the graph. The empty branch (if there is only one)
 * and the following branch end are removed. For removing a non-empty branch
 * use a <code>RemoveBlockCommand</code> for the branch content.
 * @see RemoveBlockCommandFactory.
 */
public class RemoveBranchCommand extends Command {
  private BranchBegin branch;
  private Node first;
  private Node last;

  public RemoveBranchCommand(BranchBegin branch) {
    this.branch = branch;
  }

  public void execute() {
    // Neighbours are captured on first execute so undo can wrap the branch nodes around the same
    // nodes again.
    this.first = branch.getSingleSuccessor();
    this.last = branch.getBranchEnd().getSinglePredecessor();
    redo();
  }

  public void redo() {
    Graph graph = branch.getGraph();
    // Notifications stay paused so listeners never see a branch begin without its end.
    graph.pauseNotifications();
    try {
      branch.remove();
      branch.getBranchEnd().remove();
    }
    finally {
      graph.resumeNotifications();
    }
  }

  public void undo() {
    Graph graph = branch.getGraph();
    graph.pauseNotifications();
    try {
      // Both branch nodes are restored around the captured path, inverting redo.
      first.prepend(branch);
      last.append(branch.getBranchEnd());
    }
    finally {
      graph.resumeNotifications();
    }
  }

  public BranchBegin getBranch() {
    return branch;
  }
}
