/*
 * Holds the pixel geometry used to lay out and paint a flow graph, derived from fixed logical
 * sizes at one of two zoom levels. updateBlockViewSettings turns the logical constants into pixel
 * values by multiplying by the level's ZOOM_FACTOR/ZOOM_DIVISOR and rounding. The constructor,
 * zoomIn, zoomOut and setNodeDisplayMode all rerun it, and the getters return the cached results.
 * The node display mode is shared with the Config store under one property key: it is read on
 * every recalculation and written by setNodeDisplayMode. Callers must check canZoomIn/canZoomOut
 * before zooming, because the level indexes the per-level arrays directly.
 */
package com.garravan.keplast.odc.panels.flow.layout;

import com.garravan.keplast.odc.IEditorConstants;
import com.garravan.util.Config;

import java.awt.Insets;

public class FlowGraphViewSettings
{
   /**
    * Logical inset values. Only the left one is rescaled on zoom; the right side keeps 46, and top
    * and bottom keep the constructor's 5.
    */
   private static final int LEFT_INSET = 10;
   private static final int RIGHT_INSET = 46;

   /**
    * Logical widths of the sequence start and end markers. createSequenceSettings scales them and
    * forces them odd, so width / 2 lands on the exact middle column.
    */
   private static final int BEGIN_SEQUENCE_WIDTH = 19;
   private static final int END_SEQUENCE_WIDTH = 19;


   /**
    * Action block widths for each display mode, picked by getActionWidth before scaling.
    */
   private static final int ACTION_WIDTH = IEditorConstants.iSEQ_ACTION_BLOCK_W;
   private static final int ACTION_WIDTH_ICON_AND_TEXT = IEditorConstants.iSEQ_ACTION_BLOCK_ICON_AND_TXT_W;
   private static final int ACTION_WIDTH_TEXT_ONLY = IEditorConstants.iSEQ_ACTION_BLOCK_TXT_ONLY_W;
 
   private static final int ACTION_HEIGHT = IEditorConstants.iSEQ_ACTION_BLOCK_H;
   private static final int ACTION_ANCHOR_X = IEditorConstants.iSEQ_ACTION_BLOCK_ANCHOR_X;

   private static final int BRANCH_BEGIN_ANCHOR_X = 0;
   private static final int BRANCH_END_ANCHOR_X = 0;

   private static final int CONDITION_BEGIN_WIDTH = IEditorConstants.iSEQ_ACTION_BLOCK_W - 1;
   private static final int CONDITION_END_HEIGHT = 1;
   private static final int CONDITION_END_ANCHOR_X = 1;

   private static final int LOOP_BEGIN_WIDTH = IEditorConstants.iSEQ_ACTION_BLOCK_W - 1;
   private static final int LOOP_BEGIN_HEIGHT = IEditorConstants.iSEQ_ACTION_BLOCK_H - 1;
   private static final int LOOP_BEGIN_BOTTOM_ANCHOR_X = IEditorConstants.iSEQ_ACTION_BLOCK_ANCHOR_X;
   private static final int LOOP_BEGIN_RIGHT_ANCHOR_Y = IEditorConstants.iSEQ_ACTION_BLOCK_ANCHOR_Y + 1;
   private static final int LOOP_END_HEIGHT = 1;
   private static final int LOOP_END_ANCHOR_X = 1;

   private static final int LOOP_POINTER_SIZE = 6;


   private static final int MAIN_LOOP_BEGIN_WIDTH = IEditorConstants.iSEQ_ACTION_BLOCK_W - 1;
   private static final int MAIN_LOOP_BEGIN_BOTTOM_ANCHOR_X = IEditorConstants.iSEQ_ACTION_BLOCK_ANCHOR_X;

   private static final int MAIN_LOOP_END_WIDTH = IEditorConstants.iSEQ_ACTION_BLOCK_W - 1;
   private static final int MAIN_LOOP_END_ANCHOR_X = IEditorConstants.iSEQ_ACTION_BLOCK_ANCHOR_X;


