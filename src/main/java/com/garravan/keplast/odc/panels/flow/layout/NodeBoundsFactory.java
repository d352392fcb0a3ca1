/*
 * Works out the size and anchor points of one flow-graph node for layout. It uses double dispatch:
 * createBounds clears the shared bounds field and passes itself to the node's accept method, the
 * matching visit overload fills that field, and createBounds returns it. Most visits copy width,
 * height and anchors from a per-kind BlockViewSettings through createBoundsFor. They then mark
 * whether the node sits on a track, and on-track nodes get a track width equal to their own width.
 * Because the result travels through one field, calls to createBounds on the same instance must
 * not overlap.
 */
package com.garravan.keplast.odc.panels.flow.layout;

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

class NodeBoundsFactory implements INodeVisitor 
{
    private FlowGraphViewSettings viewSettings;
    /**
     * Holds the result of the current createBounds call. It stays null for node kinds whose visit
     * sets nothing, such as markers, the end of a minimized group, or a branch whose begin matches
     * no known kind.
     */
    private Bounds bounds;
    
    public NodeBoundsFactory( FlowGraphViewSettings viewSettings )
    {
        this.viewSettings = viewSettings;
    }
    
    Bounds createBounds( Node node )
    {
        // Reset first so that a visit which assigns nothing yields null instead of the previous
        // node's bounds.
        bounds = null;
        
        // Any exception from accept or a visit is replaced by an IllegalStateException, and the
        // original exception is not attached as its cause.
        try {
            node.accept( this );
        }
        catch( Exception e ) {
            throw new IllegalStateException("Should not reach here");
        }
        
        return bounds;
    }
    
    
    public boolean visit( Sequence node )
        throws Exception
    {
        bounds = createBoundsFor( viewSettings.getBeginSequenceSettings() );
        bounds.setTrackWidth( bounds.getWidth() );
        bounds.setBelongsToTrack( true );
        return false;
    }
    
    public boolean visit( SequenceEnd node )
        throws Exception
    {
        bounds = createBoundsFor( viewSettings.getEndSequenceSettings() );
        bounds.setTrackWidth( bounds.getWidth() );
        bounds.setBelongsToTrack( true );
        return false;
    }
    
    public boolean visit( BranchBegin node )
        throws Exception
    {
        // Parallel-block begins are kept off the track. One that crosses the loop top gets a
        // default-constructed Bounds with no settings copied into it.
        if( node.isParallelBlockBegin() ) {
            if( node.isBranchBeginAcrossLoopTop() ) {
                bounds = new Bounds();
                bounds.setBelongsToTrack( false );
                return false;
            }
            bounds = createBoundsFor( viewSettings.getBranchBeginSettings() );
            bounds.setBelongsToTrack( false );
        }
        else if( node.isConditionBegin() ) {
            bounds = createBoundsFor( viewSettings.getConditionBeginSettings() );
            bounds.setTrackWidth( bounds.getWidth() );
            bounds.setBelongsToTrack( true );
        }
        else if( node.isLoopBegin() ) {
            // Only the main loop begin can carry a bottom label for active time, and only while
            // active time is visible.
            if( node.isMainLoop() ) {
                bounds = createBoundsFor( viewSettings.getMainLoopBeginSettings() );
                if( viewSettings.isActiveTimeVisible() ) {
                    bounds.setBottomLabelHeight( viewSettings.getBottomLabelHeight() );
                }
            }
            else {
                bounds = createBoundsFor( viewSettings.getLoopBeginSettings() );
            }
            bounds.setTrackWidth( bounds.getWidth() );
            bounds.setBelongsToTrack( true );
        }
        return false;
    }
    
    public boolean visit( BranchEnd node )
        throws Exception
    {
        // The end's settings are chosen by the kind of its BranchBegin, so both ends of a block
        // use the same family of settings. In every branch the end is kept off the track.
        BranchBegin begin = node.getBranchBegin();
        if( begin.isParallelBlockBegin() ) {
            if( node.isBranchEndAcrossLoopBottom() ) {
                bounds = new Bounds();
                bounds.setBelongsToTrack( false );
                return false;
            }
            bounds = createBoundsFor( viewSettings.getBranchEndSettings() );
            bounds.setBelongsToTrack( false );
        }
        else if( begin.isConditionBegin() ) {
            bounds = createBoundsFor( viewSettings.getConditionEndSettings() );
            bounds.setBelongsToTrack( false );
        }
        else if( begin.isLoopBegin() ) {
            if( begin.isMainLoop() ) {
                bounds = createBoundsFor( viewSettings.getMainLoopEndSettings() );
            }
            else {
                bounds = createBoundsFor( viewSettings.getLoopEndSettings() );
            }
            bounds.setBelongsToTrack( false );
        }
        return false;
    }
    
