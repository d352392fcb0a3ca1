/*
 * Combines the two-list picker with up and down buttons that reorder items in the right-hand
 * selected list. Button presses go through ActionAdapter to _actionPerformed, which moves the
 * selected item inside a writeBegin/writeFinish bracket on the selected model. ListAdapter relays
 * right-list selection and model content events to the handlers that turn the buttons on and off.
 * Those listeners are wired only by setSelectedModel, and until then both buttons stay disabled.
 */
package com.garravan.kemro.kvs.keplast.cycletime.widgets;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kv.widgets.list.KvListModelInterface;
import com.garravan.kemro.kv.widgets.list.KvListSelectionEvent;
import com.garravan.kemro.kv.widgets.list.KvListSelectionListenerInterface;
import com.garravan.kemro.kvs.pdp.common.PdVarSelectionPane;
import com.garravan.kemro.kvs.widgets.KvsActionButton;
import com.garravan.keplast.utils.PlastImageLoader;
import com.garravan.util.MultiResourceBundle;

import espial.awt.layout.VFlowLayout;
import espial.datasource.DataSource;
import espial.datasource.DataSourceListener;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class TreeScrollPane extends KvPanel {

  protected final static Category CAT = Category
      .getInstance(PdVarSelectionPane.class.getName());

  protected KvPanel jPanel1 = new KvPanel();

  protected DoubleSelectList m_selectionPane;

  protected BorderLayout borderLayout1 = new BorderLayout(5, 0);

  protected String BASE_NAME;

  protected BorderLayout borderLayout2 = new BorderLayout();

  protected KvPanel m_orderPanel = new KvPanel();

  protected KvsActionButton m_upButton = new KvsActionButton();

  protected KvsActionButton m_downButton = new KvsActionButton();

  protected Insets insets = new Insets(5, 5, 5, 5);

  KvDefaultListModel m_selectionModel = new KvDefaultListModel();

  KvDefaultListModel m_selectedModel = new KvDefaultListModel();

  /**
   * Errors thrown while building the layout are logged at debug level, and construction still
   * completes.
   */
  public TreeScrollPane() {
    try {
      jbInit();
    } catch (Exception e) {
      CAT.debug("PDP-Info:", e);
    }
  }

  private void jbInit() {
    this.setLayout(borderLayout1);
    m_selectionPane = new DoubleSelectList();
    m_selectionPane.setLeftTitle(MultiResourceBundle.getStringResource(
        "com.garravan.kemro.kvs.keplast.cycletime.text.cycleTimeTx",
        "selectParameter"));
    m_selectionPane.setRightTitle(MultiResourceBundle.getStringResource(
        "com.garravan.kemro.kvs.keplast.cycletime.text.cycleTimeTx",
        "selectedParameter"));
    ActionAdapter actionadapter = new ActionAdapter();
    m_upButton.addActionListener(actionadapter);
    m_downButton.addActionListener(actionadapter);
    KvPanel m_orderPanel = new KvPanel();
    m_orderPanel.setLayout(new VFlowLayout(1, 0, 0));
    m_upButton.setIcon(PlastImageLoader.loadStdIcon("up24.gif"));
    m_downButton.setIcon(PlastImageLoader.loadStdIcon("down24.gif"));
    // Both buttons start disabled until a selection event arrives.
    m_upButton.setEnabled(false);
    m_downButton.setEnabled(false);
    m_orderPanel.add(m_upButton);
    m_orderPanel.add(m_downButton);
    this.add(m_orderPanel, BorderLayout.EAST);
    this.add(m_selectionPane, BorderLayout.CENTER);
  }

  public void _actionPerformed(ActionEvent e) {
    if (e.getSource().equals(m_upButton)) {
      int idx = m_selectionPane.getSelectedRightListIdx();
      // The first item cannot move up, and an out-of-range index, including -1 for no selection,
      // is ignored.
      if (idx <= 0 || idx >= m_selectedModel.getSize())
        return;
      Object obj = m_selectedModel.getElementAt(idx);
      // The finally block closes the write bracket even if the move throws.
      m_selectedModel.writeBegin();
      try {
        m_selectedModel.removeData(idx);
        // With idx 3, the item is removed and reinserted at 2, and the selection follows it.
        m_selectedModel.addData(obj, idx - 1);
        m_selectionPane.setSelectedListIndex(idx - 1);
      } finally {
        m_selectedModel.writeFinish();
      }
      if (!m_downButton.isEnabled()) {
        m_downButton.setEnabled(true);
        m_downButton.repaint();
      }
      // Reaching the top of the list disables the up button.
      if (idx - 1 == 0) {
        m_upButton.setEnabled(false);
        m_upButton.repaint();
      }
    }
    if (e.getSource().equals(m_downButton)) {
      int idx = m_selectionPane.getSelectedRightListIdx();
      // Does nothing when there is no selection or the last item is selected, since the last item
      // cannot move down.
      if (idx < 0 || idx >= m_selectedModel.getSize() - 1)
        return;
      if (!m_upButton.isEnabled()) {
        m_upButton.setEnabled(true);
        m_upButton.repaint();
      }
      Object obj = m_selectedModel.getElementAt(idx);
      m_selectedModel.writeBegin();
      try {
        m_selectedModel.removeData(idx);
        m_selectedModel.addData(obj, idx + 1);
      } finally {
        m_selectedModel.writeFinish();
      }
      m_selectionPane.setSelectedListIndex(idx + 1);
      // In a list of 5, moving index 3 to 4 lands on the last slot and disables the down button.
      if (idx + 1 == m_selectedModel.getSize() - 1) {
        m_downButton.setEnabled(false);
        m_downButton.repaint();
      }
    }
  }

  public void setSelectionModel(KvListModelInterface model) {
    m_selectionPane.setLeftModel(model);
    // The model must be a KvDefaultListModel; any other type fails this cast after the left list
    // has already taken the model.
    m_selectionModel = (KvDefaultListModel) model;
  }

  public void setSelectedModel(KvDefaultListModel model) {
    m_selectionPane.setRightModel(model);
    m_selectedModel = model;
    // Each call registers another adapter on both the pane and the model.
    ListAdapter listnerAdapter = new ListAdapter();
    m_selectionPane.addSelectionListSelectionListener(listnerAdapter);
    model.addDataSourceListener(listnerAdapter);
  }

  public KvDefaultListModel getSelectedModel() {
    return m_selectedModel;
  }

  public KvDefaultListModel getSelectionModel() {
    return m_selectionModel;
  }

  public void _valueChanged(KvListSelectionEvent e) {
    // For a list of 3, index 0 disables up and enables down. Index 2 enables up and disables down.
    // Index -1 disables both buttons.
    if (e.getLastIndex() > 0) {
      m_upButton.setEnabled(true);
    } else {
      m_upButton.setEnabled(false);
      m_downButton.setEnabled(true);
    }
    if (e.getLastIndex() == m_selectedModel.getSize() - 1 || e.getLastIndex() == -1) {
      m_downButton.setEnabled(false);
    } else
      m_downButton.setEnabled(true);
    m_upButton.repaint();
    m_downButton.repaint();
  }

  public void _contentsChanged() {
  }

  public void _intervalAdded() {
  }

  public void _intervalRemoved() {
    // After a removal, both buttons stay off until the next selection event turns them on again.
    m_upButton.setEnabled(false);
    m_downButton.setEnabled(false);
    m_upButton.repaint();
    m_downButton.repaint();
  }

  class ActionAdapter implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      _actionPerformed(e);
    }
  }

  class ListAdapter implements KvListSelectionListenerInterface,
      DataSourceListener {
    public void valueChanged(KvListSelectionEvent e) {
      _valueChanged(e);
    }

    public void contentsChanged(int type, DataSource src) {
      // Event codes other than 1, 2 and 4 are ignored, and the handlers for additions and content
      // changes do nothing.
      switch (type) {
        case 1:
          _intervalAdded();
          break;
        case 2:
          _intervalRemoved();
          break;
        case 4:
          _contentsChanged();
          break;
      }
    }

    public void dataRemoved(Object obj, DataSource src) {
    }
  }

  public void setEnabled(boolean flag) {
    super.setEnabled(flag);
    // Enabling or disabling cascades to the picker but leaves the order buttons' state alone.
    m_selectionPane.setEnabled(flag);
    repaint();
  }

  /**
   * Both south panels are needed before layout, because DoubleSelectList lays them out together.
   */
  public void addLeftListSouthPanel(KvPanel panel) {
      m_selectionPane.addLeftListSouthPanel(panel);
  }
  public void addRightListSouthPanel(KvPanel panel) {
    m_selectionPane.addRightListSouthPanel(panel);
}
}
