/*
 * Panel variant whose whole layout comes from AbsPanelOP3xxLDx_x114.
 */
package com.garravan.keplast.simulation.panel;

public class PanelOP362LDC_0114 extends AbsPanelOP3xxLDx_x114 {
	public PanelOP362LDC_0114(String sHWPanel) {
		super(sHWPanel);
	}
}
