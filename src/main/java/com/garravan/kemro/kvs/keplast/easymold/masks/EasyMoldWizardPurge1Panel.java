/*
 * Builds the first purge step. Two read-only fields compare the current screw position with the
 * plasticizing stroke taken from EasyMold's actual values. An action panel carries the instruction
 * and a disabled Next button, a confirm panel asks whether purging was done, and a read-only note
 * is placed at the bottom. The constructor calls jbInit once to set the inherited title and help
 * keys, bind the fields and assemble the panels. changeLocale reapplies the bundle texts, and
 * createMenuActions offers help and End.
 */
package com.garravan.kemro.kvs.keplast.easymold.masks;

import com.garravan.kemro.kv.menu.MenuAction;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.std.KvTextAreaStd;
import com.garravan.kemro.kvs.control.menu.KvsGridLayout;
import com.garravan.kemro.kvs.keplast.easymold.widgets.AbsEMWizardPanel;
import com.garravan.kemro.kvs.keplast.easymold.widgets.ComponentSpaceWrapper;
import com.garravan.kemro.kvs.keplast.easymold.widgets.EasyMoldActionPanel;
import com.garravan.kemro.kvs.keplast.easymold.widgets.EasyMoldConfirmPanel;
import com.garravan.kemro.kvs.keplast.widgets.KBorderPanelSmall;
import com.garravan.kemro.kvs.keplast.widgets.KNumFieldText;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;

import java.awt.BorderLayout;
import java.util.Locale;

/**
 * Masken f\u00FCr Easy Mold Assistant. Wizardassistent f\u00FCr KePlast
 */
public class EasyMoldWizardPurge1Panel extends AbsEMWizardPanel
{
   // action Panel
   private EasyMoldActionPanel actionPanel = new EasyMoldActionPanel();

   /**
    * Stacks the live values, the action panel and the confirm panel at the top of the step.
    */
   private KvPanel panelNorth = new KvPanel();

   // Hinweis (Note)
   private KvTextAreaStd textareaNote = new KvTextAreaStd();
   /**
    * Titled frame around the padded note text.
    */
   private KBorderPanelSmall borderpanelNote = new KBorderPanelSmall();

   // Akt Istwerte
   private KBorderPanelSmall borderPanelActValues = new KBorderPanelSmall();

   private KvPanel      panelActValues = new KvPanel();

   /**
    * Live screw position, shown read-only.
    */
   private KNumFieldText numfieldActPos = new KNumFieldText();
   /**
    * Plasticizing stroke read from EasyMold's actual-value record, shown beside the live position
    * for comparison.
    */
   private KNumFieldText numfieldSetPos = new KNumFieldText();

   // confirm (Bemerkung)
   private EasyMoldConfirmPanel confirmPanel = new EasyMoldConfirmPanel();

