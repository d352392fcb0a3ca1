/*
 * A visible graph node that carries one event action and delegates its aggregate, start delay and
 * read-only queries to it. accept passes the node to the visitor's visit method and returns the
 * visitor's result.
 */
package com.garravan.keplast.odc.model.graph;

import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.core.IAction;
import com.garravan.keplast.odc.model.core.IEventAction;

public class EventNode extends VisibleNode
{

   // MEMBERS

   private IEventAction action;

   // CONSTRUCTION

   public EventNode ( Graph graph, int id, IEventAction action )
   {
      super ( graph, id );
      this.action = action;
   }

   // ACTION

   public IAction getAction ()
   {
      // Returns the same object as getEventAction, typed as the general action interface.
      return getEventAction ();
   }

   public Aggregate getAggregate ()
   {
      return action.getAggregate ();
   }

   public IEventAction getEventAction ()
   {
      return action;
   }

   public int getStartDelay ()
   {
      return action.getStartDelay ();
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
