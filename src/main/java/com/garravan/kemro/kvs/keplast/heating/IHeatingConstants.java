/*
 * Gathers the heating screen's shared display settings in one constant interface: pixel sizes,
 * offsets and flags read through KePlastUI property lookups, icons and background images loaded
 * through PlastImageLoader, mode colours, a placeholder text, a variable-name prefix and three
 * SvPlaus ranges. Every field is static final, so each lookup and image load runs once, when the
 * interface is first initialized, and all implementers share the same objects. KNozzleHeating
 * implements this interface and reads these values as inherited names; for example,
 * bUSE_DEFAULT_SETTINGS_ORDER picks its legend order. Changing a property after initialization
 * does not change these fields.
 */
package com.garravan.kemro.kvs.keplast.heating;

import com.garravan.kemro.kvs.keplast.general.util.KePlastUI;
import com.garravan.kemro.plc.network.SvPlaus;
import com.garravan.keplast.general.IPlastColors;
import com.garravan.keplast.heating.general.IHeatingZoneMode;
import com.garravan.keplast.heating.general.IHeatingZoneModesDisp;
import com.garravan.keplast.heating.general.IHeatingZoneStateDisp;
import com.garravan.keplast.utils.PlastImageLoader;

import java.awt.Color;
import java.awt.Image;

/**
 * Extending the three zone mode and state interfaces makes their constants visible through this
 * one type. A class that implements IHeatingConstants therefore gets all of them without listing
 * the others.
 */
