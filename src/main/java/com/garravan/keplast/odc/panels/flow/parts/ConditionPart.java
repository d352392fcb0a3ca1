/*
 * Paints a condition branch-begin node as a diamond holding its label cut to four characters, with
 * "n" and "y" outcome marks beside it. The constructor widens and lengthens the part beyond the
 * selection bounds so that the marks, drawn outside the diamond, fall inside the part. paint
 * subtracts the same margins to recover the diamond size.
 */
package com.garravan.keplast.odc.panels.flow.parts;

import com.garravan.keplast.odc.model.graph.BranchBegin;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.panels.flow.layout.IFlowGraphConstants;
import com.garravan.keplast.odc.panels.parts.NodePart;
import com.garravan.keplast.odc.utils.Fonts;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;

public class ConditionPart extends NodePart
{
    private final int rightMargin;
    private final int bottomMargin;
    
    
    public ConditionPart( Node model, Rectangle selectionBounds )
    {
        super( model, selectionBounds );

        Rectangle bounds = new Rectangle( selectionBounds );
        
        // Both margins depend on width only. A width of 40 gives 40/8+2 = 7, so the part becomes
        // 47 wide and 7 px taller than the selection.
        rightMargin = bounds.width / 8 + 2;
        bottomMargin = bounds.width / 8 + 2;
        bounds.width += rightMargin;
        bounds.height += bottomMargin;
        
        setBounds( bounds );

        setOverpaintInsets( IFlowGraphPartConstants.CONDITION_OVERPAINT_INSETS );
    }
    
    public void paint( Graphics graphics )
    {
        super.paint( graphics );
        
        int width = getBounds().width - rightMargin;
        int height = getBounds().height - bottomMargin;
        
        int centerX = width / 2;
        int left = 0;
        int right = width - 1;
        int top = 0;
        int centerY = height / 2;
        int bottom = height - 1;

        // The vertices run top, right, bottom and left, meeting at the center lines of the diamond
        // area.
        int[] x = { centerX, right, centerX, left };
        int[] y = { top, centerY, bottom, centerY };
        
        Polygon polygon = new Polygon( x, y, 4 );

        graphics.setColor( IFlowGraphConstants.BLOCK_BACKGROUND_COLOR );
        graphics.fillPolygon( polygon );
        graphics.setColor( IFlowGraphConstants.BLOCK_BORDER_COLOR );
        graphics.drawPolygon( polygon );
        
        
        graphics.setColor( IFlowGraphConstants.TEXT_COLOR );
        
        Font oldFont = graphics.getFont();
        
        graphics.setFont( Fonts.getFont( oldFont, width * 9 / 10, 4 ) );
        int ascent = graphics.getFontMetrics().getAscent();
        // The cast requires the model to be a BranchBegin, and a null label simply leaves the
        // center empty.
        BranchBegin branchBegin = (BranchBegin)getModel();
        String label = branchBegin.getLabel();
        if( label != null ) {
            label = ActionPart.truncateLabel( label );
            int labelWidth = graphics.getFontMetrics().stringWidth( label );
            graphics.drawString( label, centerX - labelWidth / 2, centerY + ascent / 2 - 1 );
        }
        
        // "n" is drawn at the right vertex, raised by width/8. "y" is drawn below the bottom
        // vertex, a quarter width right of center, inside the added bottom margin.
        graphics.drawString( "n", right, centerY - width / 8 );
        int labelWidth = graphics.getFontMetrics().stringWidth( "y" );
        graphics.drawString( "y", centerX + width / 4 - labelWidth / 2, bottom + width / 8 -1 );
        
        graphics.setFont( oldFont );
    }
    
}
