/*
 * Adds nothing of its own; construction passes sHWPanel straight to AbsPanelOP3xxLDx_6006.
 */
package com.garravan.keplast.simulation.panel;

public class PanelOP350 extends AbsPanelOP3xxLDx_6006 {

  public PanelOP350(String sHWPanel) {
    super(sHWPanel);
  }

}
