/*
 * Receives the delta computed by PartialSequences and builds one compound graph command from it: a
 * removed marker becomes removal commands for its begin and end nodes, and an added marker becomes
 * insert commands placing both ends at the given links. The command is created lazily on the first
 * event, so getCommand returns null when no change was reported.
 */
package com.garravan.keplast.odc.panels.partial.sequence;

import com.garravan.keplast.odc.commands.CompoundCommand;
import com.garravan.keplast.odc.commands.ICommand;
import com.garravan.keplast.odc.model.graph.BranchBegin;
import com.garravan.keplast.odc.model.graph.Graph;
import com.garravan.keplast.odc.model.graph.GraphCompoundCommand;
import com.garravan.keplast.odc.model.graph.Link;
import com.garravan.keplast.odc.model.graph.MarkerBegin;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.panels.commands.AppendNodeCommand;
import com.garravan.keplast.odc.panels.commands.PrependNodeCommand;
import com.garravan.keplast.odc.panels.commands.RemoveNodeCommand;

/**
 * Creates the ICommand from a change in 
 * partial sequences by sending the events to the 
 * corresponding commands.
 */
public class ChangePartialSequencesFactory implements IDeltaReceiver {

	private CompoundCommand command;
		
	public ChangePartialSequencesFactory() {
	}
	
	public ICommand getCommand() {
		return command;
	}

	public void remove(MarkerBegin marker) {
		CompoundCommand cmd = getCompoundCommand(marker.getGraph());		
		cmd.addCommand(new RemoveNodeCommand(marker));
		cmd.addCommand(new RemoveNodeCommand(marker.getMarkerEnd()));
	}

	public void add(MarkerBegin marker, Link begin, Link end) {
		CompoundCommand cmd = getCompoundCommand(marker.getGraph());
		add(cmd, marker, begin);
		add(cmd, marker.getMarkerEnd(), end);
	}
	
	/**
	 * After a BranchBegin, the node goes in front of the link's target; otherwise it goes after
	 * the link's source, e.g. link A→B gives append after A.
	 */
	private void add(CompoundCommand cmd, Node node, Link link) {		
		if (link.getFrom() instanceof BranchBegin) {
			cmd.addCommand(new PrependNodeCommand(link.getTo(), node));
		} else {
			cmd.addCommand(new AppendNodeCommand(link.getFrom(), node));
		}	
	}
	
	/**
	 * The graph of the first marker received is used for the command, even if later markers report
	 * another graph.
	 */
	private CompoundCommand getCompoundCommand(Graph graph) {
		if (command == null) {
			command = new GraphCompoundCommand(graph); 
		}
		return command;
	}
	

	

}
