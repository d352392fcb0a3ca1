package com.garravan.keplast.odc.model.graph;

/**
 * MarkerEnd is the end of a marker. It holds a reference to its corresponding
 * MarkerBegin
 */
public class MarkerEnd extends HiddenNode {

    /**
     * Set only by the constructor.
     */
    private MarkerBegin begin;

    /**
     * Creates a new MarkerEnd, belonging to the passed MarkerBegin.
     * 
     * @param g
     *            the graph the MarkerEnd lives in
     * @param id
     *            the id of the MarkerEnd
     * @param begin
     *            the corresponding MarkerBegin
     */
    public MarkerEnd(Graph g, int id, MarkerBegin begin) {
        super(g, id);
        this.begin = begin;
    }

    /**
     * @return the MarkerBegin corresponding to this one
     */
    public MarkerBegin getMarkerBegin() {
        return this.begin;
    }

    public boolean isMarker() {
        return true;
    }

    public boolean isMarkerEnd() {
        return true;
    }

    public boolean accept(INodeVisitor visitor) throws Exception {
        return visitor.visit(this);
    }

}
