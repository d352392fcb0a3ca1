/*
 * Defines image path constants for the safety editor, each formed by appending a file name to one
 * shared folder prefix.
 */
package com.garravan.keplast.odc.safetyeditor;

import com.garravan.keplast.odc.IODCEditorImages;

/**
 * Interface which contains all the constants used for the images of the safety
 * editor.
 */
public interface ISafetyEditorImages
{
  /**
   * Builds on the ODC editor image prefix, so every constant below moves with it if either prefix
   * changes.
   */
  public static final String PREFIX =
          IODCEditorImages.PREFIX + "safetyeditor/";

  public static final String EDITOR_ICON =
          ISafetyEditorImages.PREFIX + "iconEditor.gif";

  public static final String MONITOR_ICON =
          ISafetyEditorImages.PREFIX + "iconMonitor.gif";

  public static final String ICON_ARROW_HORIZONTAL =
          ISafetyEditorImages.PREFIX + "iconArrow_Hor.gif";

  public static final String ICON_ARROW_VERTICAL =
          ISafetyEditorImages.PREFIX + "iconArrow_Vert.gif";

  public static final String ICON_UNDO =
          ISafetyEditorImages.PREFIX + "undo32.gif";

} // ISafetyEditorImages
