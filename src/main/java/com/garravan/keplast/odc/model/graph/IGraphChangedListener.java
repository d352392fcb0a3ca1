/*
 * Single-method callback that receives a Graph through graphChanged.
 */
package com.garravan.keplast.odc.model.graph;

public interface IGraphChangedListener {

    void graphChanged(Graph g);

}
