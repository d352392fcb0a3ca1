/*
 * Draws a bitmap widget that overlays a red simulation label strip along its bottom edge whenever
 * the PLC reports simulation mode on and exhibition mode off. The constructor looks up and
 * registers the two boolean variables, so that valueChanged recomputes the flag and repaints. The
 * label text comes from the text manager and is replaced on a language change, with its pixel
 * width cached for centering in paint.
 */
package com.garravan.keplast.simulation.util;

import com.garravan.kemro.kvs.keplast.general.util.GlobalTextMan;
import com.garravan.kemro.kvs.widgets.KvsBitmap;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KBoolean;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.keplast.simulation.Simulation;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageChangedListener;
import com.garravan.util.LanguageManager;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public class SimulationBitmap extends KvsBitmap
		implements LanguageChangedListener, ValueChangedListener {
	private boolean bShowSimulationLabel= false;
	private String sActualText;
	private int iTextWidth;
	private KVariable kvarSimulate= null;
	private KVariable kvarExhibitionMode= null;
	
	public SimulationBitmap() {
		setActualText(GlobalTextMan.getText("lSimulation"));
		
		// If the variable lookup throws, the failure is swallowed and both fields stay null;
		// registration errors are logged separately.
		try{
			kvarSimulate= HmiVariableService.getService().getVariable("simulation.sv_bSimulate");
			kvarExhibitionMode= HmiVariableService.getService().getVariable("simulation.sv_bExhibitionMode");
			
			try {
				HmiVariableService.registerVariable(kvarSimulate, null, this, KBoolean.class);
				HmiVariableService.registerVariable(kvarExhibitionMode, null, this, KBoolean.class);
			} catch (Exception e) {
				Simulation.LOG.error("Error in registering variables to SimulationBitmap", e);
			}
		}catch(Exception e){
			// do nothing...
		}
		
		LanguageManager.sharedInstance().addLanguageChangedListener(this);
	}

	public void paint(Graphics g) {
		super.paint(g);
		if (bShowSimulationLabel) {
			g.setColor(Color.red);
			Rectangle r= getBounds();
			// The strip starts font size plus 2 pixels above the bottom edge and spans the full
			// width.
			g.fillRect(0,
					   r.height - getFont().getSize() - 2,
					   r.width,
					   r.height);
			g.setColor(Color.white);
			// Centers the text using the cached width: a width of 100 and a text width of 40 give
			// x = 30; the baseline sits 3 pixels above the bottom.
			g.drawString(sActualText, r.width / 2 - iTextWidth / 2, r.height - 3);
		}
	}
	
	public void languageChanged(LanguageChangedEvent e) {
		setActualText(GlobalTextMan.getText("lSimulation", e.getLocale()));
	}
	
	private void setActualText(String text) {
		sActualText= text;
		// The width is measured with the font current at this call and reused in every paint.
		iTextWidth= getFontMetrics(getFont()).stringWidth(sActualText);
	}

	public void valueChanged(ValueChangedEvent event) {
		try {
			// Both variables are read on any change event, whichever one fired.
			bShowSimulationLabel= kvarSimulate.getBooleanValue() && !kvarExhibitionMode.getBooleanValue();
			if (isShowing())
				repaint();
		} catch (VartypeException exc) {
			Simulation.LOG.error("Could not refresh simulation bitmap", exc);
		}
	}
}
