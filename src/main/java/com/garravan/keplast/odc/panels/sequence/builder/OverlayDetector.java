/*
 * Gathers the enabled nodes of each aggregate while visiting the graph, then adds overlay parts to
 * the panel for nodes that are hard to show alone. The six visit methods feed addNodeToMap, which
 * fills two tables: the nodes per aggregate, and the nodes per aggregate name and top y.
 * createOverlayElements, called after the traversal, first merges nodes that share a start row
 * into one OverlayNode, which replaces them in the per-aggregate list. It then wraps each node
 * shorter than the minimum selection height, together with close neighbours, in a selection part.
 */
package com.garravan.keplast.odc.panels.sequence.builder;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.keplast.odc.ODCEditorConfiguration;
import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.core.ICoreMessageProvider;
import com.garravan.keplast.odc.model.graph.CombinedPlastNode;
import com.garravan.keplast.odc.model.graph.DurationNode;
import com.garravan.keplast.odc.model.graph.EventNode;
import com.garravan.keplast.odc.model.graph.MoveAndDurationNode;
import com.garravan.keplast.odc.model.graph.MovementNode;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.NodeVisitor;
import com.garravan.keplast.odc.model.graph.ShakeNode;
import com.garravan.keplast.odc.panels.parts.NodeOverlayPart;
import com.garravan.keplast.odc.panels.parts.OverlayNode;
import com.garravan.keplast.odc.panels.parts.SelectionOverlayPart;
import com.garravan.keplast.odc.panels.sequence.AggregateNodeMap;
import com.garravan.keplast.odc.panels.sequence.layout.LayoutManager;
import com.garravan.keplast.odc.panels.tooltips.NodeToolTip;
import com.garravan.keplast.odc.panels.tooltips.ToolTipTextProvider;
import com.garravan.keplast.odc.utils.IMessageProvider;
import com.garravan.keplast.odc.utils.MultiMap;

import espial.awt.ETipComponent;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

public class OverlayDetector extends NodeVisitor {
    /**
     * Smallest selection height; a shorter node gets a selection box padded up to it.
     */
    private static int minSELECT_HEIGHT = ODCEditorConfiguration.MINIMUN_SELECTION_HEIGHT;

    protected LayoutManager manager;

    private boolean skipCollapsedAggregates;
    private final KvPanel panel;
    private final ToolTipTextProvider toolTipTextProvider;
    private ICoreMessageProvider coreMessageProvider;
    /**
     * Key "aggregate name:top y" mapped to every node that starts on that row of that aggregate.
     */
    private MultiMap nodeStartPositions;
    /**
     * Nodes per aggregate in visit order; createOverlayElements swaps overlay nodes into these
     * lists.
     */
    private AggregateNodeMap aggregateNodes;

    public OverlayDetector(LayoutManager manager,
                           KvPanel panel,
                           IMessageProvider messageProvider,
                           ICoreMessageProvider coreMessageProvider,
                           boolean skipCollapsedAggregates) {
        this.manager = manager;
        this.panel = panel;
        this.skipCollapsedAggregates = skipCollapsedAggregates;
        this.toolTipTextProvider = new ToolTipTextProvider(messageProvider, coreMessageProvider);
        this.coreMessageProvider = coreMessageProvider;

        nodeStartPositions = new MultiMap();
        aggregateNodes = new AggregateNodeMap();
    }

    /**
     * Always returns true, and each visit passes that result back.
     */
    private boolean addNodeToMap(Node node) {
        Aggregate aggregate = node.getAggregate();

        // Disabled aggregates contribute no nodes, and neither do collapsed ones when
        // skipCollapsedAggregates is set.
        if (!aggregate.isEnabled()) {
            return true;
        }

        if (skipCollapsedAggregates && aggregate.isCollapsed()) {
            return true;
        }

        this.aggregateNodes.put(aggregate, node);

        Rectangle bounds = manager.getBounds(node);
        // Two nodes of one aggregate whose tops share a y coordinate share this key, e.g.
        // aggregate "A" at y 120 gives "A:120"; String.valueOf turns a null name into "null".
        String key = new StringBuffer(String.valueOf(aggregate.getName())).append(":").append(bounds.y).toString();
        nodeStartPositions.put(key, node);

        return true;
    }

