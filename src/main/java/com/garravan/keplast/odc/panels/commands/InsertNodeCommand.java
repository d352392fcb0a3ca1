/*
 * Inserts a node between two given nodes by appending it after begin toward end, and undoes by
 * removing that node again.
 */
package com.garravan.keplast.odc.panels.commands;

import com.garravan.keplast.odc.commands.Command;
import com.garravan.keplast.odc.model.graph.Node;

public class InsertNodeCommand extends Command {
  private Node begin;
  private Node end;
  private Node node;

  public InsertNodeCommand(Node begin, Node end, Node node) {
    this.begin = begin;
    this.end = end;
    this.node = node;
  }

  public void execute() {
    redo();
  }

  public void redo() {
    begin.append(node, end);
  }

  public void undo() {
    node.remove();
  }
}
