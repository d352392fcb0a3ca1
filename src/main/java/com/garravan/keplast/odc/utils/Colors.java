/*
 * Mixes two colors channel by channel: ratio 255 gives color1 and 0 gives color2; with color1
 * white and color2 black, ratio 128 gives 32640/255 = 128.
 */
package com.garravan.keplast.odc.utils;

import java.awt.Color;

public class Colors {

    public static Color blend(Color color1, Color color2, int ratio) {
        int inverseRatio = 255 - ratio;
        
        int r = (color1.getRed() * ratio) + (color2.getRed() * inverseRatio);
        int g = (color1.getGreen() * ratio) + (color2.getGreen() * inverseRatio);
        int b = (color1.getBlue() * ratio) + (color2.getBlue() * inverseRatio);
        
        return new Color(r / 255, g / 255, b / 255);
    }
}