    public boolean visit( GroupBegin node )
        throws Exception
    {
        // A minimized group uses the collapsed begin block, which gets an active-time label strip
        // like an action does. An expanded group uses the expanded begin block.
        if( node.isMinimized() ) {
            bounds = createBoundsFor( viewSettings.getCollapsedGroupBeginSettings() );
            if( viewSettings.isActiveTimeVisible() ) {
                bounds.setBottomLabelHeight( viewSettings.getBottomLabelHeight() );
            }
        }
        else {
            bounds = createBoundsFor( viewSettings.getExpandedGroupBeginSettings() );
        }
        bounds.setTrackWidth( bounds.getWidth() );
        bounds.setBelongsToTrack( true );
        return false;
    }
    
    public boolean visit( GroupEnd node )
        throws Exception
    {
        // Only an expanded group's end gets bounds. For a minimized group, createBounds returns
        // null here.
        if( !node.getGroupBegin().isMinimized() ) {
            bounds = createBoundsFor( viewSettings.getExpandedGroupEndSettings() );
            bounds.setTrackWidth( bounds.getWidth() );
            bounds.setBelongsToTrack( true );
        }
        return false;
    }
    
    /**
     * Markers produce no bounds, so createBounds returns null for them.
     */
    public boolean visit( MarkerBegin node ) throws Exception
    {
        return false;
    }
    
    public boolean visit( MarkerEnd node ) throws Exception
    {
        return false;
    }
    
    /**
     * All seven action node kinds share createActionBounds and therefore get identical bounds.
     */
    public boolean visit( MovementNode node )
        throws Exception
    {
        createActionBounds();
        return false;
    }
    
    public boolean visit( DurationNode node )
        throws Exception
    {
        createActionBounds();
        return false;
    }
    
    public boolean visit( EventNode node )
        throws Exception
    {
        createActionBounds();
        return false;
    }
    
    public boolean visit(StartWaitStopNode node)
            throws Exception {
        
        createActionBounds();
        return false;
    }
    
    public boolean visit(ShakeNode node)
            throws Exception {
        
        createActionBounds();
        return false;
    }
    
    public boolean visit(CombinedPlastNode node)
            throws Exception {
        
        createActionBounds();
        return false;
    }

    public boolean visit(MoveAndDurationNode node) throws Exception {
        createActionBounds();
        return false;
    }
    public boolean visit( VoidNode node ) throws Exception
    {
        // A void node is a zero-height strip just wider than the drawn line. For example, a line
        // width of 1.5 gives ceil 2 and a width of 3, and the bottom anchor is (3+1)/2 = 2.
        int lineWidth = (int)Math.ceil( viewSettings.getLineWidth() );
        int width = lineWidth + 1;
        bounds = new Bounds( 0, 0, width, 0 );
        bounds.setBottomAnchorX( (width + 1) /2 );
        bounds.setBelongsToTrack( true );
        bounds.setTrackWidth( width );
        return false;
    }
    
    /**
     * Builds action-block bounds on the track. While active time is visible, the height of the
     * bottom label strip is added.
     */
    private void createActionBounds()
    {
        bounds = createBoundsFor( viewSettings.getActionSettings() );
        bounds.setBelongsToTrack( true );
        bounds.setTrackWidth( bounds.getWidth() );
        if( viewSettings.isActiveTimeVisible() ) {
            bounds.setBottomLabelHeight( viewSettings.getBottomLabelHeight() );
        }
    }
    
    /**
     * The local variable shadows the field, so the field is not changed here. The block sits at
     * the origin, and only its size and its bottom and right anchors come from the settings.
     */
    private Bounds createBoundsFor( BlockViewSettings blockSettings )
    {
		Bounds bounds = new Bounds(0, 0, blockSettings.getWidth(), blockSettings.getHeight());
		bounds.setBottomAnchorX(blockSettings.getBottomAnchorX());
		bounds.setRightAnchorY(blockSettings.getRightAnchorY());
		return bounds;
    }
    
    
}
