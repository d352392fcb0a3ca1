/*
 * Shows one radio button for each non-blank entry in a PLC variable's text list, with an optional
 * title label, and keeps the selected button and the variable's value in step in both directions.
 * setVariable looks the variable up, builds the buttons through initComp and registers a listener
 * that refreshes button texts and selection on each value change. Clicking a button writes its
 * index back to the variable. addComponentsToLayout rebuilds the rows inside a one-column grid,
 * and getPreferredSize derives the height from that row count. m_radioButtons stays null until
 * setVariable has run.
 */
package com.garravan.kemro.kvs.keplast.widgets.special;

import com.garravan.espresso.awt.border.KvEmptyBorder;
import com.garravan.kemro.kv.widgets.KvBooleanGroup;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.keplast.general.IKPWidgetsConstants;
import com.garravan.kemro.kvs.keplast.layout.HorizontalRatioLayout;
import com.garravan.kemro.kvs.keplast.widgets.KRadioButtonStd;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.general.IPlastAlignments;
import com.garravan.keplast.general.IPlastConstants;

import espial.awt.ELabel;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.EventObject;

public class KMLRadioButtonGroupText extends KvPanel implements IKPWidgetsConstants{
  private KvLabel m_labelText;
  private KvEmptyBorder border = new KvEmptyBorder();
  private KvBooleanGroup m_buttonGroup;
  /**
   * Button currently on; shared by the item listener and updateSelection so the previous one can
   * be switched off.
   */
  KRadioButtonStd m_selectedButton = null;
  private KRadioButtonStd[] m_radioButtons;
  private String m_sVariableName;
  KVariable m_kVar;
  private boolean m_bEnabled = true;
  private GridLayout layoutGridMain = new GridLayout();
  /**
   * -1 means the button count comes from the length of the variable's text list.
   */
  private int m_iButtonsCount;
  /**
   * Only stored here and returned by getFieldsCount.
   */
  private int m_iAllocCount;
  /**
   * Number of elements per row, the title label included.
   */
  private int iLineButtonsCount = 4;

  public KMLRadioButtonGroupText() {
    this(-1, -1);
  }

  public KMLRadioButtonGroupText(int iAllocButtons) {
    this(-1, iAllocButtons);
  }

  public KMLRadioButtonGroupText(int iButtonsCount, int iAllocButtons) {
    border.setOuterInsets(0, 3, 0, 0);
    setBorder(border);
    setLayout(layoutGridMain);
    m_iButtonsCount = iButtonsCount;
    m_iAllocCount = iAllocButtons;
  }

  public KvLabel setLabelText(String sText) {
    if (sText == null)
      m_labelText = null;
    else {
      if (m_labelText == null) {
        m_labelText = new KvLabel();
        m_labelText.setJustification(32);
      }
      m_labelText.setText(sText);
    }
    // Rebuilds at once, so passing null drops the label from the panel.
    addComponentsToLayout();
    return m_labelText;
  }

