/*
 * Runs a batch of graph commands so that listeners get one change notification per execute, redo
 * or undo instead of one per sub-command. Each of these pauses the graph's notifications, runs the
 * inherited compound behaviour and resumes in a finally block, so the pause is balanced even when
 * a sub-command throws. append either extends an existing graph compound in place or wraps the
 * first command in a new one.
 */
package com.garravan.keplast.odc.model.graph;

import com.garravan.keplast.odc.commands.CompoundCommand;
import com.garravan.keplast.odc.commands.ICommand;

/**
 * Executes commands on a graph in a batch, with graph notifications paused.
 */
public class GraphCompoundCommand extends CompoundCommand
{

    // MEMBERS

    private Graph graph;

    // CONSTRUCTION

    public GraphCompoundCommand ( Graph graph )
    {
        this.graph = graph;
    }

    // ACTION

    public void execute ()
    {
        try
        {
            graph.pauseNotifications ();
            super.execute ();
        }
        finally
        {
            graph.resumeNotifications ();
        }
    }

    public void redo ()
    {
        try
        {
            graph.pauseNotifications ();
            super.redo ();
        }
        finally
        {
            graph.resumeNotifications ();
        }
    }

    public void undo ()
    {
        try
        {
            graph.pauseNotifications ();
            super.undo ();
        }
        finally
        {
            graph.resumeNotifications ();
        }
    }

    public static ICommand append ( Graph graph, ICommand command1, ICommand command2 )
    {
        GraphCompoundCommand compoundCommand = null;
        // When command1 is already a graph compound it is mutated and returned, and the graph
        // argument is not used.
        if ( command1 instanceof GraphCompoundCommand )
            compoundCommand = ( GraphCompoundCommand ) command1;
        else
        {
            compoundCommand = new GraphCompoundCommand ( graph );
            compoundCommand.addCommand ( command1 );
        }
        compoundCommand.addCommand ( command2 );
        return compoundCommand;
    }

}
