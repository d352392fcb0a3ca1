/*
 * Panel variant whose whole layout comes from AbsPanelOP3xxLDx_6006.
 */
package com.garravan.keplast.simulation.panel;

public class PanelOP362 extends AbsPanelOP3xxLDx_6006 {
	public PanelOP362(String sHWPanel) {
		super(sHWPanel);
	}
}
