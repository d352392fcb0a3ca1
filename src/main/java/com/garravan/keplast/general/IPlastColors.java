/*
 * Resolves the shared UI colors as interface constants, most of them in two tiers. The
 * ColorsProperties lookup with a hard-coded default is evaluated first, as an argument, and its
 * result is passed as the fallback to KePlastUI.getColorProperty under a separate key. A few
 * constants skip one of the tiers. Later constants use earlier ones as fallbacks, so the
 * declaration order matters. Initializing the interface creates the ColorsProperties singleton and
 * reads the file.
 */
package com.garravan.keplast.general;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kvs.keplast.general.util.KePlastUI;

import java.awt.Color;

/**
 * Interface for colors definition
 * 
 */

public interface IPlastColors {

  //------ colors visu weiß auf schwarz

  public static final Color COL_LIGHTESTGRAY = KePlastUI.getColorProperty("general.color.greylightest",
      ColorsProperties.getColorProperty("gray_lightest", new Color(
          0x00EFEFEF)));

  /**
   * Every constant follows the same pattern: the first key goes to KePlastUI, and the inner key
   * goes to ColorsProperties with the literal as its last fallback.
   */
  public static final Color COL_LIGHTGRAY = KePlastUI.getColorProperty("general.color.greylight",
      ColorsProperties.getColorProperty("gray_light", new Color(0x00DCDCDC)));

  public static final Color COL_MIDGRAY = KePlastUI.getColorProperty("general.color.greymiddle",
      ColorsProperties.getColorProperty("gray_mid", new Color(0x999999)));

  public static final Color COL_DARKGRAY = KePlastUI.getColorProperty("general.color.greydark",
      ColorsProperties.getColorProperty("gray_dark", new Color(0x001E1E1E)));

  /**
   * This green is the default for COL_MAIN_ELEMTS below, so changing it also changes the marks and
   * value bars that depend on that constant.
   */
  public static final Color COL_PLAST_GREEN = KePlastUI.getColorProperty("general.color.kebagreen",
      ColorsProperties.getColorProperty("Plast_green", new Color(0x005E9718)));

  // Farbe um Fehlermeldungen anzuzeigen; und keine generelle Warnmeldung !!!
  public static final Color COL_PLAST_RED = KePlastUI.getColorProperty("general.color.red",
      ColorsProperties.getColorProperty("Plast_red", new Color(0x00CC3333)));

  // Farbe für Warnmeldungen
  public static final Color COL_PLAST_YELLOW = KePlastUI.getColorProperty("general.color.yellow",
      ColorsProperties.getColorProperty("Plast_yellow", new Color(0x00FFCC33)));

  public static final Color COL_PLAST_DARKGRAY = KePlastUI.getColorProperty("general.color.greydark2",
      ColorsProperties.getColorProperty("Plast_darkgray", new Color(0x666666)));

  public static final Color COL_PLAST_LIGHTGRAY = KePlastUI.getColorProperty("general.color.greylight2",
      ColorsProperties.getColorProperty("Plast_lightgray", new Color(0xDCDCDC)));

  public static final Color COL_GREEN_LIGHT = KePlastUI.getColorProperty("general.color.ext.greenlight",
      ColorsProperties.getColorProperty("Plast_green_light", new Color(
          0x0093C36C)));

  public static final Color COL_GREEN_DARKER = KePlastUI.getColorProperty("general.color.ext.greendark",
      ColorsProperties.getColorProperty("Plast_green_darker", new Color(
          0x00035F27)));

  public static final Color COL_PURPLE = KePlastUI.getColorProperty("general.color.ext.purple",
      ColorsProperties.getColorProperty("Plast_purple", new Color(0x004F4593)));

  public static final Color COL_BLUE = KePlastUI.getColorProperty("general.color.ext.blue",
      ColorsProperties.getColorProperty("Plast_blue", new Color(0x003A5CA3)));

  public static final Color COL_BLUE_DARKER = KePlastUI.getColorProperty("general.color.ext.bluedarker",
      ColorsProperties.getColorProperty("Plast_blue_darker", new Color(
          0x00112D5F)));

  public static final Color COL_BROWN = KePlastUI.getColorProperty("general.color.ext.brown",
      ColorsProperties.getColorProperty("Plast_brown", new Color(0x00772E17)));

  /**
   * White and black use only the ColorsProperties tier, with the standard AWT constants as their
   * defaults.
   */
  public static final Color COL_WHITE = ColorsProperties.getColorProperty("white", Color.white);

  public static final Color COL_BLACK = ColorsProperties.getColorProperty("black", Color.black);

  public static final Color COL_ORANGE = KePlastUI.getColorProperty("general.color.ext.orange",
      ColorsProperties.getColorProperty("orange", new Color(0x00EB8C4B)));

  /**
   * The fallback chain can be several levels deep: ColorsProperties key MAIN_Elements, then
   * COL_PLAST_GREEN, which was itself resolved through two tiers above.
   */
  public static final Color COL_MAIN_ELEMTS = KePlastUI.getColorProperty("general.color.mainelements",
      ColorsProperties.getColorProperty("MAIN_Elements", COL_PLAST_GREEN));

  /**
   * Desktop and panel backgrounds fall back to the dark and light grays defined above rather than
   * to their own literals.
   */
  public static final Color COL_BG_DESKTOP = KePlastUI.getColorProperty("appl.color.desktop.bg",
      ColorsProperties.getColorProperty("BG_Desktop", COL_DARKGRAY));

  public static final Color COL_BG_PANEL = KePlastUI.getColorProperty("appl.color.panel.bg",
      ColorsProperties.getColorProperty("BG_Panel", COL_LIGHTGRAY));

  /**
   * Only the KePlastUI tier is consulted here; the literal color is passed to it directly.
   */
  public static final Color COL_BG_SEPARATOR = KePlastUI.getColorProperty("appl.color.separator.bg", new Color(
      0x00AFAFAF));

  /**
   * The separator foreground falls back to COL_MIDGRAY.
   */
  public static final Color COL_FG_SEPARATOR = KePlastUI.getColorProperty("appl.color.separator.fg", COL_MIDGRAY);

  /**
   * COL_FG_MARK is derived from COL_MAIN_ELEMTS, so it follows whichever value that constant
   * resolved to.
   */
  public static final Color COL_FG_MARK = KePlastUI.getColorProperty("appl.color.mark", COL_MAIN_ELEMTS);

  /**
   * The font color has no KePlastUI key and falls back to KvConstants.COL_FONT.
   */
  public static final Color COL_FONT = ColorsProperties.getColorProperty("FG_Font", KvConstants.COL_FONT);

  /**
   * The backgrounds of the actual-value field and bar fall back to COL_WHITE, and their
   * foregrounds fall back to COL_MAIN_ELEMTS.
   */
  public static final Color COL_BG_ACTVALUE_NUMFIELD_LINE = KePlastUI.getColorProperty("beans.avnumf.bar.color.bg", COL_WHITE);

  public static final Color COL_FG_ACTVALUE_NUMFIELD_LINE = KePlastUI.getColorProperty("beans.avnumf.bar.color.fg", COL_MAIN_ELEMTS);

  public static final Color COL_BG_ACTVALUE_NUMBAR = KePlastUI.getColorProperty("beans.avbar.bar.color.bg", COL_WHITE);

  public static final Color COL_FG_ACTVALUE_NUMBAR = KePlastUI.getColorProperty("beans.avbar.bar.color", COL_MAIN_ELEMTS);
}
