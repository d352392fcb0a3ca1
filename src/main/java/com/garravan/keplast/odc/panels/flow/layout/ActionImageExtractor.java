/*
 * Looks up the icon image for the action carried by a flow-graph node, choosing the lookup by the
 * node's concrete type through visitor dispatch. getImage clears the shared image field, lets the
 * node call back its matching visit method, and returns whatever that method stored. The seven
 * action-carrying node types fetch their own action and pass it to imageForAction, while sequence,
 * branch, group, marker and void nodes leave the field null. Because the result travels through an
 * instance field, one extractor serves one getImage call at a time.
 */
package com.garravan.keplast.odc.panels.flow.layout;

import com.garravan.keplast.odc.AggregateImageProvider;
import com.garravan.keplast.odc.model.core.IAction;
import com.garravan.keplast.odc.model.graph.BranchBegin;
import com.garravan.keplast.odc.model.graph.BranchEnd;
import com.garravan.keplast.odc.model.graph.CombinedPlastNode;
import com.garravan.keplast.odc.model.graph.DurationNode;
import com.garravan.keplast.odc.model.graph.EventNode;
import com.garravan.keplast.odc.model.graph.GroupBegin;
import com.garravan.keplast.odc.model.graph.GroupEnd;
import com.garravan.keplast.odc.model.graph.INodeVisitor;
import com.garravan.keplast.odc.model.graph.MarkerBegin;
import com.garravan.keplast.odc.model.graph.MarkerEnd;
import com.garravan.keplast.odc.model.graph.MoveAndDurationNode;
import com.garravan.keplast.odc.model.graph.MovementNode;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.Sequence;
import com.garravan.keplast.odc.model.graph.SequenceEnd;
import com.garravan.keplast.odc.model.graph.ShakeNode;
import com.garravan.keplast.odc.model.graph.StartWaitStopNode;
import com.garravan.keplast.odc.model.graph.VoidNode;

import java.awt.Image;

public class ActionImageExtractor implements INodeVisitor
{
    private final AggregateImageProvider imageProvider;
    private final int imageSize;
    
    /**
     * Result slot written by the visit method during the current getImage call; it only means
     * something between the dispatch and the return.
     */
    private Image image;
    
    public ActionImageExtractor(AggregateImageProvider imageProvider, int imageSize)
    {
        this.imageProvider = imageProvider;
        this.imageSize = imageSize;
    }
    
    public Image getImage(Node node)
    {
        // Cleared first so that a node type whose visit method sets nothing returns null instead
        // of the image found for the previous node.
        image = null;
        try {
            node.accept(this);
        }
        catch (Exception e)
        {
            // Exceptions are printed and swallowed; image is assigned only after imageForAction
            // returns, so a failing lookup leaves it null and the caller gets null.
            e.printStackTrace();
        }
        return image;
    }
    
    /**
     * Structural nodes carry no action, so their visits leave image null.
     */
    public boolean visit(Sequence node) throws Exception {
        return false;
    }

    public boolean visit(SequenceEnd node) throws Exception {
        return false;
    }

    public boolean visit(BranchBegin node) throws Exception {
        return false;
    }

    public boolean visit(BranchEnd node) throws Exception {
        return false;
    }
    
    public boolean visit(GroupBegin node) throws Exception {
        return false;
    }

    public boolean visit(GroupEnd node) throws Exception {
        return false;
    }

    public boolean visit(MarkerBegin node) throws Exception {
        return false;
    }

    public boolean visit(MarkerEnd node) throws Exception {
        return false;
    }

    public boolean visit(MovementNode node) throws Exception {
        // Each action node exposes its action through its own getter; routing it through
        // imageForAction turns a missing action into a null image.
        image = imageForAction(node.getMovementAction());
        return false;
    }

    public boolean visit(DurationNode node) throws Exception {
        image = imageForAction(node.getDurationAction());
        return false;
    }

    public boolean visit(EventNode node) throws Exception {
        image = imageForAction(node.getEventAction());
        return false;
    }

    public boolean visit(StartWaitStopNode node) throws Exception {
        image = imageForAction(node.getStartWaitStopAction());
        return false;
    }

    public boolean visit(ShakeNode node) throws Exception {
        image = imageForAction(node.getShakeAction());
        return false;
    }

    public boolean visit(CombinedPlastNode node) throws Exception {
        image = imageForAction(node.getCombinedPlastAction());
        return false;
    }

    public boolean visit(MoveAndDurationNode node) throws Exception {
        image = imageForAction(node.getMoveAndDurationAction());
        return false;
    }

    public boolean visit(VoidNode node) throws Exception {
        return false;
    }
    
    private Image imageForAction(IAction action)
    {
        // A node without an action yields no image rather than a null being passed to the
        // provider.
        if (action == null)
            return null;
        
        // imageSize is fixed at construction, so every image from one extractor is requested at
        // the same size.
        return imageProvider.getImage(action, imageSize);
    }
}
