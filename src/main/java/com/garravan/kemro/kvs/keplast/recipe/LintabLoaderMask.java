/*
 * Recipe mask that shows the toggle-lever Lintab loader panel and, depending on the PLC
 * mold-height-adjust mode, a second panel below it. While shown, it listens to the mode variable.
 * Each change swaps in the clamp-force-impulse panel (mode 2), the clamp-force panel (mode 4), or
 * no second panel for any other mode. Each of these panels is created lazily and kept for reuse.
 * Show, hide and locale changes are forwarded to the panels that exist.
 */
package com.garravan.kemro.kvs.keplast.recipe;

import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.kemro.kvs.control.menu.KvsGridLayout;
import com.garravan.kemro.kvs.keplast.general.util.KPResourceBundle;
import com.garravan.kemro.kvs.keplast.recipe.util.SingelLintabLoaderPanel;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.keplast.general.IPlastColors;
import com.garravan.keplast.general.PlastConstants;

import java.util.Locale;

public class LintabLoaderMask extends KvsMask {

   public static String sRESOURCE_BUNDLE = "com.garravan.kemro.kvs.keplast.recipe.text.LintabLoaderMask_texts";
   private KPResourceBundle textBundle;
   /**
    * These are the mode variable's values; the switch in createAndOrAddMHLintabPanel matches the
    * same numbers as literals.
    */
   private static final int MHADJUSTMODE_CLAMPFORCEIMPULSE = 2;
   private static final int MHADJUSTMODE_CLAMPFORCE = 4;
   /**
    * The mold-height panel currently added to the mask, or null. When set, it is one of the two
    * cached panels below, and those keep their instance when swapped out.
    */
   private SingelLintabLoaderPanel panLintabLoaderMldHeight;
   private SingelLintabLoaderPanel panLintabLoaderMldHeightClampForce;
   private SingelLintabLoaderPanel panLintabLoaderMldHeightClampForceImpulse;
   private SingelLintabLoaderPanel panLintabLoaderToggleLever;
   private KvsGridLayout gridLayout;


   public LintabLoaderMask() {
      this.textBundle = KPResourceBundle.getBundle(sRESOURCE_BUNDLE);
      this.panLintabLoaderMldHeight = null;
      this.panLintabLoaderMldHeightClampForce = null;
      this.panLintabLoaderMldHeightClampForceImpulse = null;
      this.panLintabLoaderToggleLever = null;
      this.jbInit();
   }

   private void jbInit() {
      this.panLintabLoaderToggleLever = new SingelLintabLoaderPanel("Mold1.sv_LintabLoaderDataToggleLever");
      this.setTitle(this.textBundle.getString("lMaskTitle"));
      this.setIconName("com.garravan.kemro.kvs.keplast.recipe.images.iconLintabLoader.gif");
      this.setDisplayLevel(12);
      if(PlastConstants.isVPL3()) {
         this.setBackground(IPlastColors.COL_BG_PANEL);
      } else {
         this.setBackground(IPlastColors.COL_BG_DESKTOP);
      }

      this.setSize(711, 504);
      // Starts with one row for the toggle-lever panel; createAndOrAddMHLintabPanel switches the
      // row count between 1 and 2.
      this.gridLayout = new KvsGridLayout(1, 1, 0, PlastConstants.getMASK_CONTENT_GAP());
      this.setLayout(this.gridLayout);
      if(this.panLintabLoaderToggleLever != null) {
         this.add(this.panLintabLoaderToggleLever);
      }

   }

