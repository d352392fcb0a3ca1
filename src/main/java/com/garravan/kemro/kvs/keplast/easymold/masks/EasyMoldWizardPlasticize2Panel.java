/*
 * Builds a wizard page that shows a filling-check prompt, a read-only question text and a note,
 * plus Yes and No buttons that record the operator's answer. jbInit lays out the widgets and then
 * looks up the EasyMold.sv_iCommand variable once. Both button handlers go through that stored
 * variable: each sets State and writes the integer 2 to it. getState and getState2 return the
 * recorded answer. changeLocale reloads every displayed text from textBundle, and
 * createMenuActions fills a six-slot menu with help, three disabled entries, retry and end.
 */
package com.garravan.kemro.kvs.keplast.easymold.masks;

import com.garravan.kemro.kv.menu.MenuAction;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.std.KvTextAreaStd;
import com.garravan.kemro.kvs.keplast.easymold.widgets.AbsEMWizardPanel;
import com.garravan.kemro.kvs.keplast.easymold.widgets.ComponentSpaceWrapper;
import com.garravan.kemro.kvs.keplast.easymold.widgets.EasyMoldActionPanel;
import com.garravan.kemro.kvs.keplast.widgets.KBorderPanelSmall;
import com.garravan.kemro.kvs.widgets.KvsActionButton;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.variable.KVariable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Locale;

/**
 * <p>
 * Title:Plasticize 2 Panel.<br>
 * Description:Functionality of Plasticize 2 page of wizard.<br>
 */
