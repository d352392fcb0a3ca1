/*
 * Gives each distinct node a 1-based number the first time it is requested, and returns that same
 * number on later requests.
 */
package com.garravan.keplast.odc.panels.flow.layout;

import com.garravan.keplast.odc.model.graph.Node;

import java.util.Hashtable;

public class NodeNumbers
{
    private final Hashtable nodeToIntegerMap = new Hashtable();
    
    public NodeNumbers()
    {
    }
    
    public int get( Node node )
    {
        Integer number = (Integer)nodeToIntegerMap.get(node);
        
        if( number == null ) {
            // The map only grows, so size()+1 yields 1, 2, 3 and so on in first-request order, and
            // no number repeats.
            number  = new Integer(nodeToIntegerMap.size() + 1);
            nodeToIntegerMap.put( node, number );
        }
        return number.intValue();
    }
    
    public boolean contains( Node node )
    {
        return nodeToIntegerMap.containsKey( node );
    }
}