   private static final int EXPANDED_GROUP_BEGIN_WIDTH = IEditorConstants.iSEQ_ACTION_BLOCK_W;
   private static final int EXPANDED_GROUP_BEGIN_HEIGHT = 0;
   private static final int EXPANDED_GROUP_BEGIN_ANCHOR_X = IEditorConstants.iSEQ_ACTION_BLOCK_ANCHOR_X + 3;

   private static final int EXPANDED_GROUP_END_WIDTH = IEditorConstants.iSEQ_ACTION_BLOCK_W;
   private static final int EXPANDED_GROUP_END_HEIGHT = 0;
   private static final int EXPANDED_GROUP_END_ANCHOR_X = IEditorConstants.iSEQ_ACTION_BLOCK_ANCHOR_X;

   private static final int EXPANDED_GROUP_RIGHT_BORDER = 2;
   private static final int EXPANDED_GROUP_LEFT_BORDER = 2;

   private static final int COLLAPSED_GROUP_WIDTH = IEditorConstants.iSEQ_ACTION_BLOCK_W;
   private static final int COLLAPSED_GROUP_HEIGHT = IEditorConstants.iSEQ_ACTION_BLOCK_H;
   private static final int COLLAPSED_GROUP_ANCHOR_X = IEditorConstants.iSEQ_ACTION_BLOCK_ANCHOR_X;


   private static final int Y_SEPARATION_BETWEEN_TWO_BLOCKS = 5;
   private static final int Y_SEPARATION_BETWEEN_BEGIN_OR_END_BRANCHES = 3;
   private static final int X_SEPARATION_BETWEEN_BRANCHES = 6;

   private static final int TRACE_BORDER_WIDTH = 2;
   private static final int CATEGORY_INDICATOR_WIDTH = 2;


   private static final int ALTERNATIVE_BRANCH_SEPARATOR_WIDTH = 2;
   private static final Insets ALTERNATIVE_BRANCH_SEPARATOR_INSETS = new Insets(4, 2, 4, 2);

   private static final int PARTIAL_SEQUENCE_TO_GRAPH_DISTANCE = 4;
   private static final int PARTIAL_SEQUENCE_WIDTH = 4;

   /**
    * Unlike the other sizes, the bottom label height is returned unscaled at every zoom level.
    */
   private static final int BOTTOM_LABEL_HEIGHT = 16;

   private static final int NODE_NUMBER_WIDTH = 16;
   private static final int NODE_NUMBER_HEIGHT = 10;


   /**
    * Per-level tables indexed by zoomLevel: level 0 scales logical sizes by 3/4 and level 1, the
    * default, by 5/4. Every array here needs one entry per level, since ZOOM_LEVELS is taken only
    * from ZOOM_FACTOR's length.
    */
   private static final int[] ZOOM_FACTOR = new int[] { 3, 5 };
   private static final int[] ZOOM_DIVISOR = new int[] { 4, 4 };
   private static final int[] LINE_WIDTH = new int[] { 1, 3 };
   private static final int[] PARALLEL_LINE_HEIGHT = new int[] { 1, 2 };
   private static final int[] MAIN_LOOP_LINE_HEIGHT = new int[] { 1, 2 };
   /**
    * Active time display is permitted only at level 1; updateBlockViewSettings clears the flag
    * when the level is 0.
    */
   private static final boolean[] ACTIVE_TIME_VISIBLE_ALLOWED = new boolean[] { false, true };
   private static final int[] IMAGE_SIZE = new int[] { 1, 0 };

   private static final int DEFAULT_ZOOM_LEVEL = 1;
   private static final int ZOOM_LEVELS = ZOOM_FACTOR.length;

   /**
    * Index into the per-level tables; it stays within 0..ZOOM_LEVELS-1 only if callers respect
    * canZoomIn and canZoomOut.
    */
   private int zoomLevel;
   /**
    * Created once and mutated in place on each recalculation, so a reference obtained from
    * getInsets follows later zoom changes.
    */
   private final Insets insets;

   private BlockViewSettings beginSequenceSettings;
   private BlockViewSettings endSequenceSettings;

   private BlockViewSettings actionSettings;

   private BlockViewSettings branchBeginSettings;
   private BlockViewSettings branchEndSettings;

