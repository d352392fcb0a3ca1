/*
 * Collects colors and a sentinel id for the simulation panel widgets. The first six colors are
 * read once, when the interface is initialized, from KePlastUI settings keyed by name with a
 * built-in fallback, so later changes to those settings are not picked up. The remaining values
 * are fixed.
 */
package com.garravan.keplast.simulation.util;

import com.garravan.kemro.kvs.keplast.general.util.KePlastUI;
import com.garravan.keplast.general.IPlastColors;

import java.awt.Color;

public interface SimulationConstants {
    public static final Color colPANEL_STANDALONE_BG=KePlastUI.getColorProperty("simulation.keypanel.stal.bg", Color.white);

    /**
     * Also the fallback that PanelUI.getBackColor returns when a button has no usable Color entry.
     */
    public static final Color colLEDBUTTON_BG_DEFAULT=KePlastUI.getColorProperty("simulation.ledbutton.unpressed", IPlastColors.COL_LIGHTGRAY);
    public static final Color colLACTBTN_PRESSED=KePlastUI.getColorProperty("simulation.ledbutton.pressed", new Color(98, 98, 98));
    public static final Color colLACTBTN_LED_ON=KePlastUI.getColorProperty("simulation.ledbutton.led.on", Color.red);
    public static final Color colLACTBTN_LED_OFF=KePlastUI.getColorProperty("simulation.ledbutton.led.off", new Color(216, 216, 216));

    // Start Key Col
    public static final Color colLSTARTBTN_BG=KePlastUI.getColorProperty("simulation.startbutton.col.bg", new Color(255, 190, 125));
    public static final Color colFULL_AUTO_BUTTON_BG=KePlastUI.getColorProperty("simulation.fullautobutton.col.bg", IPlastColors.COL_LIGHTGRAY);

    public static final Color COL_BG_SELECTED=Color.yellow;
    public static final Color COL_SHADOW=new Color(110, 110, 110);
    public static final Color COL_WIDGET_BORDER=new Color(110, 110, 110);
    public static final Color COL_WIDGET_BORDER_DISABLED=Color.green;
    public static final Color COL_BTN_PRESSED=new Color(60, 60, 60);
    public static final int ID_NONE=-1;
}