public class EasyMoldWizardPlasticize2Panel
    extends AbsEMWizardPanel
    implements ValueChangedListener {


  private EasyMoldActionPanel actionPanel = new EasyMoldActionPanel();

  private KBorderPanelSmall borderpanelNote = new KBorderPanelSmall();
  private KvPanel panelNorth = new KvPanel();

  private KvPanel panelQual = new KvPanel();
  private KvTextAreaStd textareaQual = new KvTextAreaStd();
  private KvTextAreaStd textareaNote = new KvTextAreaStd();

  private KvPanel kvPanelButton = new KvPanel();

  private KvsActionButton buttonYes = new KvsActionButton();
  private KvsActionButton buttonNo = new KvsActionButton();

  /**
   * Set once at the end of jbInit. It stays null if that lookup returns null or jbInit throws
   * earlier, and in that case both button handlers do nothing.
   */
  private KVariable kvarCommand = null;
  /**
   * Holds the operator's last answer: true after Yes and false after No. It starts false, so a No
   * answer and no answer at all read the same.
   */
  private boolean State = false;

  public EasyMoldWizardPlasticize2Panel() {

    try {
      // An exception here is only logged. The page is then left partly built and kvarCommand may
      // still be null.
      jbInit();
    } catch (Exception ex) {
      CAT.error(ex.toString());
	  ex.printStackTrace();
    }
  }

  private void jbInit() throws Exception {

    // sStepTitleKey and helpId are inherited fields. This help id matches the one that
    // createMenuActions passes to the help menu entry.
    sStepTitleKey = "lEMTextPhase23Plast";

    //Help System
    helpId = "easymold.phase2_mold_filling";

    //ActionPanel
    actionPanel.setActionText("\n" +
      textBundle.getString("lEMTextCheckFilling"));
    actionPanel.setImage(emwBmp);
    actionPanel.setButtonText(textBundle.getString("lEMTextButtonStart"));
    // The action panel's own button stays disabled, so on this page only Yes and No take input.
    actionPanel.enableButton(false);

    //Note Area
    borderpanelNote.setTitleString(textBundle.getString("lEMTextNote"));
    textareaNote.setText(textBundle.getString("lEMTextPartQualityNote2"));
    textareaNote.setPreferredLines(5);
    textareaNote.setEditable(false);
    ComponentSpaceWrapper cswNote = new ComponentSpaceWrapper(textareaNote);
    cswNote.setInnerInsets(10, 10, 10, 10);
    borderpanelNote.add(cswNote);

    //Quest Area
    textareaQual.setText(textBundle.getString("lEMTextFilling"));
    textareaQual.setEditable(false);
    ComponentSpaceWrapper cswQual = new ComponentSpaceWrapper(textareaQual);
    cswQual.setInnerInsets(10, 10, 0, 10);

    //Button Mask
    KvPanel panelSouth = new KvPanel(new BorderLayout(10, 10));
    kvPanelButton.setPreferredSize(new Dimension(300, 60));
    kvPanelButton.setLayout(new GridLayout(1, 2));
    buttonYes.setText(textBundle.getString("lEMTextYes"));
    buttonYes.setBackground(Color.lightGray);
    buttonNo.setText(textBundle.getString("lEMTextNo"));
    buttonNo.setBackground(Color.lightGray);

    buttonYes.addActionListener(new
                                EasyMoldWizardPlasticize2Panel_buttonYes_actionAdapter(this));
    buttonNo.addActionListener(new
                               EasyMoldWizardPlasticize2Panel_buttonNo_actionAdapter(this));

    ComponentSpaceWrapper cswYes = new ComponentSpaceWrapper(buttonYes);
    cswYes.setInnerInsets(10, 15, 20, 15);
    ComponentSpaceWrapper cswNo = new ComponentSpaceWrapper(buttonNo);
    cswNo.setInnerInsets(10, 15, 20, 15);

    // cswNo is added first, so in the one-row, two-column grid No takes the left cell and Yes the
    // right cell.
    kvPanelButton.add(cswNo);
    kvPanelButton.add(cswYes);

    //Panel Mask
    panelSouth.add(kvPanelButton, BorderLayout.WEST);
    // Two rows of equal height: the question text on top and the button strip below it.
    panelQual.setLayout(new GridLayout(2, 1));
    panelQual.add(cswQual);
    panelQual.add(panelSouth);

    //Main Panel
    panelNorth.add(actionPanel, BorderLayout.NORTH);
    panelNorth.add(panelQual, BorderLayout.SOUTH);

    this.add(panelNorth, BorderLayout.NORTH);
    // An empty panel fills the CENTER position between the prompt block and the note.
    this.add(new KvPanel(), BorderLayout.CENTER);
    this.add(borderpanelNote, BorderLayout.SOUTH);

	kvarCommand = hmiService.getVariable("EasyMold.sv_iCommand");

  }

  /**
   * Each text is read again from textBundle; the locale argument itself is not used. If a lookup
   * throws, the remaining setters are skipped and only a warning is logged.
   */
  public void changeLocale(Locale locale) {

    try {

      textareaQual.setText(textBundle.getString("lEMTextFilling"));
      textareaNote.setText(textBundle.getString("lEMTextPartQualityNote2"));
      borderpanelNote.setTitleString(textBundle.getString("lEMTextNote"));
      actionPanel.setActionText("\n" +
        textBundle.getString("lEMTextCheckFilling"));
      actionPanel.setButtonText(textBundle.getString("lEMTextButtonStart"));
      buttonYes.setText(textBundle.getString("lEMTextYes"));
      buttonNo.setText(textBundle.getString("lEMTextNo"));

    } catch (Exception ex) {
      CAT.warn(ex.getLocalizedMessage());
    }

  }

  protected  void createMenuActions() {

    // Slot 0 opens help for this page, slots 1 to 3 are disabled, slot 4 is retry and slot 5 ends
    // the wizard.
    menuActions = new MenuAction[6];
    menuActions[0] = buttonPanel.getMenuActionHelp("easymold.phase2_mold_filling");
    menuActions[1] = buttonPanel.getMenuActionDisabled();
    menuActions[2] = buttonPanel.getMenuActionDisabled();
    menuActions[3] = buttonPanel.getMenuActionDisabled();
    menuActions[4] = buttonPanel.getMenuActionRetry();
    menuActions[5] = buttonPanel.getMenuActionEnd();
  }

  public boolean getState() {
    return State;
  }

  //Value Change Event Listener
  public boolean getState2() {
    return State;
  }

  /**
   * Calls getState and discards the result, so an incoming event changes nothing on this page.
   */
  public void valueChanged(ValueChangedEvent event) {

    try {

        getState();

    } catch (Exception ex) {
      CAT.error(ex.toString());
	  ex.printStackTrace();
    }

  }

  //Button Action Listener
  void buttonYes_actionPerformed(ActionEvent e) {

    if (kvarCommand != null) {
      try {

        // State is set before the write, so it keeps the new value even when writeValidValue
        // throws. The Yes and No handlers write the same integer 2 and differ only in the State
        // they set.
        State = true;

        hmiService.writeValidValue(kvarCommand,
                                           new Integer(2),
                                           false);
      } catch (Exception ex) {
        CAT.error(ex.toString());
      }
    }
  }

  void buttonNo_actionPerformed(ActionEvent e) {

    if (kvarCommand != null) {
      try {

        // After a failed write the exception is logged and State still reads false.
        State = false;

        hmiService.writeValidValue(kvarCommand,
                                           new Integer(2),
                                           false);

      } catch (Exception ex) {
        CAT.error(ex.toString());
      }
    }
  }

}
