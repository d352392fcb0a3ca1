/*
 * Builds a service-level mask titled "Tools" that places a screenshot panel and a mask list
 * creator, in that order, inside one box at the top of the layout.
 */
package com.garravan.keplast.test;

import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.kemro.kvs.keplast.widgets.KBox;
import com.garravan.keplast.general.IPlastUserLevels;
import com.garravan.keplast.test.tools.AutoScreenshotPanel;
import com.garravan.keplast.test.tools.MaskListCreator;

import java.awt.BorderLayout;

@SuppressWarnings("serial")
public class ToolsMask extends KvsMask {

	private KBox mainbox;

	public ToolsMask() {
		super();
		
		mainbox = new KBox(1);

		setDisplayLevel(IPlastUserLevels.LEVEL_SERVICE);
		
		setTitle("Tools");
		setShortTitle("Tools");
		
		mainbox.add(new AutoScreenshotPanel());
		mainbox.add(new MaskListCreator());

		add(mainbox, BorderLayout.NORTH);
	}
}
