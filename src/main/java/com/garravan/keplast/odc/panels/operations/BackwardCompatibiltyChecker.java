/*
 * Visits graph nodes and answers for each one whether it fits a backward compatible form,
 * returning true to accept a node. Plain nodes, markers and sequence bounds are always accepted,
 * and groups never are. Branches are accepted only when they bound a parallel block, or when they
 * form a main loop enclosing the whole sequence apart from markers. The main-loop begin met while
 * visiting is kept for later retrieval.
 */
package com.garravan.keplast.odc.panels.operations;

import com.garravan.keplast.odc.model.graph.BranchBegin;
import com.garravan.keplast.odc.model.graph.BranchEnd;
import com.garravan.keplast.odc.model.graph.CombinedPlastNode;
import com.garravan.keplast.odc.model.graph.DurationNode;
import com.garravan.keplast.odc.model.graph.EventNode;
import com.garravan.keplast.odc.model.graph.GroupBegin;
import com.garravan.keplast.odc.model.graph.GroupEnd;
import com.garravan.keplast.odc.model.graph.INodeVisitor;
import com.garravan.keplast.odc.model.graph.MarkerBegin;
import com.garravan.keplast.odc.model.graph.MarkerEnd;
import com.garravan.keplast.odc.model.graph.MoveAndDurationNode;
import com.garravan.keplast.odc.model.graph.MovementNode;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.Sequence;
import com.garravan.keplast.odc.model.graph.SequenceEnd;
import com.garravan.keplast.odc.model.graph.ShakeNode;
import com.garravan.keplast.odc.model.graph.StartWaitStopNode;
import com.garravan.keplast.odc.model.graph.VoidNode;
import com.garravan.keplast.odc.model.graph.traversal.BackwardEnumeration;
import com.garravan.keplast.odc.model.graph.traversal.ForwardEnumeration;

public class BackwardCompatibiltyChecker implements INodeVisitor
{
  /**
   * Holds the last main-loop begin visited. It is set before the position check, so it is stored
   * even when that visit returns false, and it stays null if no main loop is visited.
   */
  private BranchBegin mainLoop;
  
  public BranchBegin getMainLoop()
  {
    return this.mainLoop;
  }
  
  //INodeVisitor implementation
  
  public boolean visit(Sequence node) throws Exception
  {
    return true;
  }
  
  public boolean visit(SequenceEnd node) throws Exception
  {
    return true;
  }
  
  public boolean visit(BranchBegin begin) throws Exception
  {
    if (begin.isMainLoop())
    {
      /* is the branch begin the first statement in a sequence (only markers before it) ? */
      this.mainLoop = begin;
      BackwardEnumeration iter = new BackwardEnumeration(begin);
      iter.nextElement(); //skip the loop begin itself
      
      // Example: Sequence, MarkerBegin, loop begin returns true. Sequence, MovementNode, loop
      // begin stops at the movement node and returns false.
      while (iter.hasMoreElements())
      {
        Node node = iter.nextNode();
        if (node instanceof Sequence)
        {
          return true;
        }
        else if (node.isMarker() == false)
        {
          break;
        }
      }
      
      // Reached when a non-marker node stops the walk or when the enumeration runs out without
      // meeting the Sequence.
      return false;
    }
    else
    {
      // A branch begin that is not the main loop passes only if it opens a parallel block.
      return begin.isParallelBlockBegin();
    }
  }
  
  public boolean visit(BranchEnd end) throws Exception
  {
    if (end.isMainLoopEnd())
    {
      /* is the branch end the last statement in a sequence (only markers after it) ? */
      ForwardEnumeration iter = new ForwardEnumeration(end);
      iter.nextElement(); //skip the loop end itself
      
      // This mirrors the begin check: any non-marker node between the loop end and the SequenceEnd
      // rejects the loop.
      while (iter.hasMoreElements())
      {
        Node node = iter.nextNode();
        if (node instanceof SequenceEnd)
        {
          return true;
        }
        else if (node.isMarker() == false)
        {
          break;
        }
      }
      
      return false;
    }
    else
    {
      // A branch end that is not the main-loop end passes only if it closes a parallel block.
      return end.isParallelBlockEnd();
    }
  }
    
  public boolean visit(MarkerBegin node) throws Exception
  {
    return true;
  }
  
  public boolean visit(MarkerEnd node) throws Exception
  {
    return true;
  }
  
  public boolean visit(GroupBegin node) throws Exception
  {
    /* groups are not backward compatible */
    return false;
  }
  
  /**
   * The group end is rejected as well, matching the group begin.
   */
  public boolean visit(GroupEnd node) throws Exception
  {
    return false;
  }
  
  public boolean visit(MovementNode node) throws Exception
  {
    return true;
  }
  
  public boolean visit(DurationNode node) throws Exception
  {
    return true;
  }
  
  public boolean visit(EventNode node) throws Exception
  {
    return true;
  }
  
  public boolean visit(StartWaitStopNode node) throws Exception
  {
    return true;
  }
  
  public boolean visit(ShakeNode node) throws Exception
  {
    return true;
  }
  
  public boolean visit(CombinedPlastNode node) throws Exception
  {
    return true;
  }
  
  public boolean visit(MoveAndDurationNode node) throws Exception
  {
    return true;
  }

  public boolean visit(VoidNode node) throws Exception
  {
    return true;
  }
}
