package com.garravan.keplast.odc.model.graph;

/**
 * Finds the nodes whose position a given node may check: like the start condition targets, the
 * position movements of enabled aggregates inside the node's outermost enclosing branch that do not
 * already precede the node in its own branch.
 */
public class CheckPositionNodeSelector extends StartConditionNodeSelector
{
}