   private BlockViewSettings conditionBeginSettings;
   private BlockViewSettings conditionEndSettings;

   private BlockViewSettings loopBeginSettings;
   private BlockViewSettings loopEndSettings;
   private int loopPointerSize;

   private BlockViewSettings mainLoopBeginSettings;
   private BlockViewSettings mainLoopEndSettings;

   private BlockViewSettings expandedGroupBeginSettings;
   private BlockViewSettings expandedGroupEndSettings;
   private Insets expandedGroupBorder;

   private BlockViewSettings collapsedGroupBeginSettings;

   private int ySeparationBetweenTwoBlocks;
   private int ySeparationBetweenBeginOrEndBranches;
   private int xSeparationBetweenBranches;
   private int traceBorderWidth;
   private int categoryIndicatorWidth;

   private int alternativeBranchSeparatorWidth;
   private Insets alternativeBranchSeparatorInsets;

   private int partialSequenceToGraphDistance;
   private int partialSequenceWidth;
   private int lineWidth;
   private int parallelLineHeight;
   private int mainLoopLineHeight;
   private int mainLoopWithLabelMinWidth;
   private int nodeNumberWidth;
   private int nodeNumberHeight;

   private boolean activeTimeVisible;
   /**
    * This initial value is replaced from Config by the first updateBlockViewSettings call in the
    * constructor.
    */
   private int displayMode = NodeDisplayModeConstants.ICON_ONLY;
   private boolean reserveSpaceForExpander;
   private boolean showNodeNumber;

   /**
    * Starts at the default zoom level and computes all scaled values once. expandedGroupBorder
    * must exist before the update, because that method assigns only its left and right fields.
    */
   public FlowGraphViewSettings()
   {
      zoomLevel = DEFAULT_ZOOM_LEVEL;
      insets = new Insets(5, LEFT_INSET, 5, RIGHT_INSET);
      expandedGroupBorder = new Insets(0, 0, 0, 0);
      updateBlockViewSettings(zoomLevel);
      reserveSpaceForExpander = true;
   }

