/*
 * Properties dialog for a node that is being added. On confirm, the add command and the property
 * change run as one compound command and the node is selected. On cancel, the panel returns to
 * editing mode.
 */
package com.garravan.keplast.odc.panels.properties;

import com.garravan.keplast.odc.commands.ICommand;
import com.garravan.keplast.odc.model.graph.GraphCompoundCommand;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.commands.IInsertNodeCommand;
import com.garravan.keplast.odc.panels.handlers.HandlerSupport;

public class AddNodePropertiesDialog extends PropertiesDialog 
{
	private ICommand addCommand;
	
    public AddNodePropertiesDialog(IGraphPanel graphPanel, Node node, ICommand addCommand) 
    {
        super(graphPanel, node);
        
        this.addCommand = addCommand;
    }
    
    public AddNodePropertiesDialog(IGraphPanel graphPanel, Node node, IInsertNodeCommand insertCommand, ICommand addCommand) 
    {
        super(graphPanel, node, insertCommand);
        
        this.addCommand = addCommand;
    }
    
    protected void dialogCompleted(boolean mainButtonPressed) 
    {
    }
    
    protected boolean hasChanged(PropertySet oldPropertySet, PropertySet propertySet)
    {
    	// Every property set is reported as changed, even one equal to the old set.
    	return true;
    }
    
    protected void execute(IGraphPanel graphPanel, ICommand command)
    {
    	// Appending to the add command keeps the insertion and its property values in one step on
    	// the graph.
    	ICommand addCmd = GraphCompoundCommand.append(graphPanel.getGraph(), addCommand, command);
    	HandlerSupport.execute(graphPanel, addCmd);
       	HandlerSupport.select(graphPanel, getNode());
    }
    
    protected void canceled(IGraphPanel graphPanel)
    {
		HandlerSupport.enterEditingMode(graphPanel);
    }
}