public interface IHeatingConstants
    extends IHeatingZoneMode,
            IHeatingZoneModesDisp,
            IHeatingZoneStateDisp {

    //------------------------ konstanten fuer Anzeige / Screenfelder et

    public static final int      iZONE_VALUE_TEXT_OFFSET_V            = KePlastUI.getIntProperty("heating.zone.text.top.offset"                   , 46 )                               ;
    /**
     * As with every int and boolean field here, the second argument passed with the key is the
     * in-code default, here 3 pixels between fields.
     */
    public static final int      iZONE_FIELD_SPACE_V                  = KePlastUI.getIntProperty("heating.zone.field.space.v"                     ,  3 )                               ;
    /**
     * Each icon is loaded by resource path once, at interface initialization. One Image instance
     * per path is then shared by every zone that draws it.
     */
    public static final Image    imgHEAT                              = PlastImageLoader.loadIcon("HeatingGeneral.hmi.images.SymbolHeat.gif"          )                            ;
    public static final Image    imgCOOL                              = PlastImageLoader.loadIcon("HeatingGeneral.hmi.images.SymbolCool.gif"          )                            ;
    public static final Image    imgALARM                             = PlastImageLoader.loadIcon("HeatingGeneral.hmi.images.SymbolAlarm.gif"         )                            ;
    public static final Image    imgEMPTY                             = PlastImageLoader.loadIcon("HeatingGeneral.hmi.images.SymbolDummy.gif"         )                            ;
    public static final Image    imgZONE_IN_TOLERANCE                 = PlastImageLoader.loadIcon("HeatingGeneral.hmi.images.SymbolInTolerance.gif"   )                            ;
    public static final Image    imgZONE_OUT_TOLERANCE                = PlastImageLoader.loadIcon("HeatingGeneral.hmi.images.SymbolOutTolerance.gif"  )                            ;
    /**
     * The background pieces come in left, middle and right variants plus Settings variants, and
     * the left and middle Descr pieces are jpg files. Their pixel sizes are declared separately by
     * the IMG_BACK_* fields below.
     */
    public static final Image    imgBACK_MIDDLE                       = PlastImageLoader.loadIcon("HeatingGeneral.hmi.images.NozzleHeatingMiddle.gif"                             );
    public static final Image    imgBACK_LEFT                         = PlastImageLoader.loadIcon("HeatingGeneral.hmi.images.NozzleHeatingLeft.gif"                               );
    public static final Image    imgBACK_RIGHT                        = PlastImageLoader.loadIcon("HeatingGeneral.hmi.images.NozzleHeatingRight.gif"                              );
    public static final Image    imgBACK_MIDDLE_SET                   = PlastImageLoader.loadIcon("HeatingGeneral.hmi.images.NozzleHeatingMiddleSettings.gif"                     );
    public static final Image    imgBACK_LEFT_SET                     = PlastImageLoader.loadIcon("HeatingGeneral.hmi.images.NozzleHeatingLeftSettings.gif"                       );
    public static final Image    imgBACK_DESCR_LEFT_SET               = PlastImageLoader.loadIcon("HeatingGeneral.hmi.images.NozzleHeatingDescrLeftSettings.jpg"                  );
    public static final Image    imgBACK_DESCR_LEFT                   = PlastImageLoader.loadIcon("HeatingGeneral.hmi.images.NozzleHeatingDescrLeft.jpg"                         );
    public static final Image    imgBACK_DESCR_MIDDLE_SET             = PlastImageLoader.loadIcon("HeatingGeneral.hmi.images.NozzleHeatingDescrMiddleSettings.jpg"                );
    public static final Image    imgBACK_DESCR_MIDDLE                 = PlastImageLoader.loadIcon("HeatingGeneral.hmi.images.NozzleHeatingDescrMiddle.jpg"                        );
    /**
     * Each width and height pair matches one background image above by name. The defaults make
     * every piece 60 high, with widths of 60 for left, 42 for middle and 32 for right. The
     * Settings pairs repeat the left and middle defaults.
     */
    public static final int      IMG_BACK_LEFT_WIDTH                  = KePlastUI.getIntProperty("heating.zone.img.left.w"                        , 60 )                               ;
    public static final int      IMG_BACK_LEFT_HEIGHT                 = KePlastUI.getIntProperty("heating.zone.img.left.h"                        , 60 )                               ;
    public static final int      IMG_BACK_MIDDLE_WIDTH                = KePlastUI.getIntProperty("heating.zone.img.mid.w"                         , 42 )                               ;
    public static final int      IMG_BACK_MIDDLE_HEIGHT               = KePlastUI.getIntProperty("heating.zone.img.mid.h"                         , 60 )                               ;
    public static final int      IMG_BACK_RIGHT_WIDTH                 = KePlastUI.getIntProperty("heating.zone.img.right.w"                       , 32 )                               ;
    public static final int      IMG_BACK_RIGHT_HEIGHT                = KePlastUI.getIntProperty("heating.zone.img.right.h"                       , 60 )                               ;
    public static final int      IMG_BACK_LEFT_SET_WIDTH              = KePlastUI.getIntProperty("heating.zone.img.left.set.w"                    , 60 )                               ;
    public static final int      IMG_BACK_LEFT_SET_HEIGHT             = KePlastUI.getIntProperty("heating.zone.img.left.set.h"                    , 60 )                               ;
    public static final int      IMG_BACK_MIDDLE_SET_WIDTH            = KePlastUI.getIntProperty("heating.zone.img.mid.set.w"                     , 42 )                               ;
    public static final int      IMG_BACK_MIDDLE_SET_HEIGHT           = KePlastUI.getIntProperty("heating.zone.img.mid.set.h"                     , 60 )                               ;
    /**
     * The value field defaults to 42 by 60, the same default size as the middle background piece.
     */
    public static final int      iZONE_VALUE_FIELD_WIDTH              = KePlastUI.getIntProperty("heating.zone.field.w"                           , 42 )                               ;
    public static final int      iZONE_VALUE_FIELD_HEIGHT             = KePlastUI.getIntProperty("heating.zone.field.h"                           , 60 )                               ;
    public static final int      iZONE_VALUE_FIELD_LEFT_OFFSET        = KePlastUI.getIntProperty("heating.zone.field.left.offset"                 , 18 )                               ;
    public static final int      iZONE_VALUE_FIELD_TOP_OFFSET         = KePlastUI.getIntProperty("heating.zone.field.top.offset"                  ,  0 )                               ;
    /**
     * This boolean is read with getBooleanProperty and defaults to true, unlike the int lookups
     * around it.
     */
    public static final boolean  iZONE_VALUE_BACK_IMG                 = KePlastUI.getBooleanProperty("heating.zone.field.backimage.enabled"       , true )                             ;
    /**
     * The text offsets come in 99 and 100 pairs whose defaults differ: 27 against 24 for left, and
     * 11 against 6 for both middle and middle-settings.
     */
    public static final int      iZONE_VALUE_TEXT_LEFT_OFFSET99       = KePlastUI.getIntProperty("heating.zone.text.left.offset99"                , 27 )                               ;
    public static final int      iZONE_VALUE_TEXT_LEFT_OFFSET100      = KePlastUI.getIntProperty("heating.zone.text.left.offset100"               , 24 )                               ;
    public static final int      iZONE_VALUE_TEXT_MIDDLE_OFFSET99     = KePlastUI.getIntProperty("heating.zone.text.mid.offset99"                 , 11 )                               ;
    public static final int      iZONE_VALUE_TEXT_MIDDLE_OFFSET100    = KePlastUI.getIntProperty("heating.zone.text.mid.offset100"                ,  6 )                               ;
    public static final int      iZONE_VALUE_TEXT_MIDDLE_SET_OFFSET99 = KePlastUI.getIntProperty("heating.zone.text.mid.set.offset99"              , 11 )                               ;
    public static final int      iZONE_VALUE_TEXT_MIDDLE_SET_OFFSET100= KePlastUI.getIntProperty("heating.zone.text.mid.set.offset100"             ,  6 )                               ;
    public static final int      iZONE_VALUE_FIELD_MIDDLE_OFFSET      = KePlastUI.getIntProperty("heating.zone.field.mid.offset"                  ,  0 )                               ;
    public static final int      iZONE_VALUE_FIELD_MIDDLE_SET_OFFSET  = KePlastUI.getIntProperty("heating.zone.field.mid.set.offset"              ,  0 )                               ;
    /**
     * By default the background images start 15 pixels from the top, while
     * iZONE_VALUE_TEXT_OFFSET_V places text 46 down.
     */
    public static final int      iZONE_BACKGROUND_TOP_OFFSET          = KePlastUI.getIntProperty("heating.zone.img.top.offset"                    , 15 )                               ;
    /**
     * When this is true, KNozzleHeating adds its legend labels as description, upper tolerance,
     * set, lower tolerance, standby. At the default false, the order is description, set, upper
     * tolerance, lower tolerance, standby. Labels not created for the chosen options are skipped
     * in either order.
     */
    public static final boolean  bUSE_DEFAULT_SETTINGS_ORDER          = KePlastUI.getBooleanProperty("heating.zone.settingsorder.default"          , false) ;

    /**
     * Each mode colour is looked up with a Color fallback: RGB 206, 49, 49 for heat, RGB 11, 139,
     * 244 for cool, and Color.gray for off.
     */
    public static final Color    colMODE_HEAT                         = KePlastUI.getColorProperty("heating.zone.heat.col"                        , new Color(206, 49,  49 ))          ;
    public static final Color    colMODE_COOL                         = KePlastUI.getColorProperty("heating.zone.cool.col"                        , new Color( 11, 139, 244))          ;
    public static final Color    colMODE_OFF                          = KePlastUI.getColorProperty("heating.zone.off.col" , Color.gray)                                             ;
    /**
     * colBACKGROUND is not looked up by key and reuses the shared light gray from IPlastColors.
     * iHEATSETTINGS_PRE_COMMA, declared on the same line, is a fixed 3 that is likewise not read
     * from properties.
     */
    public static final Color    colBACKGROUND                        = IPlastColors.COL_PLAST_LIGHTGRAY                                                                           ;    public static final int      iHEATSETTINGS_PRE_COMMA              = 3                                                                  ;
    /**
     * This is a fixed 0, paired with the fixed 3 above, and is also not read from properties.
     */
    public static final int      iHEATSETTINGS_POST_COMMA             = 0                                                                  ;

    /**
     * Three dashes are shown in place of a temperature value.
     */
    public static final String   sNO_TEMPERATURE                      = "---"                                                              ;
    /**
     * The string ends with an open bracket, so it is only a prefix: a zone index and a closing
     * bracket must be appended to name one array element.
     */
    public static final String   sHEATING_ZONE_ARRAY                  = "sv_ZoneArray["                                                    ;
    /**
     * Each SvPlaus gets two one-element double arrays whose values follow the field names: 0 and
     * 100 here, -100 and 100 next, and -100 and 0 last. All three instances are shared by every
     * user of the interface.
     */
    public static final SvPlaus  svplaus0_TO_100                      = new SvPlaus(new double[] {0}     , new double[] {100} )            ;
    public static final SvPlaus  svplausNEG100_TO_100                 = new SvPlaus(new double[] {-100}  , new double[] {100} )            ;
    public static final SvPlaus  svplausNEG100_TO_0                   = new SvPlaus(new double[] {-100}  , new double[] {0} )            ;

}
