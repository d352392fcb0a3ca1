/*
 * Draws red bracket markers in the header margins of the scroll pane that point to the edit
 * display whose input is active. stateChanged records that display's screen rectangle or clears
 * it, and paint converts it to pane coordinates after the normal painting.
 */
package com.garravan.keplast.odc.safetyeditor;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.chart.ChartScrollPane;
import com.garravan.util.KChangeEvent;
import com.garravan.util.KChangeListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.EventObject;

/**
 *This class performs the scrolling between the headers and the graphic area of the <code>SEForm</code>.
 */

public class SEScrollPane extends ChartScrollPane implements KChangeListener
{

  /**
   * Screen coordinates of the active display, or null when none is active.
   */
  private Rectangle m_Selection = null;


  public SEScrollPane(KvPanel p)
  {
    super(p);
    super.addAncestorListener(this);
  }


  public void stateChanged(KChangeEvent e)
  {
    SEEditDisplay d = (SEEditDisplay)((EventObject)e).getSource();
    if (d.isInputActive())
      m_Selection = new Rectangle(((Component)d).getLocationOnScreen(), ((Component)d).getSize());
    else
      m_Selection = null;
    System.out.println("statechanged");
    repaint();
  }


  public void paint(Graphics g)
  {
    super.paint(g);
    int margin = 5;
    Rectangle clipRect = ((Component)super.m_centerViewPort).getBounds();

    if (m_Selection != null)
    {
      // red markers in the left and top header pointing to the active display
      g.setColor(Color.red);
      // x and y are the right and bottom edges of the display relative to this pane.
      int x = m_Selection.x - this.getLocationOnScreen().x + m_Selection.width;
      int y = m_Selection.y - this.getLocationOnScreen().y + m_Selection.height;

      // The first clip starts below the top header at y = 5 + 60 + 1 = 66, so the left-side marks
      // stay out of it; the second starts right of the left header at x = 5 + 70 + 1 = 76 for the
      // top-side marks.
      g.setClip(0, margin + SEVisConstants.TOP_HEIGHT + 1, clipRect.x + clipRect.width - 1, clipRect.y + clipRect.height - (margin + SEVisConstants.TOP_HEIGHT + 1));
      g.fillRect(margin, y - m_Selection.height - 2, 2, m_Selection.height + 2);
      g.fillRect(margin, y, x + 2 - margin, 2);
      g.fillRect(margin, y - m_Selection.height - 2, x + 2 - margin, 2);

      g.setClip(margin + SEVisConstants.LEFT_WIDTH + 1, 0, clipRect.x + clipRect.width - 1 - (margin + SEVisConstants.LEFT_WIDTH + 1), clipRect.y + clipRect.height);
      g.fillRect(x - m_Selection.width - 2, margin, m_Selection.width + 2, 2);
      g.fillRect(x, margin, 2, y - margin);
      g.fillRect(x - m_Selection.width - 2, margin, 2, y - margin);

      
    }
    
  }

}
