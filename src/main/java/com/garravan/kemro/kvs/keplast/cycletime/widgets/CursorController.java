/*
 * Moves two CursorComponents as one and maps the cursor's pixel position to a value on the scale.
 * Every move, position, visibility or range change is applied to both cursors and then reported to
 * the registered CursorListeners. The width used for the mapping comes only from resize events of
 * the first cursor. getValuePos and getCursorWidth therefore need at least one componentResized
 * call before use.
 */
package com.garravan.kemro.kvs.keplast.cycletime.widgets;

import com.garravan.util.EventListenerList;

import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

public class CursorController implements ComponentListener {
  private CursorComponent m_cursor_1;
  private CursorComponent m_cursor_2;
  private float           m_endValue;
  private float           m_startValue;
  private int             m_pixStep;
  private float           m_valuStep;
  private EventListenerList m_listeners;
  /**
   * Holds the size of the first cursor, captured on resize, and stays null until then.
   */
  private Dimension       m_dim;

  public CursorController(CursorComponent cursor_1, CursorComponent cursor_2) {
    m_cursor_1 = cursor_1;
    m_cursor_2 = cursor_2;
    m_cursor_1.setController(this);
    m_cursor_2.setController(this);
    m_listeners = new EventListenerList();
    // Only the first cursor is watched for resizes, so its width alone drives the value mapping.
    m_cursor_1.addComponentListener(this);
  }

  public void addModelListener(CursorListener l) {
    m_listeners.add(CursorListener.class, l);
  }

  public void removeModelListener(CursorListener l) {
    m_listeners.remove(CursorListener.class, l);
  }

  protected void fireEvent() {
    synchronized (m_listeners) {
      // The listener array holds pairs of class and listener, so the count is doubled and the
      // listener sits at each odd index; walking from the end notifies the most recently added
      // listener first.
      int cnt = m_listeners.getListenerCount() * 2;
      Object[] tmp = m_listeners.getListenerList();

      for (int i = cnt - 2; i >= 0; i -= 2) {
        // A failing listener is ignored so the remaining listeners are still notified.
        try {
          ((CursorListener) tmp[i + 1]).cusorChanged(this);
        }
        catch (Throwable ex) {}
      }
    }
  }

  public void moveRight() {
    m_cursor_1.moveRight();
    m_cursor_2.moveRight();
    fireEvent();
  }

  public void moveLeft() {
    m_cursor_1.moveLeft();
    m_cursor_2.moveLeft();
    fireEvent();
  }

  public void setVisible(boolean visible) {
    m_cursor_1.setVisible(visible);
    m_cursor_2.setVisible(visible);
    m_cursor_1.repaint();
    m_cursor_2.repaint();
    fireEvent();
  }

  public boolean isCursorVisible() {
    return m_cursor_1.isVisible();
  }

  public void setPos(int newPos) {
    m_cursor_1.setPos(newPos);
    m_cursor_2.setPos(newPos);
    fireEvent();
  }

  public void setEndValue(float value) {
    m_endValue = value;
    calculate();
    fireEvent();
  }

  public void setStartValue(float value) {
    m_startValue = value;
    calculate();
    fireEvent();
  }

  private void calculate() {
  }

  public float getValuePos() {
    // Value per pixel in thousandths: the span times 1000, divided by width + 1. With start 0, end
    // 10 and width 99, dv = 10000/100 = 100, so pixel 50 maps to (50*100 + 0)/1000 = 5.0.
    float dv = (m_endValue * 1000 - m_startValue * 1000) / (m_dim.width + 1);

    return (m_cursor_1.getPos() * dv + m_startValue * 1000) / 1000;
  }

  public void componentHidden(ComponentEvent e) {}

  public void componentMoved(ComponentEvent e) {}

  public void componentResized(ComponentEvent e) {
    calculate();
    m_dim = m_cursor_1.getSize();
  }

  public void componentShown(ComponentEvent e) {}

  public int getCursorWidth() {
    return m_dim.width;
  }
}
