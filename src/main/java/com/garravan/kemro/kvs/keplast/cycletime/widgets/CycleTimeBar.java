/*
 * Paints one horizontal bar for a cycle step, placed by its start time and length within the scale
 * range kept by the base bar. The bar switches to the error colour when the duration exceeds the
 * maximum, unless forceValid is on. The setters recompute that colour, but only forceValid
 * repaints. Nothing is drawn until setActive(true) is called.
 */
package com.garravan.kemro.kvs.keplast.cycletime.widgets;

import com.garravan.kemro.kvs.keplast.cycletime.CycleTimeMask;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

public class CycleTimeBar extends BaseBar {

	private Color	m_barColor = CycleTimeMask.GREEN;	
	private Color	m_errorColor = CycleTimeMask.RED;
	
	private Color	m_actColor = m_barColor;
	protected float	m_startValue;
	protected float	m_durationValue;
	protected float	m_maxDurationValue;
	
	private boolean	m_forceValid;
	private boolean m_active;
	
	
	public CycleTimeBar(){
		setBackground(Color.lightGray);
	}

	public void paint(Graphics g){
	  super.paint(g);
	  if(!m_active)
	    return;
	  Dimension dim = getSize();
	  // A bar that ends before the scale start is skipped entirely.
	  if(m_startValue+m_durationValue < m_startScale)
	    return;
	  float helpStart = m_startScale;
	  helpStart = m_startValue;
	  
	  /* offset relative to the scale start */
	  helpStart = m_startValue - m_startScale;
	  float helpEnd = helpStart + m_durationValue;
	  
	  // Gives pixels per time unit. With width 200 and a scale of 0 to 10, range is 20, so a start
	  // of 2 and a duration of 3 give x 40 and width 60.
	  float range = (float)dim.width/(m_endScale-m_startScale);
	  int start = Math.round(range*helpStart);
	  int end = Math.round(range*helpEnd)-start;
	  
	  g.setColor(m_actColor);
      g.fillRect(start,0,end,dim.height);      
	}

	public Color getValidBarColor() {
		return m_barColor;
	}

	public void setValidBarColor(Color barColor) {
		m_barColor = barColor;
		// Re-runs the colour choice so that the new colour takes effect at once.
		setDurationValue(m_durationValue);
	}

	public Color getErrorBarColor() {
		return m_errorColor;
	}

	public void setErrorBarColor(Color barColor) {
		m_errorColor = barColor;
		setDurationValue(m_durationValue);
	}

	public float getDuration() {
		return m_durationValue;
	}

	public void setDurationValue(float value) {
		m_durationValue = value;
		// A duration equal to the maximum still counts as valid.
		if(!m_forceValid && m_durationValue > m_maxDurationValue)
			m_actColor = m_errorColor;
		else 
			m_actColor = m_barColor;
	}
	
	public float getStartValue(){
		return m_startValue;
	}

	public void setStartValue(float value) {		
		m_startValue = value;
	}

	public float getMaxDurationValue(){
		return m_maxDurationValue;
	}
	
	public void setMaxDurationValue(float value){
		m_maxDurationValue = value;
		if(m_durationValue > m_maxDurationValue)
			m_actColor = m_errorColor;
		else
			m_actColor = m_barColor;
	}
	
	public void forceValid(boolean valid) {
		m_forceValid = valid;
		if(m_forceValid)
			m_actColor = m_barColor;
		else{
			if(m_durationValue > m_maxDurationValue)
				m_actColor = m_errorColor;
			else
				m_actColor = m_barColor;
		}
		repaint();
	}

	public void setActive(boolean b) {
		m_active = b;  
	}		
}
