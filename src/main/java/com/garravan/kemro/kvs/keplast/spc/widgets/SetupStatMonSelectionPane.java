/*
 * Builds a setup panel where parameters are picked from a tree into an ordered list, with up and
 * down buttons to reorder that list and a numeric field for a maximum row count. The constructor
 * runs jbInit, which places a SetupStatMonTreeListPane in the centre, the button column to the
 * east and the row field to the south. Button clicks pass through ActionAdapter to
 * _actionPerformed, which moves the selected entry by removing and re-adding it inside a write
 * block on the list model. ListAdapter watches list selection and model contents to enable the
 * buttons, and it only starts once setSelectedModel attaches it. Model edits and keyboard entry in
 * the row field both set a shared changed flag, which subclasses read and reset.
 */
package com.garravan.kemro.kvs.keplast.spc.widgets;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.border.KvTitledBorder;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.event.KvVirtualKeyboardListener;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kv.widgets.list.KvListSelectionEvent;
import com.garravan.kemro.kv.widgets.list.KvListSelectionListenerInterface;
import com.garravan.kemro.kv.widgets.std.KvNumFieldStd;
import com.garravan.kemro.kv.widgets.tree.KvDefaultTreeDataModel;
import com.garravan.kemro.kv.widgets.tree.KvTree;
import com.garravan.kemro.kvs.widgets.KvsActionButton;
import com.garravan.kemro.kvs.widgets.KvsLabel;
import com.garravan.util.ImageLoader;
import com.garravan.util.KChangeEvent;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageChangedListener;
import com.garravan.util.MultiResourceBundle;

