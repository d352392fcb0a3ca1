package com.garravan.keplast.odc.model.graph;

/**
 * MarkerBegin is the beginning of a marker, has a single predecessor and a
 * single successor, what makes it similar to EventNode or MovementNode, has
 * no Action.
 */
public class MarkerBegin extends HiddenNode {

    /**
     * Markers count as markers for the parallel block searches, which walk past them.
     */
    private String name;
    private MarkerEnd end;

    /**
     * Creates a new MarkerBegin.
     * 
     * @param g
     *            the graph containing the new MarkerBegin object
     * @param id
     *            the id for the MarkerBegin
     * @param name
     *            the name of the Marker
     */
    public MarkerBegin(Graph g, int id, String name) {
        super(g, id);
        this.name = name;
    }

    /**
     * @return the name of this MarkerBegin
     */
    public String getName() {
        return this.name;
    }

    /**
     * Sets the end node of this marker.
     * 
     * @param end
     *            the new end node of this marker
     */
    public void setMarkerEnd(MarkerEnd end) {
        // Not checked against the end's getMarkerBegin; callers keep both links consistent.
        this.end = end;
    }

    /**
     * @return the corresponding MarkerEnd
     */
    public MarkerEnd getMarkerEnd() {
        return this.end;
    }

    public boolean isMarker() {
        return true;
    }

    public boolean isMarkerBegin() {
        return true;
    }

    public boolean accept(INodeVisitor visitor) throws Exception {
        return visitor.visit(this);
    }

}
