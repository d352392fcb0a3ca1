/*
 * Builds the wizard step for automatic plasticizing. Three read-only live fields show injection
 * pressure, screw velocity and screw position, and they sit above an action panel whose start
 * button is created disabled. The constructor runs jbInit once, which sets the inherited step
 * title and help keys, binds each field to a PLC variable and then nests the panels. changeLocale
 * later rewrites only the texts taken from textBundle, and createMenuActions makes help the only
 * active menu slot.
 */
package com.garravan.kemro.kvs.keplast.easymold.masks;

import com.garravan.kemro.kv.menu.MenuAction;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.control.menu.KvsGridLayout;
import com.garravan.kemro.kvs.keplast.easymold.widgets.AbsEMWizardPanel;
import com.garravan.kemro.kvs.keplast.easymold.widgets.EasyMoldActionPanel;
import com.garravan.kemro.kvs.keplast.widgets.KBorderPanelSmall;
import com.garravan.kemro.kvs.keplast.widgets.KNumFieldText;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;

import java.awt.BorderLayout;
import java.util.Locale;

/**
 * Masken f\u00FCr Easy Mold Assistant. Wizardassistent f\u00FCr KePlast
 */
public class EasyMoldWizardPlasticizingPanel extends AbsEMWizardPanel
{
   /**
    * Holds the step instruction, the step image, the start button and a value bound to the
    * plasticizing timeout variable.
    */
   private EasyMoldActionPanel actionPanel = new EasyMoldActionPanel();

   // Akt Istwerte
   private KBorderPanelSmall borderPanelActValues = new KBorderPanelSmall();

   private KNumFieldText numfieldActPress = new KNumFieldText();
   private KNumFieldText numfieldActVel = new KNumFieldText();
   private KNumFieldText numfieldActPos = new KNumFieldText();

   private KvPanel panelActValues = new KvPanel();

   // GUI Objekte
   private KvPanel panelNorth = new KvPanel();

   /**
    * Default Konstruktor
    */
   public EasyMoldWizardPlasticizingPanel()
   {
      // Any exception from jbInit is logged and swallowed, so the panel object is still created
      // even when its layout is incomplete.
      try
      {
         jbInit();
      }
      catch (Exception ex)
      {
         CAT.error(ex.toString());
         ex.printStackTrace();
      }
   }

   /**
    * Initialisiert die Panels
    * @throws Exception
    */
   private void jbInit()
      throws Exception
   {
      sStepTitleKey = "lEMTextAutoPlast";
      helpId = "easymold.phase1_charge";

      // ------------------------------------------------------------
      // Setting Widgets
      // ------------------------------------------------------------
      try
      {
         // Akt Istwerte
         borderPanelActValues.setTitleString(textBundle.getString("lEMTextActValues"));
         // Each field is bound to the name reported by the looked-up variable object, not to the
         // literal string. If the lookup throws or returns something other than a
         // SysVarTextObject, control jumps to the catch below, and every field not yet bound is
         // skipped along with the grid.
         KVariable kvar = hmiService.getVariable("Injection1.sv_rScrewVelocity"); 
         numfieldActVel.setVariable(((SysVarTextObject) kvar).getName());
         numfieldActVel.setEditable(false);
         numfieldActVel.setEnabled(false);
         // All three live fields use the same justification code, so they line up alike.
         numfieldActVel.setJustificationText(33);

         kvar = hmiService.getVariable("Injection1.sv_rScrewPosition"); 

         numfieldActPos.setVariable(((SysVarTextObject) kvar).getName());
         numfieldActPos.setEditable(false);
         numfieldActPos.setEnabled(false);
         numfieldActPos.setJustificationText(33);

         kvar = hmiService.getVariable("Injection1.sv_rActPressure"); 
         numfieldActPress.setVariable(((SysVarTextObject) kvar).getName());
         numfieldActPress.setEditable(false);
         numfieldActPress.setEnabled(false);
         numfieldActPress.setJustificationText(33);

         // The grid fills its cells in add order, so the panel shows pressure, velocity and then
         // position, even though the bindings above run velocity first.
         KvsGridLayout gridLayout = new KvsGridLayout(1, 3);
         panelActValues.setLayout(gridLayout);
         panelActValues.add(numfieldActPress);
         panelActValues.add(numfieldActVel);
         panelActValues.add(numfieldActPos);
      }
      catch (Exception ex2)
      {
         // The error is only logged, so the action panel and the outer layout below are still
         // built, just without the live values.
         CAT.error(ex2.toString());
         ex2.printStackTrace(System.err);
      }
      // The leading newline pushes the instruction text down by one line inside the action panel.
      actionPanel.setActionText("\n" + textBundle.getString("lEMTextAutoPlast1"));
      actionPanel.setImage(emwBmp);
      actionPanel.setButtonText(textBundle.getString("lEMTextButtonStart"));
      // The start button begins disabled, and nothing in this class enables it.
      actionPanel.enableButton(false);
      // Passes true together with the plasticizing timeout variable name, so the action panel
      // carries that value next to its button.
      actionPanel.enableValue(true, "EasyMold.sv_dPlasticizingTimeout");

      // ------------------------------------------------------------
      // panelActValues
      // ------------------------------------------------------------
      borderPanelActValues.add(panelActValues, BorderLayout.NORTH);

      // ------------------------------------------------------------
      // panelNorth
      // ------------------------------------------------------------
      panelNorth.add(borderPanelActValues, BorderLayout.NORTH);
      panelNorth.add(actionPanel, BorderLayout.SOUTH);

      // The whole step is attached at the top of this panel.
      this.add(panelNorth, BorderLayout.NORTH);
   }

   /**
    * Wird von der Sprachumschaltung gerufen.
    * @param locale
    */
   public void changeLocale(Locale locale)
   {
      try
      {
         // Re-reads the same three keys that jbInit uses, so any new text added to the layout must
         // also be listed here to follow a language change. A failure is only warned about and
         // leaves the earlier texts in place.
         borderPanelActValues.setTitleString(textBundle.getString("lEMTextActValues"));
         actionPanel.setActionText("\n" + textBundle.getString("lEMTextAutoPlast1"));
         actionPanel.setButtonText(textBundle.getString("lEMTextButtonStart"));
      }
      catch (Exception e)
      {
         CAT.warn(e.getLocalizedMessage());
      }
   }

   /**
    * Erzeugt die Menu Actions
    */
   protected void createMenuActions()
   {
      // There are six slots. Slot 0 opens help under the same id as helpId, and slots 1 to 5 are
      // disabled, so this step offers no Prev, Next or End menu action.
      menuActions = new MenuAction[6];
      menuActions[0] = buttonPanel.getMenuActionHelp("easymold.phase1_charge");
      menuActions[1] = buttonPanel.getMenuActionDisabled();
      menuActions[2] = buttonPanel.getMenuActionDisabled();
      menuActions[3] = buttonPanel.getMenuActionDisabled();
      menuActions[4] = buttonPanel.getMenuActionDisabled();
      menuActions[5] = buttonPanel.getMenuActionDisabled();
   }
}