import espial.awt.layout.VFlowLayout;
import espial.datasource.DataSource;
import espial.datasource.DataSourceImpl;
import espial.datasource.DataSourceListener;
import espial.datasource.ReadWriteAccessImpl;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class SetupStatMonSelectionPane extends KvPanel implements LanguageChangedListener {

  protected SetupStatMonTreeListPane m_selectionPane;
  protected BorderLayout borderLayout1 = new BorderLayout(5, 0);
  protected KvTitledBorder m_selectionBorder = new KvTitledBorder("");
  protected KvTitledBorder m_selectedBorder = new KvTitledBorder("");
  protected BorderLayout borderLayout2 = new BorderLayout();
  protected KvPanel m_orderPanel = new KvPanel();
  protected KvsActionButton m_upButton = new KvsActionButton();
  protected KvsActionButton m_downButton = new KvsActionButton();
  protected Insets insets = new Insets(5, 5, 5, 5);

  protected static final Category CAT = Category.getInstance(SetupStatMonSelectionPane.class.getName());
  protected String BASE_NAME_KVS;
  
  //--------------------- MaxNrOfRows
  private KvNumFieldStd m_MaxNrOfRowsField = new KvNumFieldStd();
  /**
   * Default upper bound for setMaxNrOfRows; setNrOfSelectionParams replaces it.
   */
  private int m_maxNrOfRowsUpperLimit = 50;
 
  //--------------------
  private boolean m_selectedModelChanged = false;
  
    /**
     * propFile is the resource bundle base name for the border titles. Any exception from jbInit
     * is only logged at debug level, so the panel can be left partly built.
     */
    public SetupStatMonSelectionPane(String propFile) {
    BASE_NAME_KVS = propFile;
    try {
      jbInit();
    } catch(Exception e) {
      CAT.debug("PDP-Info:", e);
    }
  }
  
  private void jbInit() {
    this.setLayout(borderLayout1);
    m_selectionPane = new SetupStatMonTreeListPane(BASE_NAME_KVS);
    m_selectionBorder.setInnerInsets(insets);
    m_selectedBorder.setInnerInsets(insets);

        m_selectionPane.setSelectionTreeBorder(m_selectionBorder);
    m_selectionPane.setSelectedListBorder(m_selectedBorder);
    
    (m_selectionPane).setPreferredSize(300, 320);
    
    // Entries are inserted unsorted, so their list position is the order the user sets with the up
    // and down buttons.
    m_selectionPane.setInsertSorted(false);
    m_selectionPane.setEnableAllSelection(false);

    ActionAdapter adapter = new ActionAdapter();
    m_upButton.addActionListener(adapter);
    m_downButton.addActionListener(adapter);

    KvPanel m_orderPanel = new KvPanel();
    m_orderPanel.setLayout(new VFlowLayout(1, 0, 0));
    m_upButton.setIcon(ImageLoader.loadStdIcon("up24.gif"));
    m_downButton.setIcon(ImageLoader.loadStdIcon("down24.gif"));
    // Both buttons start disabled; only list selection events through _valueChanged turn them on.
    m_upButton.setEnabled(false);
    m_downButton.setEnabled(false);
    m_orderPanel.add(m_upButton);
    m_orderPanel.add(m_downButton);
    this.add(m_orderPanel, BorderLayout.EAST);

    this.add(m_selectionPane, BorderLayout.CENTER);
    
    //------------ MaxNrOfRows
    KvPanel maxRowsPanel = new KvPanel(new FlowLayout());
    KvsLabel maxRowsLabel = new KvsLabel();
    maxRowsLabel.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.keplast.spc.text.spcTx", "maxRowsLabel"));
    maxRowsLabel.setJustification(0);
    maxRowsPanel.add(maxRowsLabel, null);
    m_MaxNrOfRowsField.setMinColumns(6);
    // Eight digits before the decimal point and none after, so the field holds whole numbers only.
    m_MaxNrOfRowsField.setPreComma(8);
    m_MaxNrOfRowsField.setPostComma(0);
    // Entering a value through the virtual keyboard sets the same changed flag as edits to the
    // selected list.
    m_MaxNrOfRowsField.addVirtualKeyboardListener(new KvVirtualKeyboardListener() {
    public void stateChanged(KChangeEvent ev) {
          m_selectedModelChanged = true;
      }
    });
    maxRowsPanel.add(m_MaxNrOfRowsField, null);
    KvPanel maxRowsMainPanel = new KvPanel(new BorderLayout());
    maxRowsMainPanel.add(maxRowsPanel,BorderLayout.CENTER);
    //------------
    
    this.add(maxRowsMainPanel,  BorderLayout.SOUTH);

    // Sets the initial border titles; the null event is harmless because languageChanged does not
    // read its argument.
    languageChanged(null);
    
  }      
  
  /**
   * Only the two border titles are reloaded from BASE_NAME_KVS; the max-rows label keeps the text
   * read once in jbInit.
   */
  public void languageChanged(LanguageChangedEvent evt) {
         //      <LOCA>
    m_selectedBorder.setTitle(MultiResourceBundle.getStringResource(BASE_NAME_KVS, "selectedParameter"));
    m_selectionBorder.setTitle(MultiResourceBundle.getStringResource(BASE_NAME_KVS, "processParameter"));
         //      </LOCA>
  }

  class ActionAdapter implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      _actionPerformed(e);
    }
  }

  /**
   * Each button swaps the selected entry with its neighbour by removing it and re-inserting it one
   * index higher or lower, then moves the selection with it.
   */
  public void _actionPerformed(ActionEvent e) {
    if (e.getSource().equals(m_upButton)) {
      int idx = m_selectionPane.getSelectedList().getSelectedIndex();
      // Returns for no selection (-1), for the first entry (0), which cannot move up, and for an
      // index past the end.
      if ((idx <= 0) || (idx >= m_selectionPane.getSelectedList().getModel().getSize()))
        return;
      Object obj = m_selectionPane.getSelectedModel().getElementAt(idx);
      ((ReadWriteAccessImpl)m_selectionPane.getSelectedModel()).writeBegin();
      try {
        m_selectionPane.getSelectedModel().removeData(idx);
        m_selectionPane.getSelectedModel().addData(obj, idx - 1);
        m_selectionPane.getSelectedList().setSelectedIndex(idx - 1);
      }
      finally {
        ((ReadWriteAccessImpl)m_selectionPane.getSelectedModel()).writeFinish();  
      }
      // After a move up the entry has at least one entry below it, so moving down is possible
      // again.
      if (!m_downButton.isEnabled() ) {
        m_downButton.setEnabled( true );
        m_downButton.repaint();
      }
      // Example: an entry at index 1 moves to index 0, the top, so the up button is switched off.
      if ((idx -1) == 0) {
        m_upButton.setEnabled( false );
        m_upButton.repaint();
      }
    }
    
    if (e.getSource().equals(m_downButton)) { 
      int idx = m_selectionPane.getSelectedList().getSelectedIndex();
      // Example with five entries: index 4 is last and returns here, while index 3 moves to 4 and
      // then disables the down button.
      if ((idx < 0) || (idx >= m_selectionPane.getSelectedModel().getSize()-1))
        return;
      if (!m_upButton.isEnabled() ) {
        m_upButton.setEnabled( true );
        m_upButton.repaint();
      }
      Object obj = m_selectionPane.getSelectedModel().getElementAt(idx);
      ((ReadWriteAccessImpl)m_selectionPane.getSelectedModel()).writeBegin();
      try {
        m_selectionPane.getSelectedModel().removeData(idx);
        m_selectionPane.getSelectedModel().addData(obj, idx + 1);
      }
      finally {
        ((ReadWriteAccessImpl)m_selectionPane.getSelectedModel()).writeFinish();
      }
      m_selectionPane.getSelectedList().setSelectedIndex(idx + 1);
      if ((idx +1) == (m_selectionPane.getSelectedModel().getSize()-1) ) {
        m_downButton.setEnabled( false );
        m_downButton.repaint();
      }
    }
  }

  public void setSelectionModel(KvDefaultTreeDataModel m) {
    m_selectionPane.setSelectionModel(m);
  }
  
  /**
   * Example: a value of 20 makes the field accept 4 to 20 and lets setMaxNrOfRows keep values up
   * to 20.
   */
  public void setNrOfSelectionParams(int nrOfSelectionParams) {
    m_maxNrOfRowsUpperLimit = nrOfSelectionParams;
    Integer rangeIntervall[] = {new Integer(4),new Integer(m_maxNrOfRowsUpperLimit)};
    m_MaxNrOfRowsField.setPlausibilityRanges(rangeIntervall);
  }
  
  /**
   * One ListAdapter serves as both the selection listener and the data listener; the cast requires
   * m to be a DataSourceImpl.
   */
  public void setSelectedModel(KvDefaultListModel m) {
    m_selectionPane.setSelectedModel(m);
    ListAdapter adapter = new ListAdapter();
    m_selectionPane.getSelectedList().addListSelectionListener(adapter);
    ((DataSourceImpl)m).addDataSourceListener(adapter);
  }

  public KvDefaultListModel getSelectedModel() {
    return m_selectionPane.getSelectedModel();
  }

  public KvDefaultTreeDataModel getSelectionModel() {
    return m_selectionPane.getSelectionModel();  
  }

  public KvTree getTree( ) {
    return m_selectionPane.getSelectionTree();  
  }
  
  public void setMaxSelection(int cnt) {
    m_selectionPane.setMaxSelection(cnt);
  }

  /**
   * Bridges list selection and model content events to the enable logic and the changed flag.
   */
  class ListAdapter implements KvListSelectionListenerInterface, DataSourceListener {
    public void valueChanged(KvListSelectionEvent e) {
      _valueChanged(e);
    }
    /**
     * The operation codes follow the inline comments. Any operation, including codes not listed,
     * marks the selected model as changed.
     */
    public void contentsChanged(int operation, DataSource source) {
      switch(operation) {
        case 1: // data added
          _selectedDataAdded();
          break;
        case 4: // data changed
          _selectedDataChanged();
          break;
        case 2: // data removed
          _selectedDataRemoved();
          break;
      }
      m_selectedModelChanged = true;
    }
    public void dataRemoved(Object data, DataSource source) {
    }
  }
  
  /**
   * Up is enabled for any index above 0. The second test decides down on its own and overrides the
   * first branch. Example with three entries: index 2 gives up on and down off, index 0 gives up
   * off and down on, and -1 gives both off.
   */
  public void _valueChanged(com.garravan.kemro.kv.widgets.list.KvListSelectionEvent e) {
    if (e.getLastIndex() > 0) {
      m_upButton.setEnabled(true);
    } else {
      m_upButton.setEnabled(false);
      m_downButton.setEnabled(true);
    }

    if (e.getLastIndex() != (m_selectionPane.getSelectedList().getModel().getSize() -1)  && e.getLastIndex() != -1 ) {
      m_downButton.setEnabled(true);
    } else {
      m_downButton.setEnabled(false);
    }
    m_upButton.repaint();
    m_downButton.repaint();
  }

  private void _selectedDataChanged() {

  }

  private void _selectedDataAdded() {

  }

  /**
   * After a removal both buttons stay off until the next selection event turns them back on.
   */
  private void _selectedDataRemoved() {
    m_upButton.setEnabled(false);
    m_downButton.setEnabled(false);
    m_upButton.repaint();
    m_downButton.repaint();
  }
  
  
  /**
   * True after any change to the selected model's contents or any keyboard entry in the row field,
   * until setSelectedModelChanged resets it.
   */
  protected boolean isSelectedModelChanged() {
    return m_selectedModelChanged;
  }
  
  protected void setSelectedModelChanged(boolean status) {
    m_selectedModelChanged = status;
  }
  
  public void setEnabled(boolean enable) {
    super.setEnabled(enable);
    this.repaint();
  }
  
  /**
   * The field value is a double and is truncated to int.
   */
  protected int getMaxNrOfRows() {
    return (int)m_MaxNrOfRowsField.getDoubleValue();
  }
  
  /**
   * Values outside 4 to the current upper limit fall back to 6. Example: with the limit at 50,
   * both 3 and 60 show 6.
   */
  protected void setMaxNrOfRows(int maxNrOfRows) {
    if ( maxNrOfRows >= 4 && maxNrOfRows <= m_maxNrOfRowsUpperLimit ) {
      m_MaxNrOfRowsField.setValue(maxNrOfRows);
    } else {
      m_MaxNrOfRowsField.setValue(6);
    }
  }
 
}
