/*
 * A visible graph node that carries one duration action and answers every action query by
 * delegating to it: aggregate, start delay, duration, continue-without-ready flag and read-only
 * state. accept passes the node to the visitor's visit method and returns the visitor's boolean
 * result.
 */
package com.garravan.keplast.odc.model.graph;

import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.core.IAction;
import com.garravan.keplast.odc.model.core.IDurationAction;

public class DurationNode extends VisibleNode
{

   // MEMBERS

   private IDurationAction action;

   // CONSTRUCTION

   public DurationNode ( Graph graph, int id, IDurationAction action )
   {
      super ( graph, id );
      // The action is stored without a check, and every getter below dereferences it.
      this.action = action;
   }

   // ACTION

   public IAction getAction ()
   {
      // Routed through getDurationAction, so both accessors yield the same object; this one
      // returns it under the general action type.
      return getDurationAction ();
   }

   public Aggregate getAggregate ()
   {
      return action.getAggregate ();
   }

   public IDurationAction getDurationAction ()
   {
      return action;
   }

   public int getStartDelay ()
   {
      return action.getStartDelay ();
   }

   public int getDuration ()
   {
      return action.getDuration ();
   }

   public boolean getContinuesWithoutReady ()
   {
      return action.continuesWithoutReady ();
   }

   public boolean isReadOnly ()
   {
      return action.isReadOnly ();
   }

   // TRAVERSAL

   public boolean accept ( INodeVisitor visitor ) throws Exception
   {
      return visitor.visit ( this );
   }

}
