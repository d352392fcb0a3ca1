package com.garravan.kemro.kvs.keplast.cycletime.widgets;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * One row of a cycle display over the time scale from m_startScale to m_endScale (in seconds); it
 * paints its background, subclasses paint their marks on it.
 */
public class BaseBar extends Component {

	/**
	 * The scale defaults to 0 to 20 seconds until a setter changes it.
	 */
	protected float	m_startScale = 0;
	protected float	m_endScale = 20;

	/**
	 * Fills the whole component with the background colour; subclasses paint their marks over it
	 * afterwards.
	 */
	public void paint(Graphics g){
	  Dimension dim = getSize();
	  g.setColor(getBackground());
	  g.fillRect(0,0,dim.width,dim.height);
	}

	public float getStartScale() {
		return m_startScale;
	}

	/**
	 * Setters only store the value; nothing is repainted here.
	 */
	public void setStartScale(float value) {
		m_startScale = value;
	}

	public float getEndScale() {
		return m_endScale;
	}

	public void setEndScale(float value) {
		m_endScale = value;
	}
}