   /**
    * Recomputes every scaled field for the given level. Order matters: the line heights must be
    * set before createParallelSettings and createMainLoopViewSettings read them, displayMode
    * before getActionWidth, and actionSettings before mainLoopWithLabelMinWidth.
    */
   private void updateBlockViewSettings(final int level)
   {
      // The flag is only ever cleared here, so zooming back in leaves active time hidden until
      // setActiveTimeVisible is called again.
      if (!ACTIVE_TIME_VISIBLE_ALLOWED[level])
      {
         activeTimeVisible = false;
      }

      // Re-read on every recalculation, with ICON_ONLY as the fallback passed to Config. The
      // stored property therefore decides the action width below, not an earlier value of this
      // field.
      this.displayMode = Config.getIntProperty("ODCEditor.node.display.mode", NodeDisplayModeConstants.ICON_ONLY);
            
      final int f = ZOOM_FACTOR[level];
      final int d = ZOOM_DIVISOR[level];

      lineWidth = LINE_WIDTH[level];
      parallelLineHeight = PARALLEL_LINE_HEIGHT[level];
      mainLoopLineHeight = MAIN_LOOP_LINE_HEIGHT[level];

      // At level 1 the left inset becomes (10*5+2)/4 = 13; at level 0 it becomes (10*3+2)/4 = 8.
      insets.left = scale(LEFT_INSET, f, d);

      beginSequenceSettings = createSequenceSettings(level, BEGIN_SEQUENCE_WIDTH);
      endSequenceSettings = createSequenceSettings(level, END_SEQUENCE_WIDTH);

      actionSettings = createBlockViewSettings(level, getActionWidth(), ACTION_HEIGHT, ACTION_ANCHOR_X, 0);

      branchBeginSettings = createParallelSettings(level, BRANCH_BEGIN_ANCHOR_X);
      branchEndSettings = createParallelSettings(level, BRANCH_END_ANCHOR_X);

      conditionBeginSettings = createConditionBeginViewSettings(level, CONDITION_BEGIN_WIDTH);

      // Built with level 0 whatever the current level is, so the height and anchor both come out
      // as (1*3+2)/4 = 1 at every zoom. The loop end below is built the same way.
      conditionEndSettings = createBlockViewSettings(0, 0, CONDITION_END_HEIGHT, CONDITION_END_ANCHOR_X, 0);

      loopBeginSettings = createBlockViewSettings(level, LOOP_BEGIN_WIDTH, LOOP_BEGIN_HEIGHT, LOOP_BEGIN_BOTTOM_ANCHOR_X, LOOP_BEGIN_RIGHT_ANCHOR_Y);
      loopEndSettings = createBlockViewSettings(0, 0, LOOP_END_HEIGHT, LOOP_END_ANCHOR_X, 0);

      mainLoopBeginSettings = createMainLoopViewSettings(level, MAIN_LOOP_BEGIN_WIDTH, MAIN_LOOP_BEGIN_BOTTOM_ANCHOR_X);
      mainLoopEndSettings = createMainLoopViewSettings(level, MAIN_LOOP_END_WIDTH, MAIN_LOOP_END_ANCHOR_X);

      expandedGroupBeginSettings = createBlockViewSettings(level, EXPANDED_GROUP_BEGIN_WIDTH, EXPANDED_GROUP_BEGIN_HEIGHT, EXPANDED_GROUP_BEGIN_ANCHOR_X, 0);
      expandedGroupEndSettings = createBlockViewSettings(level, EXPANDED_GROUP_END_WIDTH, EXPANDED_GROUP_END_HEIGHT, EXPANDED_GROUP_END_ANCHOR_X, 0);
      // Example at level 1: (2*5+2)/4 = 3 pixels on each side; at level 0 it is (2*3+2)/4 = 2.
      expandedGroupBorder.left = scale(EXPANDED_GROUP_LEFT_BORDER, f, d);
      expandedGroupBorder.right = scale(EXPANDED_GROUP_RIGHT_BORDER, f, d);

      collapsedGroupBeginSettings = createBlockViewSettings(level, COLLAPSED_GROUP_WIDTH, COLLAPSED_GROUP_HEIGHT, COLLAPSED_GROUP_ANCHOR_X, 0);

      loopPointerSize = scale(LOOP_POINTER_SIZE, f, d);

      ySeparationBetweenTwoBlocks = scale(Y_SEPARATION_BETWEEN_TWO_BLOCKS, f, d);
      ySeparationBetweenBeginOrEndBranches = scale(Y_SEPARATION_BETWEEN_BEGIN_OR_END_BRANCHES, f, d);
      xSeparationBetweenBranches = scale(X_SEPARATION_BETWEEN_BRANCHES, f, d);
      traceBorderWidth = scale(TRACE_BORDER_WIDTH, f, d);
      categoryIndicatorWidth = scale(CATEGORY_INDICATOR_WIDTH, f, d);

      alternativeBranchSeparatorWidth = scale(ALTERNATIVE_BRANCH_SEPARATOR_WIDTH, f, d);
      // A new Insets object each time, unlike insets and expandedGroupBorder, which are updated in
      // place.
      alternativeBranchSeparatorInsets = scale(ALTERNATIVE_BRANCH_SEPARATOR_INSETS, f, d);

      partialSequenceToGraphDistance = scale(PARTIAL_SEQUENCE_TO_GRAPH_DISTANCE, f, d);
      partialSequenceWidth = scale(PARTIAL_SEQUENCE_WIDTH, f, d);

      // Twice the scaled action width, so it must run after actionSettings is assigned; it also
      // changes when the display mode changes the action width.
      mainLoopWithLabelMinWidth = actionSettings.getWidth() * 2;
      nodeNumberWidth = scale(NODE_NUMBER_WIDTH, f, d);
      nodeNumberHeight = scale(NODE_NUMBER_HEIGHT, f, d);
   }

