/*
 * Gathers the color, size, constraint, user-level and alignment interfaces under one class and
 * adds values read at class load. Static fields and the static block run in textual order: they
 * detect the VPL2 rendering toolkit, read the VPL basis from Config, optionally set a panel
 * watermark, and record the screen size and orientation. The controller's system type is fetched
 * on first request and cached. The remaining getters return fixed pixel positions for the mask
 * areas.
 */
package com.garravan.keplast.general;

import com.garravan.espresso.awt.config.rtk.vpl.KvRenderingToolkitVpl;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.keplast.general.util.KePlastUI;
import com.garravan.kemro.kvs.keplast.rtk.PlainPanelRenderer;
import com.garravan.kemro.plc.catalog.KCatStringObj;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.util.Config;

import java.awt.Dimension;

/**
 * Class for constants definition
 * 
 */
public class PlastConstants implements IPlastColors, IPlastConstants, IPlastConstraints, IPlastUserLevels, IPlastAlignments {

  //------ The Rendering engine 
  private static boolean bRENDERER_VPL2 = KvToolkit.getRenderingToolkit().getClass().getName().endsWith("KvRenderingToolkitVpl2");

  /**
   * Only 2 or 3 make isVPL2 or isVPL3 true; any other configured value makes both return false.
   */
  private static int vplBasis = Config.getIntProperty("VPL", 2);

  public static boolean bPAN_IS_HOR = false;

  public static Dimension dimSCREEN_SIZE;
  static {
    if (KePlastUI.getBooleanProperty("PanelWatermark", false)) {
      KvPanel.setWatermark(new PlainPanelRenderer());
    }

    dimSCREEN_SIZE = KvToolkit.getScreenSize();
    // The screen counts as horizontal only when it is strictly wider than it is tall; an 800x480
    // screen gives true, and a square one gives false.
    bPAN_IS_HOR = dimSCREEN_SIZE.height < dimSCREEN_SIZE.width;
  }

  public static final int iGAP_FIELD = KePlastUI.getIntProperty("beans.fieldgap", 3);
  public static final int iDEFAULT_INSET = KePlastUI.getIntProperty("appl.insets", 3);
  public static final int iSHADOW_WIDTH = KvConstants.SHADOW_W;
  public static final int iGRAD_WIDTH_TITLED_BRD_SMALL = KePlastUI.getIntProperty("appl.titledborder.grad.small", 3);
  public static final int iGAP_SETUPMASKS = KePlastUI.getIntProperty("appl.setupmasks.gap", 3);

  public static final boolean bSHOW_TOOLTIP = KePlastUI.getBooleanProperty("appl.general.showtooltips", true);

  public static final boolean bIGNORE_LABEL_VISCONTROLLER = KePlastUI.getBooleanProperty("appl.general.ignorelabelviscontroller", true);

  /**
   * This stays null until a fetch succeeds; a failed fetch leaves it null, so the next call tries
   * again.
   */
  private static String sSystemType = null;

  public static int iCOLUMN_WIDTH = 80;

  /**
   * Gets the system type.
   * 
   * @return String
   */
  public static String getSystemType() {

    if (sSystemType == null) {
      try {
        // It reads the "UOS.System" IO item at index 0 and expects a KCatStringObj; any other type
        // fails the cast, which the catch below reports.
        KCatStringObj catService = (KCatStringObj) HmiIOService.getService().getIOItem(0, "UOS.System");
        sSystemType = catService.getValue();
      }
      catch (Exception ex) {
        ex.printStackTrace(System.err);
      }
    }

    return sSystemType;

  }

  /**
   * Method which returns true if a VxWorks controller is connected
   * 
   * @return boolean
   */
  public static boolean isVxWorksController() {

    // The literal comes first, so a null system type just gives false.
    return "vxWorks".equalsIgnoreCase(getSystemType());
  }

  public static boolean isHorizontal() {

    return bPAN_IS_HOR;
  }

  public static boolean isRenderingToolkitVPL2() {

    return bRENDERER_VPL2;
  }

  public static boolean isVPL2() {

    if (vplBasis == 2)
      return true;

    return false;
  }

  public static boolean isVPL3() {

    if (vplBasis == 3)
      return true;

    return false;
  }

  public static int getMASK_CONTENT_GAP() {

    // The gap comes from the VPL rendering toolkit's mask border insets, not from a property.
    return KvRenderingToolkitVpl.VPL_MASK_BORDER_INSETS;
  }

  public static int getMASK_MOVEDISPLAY_TOP() {

    return 0;
  }

  /**
   * The move-display area covers 0 to 108, the context area 116 to 336 (height 220 = 336 - 116),
   * and the static area 344 to 476 (height 132 = 476 - 344), with 8-pixel spaces between the
   * areas.
   */
  public static int getMASK_MOVEDISPLAY_HEIGHT() {

    return 108;
  }

  public static int getMASK_MOVEDISPLAY_BOTTOM() {

    return 108;
  }

  public static int getMASK_CONTEXT_TOP() {

    return 116;
  }

  public static int getMASK_CONTEXT_BOTTOM() {

    return 336;
  }

  public static int getMASK_CONTEXT_HEIGHT() {

    return 220;
  }

  public static int getMASK_STATIC_TOP() {

    return 344;
  }

  public static int getMASK_STATIC_BOTTOM() {

    return 476;
  }

  public static int getMASK_STATIC_HEIGHT() {

    return 132;
  }

  public static int getMASK_CONTENT_MIDDLE() {

    // The result uses integer division; with a gap of 8 it would give (476 - 8) / 2 = 234.
    return (476 - getMASK_CONTENT_GAP()) / 2;
  }

}
