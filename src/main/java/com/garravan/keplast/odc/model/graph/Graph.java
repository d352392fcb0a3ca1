/*
 * Holds the root node of a node graph together with per-graph state. That state includes the node
 * factory, registries of start conditions and check positions, an aggregate node map, a read-only
 * flag and a property validator. Change notification works with a nesting level:
 * pauseNotifications and resumeNotifications must be paired, and changes reported while paused are
 * collapsed into one listener notification on the outermost resume. Any change report, or a new
 * root, drops the cached topological node order, which is rebuilt lazily on the next request.
 * Marker lookups walk the graph breadth-first from the root.
 */
package com.garravan.keplast.odc.model.graph;

import com.ibm.log4j.Category;
import com.garravan.keplast.odc.model.graph.traversal.NodeCollector;
import com.garravan.keplast.odc.model.graph.traversal.NodeTraverser;
import com.garravan.keplast.odc.model.io.CheckPositionElement;
import com.garravan.keplast.odc.model.io.StartConditionElement;
import com.garravan.keplast.odc.panels.sequence.AggregateNodeMap;
import com.garravan.keplast.odc.utils.ListenerList;
import com.garravan.keplast.odc.utils.MultiMap;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A graph of nodes reachable from a root node.
 */
public class Graph
{

   // MEMBERS

   private final static Category LOG = Category.getInstance ( Graph.class.getName () );

   private INodeFactory factory;
   private Node root;

   private final ListenerList graphChangedListeners;
   /**
    * Zero means notifications are delivered immediately; each pause decrements it and each resume
    * increments it, so two pauses leave it at -2 and need two resumes.
    */
   private int notificationLevel;
   /**
    * Set when a change is reported while paused, and cleared only when the level returns to zero.
    */
   private boolean notificationPending;

   /**
    * Keyed by the ProvideConditionNode target, and each target can collect several source nodes.
    */
   private final MultiMap startConditions;
   private StartConditionElement startConditionElement;

   private CheckPositionElement checkPositionElement;
   /**
    * Keyed by CheckPosition with the source node as value; lookup by target has to scan every key.
    */
   private final Hashtable checkPositions;

   private final AggregateNodeMap aggregateNodeMap;
   
   /**
    * Cached topological order; null means stale.
    */
   private Node[] nodes;

   private boolean readOnly;
   private final GraphPropertyValidator validator;

   // CONSTRUCTION

   public Graph ()
   {
      graphChangedListeners = new ListenerList ( IGraphChangedListener.class );
      startConditions = new MultiMap ();
      checkPositions = new Hashtable ();
      aggregateNodeMap = new AggregateNodeMap ();
      readOnly = false;
      validator = new GraphPropertyValidator ();
   }

   public void setNodeFactory ( INodeFactory factory )
   {
      this.factory = factory;
   }

   public INodeFactory getNodeFactory ()
   {
      return factory;
   }

   // ELEMENTS

   public void setRoot ( Node root )
   {
      this.root = root;
      // A new root makes the cached node order stale.
      clearCache ();
   }

   public AggregateNodeMap getAggregateNodeMap()
   {
      return aggregateNodeMap;
   }
   
   public Node getRoot ()
   {
      return root;
   }

   public void setStartConditionElement ( StartConditionElement startConditionElement )
   {
      this.startConditionElement = startConditionElement;
   }

   public StartConditionElement getStartConditionElement ()
   {
      return startConditionElement;
   }

   public void setCheckPositionElement ( CheckPositionElement checkPositionElement )
   {
      this.checkPositionElement = checkPositionElement;
   }

   public CheckPositionElement getCheckPositionElement ()
   {
      return checkPositionElement;
   }

   void addStartCondition ( Node node, ProvideConditionNode target )
   {
      startConditions.put ( target, node );
   }

   void removeStartCondition ( Node node, ProvideConditionNode target )
   {
      startConditions.remove ( target, node );
   }

   public Vector getStartConditions ( Node target )
   {
      return startConditions.get ( target );
   }

   void addCheckPosition ( CheckPosition checkpos, Node source )
   {
      checkPositions.put ( checkpos, source );
   }

   void removeCheckPosition ( CheckPosition checkpos )
   {
      checkPositions.remove ( checkpos );
   }

   public Vector getCheckPositions ( Node target )
   {
      // Returns null rather than an empty Vector when no check position refers to target, so
      // callers must test for null.
      Vector targetPositions = null;
      Enumeration it = checkPositions.keys ();
      while ( it.hasMoreElements () )
      {
         CheckPosition obj = ( CheckPosition ) it.nextElement ();
         if ( target.equals ( obj.getNode () ) )
         {
            if ( targetPositions == null )
               targetPositions = new Vector ();
            targetPositions.addElement ( checkPositions.get ( obj ) );
         }
      }
      return targetPositions;
   }

