/*
 * Builds the second purge step, where the operator answers three questions with Yes checkboxes.
 * Above the questions, an action panel with an enabled Next button gives the instruction. Below
 * them, a read-only note explains the step, and the typical mold temperature appears inside the
 * middle question. jbInit, run once by the constructor, binds the fields, sets the texts and nests
 * the panels, and changeLocale re-reads the texts. getState is true only when all three boxes are
 * ticked, and resetState clears them.
 */
package com.garravan.kemro.kvs.keplast.easymold.masks;

import com.garravan.kemro.kv.menu.MenuAction;
import com.garravan.kemro.kv.widgets.KvDialogCheckBox;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.std.KvTextAreaStd;
import com.garravan.kemro.kvs.control.menu.KvsGridLayout;
import com.garravan.kemro.kvs.keplast.easymold.widgets.AbsEMWizardPanel;
import com.garravan.kemro.kvs.keplast.easymold.widgets.ComponentSpaceWrapper;
import com.garravan.kemro.kvs.keplast.easymold.widgets.EasyMoldActionPanel;
import com.garravan.kemro.kvs.keplast.widgets.KBorderPanelSmall;
import com.garravan.kemro.kvs.keplast.widgets.KNumFieldText;
import com.garravan.kemro.kvs.widgets.KvsNumField;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;

import java.awt.BorderLayout;
import java.util.Locale;

/**
 * Masken f\u00FCr Easy Mold Assistant. Wizardassistent f\u00FCr KePlast
 */
public class EasyMoldWizardPurge2Panel extends AbsEMWizardPanel
{
   // action panel
   private EasyMoldActionPanel actionPanel = new EasyMoldActionPanel();


   // north und south
   private KBorderPanelSmall borderpanelNote = new KBorderPanelSmall();
   /**
    * Grid that holds each question on the left and its Yes checkbox on the right.
    */
   private KvPanel panelSouth = new KvPanel();
   /**
    * Cell for the middle question. Its own BorderLayout puts the temperature group at the west and
    * the trailing text in the centre.
    */
   private KvPanel panelPurge = new KvPanel(new BorderLayout());
   /**
    * Groups the leading text of the middle question with the typical mold temperature.
    */
   private KvPanel panelIncTemp = new KvPanel();
   private KvPanel panelNorth = new KvPanel();


   // Labels
   private KvLabel text1 = new KvLabel();
   /**
    * Leading part of the middle question, shown before the temperature value.
    */
   private KvLabel text2 = new KvLabel();
   /**
    * Text of the third question.
    */
   private KvLabel text3 = new KvLabel();
   /**
    * Trailing part of the middle question, shown after the temperature group.
    */
   private KvLabel text4 = new KvLabel();

   private KvTextAreaStd textareaNote = new KvTextAreaStd();

   /**
    * Read-only display of the typical mold temperature.
    */
   private KvsNumField numfieldTemp = new KvsNumField();

   // CheckBoxen
   private KvDialogCheckBox textB1 = new KvDialogCheckBox();
   private KvDialogCheckBox textB2 = new KvDialogCheckBox();
   private KvDialogCheckBox textB3 = new KvDialogCheckBox();

   // Akt Istwerte
   private KBorderPanelSmall borderPanelActValues = new KBorderPanelSmall();

   private KvPanel panelActValues = new KvPanel();

   private KNumFieldText numfieldActPos = new KNumFieldText();
   private KNumFieldText numfieldSetPos = new KNumFieldText();