   /**
    * Swaps the mold-height panel for the given mode, hiding and removing the old one first so it
    * never sits in the layout beside its replacement. Example: mode 4 on a first call creates the
    * clamp-force panel, sets two rows and adds it. A later mode 7 removes it and drops back to one
    * row, while the cached panel stays for a return to 4.
    */
   protected void createAndOrAddMHLintabPanel(int iMHAdjMode) {
      if(this.panLintabLoaderMldHeight != null) {
         this.panLintabLoaderMldHeight.onHide();
         this.remove(this.panLintabLoaderMldHeight);
      }

      switch(iMHAdjMode) {
      case 2:
         if(this.panLintabLoaderMldHeightClampForceImpulse == null) {
            this.panLintabLoaderMldHeightClampForceImpulse = this.createMHLintabLoaderPanel("MoldHeightAdjust1.sv_LintabLoaderDataClmpForceImp");
         }

         this.panLintabLoaderMldHeight = this.panLintabLoaderMldHeightClampForceImpulse;
         break;
      case 4:
         if(this.panLintabLoaderMldHeightClampForce == null) {
            this.panLintabLoaderMldHeightClampForce = this.createMHLintabLoaderPanel("MoldHeightAdjust1.sv_LintabLoaderDataClampForce");
         }

         this.panLintabLoaderMldHeight = this.panLintabLoaderMldHeightClampForce;
         break;
      // Any other mode value, including 0, leaves only the toggle-lever panel on the mask.
      default:
         this.panLintabLoaderMldHeight = null;
      }

      if(this.panLintabLoaderMldHeight != null) {
         this.gridLayout.setRows(2);
         this.add(this.panLintabLoaderMldHeight);
         this.panLintabLoaderMldHeight.onShow();
         this.panLintabLoaderMldHeight.doLayout();
         this.panLintabLoaderMldHeight.repaint();
      } else {
         this.gridLayout.setRows(1);
      }

      this.doLayout();
      this.repaint();
   }

   /**
    * Builds a panel for the given data block and adds that panel's command-control variable to the
    * mask's communication group.
    */
   protected SingelLintabLoaderPanel createMHLintabLoaderPanel(String sDataBlock) {
      SingelLintabLoaderPanel panLintabLoaderMldHeight = new SingelLintabLoaderPanel(sDataBlock);
      this.addVariableToCommGroup(panLintabLoaderMldHeight.getKVarCmdCtrl());
      return panLintabLoaderMldHeight;
   }

   /**
    * Shows each panel that exists, then registers a listener on the mold-height-adjust mode
    * variable so the second panel follows the PLC mode.
    */
   public void onShow() {
      super.onShow();
      if(this.panLintabLoaderMldHeight != null) {
         this.panLintabLoaderMldHeight.onShow();
      }

      if(this.panLintabLoaderToggleLever != null) {
         this.panLintabLoaderToggleLever.onShow();
      }

      if(this.panLintabLoaderMldHeightClampForceImpulse != null) {
         this.panLintabLoaderMldHeightClampForceImpulse.onShow();
      }

      try {
         HmiVariableService.registerVariable("MoldHeightAdjust1.sv_MoldHeightAdjustMode", new ValueChangedListener() {
            public void valueChanged(ValueChangedEvent e) {
               // Only events with reason 0 switch the panel; any other reason leaves the current
               // layout unchanged.
               if(e.getReason() == 0) {
                  try {
                     LintabLoaderMask.this.createAndOrAddMHLintabPanel(e.getVariable().getIntValue());
                  } catch (VartypeException ex) {
                     ex.printStackTrace();
                  }
               }

            }
         });
      } catch (VartypeException ex) {
         ex.printStackTrace();
      }

   }

   /**
    * Hides both cached mold-height panels and the toggle-lever panel. The active mold-height panel
    * is always one of the cached two, so it is covered as well.
    */
   public void onHide() {
      super.onHide();
      if(this.panLintabLoaderMldHeightClampForce != null) {
         this.panLintabLoaderMldHeightClampForce.onHide();
      }

      if(this.panLintabLoaderMldHeightClampForceImpulse != null) {
         this.panLintabLoaderMldHeightClampForceImpulse.onHide();
      }

      if(this.panLintabLoaderToggleLever != null) {
         this.panLintabLoaderToggleLever.onHide();
      }

   }

   /**
    * Reloads the text bundle for the new locale, resets the title and passes the locale to every
    * panel created so far, including a cached one not currently on screen.
    */
   public void changeLocale(Locale locale) {
      this.textBundle = KPResourceBundle.getBundle(sRESOURCE_BUNDLE, locale);
      this.setTitle(this.textBundle.getString("lMaskTitle"));
      if(this.panLintabLoaderMldHeightClampForce != null) {
         this.panLintabLoaderMldHeightClampForce.changeLocale(locale);
      }

      if(this.panLintabLoaderMldHeightClampForceImpulse != null) {
         this.panLintabLoaderMldHeightClampForceImpulse.changeLocale(locale);
      }

      if(this.panLintabLoaderToggleLever != null) {
         this.panLintabLoaderToggleLever.changeLocale(locale);
      }

   }
}
