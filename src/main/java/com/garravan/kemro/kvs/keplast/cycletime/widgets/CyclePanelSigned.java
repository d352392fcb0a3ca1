/*
 * Shows a cycle panel above a numeric scale ruler and a "[s]" unit label, and keeps both in step
 * with one cycle model. setModel passes the model to the inner panel and registers this widget for
 * the model's property changes. Change types 0 and 1 trigger a repaint. Each time the ruler
 * paints, it reads the column count and scale range from the inner panel's model, and after
 * drawing it marks that panel valid.
 */
package com.garravan.kemro.kvs.keplast.cycletime.widgets;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.layout.KRatioLayout;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.keplast.cycletime.model.CycleModelElement;
import com.garravan.kemro.kvs.keplast.cycletime.model.ElementPropertyChangeEvent;
import com.garravan.kemro.kvs.keplast.cycletime.model.ElementPropertyChangedListener;
import com.garravan.kemro.kvs.widgets.KvsLabel;
import com.garravan.kemro.plc.variable.DecimalFormat2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class CyclePanelSigned extends KvPanel
	implements ElementPropertyChangedListener{

	private CyclePanel	m_panel;
	private Ruler			m_ruler;
	
	/**
	 * Draws one tick and one label at each column boundary, cols+1 in all. With width 300, 3
	 * columns and a scale of 0 to 6, ticks fall at 0, 100, 200 and 299, labelled 0, 2, 4 and 6.
	 * Inner labels are centred on their tick, the first label is left-aligned and the last one
	 * ends at the right edge.
	 */
	static class Ruler extends Component {
		
		FontMetrics m_metrics;
		DecimalFormat2 format;
		final CyclePanelSigned owner;
		
		Ruler(CyclePanelSigned owner){
			this.owner = owner;
			format = DecimalFormat2.createFormat(4,2);
			setFont(new Font("Dialog",Font.PLAIN,10));
		}

		public void paint(Graphics g){
			try{
				super.paint(g);
				// The metrics are cached on the first paint, so a later font change is not picked
				// up here.
				if(m_metrics==null)
					m_metrics = getFontMetrics(getFont());
			
				int cols = owner.m_panel.getColumns();
				Dimension size = getSize();
				// Integer division, so any leftover pixels fall to the right of the last inner
				// tick.
				int x = size.width/cols;
			
				float start = owner.m_panel.getModel().getScaleStart();
				float end = owner.m_panel.getModel().getScaleEnd();			
				float step = (end-start)/cols;
			
				int y = m_metrics.getHeight();
				String value;
				int correct =0;

				g.setColor(Color.black);
				g.drawLine(0,0,0,5);
				value = format.format(start);
				g.drawString(value,0,y);
				for(int i=1;i<cols;i++){
					g.drawLine(x*i,0,x*i,5);
					value = format.format(start+step*i);
					correct =  m_metrics.stringWidth(value)/2;
					g.drawString(value,x*i-correct,y);
				}
				g.drawLine(size.width-1,0,size.width-1,5);
				value = format.format(start+step*cols);
				correct = m_metrics.stringWidth(value)-1;
				g.drawString(value,x*cols-correct,y);
				owner.m_panel.setValid(true);
			}catch(Throwable t){
				Category.getInstance("ruler").error(t);
			}
		}
		public Dimension getPreferredSize() {
			Dimension dim = super.getPreferredSize();
			// Only the height is fixed; the width comes from the enclosing layout.
			dim.height = 25;
			return dim;
		}
	}
	
	public CyclePanelSigned(){
		buildGUI();
	}
	private void buildGUI(){
		
		m_panel = new CyclePanel();
		m_ruler = new Ruler(this);

		KvPanel p = new KvPanel(new KRatioLayout());
		p.add("20,0,50,100",m_ruler);	
		KvsLabel unit = new KvsLabel("[s]");
		unit.setFont(new Font("Dialog",Font.PLAIN,10));
		unit.setJustification(0);
		p.add("70,0,30,100",unit);
		
		add(m_panel,BorderLayout.CENTER);
		add(p,BorderLayout.SOUTH);			
	}
	
	public CycleModelElement getModel(){
		return m_panel.getModel();
	}
	public void setModel(CycleModelElement model){
		// A null model is ignored, which leaves the current model and its listener in place.
		if(model!=null){
			model.addPropertyChangeListener(this);
			m_panel.setModel(model);
		}
	}
	
	/**
	 * Event types other than 0 and 1 are ignored.
	 */
	public void propertyChanged(ElementPropertyChangeEvent event){
		switch(event.getType()){
			case 0:
			case 1:
				repaint();
				break;
		}
	}

	public void setDisplayMode(int mode) {
		m_panel.setDisplayMode(mode);
	}
	
	public void setValueMode(int mode) {
		m_panel.setValueMode(mode);		
	}

	public void changeLocale(){
		m_panel.changeLocale();
	}
}