   /**
    * Builds an independent settings object at the default zoom, whatever this one's level is, and
    * copies only the active time, expander and node number flags. The display mode is loaded again
    * from Config. The copied activeTimeVisible is assigned after the update, so it overrides
    * whatever the update left.
    */
   public FlowGraphViewSettings createPrintSettings()
   {
      FlowGraphViewSettings flowGraphViewSettings = new FlowGraphViewSettings();
      flowGraphViewSettings.zoomLevel = DEFAULT_ZOOM_LEVEL;
      flowGraphViewSettings.updateBlockViewSettings(flowGraphViewSettings.zoomLevel);
      flowGraphViewSettings.activeTimeVisible = activeTimeVisible;
      flowGraphViewSettings.reserveSpaceForExpander = reserveSpaceForExpander;
      flowGraphViewSettings.showNodeNumber = showNodeNumber;
      return flowGraphViewSettings;
   }

   /**
    * Scales all four logical values with the same level factors. A zero input stays zero, because
    * (0*f + d/2)/d = 2/4 = 0.
    */
   private BlockViewSettings createBlockViewSettings(int level, int originaWidth, int originHeight, int originBottomAnchorX, int originRightAnchorY)
   {
      final int f = ZOOM_FACTOR[level];
      final int d = ZOOM_DIVISOR[level];

      int width = scale(originaWidth, f, d);
      int height = scale(originHeight, f, d);
      int xAnchor = scale(originBottomAnchorX, f, d);
      int yAnchor = scale(originRightAnchorY, f, d);

      return new BlockViewSettings(width, height, xAnchor, yAnchor);
   }

   /**
    * The height is three parallel line heights (3 at level 0, 6 at level 1) rather than a scaled
    * constant, so parallelLineHeight must already hold this level's value. The width is always 0.
    */
   private BlockViewSettings createParallelSettings(int level, int originBottomAnchorX)
   {
      final int f = ZOOM_FACTOR[level];
      final int d = ZOOM_DIVISOR[level];

      int height = 3 * parallelLineHeight;
      int xAnchor = scale(originBottomAnchorX, f, d);

      return new BlockViewSettings(0, height, xAnchor, 0);
   }

   /**
    * Worked at level 1 with width 19: (95+2)/4 = 24, made odd to 25, height (25+1)/2 = 13, anchor
    * 12. The result is a marker about half as tall as it is wide, anchored on its middle column.
    * At level 0 the same input gives 15, 8 and 7.
    */
   private BlockViewSettings createSequenceSettings(int level, int originWidth)
   {
      final int f = ZOOM_FACTOR[level];
      final int d = ZOOM_DIVISOR[level];

      int width = scale(originWidth, f, d);
      width = makeOdd(width);
      int height = (width + 1) / 2;
      int xAnchor = width / 2;

      return new BlockViewSettings(width, height, xAnchor, 0);
   }

   /**
    * Produces a square with an odd side and both anchors on its centre. With a logical width of W
    * the side is scale(W) rounded up to the next odd number.
    */
   private BlockViewSettings createConditionBeginViewSettings(int level, int orginWidth)
   {
      final int f = ZOOM_FACTOR[level];
      final int d = ZOOM_DIVISOR[level];

      int width = scale(orginWidth, f, d);
      width = makeOdd(width);
      int height = width;
      int xAnchor = width / 2;
      int yAnchor = height / 2;

      return new BlockViewSettings(width, height, xAnchor, yAnchor);
   }

   /**
    * The width is forced odd like the sequence markers, and the height is five main loop line
    * heights (5 or 10 pixels). The anchor is scaled from its logical value, not centred.
    */
   private BlockViewSettings createMainLoopViewSettings(int level, int originaWidth, int originBottomAnchorX)
   {
      final int f = ZOOM_FACTOR[level];
      final int d = ZOOM_DIVISOR[level];

      int width = scale(originaWidth, f, d);
      width = makeOdd(width);
      int height = 5 * mainLoopLineHeight;
      int xAnchor = scale(originBottomAnchorX, f, d);

      return new BlockViewSettings(width, height, xAnchor, 0);
   }


   /**
    * Even values go up by one and odd ones are returned unchanged; for example, 24 becomes 25
    * while 25 stays 25.
    */
   private int makeOdd(int x)
   {
      if (x % 2 == 0)
      {
         return x + 1;
      }
      return x;
   }

   /**
    * Scales each side separately and returns a new object, leaving the given Insets unchanged.
    */
   private Insets scale(Insets i, int f, int d)
   {
      return new Insets(scale(i.top, f, d), scale(i.left, f, d), scale(i.bottom, f, d), scale(i.right, f, d));
   }


