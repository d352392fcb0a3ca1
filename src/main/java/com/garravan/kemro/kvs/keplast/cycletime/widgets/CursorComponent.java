/*
 * Draws a red vertical cursor line at pixel column m_pos and moves it in steps of m_pixStep, kept
 * within 0 to the component width. Mouse presses are forwarded to the CursorController, which
 * repositions both cursors, so setController must be called before the first click.
 */
package com.garravan.kemro.kvs.keplast.cycletime.widgets;

import com.garravan.kemro.kvs.keplast.cycletime.CycleTimeMask;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class CursorComponent extends Component {
  private int       m_pos;
  CursorController  m_controller;
  private int       m_pixStep = 1;

  public CursorComponent() {
    addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent ev) {
        m_controller.setPos(ev.getX());
      }
    });
  }

  public void setController(CursorController controller) {
    m_controller = controller;
  }

  public void moveRight() {
    Dimension dim = getSize();

    // A step that would pass the right edge is refused entirely: with width 100, position 98 and
    // step 5, the cursor stays at 98.
    if ( (m_pos + m_pixStep) <= dim.width) {
      m_pos += m_pixStep;
      repaint();
    }
  }

  public void moveLeft() {
    if ( (m_pos - m_pixStep) >= 0) {
      m_pos -= m_pixStep;
      repaint();
    }
  }

  public void paint(Graphics g) {
    if (!isVisible()) {
      return;
    }

    super.paint(g);

    Dimension dim = getSize();

    g.setColor(CycleTimeMask.RED);
    g.drawLine(m_pos, 0, m_pos, dim.height);
  }

  public void setPos(int x) {
    m_pos = x;
    repaint();
  }

  public int getPos() {
    return m_pos;
  }

  public void setPixstep(int step) {
    m_pixStep = step;
    // Snaps the position down to a multiple of the new step, so position 17 with step 5 becomes
    // 15; a step of 0 throws ArithmeticException.
    m_pos = (m_pos / step) * step;
    repaint();
  }
}