   public boolean isReadOnly ()
   {
      return readOnly;
   }

   public void setReadOnly ( boolean readOnly )
   {
      this.readOnly = readOnly;
   }

   // LISTENERS

   public void addGraphChangedListener ( IGraphChangedListener listener )
   {
      graphChangedListeners.addListener ( listener );
   }

   public void removeGraphChangedListener ( IGraphChangedListener listener )
   {
      graphChangedListeners.removeListener ( listener );
   }

   public void pauseNotifications ()
   {
      notificationLevel--;
   }

   public void resumeNotifications ()
   {
      // Listeners are called at most once per outermost resume, however many changes were reported
      // during the pause.
      if ( silentlyResumeNotifications () )
        sendNotifications ();
   }
   
   public boolean silentlyResumeNotifications ()
   {
     // Example: at level -1 with a change pending, this call raises the level to 0, clears the
     // flag and returns true so the caller can send; at level -2 it only raises the level to -1
     // and returns false.
     notificationLevel++;
     if ( notificationLevel == 0 && notificationPending )
     {
        notificationPending = false;
        return true;
     }
     
     return false;
   }

   private void sendNotifications ()
   {
     IGraphChangedListener[] listeners = ( IGraphChangedListener[] ) graphChangedListeners.getListeners ();
     for ( int i = 0; i < listeners.length; i++ )
     {
        // Only RuntimeExceptions are caught; they are logged so that the remaining listeners are
        // still notified.
        try
        {
           listeners[ i ].graphChanged ( this );
        }
        catch ( RuntimeException e )
        {
           LOG.error ( "GraphChangedListener notification failed!", e );
        }
     }
   }
   
   public void notifyGraphChangedListeners ()
   {
      // cache is reset even when paused
      clearCache ();

      // While paused only the flag is set, and resumeNotifications later sends the single
      // notification.
      if ( notificationLevel == 0 )
        sendNotifications ();
      else
        notificationPending = true;
   }

   // ELEMENTS

   public MarkerBegin[] extractMarkers ()
   {
      final Vector markers = new Vector ();
      try
      {
         // The anonymous visitor overrides only the MarkerBegin case and always returns true, so
         // markers accumulate in breadth-first order from the root.
         NodeTraverser.traverseBreadthFirst ( root, new NodeVisitor ()
         {
            public boolean visit ( MarkerBegin node )
            {
               markers.addElement ( node );
               return true;
            }
         } );
      }
      catch ( Exception e )
      {
         // Checked exceptions from the traversal surface as an unchecked IllegalStateException.
         throw new IllegalStateException ( "NodeVisitor should not throw an exception!" );
      }
      MarkerBegin[] result = new MarkerBegin[ markers.size () ];
      markers.copyInto ( result );
      return result;
   }

   public MarkerBegin findMarker ( final String name )
   {
      // A one-element array lets the anonymous visitor hand back its match; the slot stays null
      // when no marker has the name.
      final MarkerBegin[] result = new MarkerBegin[ 1 ];
      try
      {
         NodeTraverser.traverseBreadthFirst ( root, new NodeVisitor ()
         {
            public boolean visit ( MarkerBegin node )
            {
               if ( name.equals ( node.getName () ) )
               {
                  result[ 0 ] = node;
                  // Returns false on a match, unlike extractMarkers, whose visitor returns true
                  // for every marker.
                  return false;
               }
               return true;
            }
         } );
      }
      catch ( Exception e )
      {
         throw new IllegalStateException ( "NodeVisitor should not throw an exception!" );
      }
      return result[ 0 ];
   }

   // GRAPH

   private void clearCache ()
   {
      nodes = null;
   }
   
   public Node[] getTopologicallyOrderedNodes ()
   {
      // The same array is returned to every caller until setRoot or notifyGraphChangedListeners
      // clears it, so callers must not modify it.
      if ( nodes == null )
        nodes = NodeCollector.getTopologicallyOrderedNodes ( getRoot () );
      return nodes;
   }

   // VALIDATION

   public boolean isValid ( Node node )
   {
     return validator.isValid ( node );
   }

   public void invalidate ( Node node )
   {
     // The cached validity is dropped before listeners are told, so any isValid calls they make
     // recompute the result.
     validator.invalidate ( node );
     notifyGraphChangedListeners ();
   }

}
