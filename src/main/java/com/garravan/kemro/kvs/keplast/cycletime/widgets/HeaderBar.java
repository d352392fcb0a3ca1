/*
 * Paints a white bar divided into equal columns by m_cols-1 black vertical lines.
 */
package com.garravan.kemro.kvs.keplast.cycletime.widgets;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

public class HeaderBar extends BaseBar {

	private int	m_cols = 1;
		
	public HeaderBar(){
		setBackground(Color.white);
	}

	public void paint(Graphics g){
	  super.paint(g);
	  Dimension dim = getSize();
	  // m_cols must be positive. setCols does not repaint.
	  int colWidth = dim.width/m_cols;
      g.setColor(Color.black);
	  for(int i=1;i<m_cols;i++)
	    g.drawLine(colWidth*i,0,colWidth*i,dim.height);	  
	}

	public int getCols() {
		return m_cols;
	}

	public void setCols(int cols) {
		m_cols = cols;
	}
	
}
