/*
 * Paints an action node as a rectangular block. Its background depends on the step state, its
 * border can carry a category stripe, and it shows an image and/or a one- or two-line label, an
 * optional active-time strip and small indicator squares. paint calls drawAction on the block area
 * (the bounds minus the label strip), then drawLabel, then drawIndicators. The public static
 * drawAction overloads and helpers take everything as arguments, so a block can be painted without
 * a part instance. setActionStepState also reports state changes to an optional
 * AggregatedGroupStepState.
 */
package com.garravan.keplast.odc.panels.flow.parts;

import com.garravan.kemro.kv.widgets.std.DecimalFormat2;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.panels.flow.layout.AggregatedGroupStepState;
import com.garravan.keplast.odc.panels.flow.layout.IFlowGraphConstants;
import com.garravan.keplast.odc.panels.parts.NodePart;
import com.garravan.keplast.odc.utils.Fonts;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;

public class ActionPart extends NodePart
{
    /**
     * Image flags for drawAction. SCALE_TO_FIT_IMAGE shrinks an oversized image, while any other
     * value, such as TRIM_IMAGE, draws it at natural size.
     */
    public final static int SCALE_TO_FIT_IMAGE = 0;
    public final static int TRIM_IMAGE = 1;

    
    private final Image image;
    private final String label;
    private final Color categoryIndicatorColor;
    private final int labelHeight;
    private final int categoryIndicatorWidth;
    
    private static DecimalFormat2 ACTIVE_TIME_FORMAT_BELOW_100 = new DecimalFormat2( 2, 2 );
    private static DecimalFormat2 ACTIVE_TIME_FORMAT_BELOW_1000 = new DecimalFormat2( 3, 1 );
    private static DecimalFormat2 ACTIVE_TIME_FORMAT_BELOW_10000 = new DecimalFormat2( 4, 0 );
    
    /**
     * Optional receiver of step-state changes. Null means no changes are forwarded.
     */
    private AggregatedGroupStepState aggregatedGroupStateStep;

    
    public ActionPart( Node model, Image image, String label,  Color categoryIndicatorColor, 
    		           int categoryIndicatorWidth, Rectangle selectionBounds, int labelHeight )
	{
		super(model, selectionBounds);
		this.image = image;
		this.label = label;
		this.categoryIndicatorColor = categoryIndicatorColor; 
		this.categoryIndicatorWidth = categoryIndicatorWidth;
		this.labelHeight = labelHeight;
		
		// The part's bounds equal the selection bounds, and the label strip is carved out of their
		// bottom.
		setBounds( selectionBounds );
		setOverpaintInsets( IFlowGraphPartConstants.ACTION_OVERPAINT_INSETS );
		
	}
    
    public static Rectangle getBlockBounds( Rectangle bounds, int labelHeight )
    {
        // With no label, the same rectangle object is returned. Otherwise the strip is removed
        // from the bottom, so 80x40 with a labelHeight of 12 becomes 80x28.
        if( labelHeight == 0 ) {
           return bounds;
        }
        
        return new Rectangle( 
                bounds.x, bounds.y,
                bounds.width, bounds.height - labelHeight );
    }
    
    private Rectangle getBlockBounds()
    {
        return getBlockBounds( getBounds(), labelHeight );
    }
    
    public void setAggregatedGroupStateStep( AggregatedGroupStepState aggregatedGroupStateStep )
    {
        this.aggregatedGroupStateStep = aggregatedGroupStateStep;
    }

    public void setActionStepState( int state, boolean updateUI )
    {
        // The state is captured before the superclass call, which may replace it, so the listener
        // receives the previous value.
        int oldState = getActionStepState();
        super.setActionStepState( state, updateUI );
        
        if( aggregatedGroupStateStep == null ) {
           return;
        }
        aggregatedGroupStateStep.stateChanged( oldState, state, updateUI );
    }
    
    
    public void paint( Graphics graphics )
    {
        super.paint( graphics );
        // Flag 0 is SCALE_TO_FIT_IMAGE, so oversized images are shrunk inside the block area.
        drawAction( graphics, label, image, 0,
                getActionStepState(),
                categoryIndicatorColor, categoryIndicatorWidth,
                getBlockBounds(), this );
        if( labelHeight > 0 ) {
        	drawLabel( graphics, getFormattedTime( getActiveTime() ), labelHeight, getBounds() );
        }
        drawIndicators(graphics);
    }
    
