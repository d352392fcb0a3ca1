/*
 * Declares one paint(Component, Graphics) callback on top of the Watermark type.
 */
package com.garravan.kemro.kvs.keplast.rtk;

import espial.awt.Watermark;

import java.awt.Component;
import java.awt.Graphics;

public interface GridPanelRenderer extends Watermark{
        public void paint(Component c, Graphics g);
}
