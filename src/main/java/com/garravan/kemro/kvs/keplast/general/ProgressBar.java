package com.garravan.kemro.kvs.keplast.general;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;

import java.awt.Color;
import java.awt.Graphics;

/**
 * This is a simple progressbar to show processing activities. <br>
 * In the <code>ProgressBar</code> the value of a variable of the machine (PLC), divided by 1000000,
 * is shown. To have a normalized view of this value, the method <code>
 * setMaxValue(double maxValue)</code> is used. <br>
 * This allows us to display different units of the value like mm or seconds or anything else.<br>
 * The bar is updated whenever the registered variable changes.
 */
public class ProgressBar
       extends KvPanel
       implements ValueChangedListener,
                  IKPWidgetsConstants {
               	
   /**
    * One service instance shared by all bars, taken when the class loads.
    */
   private static HmiVariableService hmiService =
        HmiVariableService.getService();

    /** Logger */
 	private static Category LOG = Category.getInstance(ProgressBar.class.getName());

	/** position and size of the bar */
	int m_ixStartPos;
	int m_iyStartPos;
	public int m_iWidth;
	public int m_iHeight;
	/**
	 * Stays 0 until setMaxValue is called, and the bar draws at zero width until then.
	 */
	double m_dMaxValue;
	private int m_iActValue;
	private int m_iBarHeight;

 	/** Variable connected with this ProgressBar */
 	private KVariable m_kvarActValue;

	/** Color of the progressbar */
	private Color m_colBar;

    /**
     * Bar height leaves yStart free above and below, e.g. height 20 and yStart 3 give a 14 pixel
     * bar; a large yStart makes it negative.
     */
    public ProgressBar(
        int xStart,
        int yStart,
        int width,
        int height) {  
        	
        super();  
        	        	
		m_colBar = Color.gray;
        	
		m_ixStartPos = xStart;
		m_iyStartPos = yStart;
		m_iWidth = width;
		m_iHeight = height;
		// BarHeight depends on height of component and y-start postion
		m_iBarHeight = height - 2*yStart;
	}
	
	public ProgressBar(
		int xStart,
		int yStart,
		int width,
		int height,
		String sKvar) {
			
		this(xStart, yStart, width, height);
			
		// Set this variable directly after creation of this object
		setVariable(sKvar);
	}

	public void paint(Graphics g) {

		g.setColor(m_colBar);
		// m_iActValue is the width in pixels, already scaled to m_iWidth.
		g.fillRect(m_ixStartPos, m_iyStartPos, m_iActValue, m_iBarHeight);
	}

	public void setVariable(String sVariable) {
		try {
			m_kvarActValue = hmiService.getVariable(sVariable);
			// The registered variable replaces the one looked up just before, and this bar
			// receives its change events.
			m_kvarActValue = HmiVariableService.registerVariable(sVariable, this);
		} catch (Exception ex) {
			LOG.warn(ex.getLocalizedMessage());
		}
	}

	public void valueChanged(ValueChangedEvent event) {

		// Only react on reason 0
		if (event.getReason() != 0)
			return;

		try {
			// Get value as double for the rule of three
			double val = ((double)m_kvarActValue.getDoubleValue()/ 1000000.0 );

			// Scales PLC value over max to width, e.g. raw 5000000 is 5.0; with max 10 and width
			// 200 that gives 100 pixels.
			if (m_dMaxValue > 0)
				// Ok, let's do rule of three
				m_iActValue = (int)(( ((double)m_iWidth/m_dMaxValue) * val ));
			else
				m_iActValue = 0;	// Return a zero size

			if (this.isShowing())   // Only draw if visible !!!
				repaint();

		} catch (Exception ex) {
			LOG.warn(ex.getLocalizedMessage());
		}
	}
        
	public void setMaxValue(double maxValue) {

		m_dMaxValue = maxValue;		
		try {
			if (m_kvarActValue != null) {
				// Integer division truncates here, unlike valueChanged, so 5500000 becomes 5 and
				// the width can differ slightly until the next change event.
				long longValue = ((long)m_kvarActValue.getLongValue()/ 1000000);
            	            	    
				// Do the rule of three, but check if it's >0 ...
				if (m_dMaxValue > 0)
					m_iActValue = (int)(( ((double)m_iWidth/m_dMaxValue) * (double)(longValue )));
				else
					m_iActValue = 0;
	                    	    
				// Repaint now, do not wait for a variablechange
				repaint();
			}	    								
		} catch (Exception ex) {
			LOG.warn(ex.getLocalizedMessage());
		}
	}

	public void setBarColor(Color col) {
		m_colBar = col;
	}
}
