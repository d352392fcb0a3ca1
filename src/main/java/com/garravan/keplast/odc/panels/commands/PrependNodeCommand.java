/*
 * Puts a new node directly before an existing one and undoes by removing the new node, reporting
 * the existing node as the reference for a before insertion.
 */
package com.garravan.keplast.odc.panels.commands;

import com.garravan.keplast.odc.commands.Command;
import com.garravan.keplast.odc.model.graph.Node;

public class PrependNodeCommand extends Command implements IInsertNodeCommand {
  private Node node;
  private Node newNode;

  public PrependNodeCommand(Node node, Node newNode) {
    this.node = node;
    this.newNode = newNode;
  }

  public Node getReferenceNode() {
    return node;
  }

  public String getInsertPosition() {
    return POSITION_BEFORE;
  }

  public void execute() {
    node.prepend(newNode);
  }

  public void undo() {
    newNode.remove();
  }
}
