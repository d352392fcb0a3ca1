/*
 * Builds a wizard step that puts two yes/no quality questions to the operator and records the
 * answers in three flags, which outside code reads through getState, getState2 and getState3. The
 * second question stays hidden until No is pressed on the first question. That press also locks
 * the first pair of buttons, and either answer to the second question unlocks them again. Each
 * answer writes 2 to the command variable looked up at the end of jbInit, and the flags are set
 * before that write. A separate counter, raised by incCounter and cleared by resetState, drives
 * getState4.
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
import com.garravan.kemro.plc.variable.KVariable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Locale;

public class EasyMoldWizardQuality2Panel extends AbsEMWizardPanel
{
  private EasyMoldActionPanel actionPanel = new EasyMoldActionPanel();
  private KvPanel panelQual = new KvPanel();
  private KvPanel panelNorth = new KvPanel();
  
  private KvPanel panelQual1 = new KvPanel();
  private KvPanel panelQual2 = new KvPanel();
  private KBorderPanelSmall borderpanelNote = new KBorderPanelSmall();
  private KvTextAreaStd textareaNote = new KvTextAreaStd();
  private KvTextAreaStd textareaQual1 = new KvTextAreaStd();
  private KvTextAreaStd textareaQual2 = new KvTextAreaStd();
  
  /**
   * Counts calls to incCounter since the last resetState; only getState4 reads it, and none of the
   * button handlers changes it.
   */
  private int intActCounter = 0;
  
  private KvPanel kvPanelButton1 = new KvPanel();
  private KvPanel kvPanelButton2 = new KvPanel();
  private KvsActionButton buttonYes1 = new KvsActionButton(),
                          buttonNo1 = new KvsActionButton(),
                          buttonYes2 = new KvsActionButton(),
                          buttonNo2 = new KvsActionButton();
  /**
   * Resolved as the last step of jbInit; if jbInit throws before that, it stays null and all four
   * button handlers do nothing at all, not even change a flag.
   */
  private KVariable kvarCommand = null;
  /**
   * State holds the first answer and is true only after Yes on the first question. State2 holds
   * the second answer. State3 is true once the second question has been answered since the last No
   * on the first. Yes on the first question touches only State.
   */
  private boolean State = false, State2 = false, State3 = false;
  
  ComponentSpaceWrapper cswQual1, cswQual2;
  
  /**
   * BorderLayout with 10-pixel gaps; the button pair goes in the WEST slot, so it keeps its
   * 300-pixel preferred width instead of stretching across the panel.
   */
  KvPanel panelSouth1 = new KvPanel(new BorderLayout(10, 10));
  KvPanel panelSouth2 = new KvPanel(new BorderLayout(10, 10));
  
  /**
   * Construct the panel
   */
  public EasyMoldWizardQuality2Panel()
  {
    // A failure in jbInit is only logged, so the panel can still be created partly built.
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      CAT.error(e.toString());
      e.printStackTrace();
    }
  }

  /**
   * Component initialization
   *
   * @exception Exception if an error occurs
   */
  private void jbInit() throws Exception
  {
    // These fields come from AbsEMWizardPanel; the help id matches the one given to the help menu
    // action in createMenuActions.
    sStepTitleKey = "lEMTextPhase33QualityImprove";
    helpId = "easymold.phase3_quality_improve";
    
    actionPanel.setActionText("\n"+textBundle.getString("lEMTextCheckQuality"));
    actionPanel.setImage(emwBmp);
    actionPanel.setButtonText(textBundle.getString("lEMTextButtonStart"));
    // The start button stays disabled on this step; answers come only from the yes/no buttons
    // built below.
    actionPanel.enableButton(false);
    
    textareaNote.setText(textBundle.getString("lEMTextQuality6"));
    borderpanelNote.setTitleString(textBundle.getString("lEMTextNote"));
    textareaNote.setPreferredLines(4);
    textareaNote.setEditable(false);
    
    ComponentSpaceWrapper csw2 = new ComponentSpaceWrapper(textareaNote);
    csw2.setInnerInsets(10, 10, 10, 10);
    borderpanelNote.add(csw2);
    
    textareaQual1.setText(textBundle.getString("lEMTextQuality31"));
    textareaQual1.setEditable(false);
    textareaQual2.setText(textBundle.getString("lEMTextQuality32"));
    textareaQual2.setEditable(false);
    
    cswQual1 = new ComponentSpaceWrapper(textareaQual1);
    cswQual1.setInnerInsets(5, 10, 0, 10);
    cswQual2 = new ComponentSpaceWrapper(textareaQual2);
    cswQual2.setInnerInsets(5, 10, 0, 10);
    
    kvPanelButton1.setPreferredSize(new Dimension(300, 30));
    
    GridLayout girdLayout = new GridLayout(1, 2);
    kvPanelButton1.setLayout(girdLayout);
    
    buttonYes1.setText(textBundle.getString("lEMTextYes"));
    buttonYes1.setBackground(Color.lightGray);
    buttonNo1.setText(textBundle.getString("lEMTextNo"));
    buttonNo1.setBackground(Color.lightGray);
    buttonYes1.addActionListener(new EasyMoldWizardQuality2Panel_buttonYes1_actionAdapter(this));
    buttonNo1.addActionListener(new EasyMoldWizardQuality2Panel_buttonNo1_actionAdapter(this));
    
    ComponentSpaceWrapper cswYes1 = new ComponentSpaceWrapper(buttonYes1);
    cswYes1.setInnerInsets(0, 15, 20, 15);
    
    ComponentSpaceWrapper cswNo1 = new ComponentSpaceWrapper(buttonNo1);
    cswNo1.setInnerInsets(0, 15, 20, 15);
    
    // No is added before Yes, so in the 1x2 grid No takes the left cell and Yes the right.
    kvPanelButton1.add(cswNo1);
    kvPanelButton1.add(cswYes1);
    
    panelSouth1.add(kvPanelButton1, BorderLayout.WEST);
    
    // Two rows: the question text on top, its button row below.
    GridLayout girdLayoutA = new GridLayout(2, 1);
    panelQual1.setLayout(girdLayoutA);
    panelQual1.add(cswQual1);
    panelQual1.add(panelSouth1);
    
    kvPanelButton2.setPreferredSize(new Dimension(300, 30));
    
    GridLayout girdLayout2 = new GridLayout(1, 2);
    kvPanelButton2.setLayout(girdLayout2);
    
    buttonYes2.setText(textBundle.getString("lEMTextYes"));
    buttonYes2.setBackground(Color.lightGray);
    buttonNo2.setText(textBundle.getString("lEMTextNo"));
    buttonNo2.setBackground(Color.lightGray);
    buttonYes2.addActionListener(new EasyMoldWizardQuality2Panel_buttonYes2_actionAdapter(this));
    buttonNo2.addActionListener(new EasyMoldWizardQuality2Panel_buttonNo2_actionAdapter(this));
    
    ComponentSpaceWrapper cswYes2 = new ComponentSpaceWrapper(buttonYes2);
    cswYes2.setInnerInsets(0, 15, 20, 15);
    
    ComponentSpaceWrapper cswNo2 = new ComponentSpaceWrapper(buttonNo2);
    cswNo2.setInnerInsets(0, 15, 20, 15);
    
    kvPanelButton2.add(cswNo2);
    kvPanelButton2.add(cswYes2);
    
    panelSouth2.add(kvPanelButton2, BorderLayout.WEST);
    
    GridLayout girdLayoutB = new GridLayout(2, 1);
    panelQual2.setLayout(girdLayoutB);
    panelQual2.add(cswQual2);
    panelQual2.add(panelSouth2);
    
    // Stays hidden until buttonNo_actionPerformed calls setVis(true).
    panelQual2.setVisible(false);
    
    GridLayout girdLayout3 = new GridLayout(2, 1);
    panelQual.setLayout(girdLayout3);
    
    panelQual.add(panelQual1);
    panelQual.add(panelQual2);
    
    GridLayout kvsgridLayoutQuality = new GridLayout(2, 1);
    
    // Two equal rows: the first question on top, the second below.
    panelQual.setLayout(kvsgridLayoutQuality);
    panelNorth.add(actionPanel, BorderLayout.NORTH);
    panelNorth.add(panelQual, BorderLayout.CENTER);
    
    add(panelNorth, BorderLayout.NORTH);
    add(borderpanelNote, BorderLayout.SOUTH);
    
    // Looked up last, so an exception in any step above leaves this null.
    kvarCommand = hmiService.getVariable("EasyMold.sv_iCommand");
  }
  
  /**
   * Re-reads every shown string from textBundle; if one lookup throws, the remaining ones are
   * skipped and only a warning is logged.
   */
  public void changeLocale(Locale locale)
  {
    try
    {
      textareaQual1.setText(textBundle.getString("lEMTextQuality31"));
      textareaQual2.setText(textBundle.getString("lEMTextQuality32"));
      
      textareaNote.setText(textBundle.getString("lEMTextQuality6"));
      borderpanelNote.setTitleString(textBundle.getString("lEMTextNote"));
      
      actionPanel.setActionText("\n"+textBundle.getString("lEMTextCheckQuality"));
      actionPanel.setButtonText(textBundle.getString("lEMTextButtonStart"));
      
      buttonYes1.setText(textBundle.getString("lEMTextYes"));
      buttonNo1.setText(textBundle.getString("lEMTextNo"));
      buttonYes2.setText(textBundle.getString("lEMTextYes"));
      buttonNo2.setText(textBundle.getString("lEMTextNo"));
    }
    catch(Exception ex)
    {
      CAT.warn(ex.getLocalizedMessage());    
    }
  }

  /**
   * Six slots: help with this step's help id, three disabled slots, retry in slot 4 and end in
   * slot 5.
   */
  protected void createMenuActions()
  {
    menuActions = new MenuAction[6];
    
    menuActions[0] = buttonPanel.getMenuActionHelp
                    ("easymold.phase3_quality_improve");
    menuActions[1] = buttonPanel.getMenuActionDisabled();
    menuActions[2] = buttonPanel.getMenuActionDisabled();
    menuActions[3] = buttonPanel.getMenuActionDisabled();
    menuActions[4] = buttonPanel.getMenuActionRetry();
    menuActions[5] = buttonPanel.getMenuActionEnd();
  }
  
  public boolean getState()
  {
    return State;
  }
  
  public boolean getState2()
  {
    return State2;
  }
  
  public boolean getState3()
  {
    return State3;
  }
  
  /**
   * True once incCounter has run at least four times since the last resetState; for example, after
   * 4 calls 4 >= 4 gives true, and after 3 calls it gives false.
   */
  public boolean getState4()
  {
    if(intActCounter >= 4)
      return true;
      
    return false;
  }
  
  /**
   * Clears the counter and unlocks the first yes/no pair. It leaves the three flags and the
   * visibility of the second question as they are.
   */
  public void resetState()
  {
    intActCounter = 0;
    
    buttonYes1.setEnabled(true);
    buttonNo1.setEnabled(true);
  }
  
  public void incCounter()
  {
    intActCounter++;
  }
  
  /**
   * Shows or hides the second question and repaints this panel so the change is drawn.
   */
  public void setVis(boolean vis)
  {
    panelQual2.setVisible(vis);
    this.repaint();
  }
  
  /**
   * Yes on the first question sets only State; State2, State3 and the button locks are left
   * unchanged.
   */
  void buttonYes_actionPerformed(ActionEvent actionEvent)
  {
    if(kvarCommand != null)
    {
      try
      {
        State = true;
        
        // The flag is set before the write, so if the write fails it is logged but State stays
        // true.
        hmiService.writeValidValue(kvarCommand, new Integer(2), false);
      }
      catch (Exception ex)
      {
        CAT.error(ex.toString());
      }
    }
  }

  /**
   * No on the first question shows the second question and locks the first pair until the second
   * is answered. It also clears State and State3.
   */
  void buttonNo_actionPerformed(ActionEvent actionEvent)
  {
    if(kvarCommand != null)
    {
      try
      {
        setVis(true);
        
        buttonYes1.setEnabled(false);
        buttonNo1.setEnabled(false);
        
        State = false;
        State3 = false;
        
        hmiService.writeValidValue(kvarCommand, new Integer(2), false);
      }
      catch (Exception ex)
      {
        CAT.error(ex.toString());
      }
    }
  }

  /**
   * Yes on the second question records State2 true, marks the question answered and unlocks the
   * first pair; the second question stays visible.
   */
  void buttonYes2_actionPerformed(ActionEvent actionEvent)
  {
    if(kvarCommand != null)
    {
      try
      {
        State2 = true;
        State3 = true;
        
        buttonYes1.setEnabled(true);
        buttonNo1.setEnabled(true);
        
        hmiService.writeValidValue(kvarCommand, new Integer(2), false); 
      }
      catch (Exception ex)
      {
        CAT.error(ex.toString());
      }
    }
  }
  
  /**
   * No on the second question works like Yes2 but records State2 false.
   */
  void buttonNo2_actionPerformed(ActionEvent actionEvent)
  {
    if(kvarCommand != null)
    {
      try
      {
        State2 = false;
        State3 = true;
        
        buttonYes1.setEnabled(true);
        buttonNo1.setEnabled(true);
        
        hmiService.writeValidValue(kvarCommand, new Integer(2), false);
      }
      catch (Exception ex)
      {
        CAT.error(ex.toString());
      }
    }
  }
}