   // multiplies x by f/d, rounded to the nearest integer
   private int scale(int x, int f, int d)
   {
      // Adding d/2 before the integer division rounds halves up for non-negative x: 2*3 = 6 gives
      // (6+2)/4 = 2, whereas plain 6/4 gives 1.
      return (x * f + d / 2) / d;
   }


   // public getter

   public Insets getInsets()
   {
      // Returns the live object that recalculation mutates. Changes a caller makes to it are
      // shared by every user, and only the left side is reset on the next recalculation.
      return insets;
   }

   public BlockViewSettings getBeginSequenceSettings()
   {
      return beginSequenceSettings;
   }

   public BlockViewSettings getEndSequenceSettings()
   {
      return endSequenceSettings;
   }

   public BlockViewSettings getActionSettings()
   {
      return actionSettings;
   }

   public BlockViewSettings getBranchBeginSettings()
   {
      return branchBeginSettings;
   }

   public BlockViewSettings getBranchEndSettings()
   {
      return branchEndSettings;
   }

   public BlockViewSettings getConditionBeginSettings()
   {
      return conditionBeginSettings;
   }

   public BlockViewSettings getConditionEndSettings()
   {
      return conditionEndSettings;
   }

   public BlockViewSettings getLoopBeginSettings()
   {
      return loopBeginSettings;
   }

   public BlockViewSettings getLoopEndSettings()
   {
      return loopEndSettings;
   }

   public int getLoopPointerSize()
   {
      return loopPointerSize;
   }

   public BlockViewSettings getMainLoopBeginSettings()
   {
      return mainLoopBeginSettings;
   }

   public BlockViewSettings getMainLoopEndSettings()
   {
      return mainLoopEndSettings;
   }

   public BlockViewSettings getExpandedGroupBeginSettings()
   {
      return expandedGroupBeginSettings;
   }

   public BlockViewSettings getExpandedGroupEndSettings()
   {
      return expandedGroupEndSettings;
   }

   public Insets getExpandedGroupBorder()
   {
      // Shared object updated in place. Only left and right are recomputed for each level; top and
      // bottom stay 0 unless a caller changes them.
      return expandedGroupBorder;
   }

   public BlockViewSettings getCollapsedGroupBeginSettings()
   {
      return collapsedGroupBeginSettings;
   }

   public int getYSeparationBetweenTwoBlocks()
   {
      return ySeparationBetweenTwoBlocks;
   }

   public int getYSeparationBetweenBeginOrEndBranches()
   {
      return ySeparationBetweenBeginOrEndBranches;
   }

   public int getXSeparationBetweenBranches()
   {
      return xSeparationBetweenBranches;
   }

   public int getTraceBorderWidth()
   {
      return traceBorderWidth;
   }

   public int getCategoryIndicatorWidth()
   {
      return categoryIndicatorWidth;
   }

   public int getAlternativeBranchSeparatorWidth()
   {
      return alternativeBranchSeparatorWidth;
   }

   public Insets getAlternativeBranchSeparatorInsets()
   {
      return alternativeBranchSeparatorInsets;
   }

   public int getPartialSequenceToGraphDistance()
   {
      return partialSequenceToGraphDistance;
   }

   public int getPartialSequenceWidth()
   {
      return partialSequenceWidth;
   }

   public int getLineWidth()
   {
      return lineWidth;
   }

   public int getParallelLineHeight()
   {
      return parallelLineHeight;
   }

   public int getMainLoopLineHeight()
   {
      return mainLoopLineHeight;
   }

   public boolean canZoomIn()
   {
      // With two levels this is true only at level 0.
      return (zoomLevel + 1 < ZOOM_LEVELS);
   }

   public boolean canZoomOut()
   {
      return (zoomLevel > 0);
   }

   public void zoomIn()
   {
      // Requires canZoomIn(): the level is incremented without a check, and an out-of-range level
      // fails at the first table lookup with ArrayIndexOutOfBoundsException.
      zoomLevel++;
      updateBlockViewSettings(zoomLevel);
   }