    public static void drawLabel( Graphics graphics, String label, int height, Rectangle bounds )
    {
    	// Coordinates are relative to the part, so x starts at 0. With a bounds height of 40 and a
    	// strip height of 12, the strip fills y 28 to 39, and its border starts at y 27 so it
    	// shares the block's bottom border line. The text is right-aligned 3 px from the edge, and
    	// its baseline sits descent+1 above the strip bottom.
    	int x = 0;
    	int y = bounds.height - height;
    	int width = bounds.width;
    	
        graphics.setColor( IFlowGraphConstants.BLOCK_LABEL_BACKGROUND_COLOR );
        graphics.fillRect( x, y, width, height );
        graphics.setColor( IFlowGraphConstants.BLOCK_BORDER_COLOR );
        graphics.drawRect( x, y-1, width-1, height );
        Font oldFont = graphics.getFont();
        // The font is restored in finally even if drawing throws.
        try {
            graphics.setFont( Fonts.getSmallFont( oldFont ) );
            graphics.setColor( IFlowGraphConstants.BLOCK_LABEL_COLOR );
            FontMetrics metrics = graphics.getFontMetrics();
            y += height - metrics.getDescent() - 1;
            x = width - metrics.stringWidth( label ) - 3;
            
            graphics.drawString( label, x, y );        
        }
        finally {
            graphics.setFont( oldFont );
        }
    }
    
    private void drawIndicators(Graphics graphics)
    {
        Rectangle bounds = getBlockBounds();
        Node node = (Node)getModel();
        
        // A start condition puts a square at the top right and check positions put one at the
        // bottom right. Both sit 3 px inside the block edges.
        if( node.hasStartCondition() ) {
            int size = getIndicatorSize();
            
            graphics.setColor( IFlowGraphConstants.INDICATOR_COLOR );
            graphics.fillRect( bounds.width -3 -size, 3, size, size );
        }
        
        if( node.hasCheckPositions() ) {
           int size = getIndicatorSize();

           graphics.setColor( IFlowGraphConstants.INDICATOR_COLOR );
           graphics.fillRect( bounds.width - 3 - size, bounds.height - 3 - size, size, size );
        }
    }
    
    private int getIndicatorSize()
    {
        // The size is 10% of the block height, rounded, with a minimum of 1. A height of 28 gives
        // 3, while a height of 4 gives 0, which is raised to 1.
        int size = (int)( getBlockBounds().height * 0.1 + 0.5 );
        
        if( size <= 0 ) return 1;
        
        return size;
    }
    
    
    public static void drawBorder( Graphics graphics, 
								   boolean drawIndicator, Color groupIndicatorColor,
								   int categoryIndicatorWidth,
								   Rectangle bounds )
    {
        int width = bounds.width;
        int height = bounds.height;

        // The stripe needs both the flag and a colour. It is drawn inside the border from (1,1)
        // before the border is painted over it.
        if( drawIndicator && groupIndicatorColor != null ) {
            graphics.setColor( groupIndicatorColor );
            graphics.fillRect( 1, 1, categoryIndicatorWidth, height - 2 );
        }
        graphics.setColor( IFlowGraphConstants.BLOCK_BORDER_COLOR );
        graphics.drawRect( 0, 0, width-1, height-1 );
    }
    
    public static void drawAction( Graphics graphics, 
                                   String label,
								   Image image, 
								   int imageFlags,
                                   int stepState,
								   Color categoryIndicatorColor, 
								   int categoryIndicatorWidth,
								   Rectangle bounds,
								   ImageObserver observer )
    {
        graphics.setColor( getBackgroundColor( stepState ) );
        // The fill stops one pixel short on each side, and drawBorder then outlines the full edge.
        graphics.fillRect( 0, 0, bounds.width-1, bounds.height-1 );
        
        // The category stripe appears only in step state 2, which is also the state every
        // convenience overload passes.
        boolean showCategoryIndicator = stepState == 2;
        drawBorder( graphics, showCategoryIndicator, categoryIndicatorColor, categoryIndicatorWidth, bounds );

        boolean drawImg = image != null;
        boolean drawLbl = label != null;

        int offsetXLbl = 0;
        // The label starts after the image's right edge, or 2 px after the stripe when there is no
        // image. An image that is drawn alone is centered horizontally.
        if( drawImg ) {
        	offsetXLbl = drawActionImage( graphics, image, imageFlags
                     , categoryIndicatorWidth, !drawLbl, bounds, observer );
        } else {
        	offsetXLbl = categoryIndicatorWidth + 2;
        }

        int availableLblWidth = bounds.width - offsetXLbl - 2;
        if( drawLbl ) {
        	drawActionLabel( graphics, label, availableLblWidth , offsetXLbl, bounds );
        }
    }
    