  public void setVariable(String sVariable) {
    m_sVariableName = sVariable;
    try {
      m_kVar = HmiVariableService.getService().getVariable(m_sVariableName);

      initComp(m_kVar);

      // The inner try skips only the text refresh if reading the value fails; updateSelection
      // still runs unless the int read fails again.
      HmiVariableService.registerVariable(m_sVariableName, new ValueChangedListener() {
        public void valueChanged(ValueChangedEvent e) {
          try {
            KVariable kvar = (KVariable) ((EventObject) e).getSource();
            try {
              kvar.getStringValue();
              kvar.getIntValue();
              updateButtonTexts();
            } catch (Exception e1) {
            }

            updateSelection(kvar.getIntValue());
          } catch (Exception ex) {
            ex.printStackTrace();
          }
        }
      });
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  protected void updateSelection(int value) {
    //deselect the old one
    if(m_selectedButton != null){
      m_selectedButton.setState(false);
    }

    // A value outside the slot range, e.g. -1, or one that lands on a null slot for a blank text,
    // leaves no button on.
    if( value >= 0 && value < m_radioButtons.length){
      m_selectedButton = m_radioButtons[value];
      if(m_selectedButton != null){
        m_selectedButton.setState(true);
      }
    }
    else{
      m_selectedButton = null;
    }
  }

  protected void initComp(KVariable kVar){
    //text list of the variable format
    String[] texts = kVar.getFormat().getTextList();
    //buttons count
    int len;
    // Example: a count of 3 with 5 texts gives 3 slots. A count of 6 with 4 texts gives 6 slots,
    // and slots 4 and 5 stay null.
    if (m_iButtonsCount > -1)
      len = m_iButtonsCount;
    else
      len = texts.length;

    m_buttonGroup = new KvBooleanGroup();
    m_radioButtons = new KRadioButtonStd[len];
    int maxbtn = Math.min(texts.length, len);
    for (int i = 0; i < maxbtn; i++) {
      // A blank entry leaves a null slot but keeps the indexes of later entries. This makes each
      // action command equal the text-list index, which is the value written.
      if (!texts[i].trim().equals("")) {
        m_radioButtons[i] = new KRadioButtonStd();
        m_radioButtons[i].setActionCommand(i+"");
        m_radioButtons[i].setText(texts[i]);
        m_radioButtons[i].initVisCtrl(kVar);
        m_radioButtons[i].addItemListener(new ItemListener() {
          public void itemStateChanged(ItemEvent e) {
            if( ((KRadioButtonStd)e.getSource()).isSelected() ){
              m_selectedButton = (KRadioButtonStd)e.getSource();
              try{
                //write value
                int val = Integer.parseInt(m_selectedButton.getActionCommand() );
                // For IEC type 14 the index is written as a Boolean: 1 gives true, any other index
                // false.
                if(m_kVar.getIecType() == 14){
                  HmiVariableService.getService().writeValue(m_kVar, new Boolean(val == 1));
                }
                else{
                  HmiVariableService.getService().writeValue(m_kVar, new Integer(val));
                }
              }catch(Exception ex){
                ex.printStackTrace();
              }
            }
          }
        });
        // The shared group makes the buttons mutually exclusive.
        m_radioButtons[i].setBooleanGroup(m_buttonGroup);
      }
    }
    addComponentsToLayout();
  }

  public void setButtonsCount(int iCount) {
    m_iButtonsCount = iCount;
  }

  public void setAllocatedCompCount(int iCount) {
    m_iAllocCount = iCount;
  }

  private void addComponentsToLayout() {
    // Every call starts from an empty panel and re-adds the label and all non-null buttons.
    removeAll();
    invalidate();
    KvPanel panelLine = new KvPanel(new HorizontalRatioLayout(new int[] { 
    }, IPlastAlignments.ALIGN_LLLLLL));
    add(panelLine);
    int linePanels = 1;
    int iLineElems = 0;
    //add title label
    if (m_labelText != null) {
      panelLine.add(m_labelText);
      iLineElems++;
    }
    if (m_radioButtons != null) {
      for (int i = 0; i < m_radioButtons.length; i++) {
        if (m_radioButtons[i] == null)
          continue;
        panelLine.add(m_radioButtons[i]);
        iLineElems++;
        // With 4 per row and a label, the first row holds the label plus 3 buttons. Each later row
        // starts with an empty ELabel placeholder, so buttons stay in the same columns. A new row
        // is opened only when slots remain after i.
        if (iLineElems == iLineButtonsCount) {
          if(i < m_radioButtons.length - 1){
            panelLine = new KvPanel(new HorizontalRatioLayout(new int[] { 
            }, IPlastAlignments.ALIGN_LLLLLL));
            add(panelLine);
            linePanels++;
            iLineElems = 0;
            if (m_labelText != null) {
              panelLine.add(new ELabel());
              iLineElems = 1;
            }
          }
        }
      }
    }
    // One grid row per line panel, stacked in a single column.
    layoutGridMain.setRows(linePanels);
    layoutGridMain.setColumns(1);
    validate();
    if (isShowing())
      repaint();
  }

  void updateButtonTexts() {
    String[] texts = m_kVar.getFormat().getTextList();
    for(int i=0; i<m_radioButtons.length; i++) {
      if(m_radioButtons[i] != null)
      {
        // Uses the same slot index into the new list, so the list needs an entry for each non-null
        // slot.
        m_radioButtons[i].setText(texts[i]);
        m_radioButtons[i].invalidate();
        m_radioButtons[i].validate();
      }
    }
  }

  public String getVariable() {
    return m_sVariableName;
  }

  public void setEnabled(int iButton, boolean bEnabled) {
    // iButton is 1-based: 1 targets slot 0.
    if (iButton <= m_radioButtons.length) {
      if (m_radioButtons[iButton - 1] != null)
        m_radioButtons[iButton - 1].setEnabled(bEnabled);
    }
  }

  public void setEnabled(boolean bEnabled) {
    m_bEnabled = bEnabled;
    for (int i = 0; i < m_radioButtons.length; i++) {
      if (m_radioButtons[i] != null)
        m_radioButtons[i].setEnabled(m_bEnabled);
    }
  }

  public Dimension getPreferredSize() {

    // The width comes from the superclass; the height is one default line height per grid row,
    // e.g. 3 rows give 3 line heights.
    return new Dimension(super.getPreferredSize().width, IPlastConstants.iDEF_LINE_HEIGHT * layoutGridMain.getRows());
  }

  public int getButtonsCount() {
    return m_iButtonsCount;
  }
  
  public boolean isEnabled(){
    return m_bEnabled;
  }
  
  public int getFieldsCount(){
    return m_iAllocCount;
  }
  
  public String getLabelText(){
    return m_labelText.getText();
  }
  
  public int getLineButtonsCnt(){
    return iLineButtonsCount;
  }
  
  public void setLineButtonsCnt(int lineBreakCnt){
    iLineButtonsCount = lineBreakCnt;
    // Re-flows the existing buttons into rows of the new length.
    addComponentsToLayout();
  }
}