   public void zoomOut()
   {
      // Requires canZoomOut() for the same reason; a level of -1 fails on the first array access.
      zoomLevel--;
      updateBlockViewSettings(zoomLevel);
   }

   public float convertPixelToLogicalValue(int pixelValue)
   {
      // The multiplication and division are done in int before widening, so the result is a whole
      // number. At level 1, 12 pixels gives (4*12)/5 = 9, returned as 9.0.
      return (ZOOM_DIVISOR[zoomLevel] * pixelValue) / ZOOM_FACTOR[zoomLevel];
   }

   public int convertLogicalToPixelValue(float logicalValue)
   {
      // The inverse mapping is computed in float and truncated by the cast: 9.0 at level 1 gives
      // 45/4 = 11.25, returned as 11. A round trip from pixels can therefore lose a pixel.
      return (int) ((ZOOM_FACTOR[zoomLevel] * logicalValue) / ZOOM_DIVISOR[zoomLevel]);
   }

   public boolean isActiveTimeVisibleAllowed()
   {
      // Depends only on the current level, not on the activeTimeVisible flag.
      return ACTIVE_TIME_VISIBLE_ALLOWED[zoomLevel];
   }

   public boolean isActiveTimeVisible()
   {
      return activeTimeVisible;
   }

   public void setActiveTimeVisible(boolean duration)
   {
      activeTimeVisible = duration;
   }


   public int getBottomLabelHeight()
   {
      return BOTTOM_LABEL_HEIGHT;
   }

   public int getMainLoopWithLabelMinWidth()
   {
      return mainLoopWithLabelMinWidth;
   }

   public int getNodeNumberWidth()
   {
      return nodeNumberWidth;
   }

   public int getNodeNumberHeight()
   {
      return nodeNumberHeight;
   }

   public void setReserveSpaceForExpander(boolean reserveSpaceForExpander)
   {
      this.reserveSpaceForExpander = reserveSpaceForExpander;
   }

   public boolean isReserveSpaceForExpander()
   {
      return reserveSpaceForExpander;
   }

   public void setShowNodeNumber(boolean showNodeNumber)
   {
      this.showNodeNumber = showNodeNumber;
   }

   public boolean isShowNodeNumber()
   {
      return showNodeNumber;
   }

   public float getScale()
   {
      // The ratio of the current level's factor to the default level's: level 0 gives (3*4)/(4*5)
      // = 0.6 and level 1 gives 1.0.
      return ((float) (ZOOM_FACTOR[zoomLevel] * ZOOM_DIVISOR[DEFAULT_ZOOM_LEVEL])) / (ZOOM_DIVISOR[zoomLevel] * ZOOM_FACTOR[DEFAULT_ZOOM_LEVEL]);
   }

   public int getActionImageSize()
   {
      // The per-level value from IMAGE_SIZE: 1 at level 0 and 0 at level 1.
      return IMAGE_SIZE[zoomLevel];
   }
   
   public int getActionWidth()
   {
      // Returns an unscaled logical width. Any mode other than the two text modes, including
      // unknown values, uses the icon-only width.
      switch (displayMode)
      {
         case NodeDisplayModeConstants.TEXT_ONLY:
            return ACTION_WIDTH_TEXT_ONLY;
         case NodeDisplayModeConstants.ICON_AND_TEXT:
            return ACTION_WIDTH_ICON_AND_TEXT;
         default:
            return ACTION_WIDTH;
       }
   }
   
   public int getNodeDisplayMode()
   {
     return displayMode;
   }

   public void setNodeDisplayMode(int displayMode)
   {
     // Written to Config before recalculating, because the recalculation reads the mode back from
     // Config rather than from this field.
     this.displayMode = displayMode;
     Config.writeIntProperty("ODCEditor.node.display.mode", this.displayMode);
     updateBlockViewSettings(zoomLevel);
   }
   
   /**
    * The values of displayMode as stored under the Config property and tested by getActionWidth.
    */
   public static class NodeDisplayModeConstants
   {
      public static final int ICON_ONLY = 0;
      public static final int TEXT_ONLY = 1;
      public static final int ICON_AND_TEXT = 2;
   }
}
