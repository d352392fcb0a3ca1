/*
 * Stacks a scale header and two timing bars in three equal rows. The upper bar shows the
 * comparison segment in blue for both the valid and the error state, and the lower bar shows the
 * actual segment. Scale changes are pushed to all three children so that header and bars stay
 * aligned, while the getters read the header alone. Both bars start inactive until setActive is
 * called with true.
 */
package com.garravan.kemro.kvs.keplast.cycletime.widgets;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.keplast.cycletime.CycleTimeMask;

import java.awt.GridLayout;

public class CycleDisplay extends KvPanel {
  private HeaderBar m_header;
  private CycleTimeBar m_refBar;
  private CycleTimeBar m_actBar;

  public CycleDisplay() {
    buildGUI();
  }

  private void buildGUI() {
    setLayout(new GridLayout(3, 1));
    m_header = new HeaderBar();
    m_refBar = new CycleTimeBar();
    m_refBar.setValidBarColor(CycleTimeMask.BLUE);
    // Valid and error colors are the same, so the reference bar never changes color when it is
    // exceeded.
    m_refBar.setErrorBarColor(CycleTimeMask.BLUE);

    m_actBar = new CycleTimeBar();
    add(m_header);
    add(m_refBar);
    add(m_actBar);
    setActive(false);
  }

  public void setRefDurationValue(float val) {
    // The reference bar gets its own duration as its limit, unlike the actual bar, whose limit is
    // set separately through setActMaxDurationValue.
    m_refBar.setMaxDurationValue(val);
    m_refBar.setDurationValue(val);
    m_refBar.repaint();
  }

  public void setRefStartValue(float val) {
    m_refBar.setStartValue(val);
    m_refBar.repaint();
  }

  public void setActDurationValue(float val) {
    m_actBar.setDurationValue(val);
    m_actBar.repaint();
  }

  public void setActStartValue(float val) {
    m_actBar.setStartValue(val);
    m_actBar.repaint();
  }

  public void setActMaxDurationValue(float val) {
    m_actBar.setMaxDurationValue(val);
    m_actBar.repaint();
  }

  public void setColumns(int val) {
    m_header.setCols(val);
    m_header.repaint();
  }

  /**
   * Unlike the value setters, the scale setters do not repaint, so the caller must trigger a
   * repaint.
   */
  public void setStartScale(float val) {
    m_header.setStartScale(val);
    m_actBar.setStartScale(val);
    m_refBar.setStartScale(val);
  }

  public void setEndScale(float val) {
    m_header.setEndScale(val);
    m_actBar.setEndScale(val);
    m_refBar.setEndScale(val);
  }

  public int getColumns() {
    return m_header.getCols();
  }

  public float getEndScale() {
    return m_header.getEndScale();
  }

  public float getStartScale() {
    return m_header.getStartScale();
  }

  public void forceValid(boolean b) {
    m_actBar.forceValid(b);
  }

  public void setActive(boolean active){
    m_actBar.setActive(active);
    m_refBar.setActive(active);
  }
}
