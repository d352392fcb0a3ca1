package com.garravan.keplast.odc.panels.tooltips;

import com.garravan.keplast.odc.model.graph.Node;

/** This is a wrapper for a graph node. Sometimes, we don't 
 * want the whole graph node for e.g. tool tip information,
 * we just want a few information. This can be created for that
 * purpose.
 *
 */
public class NodeToolTip
{
    private ToolTipTextProvider provider;
    private Node node;

    public NodeToolTip(ToolTipTextProvider provider, Node node)
    {
        this.provider = provider;
        this.node = node;
    }

    /** Returns a description for the wrapped node instance.
     */
    public String toString()
    {
        // The text is built fresh on every call, so a provider shared by many wrappers always
        // reflects the node's current state.
        return provider.getText(node);
    }
}