    private static int drawActionImage( Graphics graphics, 
                                        Image image, 
							            int imageFlags,
							            int categoryIndicatorWidth, 
							            boolean centerH,
							            Rectangle bounds,
							            ImageObserver observer )
    {
    	int imageMaxX = 0;
        // An image whose size is not yet known reports non-positive dimensions. Nothing is drawn
        // and 0 is returned.
        int imageWidth = image.getWidth( observer );
        int imageHeight = image.getHeight( observer );

        if( imageWidth > 0 && imageHeight > 0 ) {
        	int insets = 2;
        	int x = categoryIndicatorWidth + insets;
        	int y = insets;
        	int remainingImageWidth = bounds.width -1 - x - insets;
        	int remainingImageHeight = bounds.height -1 - y - insets;
        	
        	if( imageFlags == SCALE_TO_FIT_IMAGE &&
        			( remainingImageWidth < imageWidth || remainingImageHeight < imageHeight ) ) 
        	{	
        		// The image is fitted to the width first and to the height if it is still too
        		// tall, keeping its aspect ratio. A 40x20 image in a 30x30 area becomes 30x15 with
        		// y shifted by 7. A 20x40 image in a 30x18 area becomes 60 high at full width, so
        		// it is refitted to 9x18.
        		int scaledImageWidth = remainingImageWidth;
        		int scaledImageHeight = imageHeight * remainingImageWidth / imageWidth;
        		
        		if( scaledImageHeight > remainingImageHeight ) {
        			scaledImageHeight = remainingImageHeight;
        			scaledImageWidth = imageWidth * remainingImageHeight / imageHeight;
        		}
        		
        		if( centerH ) {
        			x += (remainingImageWidth - scaledImageWidth)/2;
        		}
        		y += (remainingImageHeight - scaledImageHeight)/2;
            
        		graphics.drawImage( image, x, y, scaledImageWidth, scaledImageHeight, observer );
        		imageMaxX = x + scaledImageWidth + 1;
        	}
        	else {
        		// At natural size, an image larger than the area gets negative centering offsets,
        		// so the overflow is split evenly on both sides.
        		if( centerH ) {
        			x += (remainingImageWidth - imageWidth)/2;
        		}
        		y += (remainingImageHeight - imageHeight)/2;
        		graphics.drawImage( image, x, y, observer );
        		// The extra pixel leaves a one-pixel gap between the image and the label.
        		imageMaxX = x + imageWidth + 1;
        	}
        }
        return imageMaxX;
    }
    

    private static void drawActionLabel( Graphics graphics, 
                                         String label,
										 int availableWidth,
										 int offsetX,
										 Rectangle bounds ) 
    {
        int centerY = bounds.height / 2;
        
        graphics.setColor( IFlowGraphConstants.TEXT_COLOR );

        Font oldFont = graphics.getFont();
        graphics.setFont( Fonts.getSmallFont( oldFont ) );
        
        int ascent = graphics.getFontMetrics().getAscent();
        int newLineIdx = label.indexOf( '\n' );
        // Only a newline after the first character splits the label. The text after the first
        // newline, including any later newlines, goes on the second line, and a leading newline
        // falls through to the single-line path.
        if( newLineIdx > 0 ) {
            // The first baseline sits just above center but never above the ascent, so the top
            // line stays inside the block. The second baseline is capped at height-2.
            int y = Math.max( centerY - 1, ascent );
            drawActionString( graphics, label.substring( 0, newLineIdx )
                    , availableWidth, offsetX, y );
            
            y = Math.min( centerY + ascent, bounds.height -2 ); 
            drawActionString( graphics, label.substring( newLineIdx + 1 )
                    , availableWidth, offsetX, y );
        }
        else {
            drawActionString( graphics, label, availableWidth, offsetX, centerY + ascent / 2 - 1 );
        }
        
        graphics.setFont( oldFont );
    }
    
