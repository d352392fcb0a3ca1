/*
 * Action button with an overridable preferred size: getPreferredSize returns the size stored
 * through setPreferredSize2, or 60 by 29 when none is stored.
 */
package com.garravan.keplast.test.util;

import com.garravan.kemro.kvs.widgets.KvsActionButton;

import java.awt.Dimension;

public class ActionButtonOSize extends KvsActionButton {

	private Dimension dimPref2 = null;

	public ActionButtonOSize() {
		super();
	}

	public ActionButtonOSize(String name) {
		super(name);
	}

	public ActionButtonOSize(java.awt.Image img) {
		super(img);
	}

	public ActionButtonOSize(String label, String imgName, int pos) {
		super(label, imgName, pos);
	}

	public ActionButtonOSize(String label, java.awt.Image img, int pos) {
		super(label, img, pos);
	}

	/**
	 * Passing null to setPreferredSize2 restores the 60 by 29 default.
	 */
	public Dimension getPreferredSize() {
		if (dimPref2 != null)
			return dimPref2;
		else
			return new Dimension(60, 29);
	}

	public void setPreferredSize2(Dimension dim) {
		dimPref2 = dim;
	}
}
