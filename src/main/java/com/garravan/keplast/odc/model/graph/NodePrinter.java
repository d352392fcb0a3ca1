/*
 * Writes a plain-text dump of a node graph, one block per node. The static `print` wraps
 * `System.out` in a writer and passes a `NodePrinter` to `NodeTraverser.traverseBreadthFirst`,
 * which calls one `visit` overload per node. Each overload builds an optional suffix and hands it
 * to `printNode`. `printNode` writes the simple class name, the node id and the suffix, then the
 * ids of the predecessors and successors. The visitor returns true from every visit and never
 * flushes; flushing is done once by the static `print`.
 */
package com.garravan.keplast.odc.model.graph;

import com.garravan.keplast.odc.model.core.IAction;
import com.garravan.keplast.odc.model.graph.traversal.NodeTraverser;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Vector;

public class NodePrinter implements INodeVisitor
{
	/**
	 * Output target shared by every print call. Nothing here closes it.
	 */
	private Writer writer;
	
	public NodePrinter( Writer writer )
	{
		this.writer = writer;
	}
	
	
	protected void print( String s ) throws IOException
	{
		writer.write( s );
	}


	protected void println( String s ) throws IOException
	{
		print( s );
		println();
	}


	protected void println() throws IOException
	{
		writer.write( "\n" );
	}


	private void printNode( Node node, String text ) throws IOException
	{
		String className = node.getClass().getName();
		// Strips the package from the class name. For example,
		// `com.garravan.keplast.odc.model.graph.VoidNode` becomes `VoidNode`. A name with no dot
		// gives -1 + 1 = 0, so the whole name is kept.
		className = className.substring( className.lastIndexOf( '.' ) + 1 );
		
		if( text == null )
		{
			println( new StringBuffer( className ).append( " " )
					.append( node.getId() )
					.toString() );
		}
		else
		{
			// The text is appended right after the id with no separator, so callers start it with
			// `": "` or `" to "`.
			println( new StringBuffer( className ).append( " " )
					.append( node.getId() )
					.append( text )
					.toString() );
		}
		
		// Each list goes on its own indented line. The line is left out when the list is empty.
		printNodeIds( "  Predecessors: ", node.getPredecessors() );
		printNodeIds( "  Successors: ", node.getSuccessors() );
	}


	private void printNode( Node node ) throws IOException
	{
		printNode( node, null );
	}

	
	private void printNodeIds( String prefix, Vector nodes ) throws IOException
	{
		// An empty neighbour list writes nothing, not even the prefix or a newline.
		if( nodes.size() == 0 )
		{
			return;
		}
		
		print( prefix );

		boolean first = true;

		Enumeration it = nodes.elements();

		while( it.hasMoreElements() )
		{
			final Node node = (Node) it.nextElement();

			if( !first )
			{
				print( ", " );
			}
			else
			{
				first = false;
			}

			// Ids are joined with `", "`, for example `  Successors: 4, 7`.
			print( Integer.toString( node.getId() ) );
		}
		
		println();
	}


	public boolean visit( Sequence sequence ) throws Exception
	{
		printNode( sequence );

		return true;
	}


	public boolean visit( SequenceEnd endSequence ) throws Exception
	{
		printNode( endSequence );

		return true;
	}


	public boolean visit( BranchBegin node ) throws Exception
	{
		printNode( node );

		return true;
	}


	public boolean visit( BranchEnd node ) throws Exception
	{
		printNode( node );

		return true;
	}


	public boolean visit( GroupBegin node ) throws Exception
	{
		printNode( node );

		return true;
	}


	public boolean visit( GroupEnd node ) throws Exception
	{
		printNode( node );

		return true;
	}


	public boolean visit( MovementNode node ) throws Exception
	{
		final IAction movement = node.getMovementAction();
		String text = null;

		// A movement without an action is printed as just the class name and id. Otherwise the
		// suffix reads `: AggregateName.ActionName`, which requires the action's aggregate to be
		// non-null.
		if( movement != null )
		{
			text = new StringBuffer( ": " ).append( (movement.getAggregate()).getName() ).append( "." )
					.append( movement.getName() )
					.toString();
		}

		printNode( node, text );

		return true;
	}


	public boolean visit( MarkerBegin node ) throws Exception
	{
		// A missing partner is reported in the output rather than thrown, so a half-linked marker
		// pair still prints.
		if( node.getMarkerEnd() != null )
		{
			printNode( node, new StringBuffer( " to MarkerEnd " ).append( node.getMarkerEnd().getId() ).append( ": " )
					.append( node.getName() ).toString() );
		}
		else
		{
			printNode( node, ": MarkerEnd is null!" );
		}

		return true;
	}


	public boolean visit( MarkerEnd node ) throws Exception
	{
		if( node.getMarkerBegin() != null )
		{
			printNode( node, new StringBuffer( " from MarkerBegin " ).append( node.getMarkerBegin().getId() )
					.append( ": " ).append( node.getMarkerBegin().getName() ).toString() );
		}
		else
		{
			printNode( node, ": MarkerBegin is null!" );
		}

		return true;
	}


	public boolean visit( DurationNode node ) throws Exception
	{
		printNode( node );

		return true;
	}


	public boolean visit( EventNode node ) throws Exception
	{
		printNode( node );

		return true;
	}


	public boolean visit( StartWaitStopNode node ) throws Exception
	{
		printNode( node );

		return true;
	}


	public boolean visit( ShakeNode node ) throws Exception
	{
		printNode( node );

		return true;
	}


	public boolean visit( MoveAndDurationNode node ) throws Exception
	{
		printNode( node );

		return true;
	}


	public boolean visit( CombinedPlastNode node ) throws Exception
	{
		printNode( node );

		return true;
	}


	public boolean visit( VoidNode node ) throws Exception
	{
		printNode( node );

		return true;
	}	
	
	
	public static void print( Node startNode )
	{
		Writer writer = new OutputStreamWriter( System.out );
		
		try
		{
			// Visits the graph breadth-first from `startNode`.
			NodeTraverser.traverseBreadthFirst( startNode, new NodePrinter( writer ) );
		}
		catch( RuntimeException e )
		{
			// Runtime exceptions go to the caller unchanged. Checked exceptions, such as a write
			// `IOException`, are only printed to the error stream.
			throw e;
		}
		catch( Exception e )
		{
			e.printStackTrace();			
		}
		finally
		{
			try
			{
				// Flushes even after a failure, so partial output still appears. A failing flush
				// is ignored. The writer is not closed, so `System.out` stays open.
				writer.flush();
			}
			catch( IOException e )
			{
			}
		}
	}
}