    private static void drawActionString( Graphics graphics, 
                                        String str, 
                                        int availableWidth, 
                                        int offsetX, int y ) 
    {

        int x;
        // Text that is too wide is cut and gets "...", and is drawn left-aligned at the offset.
        // Text that fits is centered in the available width.
        if( graphics.getFontMetrics().stringWidth( str ) > availableWidth ) {
            int ellipsisWidth = graphics.getFontMetrics().stringWidth( "..." );
            int maxTxtWidth = availableWidth - ellipsisWidth;
            // Drop one character at a time until the text plus "..." fits. The loop stops at an
            // empty string even if the width is still too small.
            while( str.length() > 0 && graphics.getFontMetrics().stringWidth( str ) > maxTxtWidth ) {
                str = str.substring( 0, str.length() - 1 );
            }
            str = str + "...";
            x = offsetX;
        }
        else {
            x = offsetX + ( availableWidth - graphics.getFontMetrics().stringWidth( str ) ) / 2;
        }
        graphics.drawString( str, x, y );
        
    }
    
    private static Color getBackgroundColor( int stepState )
    {
        // State 1 selects the active colour and state 3 the error colour. Every other state gets
        // the normal background.
        switch( stepState ) {
        case 1:
            return IFlowGraphConstants.BLOCK_ACTIVE_BACKGROUND_COLOR;
        case 3:
            return IFlowGraphConstants.BLOCK_ERROR_BACKGROUND_COLOR;
        default:
            return IFlowGraphConstants.BLOCK_BACKGROUND_COLOR;
        }
    }
        
    static String truncateLabel( String label )
    {
        // Keeps at most the first four characters, which ConditionPart relies on to fit text in
        // its diamond.
        if( label.length() > 4 ) {
            return label.substring( 0, 4 );
        }
        return label;
    }
	
	/**
	 * Draws with step state 2 and image flag 0, which is SCALE_TO_FIT_IMAGE.
	 */
	public static void drawAction( Graphics graphics, 
			String label,
			Image image, 
			Color categoryIndicatorColor, 
			int categoryIndicatorWidth,
			Rectangle bounds,
			ImageObserver observer)
	{
		drawAction( graphics, label, image, 0,
				2,
				categoryIndicatorColor, categoryIndicatorWidth, 
				bounds, observer );
	}

    public static void drawAction( Graphics graphics, 
                                   Image image, 
                                   Color categoryIndicatorColor, 
	                               int categoryIndicatorWidth,
	                               Rectangle bounds,
	                               ImageObserver observer )
    {
        drawAction( graphics, null, image, 0,
                    2,
                    categoryIndicatorColor, categoryIndicatorWidth, 
                    bounds, observer );
    }

    /**
     * Image-only variant that lets the caller choose scaling or natural size, with step state
     * fixed at 2.
     */
    public static void drawAction( Graphics graphics, 
            Image image, 
            int imageFlags,
            Color categoryIndicatorColor, 
	        int categoryIndicatorWidth,
	        Rectangle bounds,
	        ImageObserver observer )
	{
		drawAction( graphics, null, image, imageFlags,
				2,
				categoryIndicatorColor, categoryIndicatorWidth, 
				bounds, observer );
	}
    
    public static String getFormattedTime(double activeTime) {
    	String activeTimeString;
		// The format is chosen by magnitude, with thresholds at 100, 1000 and 10000. Values of
		// 10000 or more become the fixed text "+9999s", and negative values take the first branch.
		if( activeTime < 100 ) {
    		activeTimeString = ACTIVE_TIME_FORMAT_BELOW_100.format( activeTime ) + "s";
    	} else if( activeTime < 1000 ) {
    		activeTimeString = ACTIVE_TIME_FORMAT_BELOW_1000.format( activeTime ) + "s";
    	} else if( activeTime < 10000 ) {
    		activeTimeString = ACTIVE_TIME_FORMAT_BELOW_10000.format( activeTime ) + "s";
    	} else {
			activeTimeString =	"+9999s";
    	}
		return activeTimeString;
    }

}
