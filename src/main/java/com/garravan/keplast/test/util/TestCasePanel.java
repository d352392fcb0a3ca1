/*
 * Panel for test rows that lays out its children in a FlowLayout unless a layout is passed in, and
 * that, as an IKPBeanLayout, reports IPlastConstants.dimNUMFIELD_SIZE as its numfield size.
 */
package com.garravan.keplast.test.util;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.keplast.layout.IKPBeanLayout;
import com.garravan.keplast.general.IPlastConstants;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.LayoutManager;

public class TestCasePanel extends KvPanel implements IKPBeanLayout {

	public TestCasePanel() {
		super();
		this.setLayout(new FlowLayout());
	}

	public TestCasePanel(LayoutManager manager) {
		super(manager);
	}

	/**
	 * This method returns the preferredSize of the numfield
	 * 
	 * @return java.awt.Dimension
	 */
	public Dimension getPreferredSizeNumfield() {
		return IPlastConstants.dimNUMFIELD_SIZE;
	}

}
