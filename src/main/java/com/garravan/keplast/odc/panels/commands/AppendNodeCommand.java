/*
 * Appends a new node after an existing one and undoes by removing the new node, reporting the
 * existing node as the reference for an after insertion.
 */
package com.garravan.keplast.odc.panels.commands;

import com.garravan.keplast.odc.commands.Command;
import com.garravan.keplast.odc.model.graph.Node;

public class AppendNodeCommand extends Command implements IInsertNodeCommand {
  private Node node;
  private Node newNode;

  public AppendNodeCommand(Node node, Node newNode) {
    this.node = node;
    this.newNode = newNode;
  }

  public Node getReferenceNode() {
    return node;
  }

  public String getInsertPosition() {
    return POSITION_AFTER;
  }

  public void execute() {
    node.append(newNode);
  }

  public void undo() {
    newNode.remove();
  }
}