    public void createOverlayElements() {
        Enumeration enumeration = nodeStartPositions.keys();

        while (enumeration.hasMoreElements()) {
            Object key = enumeration.nextElement();

            Vector sameStart = nodeStartPositions.get(key);
            // A single node needs no overlay.
            if (sameStart.size() < 2) {
                continue;
            }


            Rectangle firstBounds = manager.getBounds((Node) sameStart.elementAt(0));
            Rectangle newBounds = new Rectangle(firstBounds);

            // The merged box takes the smallest x and y and, separately, the largest width and
            // height, e.g. (10, 50, 30, 8) and (20, 50, 40, 5) give (10, 50, 40, 8).
            for (int i = 1; i < sameStart.size(); i++) {
                firstBounds = manager.getBounds((Node) sameStart.elementAt(i));
                newBounds.x = Math.min(newBounds.x, firstBounds.x);
                newBounds.y = Math.min(newBounds.y, firstBounds.y);
                newBounds.width = Math.max(newBounds.width, firstBounds.width);
                newBounds.height = Math.max(newBounds.height, firstBounds.height);
            }

            OverlayNode overlayNode = new OverlayNode(sameStart);

            // Registers the overlay's bounds so that later getBounds calls, including those in the
            // selection pass below, find it.
            manager.setNodeBounds(overlayNode, newBounds);

            Vector nodes = aggregateNodes.get(overlayNode.getAggregate());
            // The overlay takes the list slot that the group's first node held before all group
            // members were removed.
            int index = nodes.indexOf(sameStart.elementAt(0));
            for (int i = 0; i < sameStart.size(); i++) {
                nodes.removeElement(sameStart.elementAt(i));
            }
            nodes.insertElementAt(overlayNode, index);

            NodeOverlayPart part = new NodeOverlayPart(coreMessageProvider, overlayNode, newBounds);
            part.setBounds(newBounds);
            part.setTip(new NodeToolTip(toolTipTextProvider, overlayNode));

            panel.add(part);
        }

        // select concurent moves that are too small

        Enumeration aggreagtesWithNodes = this.aggregateNodes.elements();
        // This pass runs over the per-aggregate lists, which now hold overlay nodes in place of
        // merged groups.
        while (aggreagtesWithNodes.hasMoreElements()) {
            Vector aggregateNodes = (Vector) aggreagtesWithNodes.nextElement();

            Node node = null;
            Rectangle bounds = null;
            Vector vectNew = null;

            for (int i = 0; i < aggregateNodes.size(); i++) {
                node = (Node) aggregateNodes.elementAt(i);
                bounds = manager.getBounds(node);

                // A node shorter than the minimum gets a window of minimum height centred on it,
                // e.g. minimum 10, height 4 and y 50 give span 3 and a window from 47 to 57.
                if (bounds.height < minSELECT_HEIGHT) {
                    vectNew = new Vector();
                    int span = (minSELECT_HEIGHT - bounds.height) / 2;
                    int firstY = bounds.y - span;
                    int lastY = bounds.y + minSELECT_HEIGHT - span;

                    // check first if the previous node is in the selection rectangle
                    if (i > 0) {
                        Node previous = (Node) aggregateNodes.elementAt(i-1);
                        Rectangle prevBounds = manager.getBounds(previous);
                        // The previous node joins when its bottom reaches below the window's top.
                        if (firstY < (prevBounds.y + prevBounds.height)) {
                            vectNew.addElement(previous);
                        }

                    }

                    vectNew.addElement(node);
                    int extra;

                    // Continues from the current node, adding each following node whose own padded
                    // top lies within the window; a taken node of at least minimum height ends the
                    // run, as does the first node out of reach. i advances with each node taken,
                    // so the outer loop skips the short nodes already grouped.
                    for (i=i; i+1 < aggregateNodes.size(); i++)
                    {
                        Node next = (Node) aggregateNodes.elementAt(i+1);
                        Rectangle boundsNext = manager.getBounds(next);

                        extra = 0;
                        if(boundsNext.height < minSELECT_HEIGHT)
                            extra = (minSELECT_HEIGHT - boundsNext.height) / 2;

                        if ((boundsNext.y - extra) <= lastY){
                            vectNew.addElement(next);
                            if (boundsNext.height >= minSELECT_HEIGHT)
                                break;
                        }
                        else
                            break;
                    }
                }

                if (vectNew != null && vectNew.size() > 0) {
                    Rectangle selBounds = null;

                    // The box starts at the first grouped node, which may be the previous one, and
                    // for a group stretches down to the bottom of the last.
                    selBounds = new Rectangle(manager.getBounds((Node) vectNew.elementAt(0)));

                    // span uses the first node's height only, taken before the box is stretched.
                    int span = (minSELECT_HEIGHT - selBounds.height) / 2;

                    if (vectNew.size() > 1) {
                        Rectangle endBounds = manager.getBounds((Node) vectNew.elementAt(vectNew.size() - 1));
                        selBounds.height = endBounds.height + endBounds.y - selBounds.y;

                    }

                    // A negative span means the first node is taller than the minimum, as when a
                    // taller previous node leads the group, and the box then moves down by that
                    // amount with its height unchanged; otherwise it grows by span on each side,
                    // e.g. y 50 and height 4 become y 47 and height 10.
                    if (span < 0)
                        selBounds.y += Math.abs(span);
                    else {
                        selBounds.y -= span;
                        selBounds.height += 2 * span;
                    }

                    SelectionOverlayPart part = null;
                    // A group gets a part built from the node list, with a tip for the part's
                    // model; a lone node gets its own part and tip.
                    if (vectNew.size() > 1) {
                        part = new SelectionOverlayPart(coreMessageProvider, vectNew, selBounds);
                        part.setTip(new NodeToolTip(toolTipTextProvider, (Node) part.getModel()));
                    } else {
                        Node nde = (Node) vectNew.elementAt(0);
                        part = new SelectionOverlayPart(nde, selBounds);
                        part.setTip(new NodeToolTip(toolTipTextProvider, nde));
                    }

                    part.setBounds(new Rectangle(selBounds));
                    // Inserted at index 0 of the panel's children, which in AWT places it at the
                    // top of the z-order.
                    panel.add(part, null, 0);
                    // Reset so that the next node starts without a pending group.
                    vectNew = null;
                }
            }
        }
    }

    public boolean visit(MovementNode node) throws Exception {
        return addNodeToMap(node);
    }

    public boolean visit(EventNode node) throws Exception {
        return addNodeToMap(node);
    }

    public boolean visit(DurationNode node) throws Exception {
        return addNodeToMap(node);
    }

    public boolean visit(MoveAndDurationNode node) throws Exception {
        return addNodeToMap(node);
    }

    public boolean visit(ShakeNode node) throws Exception {
        return addNodeToMap(node);
    }

    public boolean visit(CombinedPlastNode node) throws Exception {
        return addNodeToMap(node);
    }

}
