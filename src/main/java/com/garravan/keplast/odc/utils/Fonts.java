/*
 * getSmallFont truncates the size to three quarters (12 gives 9); getFont rounds
 * 35*width/totalScalingWidth/32, so 1000 and 100 give (350+16)/32 = 11.
 */
package com.garravan.keplast.odc.utils;

import com.garravan.kemro.kv.util.KvConstants;

import java.awt.Font;

public class Fonts {
  
  public static Font getSmallFont(Font font) {
    return new Font(font.getName(), Font.PLAIN, (int)((double)font.getSize() * 0.75));
  }
  
  public static Font getFont(Font font, int width, int totalScalingWidth) {
    int size = (35 * width / totalScalingWidth + 16) / 32;
    return new Font(font.getName(), Font.PLAIN, size);
  }

  public static final Font FONT_11 = KvConstants.FONT11;
}
