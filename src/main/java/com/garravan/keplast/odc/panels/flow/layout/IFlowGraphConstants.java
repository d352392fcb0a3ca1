/*
 * Fixed colours shared by the flow graph painting code. Most are aliases of entries in the
 * editor's IColors and IPlastColors palettes; the graph background is the only colour built here
 * from explicit RGB values.
 */
package com.garravan.keplast.odc.panels.flow.layout;

import com.garravan.keplast.general.IPlastColors;
import com.garravan.keplast.odc.IColors;

import java.awt.Color;

public interface IFlowGraphConstants
{
   Color GRAPH_BACKGROUND_COLOR = new Color(238,238,238);

   Color LINE_COLOR = IColors.BLOCK_LINE_FG;
   Color BLOCK_BORDER_COLOR = IColors.BLOCK_BORDER_FG;
   Color BLOCK_BACKGROUND_COLOR = IColors.BLOCK_BG;
   Color BLOCK_ACTIVE_BACKGROUND_COLOR = IPlastColors.COL_MAIN_ELEMTS;
   Color BLOCK_ERROR_BACKGROUND_COLOR = IPlastColors.COL_PLAST_RED;
   Color BLOCK_LABEL_BACKGROUND_COLOR = IColors.BLOCK_LABEL_BG;
   Color BLOCK_LABEL_COLOR = IColors.BLOCK_LABEL_FG;

   /**
    * The same colour as the graph background, so alternative branch separators are painted in the
    * background colour.
    */
   Color ALTERNATIVE_BRANCH_SEPARATOR_COLOR = GRAPH_BACKGROUND_COLOR;

   Color MOVEMENT_CATEGORY_COLOR = IColors.CAT_MOVEMENT;
   Color EVENT_CATEGORY_COLOR = IColors.CAT_EVENT;
   Color CONTROL_CATEGORY_COLOR = IColors.CAT_CONTROL;

   Color TRACE_COLOR = IColors.TRACE_BG;
   Color PARTIAL_SEQUENCE_TRACE_COLOR = IColors.TRACE_PARTIAL_BG;
   
   /**
    * Uses the same IColors entry as BLOCK_LABEL_COLOR, so text and block labels share one
    * foreground colour.
    */
   Color TEXT_COLOR = IColors.BLOCK_LABEL_FG;
   Color INDICATOR_COLOR = IColors.INDICATOR;
   
   Color NODE_NUMBER_BACKGROUND_COLOR = IColors.NODE_NR_BG;
   Color NODE_NUMBER_FOREGROUND_COLOR = IColors.NODE_NR_FG;
   Color NODE_NUMBER_FONT_COLOR = IColors.NODE_NR_FONT;
   
   Color SEPARATOR_COLOR =  IPlastColors.COL_FG_SEPARATOR;
}
