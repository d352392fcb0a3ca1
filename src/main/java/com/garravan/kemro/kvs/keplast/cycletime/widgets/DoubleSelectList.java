/*
 * Extends the two-list picker with one extra panel under each list and lays all of them out
 * itself. It exposes the right list's selected index, selection setter and selection listener.
 * Both south panels must be added before the container is laid out, because layoutContainer reads
 * both.
 */
package com.garravan.kemro.kvs.keplast.cycletime.widgets;

import com.garravan.kemro.kv.widgets.KvListBox;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.list.KvDoublelList;
import com.garravan.kemro.kv.widgets.list.KvListSelectionListenerInterface;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;

public class DoubleSelectList extends KvDoublelList {
  
  private KvPanel m_leftPanel;
  private KvPanel m_rightPanel;
  
  public int getSelectedLeftListIdx() {
    return super.m_leftList.getSelectedIndex();
  }
  public int getSelectedRightListIdx() {
    return super.m_rightList.getSelectedIndex();
  }
  /**
   * Selection setting and listener registration act on the right list only.
   */
  public void setSelectedListIndex(int idx) {
    super.m_rightList.setSelectedIndex(idx);
  }
  
  public void addSelectionListSelectionListener(KvListSelectionListenerInterface listener) {
    super.m_rightList.addListSelectionListener(listener);
  }
  
  public void addRightListSouthPanel(KvPanel panel) {
    m_rightPanel = panel;
    super.add(m_rightPanel);
  }
  
  public void addLeftListSouthPanel(KvPanel panel) {
    m_leftPanel = panel;
    super.add(m_leftPanel);
  }
  
  public void layoutContainer(Container parent) {    
    Insets in = parent.getInsets();
    Dimension d = parent.getSize();
    // The right panel's preferred height is used for both south panels and is subtracted from the
    // list height.
    Dimension panelDim = m_rightPanel.getPreferredSize();
    d.width -= in.left+in.right;
    d.height -= in.top+in.bottom+panelDim.height;
    int w = super.m_buttonPanel.getPreferredSize().width;
    Rectangle r = new Rectangle();
    r.setLocation(in.left, in.top);
    // With insets 0, size 400x300, panel height 30 and button width 40, the lists get 180x270 at x
    // 0 and x 220. The buttons sit at x 180, and the south panels fill y 270 to 300.
    r.setSize((d.width-w)/2,d.height);
    ((KvListBox)super.m_leftList).getScrollPanel().setBounds(r);
    m_leftPanel.setBounds(r.x,r.y+r.height,r.width,panelDim.height);
    r.x += r.width+w;
    ((KvListBox)super.m_rightList).getScrollPanel().setBounds(r);
    m_rightPanel.setBounds(r.x,r.y+r.height, r.width, panelDim.height);
    r.x -= w;
    r.width = w;
    super.m_buttonPanel.setBounds(r);    
  }
}