   /**
    * Default Konstruktor
    */
   public EasyMoldWizardPurge2Panel()
   {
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
      sStepTitleKey = "lEMTextPhase2Purge1";
      helpId = "easymold.phase2_purge_moldtemp";

      // ------------------------------------------------------------
      // Setting Widgets
      // ------------------------------------------------------------
      try
      {
         // Akt Istwerte
         borderPanelActValues.setTitleString(textBundle.getString("lEMTextActValues"));
         // A lookup exception, or a result that is not a SysVarTextObject, jumps to the catch and
         // skips the later bindings and the grid.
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

         KvsGridLayout gridLayout = new KvsGridLayout(1, 2);
         panelActValues.setLayout(gridLayout);
         panelActValues.add(numfieldActPos);
         panelActValues.add(numfieldSetPos);
      }
      catch (Exception ex2)
      {
         // The error is only logged, so the question grid, note and action panel are still built.
         CAT.error(ex2.toString());
         ex2.printStackTrace(System.err);
      }
      // Hinweis
      borderpanelNote.setTitleString(textBundle.getString("lEMTextNote"));
      textareaNote.setText(textBundle.getString("lEMTextPurge12"));
      textareaNote.setPreferredLines(5);
      textareaNote.setEditable(false);

      // The six cells are filled in add order below: text1 with textB1, then panelPurge with
      // textB2, then text3 with textB3. That order puts each question to the left of its own
      // checkbox.
      panelSouth.setLayout(new KvsGridLayout(3,2));
      text1.setText(textBundle.getString("lEMTextPurgeDone"));
      text1.setJustification(32);
      text2.setText(textBundle.getString("lEMTextPurgeTempDone1"));
      text2.setJustification(32);
      text3.setText(textBundle.getString("lEMTextPurgeTempDone2"));
      text3.setJustification(32);
      text4.setText(textBundle.getString("lEMTextPurgeTempDone12"));

      // Widgets
      textB1.setText(textBundle.getString("lEMTextYes"));
      textB2.setText(textBundle.getString("lEMTextYes"));
      textB3.setText(textBundle.getString("lEMTextYes"));

      // Unlike the live fields above, this one is bound by passing the variable name directly,
      // with no hmiService lookup, so it is bound even if those lookups failed.
      numfieldTemp.setVariable("EasyMold.sv_EasyMold_MoldTemperature.rTypical");
      numfieldTemp.setEditable(false);
      numfieldTemp.setEnabled(false);

      // Adds 10 of padding on every side of the note text inside its frame.
      ComponentSpaceWrapper cswNote = new ComponentSpaceWrapper(textareaNote);
      cswNote.setInnerInsets(10, 10, 10, 10);

      // Adds 10 of padding around the question grid on all sides except the bottom.
      ComponentSpaceWrapper cswCheck = new ComponentSpaceWrapper(panelSouth);
      cswCheck.setInnerInsets(10, 10, 0, 10);


      actionPanel.setActionText(textBundle.getString("lEMTextPurge2"));
      actionPanel.setImage(emwBmp);
      actionPanel.setButtonText(textBundle.getString("lEMTextButtonNext"));
      // Next is enabled from the start here. This class does not link the button's state to the
      // checkboxes.
      actionPanel.enableButton(true);

      // The add order matters: swapping any two calls would move a checkbox away from its
      // question.
      panelSouth.add(text1);
      panelSouth.add(textB1);
      panelSouth.add(panelPurge);
      panelSouth.add(textB2);
      panelSouth.add(text3);
      panelSouth.add(textB3);

      panelIncTemp.add(text2, BorderLayout.WEST);
      panelIncTemp.add(numfieldTemp, BorderLayout.EAST);

      panelPurge.add(panelIncTemp, BorderLayout.WEST);
      panelPurge.add(text4, BorderLayout.CENTER);

      borderpanelNote.add(cswNote);

      // ------------------------------------------------------------
      // panelNorth
      // ------------------------------------------------------------
      panelNorth.add(cswCheck, BorderLayout.SOUTH);        
      // Puts the action panel on top, with the padded question grid beneath it.
      panelNorth.add(actionPanel, BorderLayout.NORTH);

      this.add(panelNorth, BorderLayout.NORTH);
      // The note is anchored at the bottom of the step.
      this.add(borderpanelNote, BorderLayout.SOUTH);
   }

   /** Wird von der Sprachumschaltung gerufen.
    * @param locale
    */
   public void changeLocale(Locale locale)
   {
      try
      {
         // Re-reads the note, question, checkbox and action texts. The temperature value and the
         // checkbox states are left untouched, and an exception on any key skips the updates after
         // it and is only logged as a warning.
         textareaNote.setText(textBundle.getString("lEMTextPurge12"));
         borderpanelNote.setTitleString(textBundle.getString("lEMTextNote"));
         text1.setText(textBundle.getString("lEMTextPurgeDone"));
         text2.setText(textBundle.getString("lEMTextPurgeTempDone1"));
         text3.setText(textBundle.getString("lEMTextPurgeTempDone2"));
         text4.setText(textBundle.getString("lEMTextPurgeTempDone12"));
         textB1.setText(textBundle.getString("lEMTextYes"));
         textB2.setText(textBundle.getString("lEMTextYes"));
         textB3.setText(textBundle.getString("lEMTextYes"));
         actionPanel.setActionText(textBundle.getString("lEMTextPurge2"));
         actionPanel.setButtonText(textBundle.getString("lEMTextButtonNext"));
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
      // Slot 0 opens help under the same id as helpId, slot 4 goes back with Prev and slot 5
      // carries End. The rest are disabled.
      menuActions = new MenuAction[6];
      menuActions[0] = buttonPanel.getMenuActionHelp("easymold.phase2_purge_moldtemp");
      menuActions[1] = buttonPanel.getMenuActionDisabled();
      menuActions[2] = buttonPanel.getMenuActionDisabled();
      menuActions[3] = buttonPanel.getMenuActionDisabled();
      menuActions[4] = buttonPanel.getMenuActionPrev();
      menuActions[5] = buttonPanel.getMenuActionEnd();
   }

   /** Fragt den boolschen Status ab.
    * @return boolean
    */
   public boolean getState()
   {
      // The result is true only when every box is ticked. For example, with textB1 and textB2
      // ticked and textB3 clear, the result is false.
      if (textB1.getState() && textB2.getState() && textB3.getState())
      {
         return true;
      }
      else
      {
         return false;
      }
   }

   /**
    * Setzt die Statusschalter zur\u00FCck.
    */
   public void resetState()
   {
      // Clears all three boxes, so getState returns false until each one is ticked again.
      textB1.setState(false);
      textB2.setState(false);
      textB3.setState(false);
   }
}
