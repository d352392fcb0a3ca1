/*
 * Works out the allowed position range for a graph node from its neighbours on the same aggregate.
 * A visitor pass over a single node records that node's target variable and direction. The static
 * helpers build extractors for the node and for its previous and next aggregate nodes. A
 * neighbour's target value becomes a bound only when that neighbour moves in the same direction;
 * otherwise the bound falls back to the aggregate's physical limits. Further helpers convert a
 * range to display units, put a pair in ascending order and cut values to the variable's decimal
 * count.
 */
package com.garravan.keplast.odc.panels.dialogs;

import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.odc.model.core.Direction;
import com.garravan.keplast.odc.model.graph.CombinedPlastNode;
import com.garravan.keplast.odc.model.graph.DurationNode;
import com.garravan.keplast.odc.model.graph.MoveAndDurationNode;
import com.garravan.keplast.odc.model.graph.MovementNode;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.NodeVisitor;
import com.garravan.keplast.odc.model.graph.ShakeNode;
import com.garravan.keplast.odc.model.graph.traversal.BackwardEnumeration;
import com.garravan.keplast.odc.model.graph.traversal.ForwardEnumeration;
import com.garravan.keplast.odc.panels.commands.IInsertNodeCommand;

public class PositionPlausExtractor extends NodeVisitor {
  /**
   * Stays null for node types whose visit sets no target, such as duration nodes, and when
   * visiting fails.
   */
  private KVariable kvarTarget = null;
  private Direction direction = null;

  /**
   * Visiting happens here, and any exception, including one from a null node, is swallowed and
   * leaves both fields null. The static helpers wrap their use of these fields in try blocks, so a
   * null field ends up as a missing bound.
   */
  public PositionPlausExtractor(Node n) {
    try {
      n.accept(this);
    } catch (Exception ex) {
    }
  }

  public KVariable getTargetValue() {
    return kvarTarget;
  }

  public Direction getDirection() {
    return direction;
  }

  /**
   * Returns {next, prev}: next is the node's own target value and prev is the target of the
   * previous aggregate node, with no direction check. A missing next falls back to the aggregate
   * minimum, and a missing prev falls back to the maximum.
   */
  public static Number[] getPlausibilityRangesToPrev(Node n) {
    Number next = null;
    Number prev = null;

    try {
      next = new PositionPlausExtractor(n).getTargetValue().getNumberValue();
    } catch (Exception ex) {
    }

    if (n != null) {
      try {
        Node prevNode = n.getGraph().getAggregateNodeMap().getPrevAggregateNode(n);
        prev = new PositionPlausExtractor(prevNode).getTargetValue().getNumberValue();
      } catch (Exception ex) {
      }
    }

    if (next == null) {
      next = new Double(n.getAggregate().getMinimumPhysicalPosition());
    }
    if (prev == null) {
      prev = new Double(n.getAggregate().getMaximumPhysicalPosition());
    }

    return new Number[] { next, prev };
  }

  /**
   * Maps each value through the variable's PLC-to-display conversion into a new array; a null
   * variable returns the same array unchanged.
   */
  public static Number[] convertRangesToDisplayedValue(Number[] ranges, KVariable converter) {
    if (converter == null) {
      return ranges;
    }

    Number[] result = new Number[ranges.length];
    for (int i = 0; i < result.length; i++) {
      result[i] = (Number) converter.convertPlcValueToDisplayedValue(ranges[i]);
    }
    return result;
  }

  /**
   * Swaps in place when a two-element pair is descending, so {5, 2} becomes {2, 5}; null and other
   * lengths are returned untouched.
   */
  public static Number[] sortRanges(Number[] ranges) {
    if (ranges != null && ranges.length == 2 && ranges[0].doubleValue() > ranges[1].doubleValue()) {
      Number tmp = ranges[0];
      ranges[0] = ranges[1];
      ranges[1] = tmp;
    }
    return ranges;
  }

  /**
   * Truncates Double and Float entries in place to the variable's decimal count and leaves other
   * Number types as they are; a negative value moves toward zero, so -3.176 with 2 decimals gives
   * -3.17.
   */
  public static Number[] limitValuesToFormat(Number[] ranges, KVariable variable) {
    if (variable != null && ranges != null) {
      // The factor is ten to the power of the decimal count; with 2 decimals it is 100,
      // so 3.176 becomes (int)317.6 / 100 = 3.17. The int cast truncates toward zero.
      int factor = (int) Math.pow(10, variable.getPostKomma());
      // A negative decimal count gives a factor below one, which the int cast turns into 0, so the
      // loop is skipped rather than dividing by zero.
      if (factor > 0) {
        for (int i = 0; i < ranges.length; i++) {
          if (ranges[i] instanceof Double) {
            ranges[i] = new Double(((int) (factor * ranges[i].doubleValue())) / ((double) factor));
          } else if (ranges[i] instanceof Float) {
            ranges[i] = new Float(((int) (factor * ranges[i].floatValue())) / ((float) factor));
          }
        }
      }
    }
    return ranges;
  }