   /**
    * Default Konstruktor
    */
   public EasyMoldWizardPurge1Panel()
   {
      // Exceptions from jbInit are logged, so construction itself never fails.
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
  	 sStepTitleKey = "lEMTextPhase2Purge";
     helpId = "easymold.phase2_purge_melttemp";

     // ------------------------------------------------------------
     // Setting Widgets
     // ------------------------------------------------------------
     try
     {
       // Akt Istwerte
       borderPanelActValues.setTitleString(textBundle.getString("lEMTextActValues"));
       // The field receives the name reported by the looked-up variable. A lookup exception, or a
       // result that is not a SysVarTextObject, jumps to the catch below and leaves the remaining
       // bindings and the grid unset.
       KVariable kvar = hmiService.getVariable("Injection1.sv_rScrewPosition"); 
       numfieldActPos.setVariable(((SysVarTextObject) kvar).getName());
       numfieldActPos.setEditable(false);
       numfieldActPos.setEnabled(false);
       numfieldActPos.setJustificationText(32);

       kvar = hmiService.getVariable("EasyMold.sv_EMWActValues.rPlastStroke");
       numfieldSetPos.setVariable(((SysVarTextObject) kvar).getName());
       numfieldSetPos.setEditable(false);
       numfieldSetPos.setEnabled(false);
       numfieldSetPos.setJustificationText(32);

       // The position is placed first and the stroke second, matching the add order below.
       KvsGridLayout gridLayout = new KvsGridLayout(1, 2);
       panelActValues.setLayout(gridLayout);
       panelActValues.add(numfieldActPos);
       panelActValues.add(numfieldSetPos);
     }
     catch (Exception ex)
     {
       // The error is only logged, so the note, action and confirm panels are still built without
       // the live values.
       CAT.error(ex.toString());
       ex.printStackTrace(System.err);
     }
     actionPanel.setActionText(textBundle.getString("lEMTextPurge4"));
     actionPanel.setImage(emwBmp);
     actionPanel.setButtonText(textBundle.getString("lEMTextButtonNext"));
     // Next starts disabled and is not enabled anywhere in this class.
     actionPanel.enableButton(false);

     // Hinweis einblenden
     textareaNote.setText(textBundle.getString("lEMTextPurge1"));
     // Five preferred lines fix the note's height, and the false editable flag keeps the note
     // display-only.
     textareaNote.setPreferredLines(5);
     textareaNote.setEditable(false);

     borderpanelNote.setTitleString(textBundle.getString("lEMTextNote"));
     ComponentSpaceWrapper cswNote = new ComponentSpaceWrapper(textareaNote);
     // Adds 10 of padding on every side of the note text inside its frame.
     cswNote.setInnerInsets(10, 10, 10, 10);
     borderpanelNote.add(cswNote);

     // Both the confirm question and its Yes button text come from the bundle, and changeLocale
     // refreshes them as well.
     confirmPanel.setActionText(textBundle.getString("lEMTextPurgeChargeDone"));
     confirmPanel.setButtonText(textBundle.getString("lEMTextYes"));

     // ------------------------------------------------------------
     // panelActValues
     // ------------------------------------------------------------
     borderPanelActValues.add(panelActValues, BorderLayout.NORTH);


     // ------------------------------------------------------------
     // panelNorth
     // ------------------------------------------------------------
     panelNorth.add(borderPanelActValues, BorderLayout.NORTH);
     // The action panel sits between the live values above and the confirm panel below.
     panelNorth.add(actionPanel, BorderLayout.CENTER);
     panelNorth.add(confirmPanel, BorderLayout.SOUTH);        

     
     this.add(panelNorth, BorderLayout.NORTH);
     // The note is anchored at the bottom of the step, while panelNorth holds the top.
     this.add(borderpanelNote, BorderLayout.SOUTH);
   }

   /**
    * Wird von der Sprachumschaltung gerufen.
    * @param locale
    */
   public void changeLocale(Locale locale)
   {
      try
      {
         // Refreshes the seven bundle texts that jbInit sets, in the same order. An exception on
         // any key skips the updates after it and is only logged as a warning.
         borderPanelActValues.setTitleString(textBundle.getString("lEMTextActValues"));
         textareaNote.setText(textBundle.getString("lEMTextPurge1"));
         borderpanelNote.setTitleString(textBundle.getString("lEMTextNote"));
         actionPanel.setActionText(textBundle.getString("lEMTextPurge4"));
         actionPanel.setButtonText(textBundle.getString("lEMTextButtonNext"));
         confirmPanel.setActionText(textBundle.getString("lEMTextPurgeChargeDone"));
         confirmPanel.setButtonText(textBundle.getString("lEMTextYes"));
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
      // Slot 0 opens help under the same id as helpId, and slot 5 carries the End action. Slots 1
      // to 4 are disabled, so no Prev or Next is offered from the menu.
      menuActions = new MenuAction[6];
      menuActions[0] = buttonPanel.getMenuActionHelp("easymold.phase2_purge_melttemp");
      menuActions[1] = buttonPanel.getMenuActionDisabled();
      menuActions[2] = buttonPanel.getMenuActionDisabled();
      menuActions[3] = buttonPanel.getMenuActionDisabled();
      menuActions[4] = buttonPanel.getMenuActionDisabled();
      menuActions[5] = buttonPanel.getMenuActionEnd();
   }
}
