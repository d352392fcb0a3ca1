/*
 * Lets insertion commands report the node they insert relative to, and whether that is before,
 * after or parallel to it.
 */
package com.garravan.keplast.odc.panels.commands;

import com.garravan.keplast.odc.model.graph.Node;

public interface IInsertNodeCommand {
  public final static String POSITION_BEFORE = "Before";
  public final static String POSITION_AFTER = "After";
  public final static String POSITION_PARALLEL = "Parallel";

  public Node getReferenceNode();

  public String getInsertPosition();
}