  /**
   * Returns {prev, next} in PLC units, using the same-direction neighbours found without the
   * second lookup option. For fallbacks, left-to-right takes the RAW maximum for next and the RAW
   * minimum for prev, right-to-left takes the reverse, and any other direction takes the RAW
   * minimum for both.
   */
  public static Number[] getPlausibilityRanges(Node n) {
    Number next = null;
    Number prev = null;

    Direction myDirection = new PositionPlausExtractor(n).getDirection();

    if (n != null) {
      try {
        Node nextNode = n.getGraph().getAggregateNodeMap().getNextAggregateNode(n, false);
        PositionPlausExtractor peNextNode = new PositionPlausExtractor(nextNode);
        // equals is called on the neighbour's direction, so a neighbour without a direction
        // throws, the exception is caught, and the bound stays unset.
        if (peNextNode.getDirection().equals(myDirection)) {
          next = peNextNode.getTargetValue().getNumberValue();
        }
      } catch (Exception ex) {
      }

      try {
        Node prevNode = n.getGraph().getAggregateNodeMap().getPrevAggregateNode(n, false);
        PositionPlausExtractor pePrevNode = new PositionPlausExtractor(prevNode);
        if (pePrevNode.getDirection().equals(myDirection)) {
          prev = pePrevNode.getTargetValue().getNumberValue();
        }
      } catch (Exception ex) {
      }
    }

    if (next == null) {
      if (myDirection.equals(Direction.LEFT_TO_RIGHT)) {
        next = new Double(n.getAggregate().getMaximumPhysicalPositionRAW());
      } else {
        next = new Double(n.getAggregate().getMinimumPhysicalPositionRAW());
      }
    }

    if (prev == null) {
      if (myDirection.equals(Direction.RIGHT_TO_LEFT)) {
        prev = new Double(n.getAggregate().getMaximumPhysicalPositionRAW());
      } else {
        prev = new Double(n.getAggregate().getMinimumPhysicalPositionRAW());
      }
    }

    return new Number[] { prev, next };
  }

  /**
   * Applies the same range rule to a node that is not yet in the graph, taking its neighbours from
   * the insert command's reference node. If the reference is on another aggregate, the nearest
   * node on n's aggregate is searched backward for prev and forward for next. Otherwise the
   * reference becomes prev for an After insert or next for a Before insert, and its own aggregate
   * neighbour fills the other side.
   */
  public static Number[] getPlausibilityRanges(Node n, IInsertNodeCommand insertCommand) {
    Number next = null;
    Number prev = null;

    Direction myDirection = new PositionPlausExtractor(n).getDirection();

    Node nextNode = null;
    Node prevNode = null;

    Node referenceNode = insertCommand.getReferenceNode();

    if (!n.getAggregate().equals(referenceNode.getAggregate())) {
      BackwardEnumeration bwdEnum = new BackwardEnumeration(referenceNode);
      while (bwdEnum.hasMoreElements()) {
        Node pre = bwdEnum.nextNode();
        if (n.getAggregate().equals(pre.getAggregate())) {
          prevNode = pre;
          break;
        }
      }

      ForwardEnumeration fwdEnum = new ForwardEnumeration(referenceNode);
      while (fwdEnum.hasMoreElements()) {
        Node nxt = fwdEnum.nextNode();
        if (n.getAggregate().equals(nxt.getAggregate())) {
          nextNode = nxt;
          break;
        }
      }
    } else {
      // Any insert position other than After or Before leaves both neighbours null, so both bounds
      // come from the aggregate limits.
      if ("After".equals(insertCommand.getInsertPosition())) {
        prevNode = referenceNode;
        nextNode = referenceNode.getGraph().getAggregateNodeMap().getNextAggregateNode(referenceNode, false);
      } else if ("Before".equals(insertCommand.getInsertPosition())) {
        prevNode = referenceNode.getGraph().getAggregateNodeMap().getPrevAggregateNode(referenceNode, false);
        nextNode = referenceNode;
      }
    }

    try {
      // A null neighbour leaves the extractor's direction null, so the equals call throws, the
      // exception is caught, and the bound stays unset.
      PositionPlausExtractor peNextNode = new PositionPlausExtractor(nextNode);
      if (peNextNode.getDirection().equals(myDirection)) {
        next = peNextNode.getTargetValue().getNumberValue();
      }
    } catch (Exception ex) {
    }

    try {
      PositionPlausExtractor pePrevNode = new PositionPlausExtractor(prevNode);
      if (pePrevNode.getDirection().equals(myDirection)) {
        prev = pePrevNode.getTargetValue().getNumberValue();
      }
    } catch (Exception ex) {
    }

    if (next == null) {
      if (myDirection.equals(Direction.LEFT_TO_RIGHT)) {
        next = new Double(n.getAggregate().getMaximumPhysicalPositionRAW());
      } else {
        next = new Double(n.getAggregate().getMinimumPhysicalPositionRAW());
      }
    }

    if (prev == null) {
      if (myDirection.equals(Direction.RIGHT_TO_LEFT)) {
        prev = new Double(n.getAggregate().getMaximumPhysicalPositionRAW());
      } else {
        prev = new Double(n.getAggregate().getMinimumPhysicalPositionRAW());
      }
    }

    return new Number[] { prev, next };
  }

  /**
   * Each visit records the action's target variable and direction; ShakeNode uses its shake value
   * as the target.
   */
  public boolean visit(MovementNode node) throws Exception {
    kvarTarget = node.getMovementAction().getTargetValue();
    direction = node.getMovementAction().getDirection();
    return true;
  }

  /**
   * Duration nodes set only a direction, so their target stays null and they never supply a bound.
   */
  public boolean visit(DurationNode node) throws Exception {
    direction = node.getDurationAction().getDirection();
    return true;
  }

  public boolean visit(ShakeNode node) throws Exception {
    kvarTarget = node.getShakeAction().getShakeValue();
    direction = node.getShakeAction().getDirection();
    return true;
  }

  public boolean visit(MoveAndDurationNode node) throws Exception {
    kvarTarget = node.getMoveAndDurationAction().getTargetValue();
    direction = node.getMoveAndDurationAction().getDirection();
    return true;
  }

  public boolean visit(CombinedPlastNode node) throws Exception {
    kvarTarget = node.getCombinedPlastAction().getTargetValue();
    direction = node.getCombinedPlastAction().getDirection();
    return true;
  }
}
