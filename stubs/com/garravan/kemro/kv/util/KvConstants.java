// Stands in for the host framework's KvConstants: the colours, fonts and sizes of the framework's look.
package com.garravan.kemro.kv.util;

import java.awt.Color;
import java.awt.Font;
import java.io.File;

public interface KvConstants {

    Color COL_BG_CONTROL = new Color(230, 230, 230);
    Color COL_BG_WIDGET = Color.white;
    Color COL_BG_DISABLED = new Color(210, 210, 210);
    Color COL_FG_SELECTED = Color.black;
    Color COL_FG_DISABLED = Color.gray;
    Color COL_FONT = Color.black;
    Color COL_WIDGET_BORDER = new Color(100, 100, 100);
    Color COL_WIDGET_BORDER_DISABLED = new Color(160, 160, 160);
    Color CHK_BG = Color.white;
    Color TEXT_FIELD_BG = Color.white;
    Color DEF_LABEL_FONT_COL = Color.black;

    Font FONT11 = new Font("SansSerif", Font.PLAIN, 11);

    int DEF_CHK_W = 20;
    int DEF_CHK_H = 20;
    int DEF_FIELD_H = 24;
    /** Gap between a cell's edge and its text or box. */
    int H_TEXT_OFFSET = 4;
    int SHADOW_W = 2;
    int SCROLL_BAR_W = 20;
    int SCROLL_BUT_W = 30;
    int TITLED_BORDER_HEIGHT = 20;
    int MASK_SECTION_SPACE_V = 4;
    int PROGRESS_METER_SPAN = 2;
    int POPUP_DISAPPEAR_DELAY_IN_MS = 3000;

    /** Whether dialogs are packed to their preferred size before they are shown. */
    boolean DEF_DIAG_PACK = true;

    char FILE_DELIMITER = File.separatorChar;
}
