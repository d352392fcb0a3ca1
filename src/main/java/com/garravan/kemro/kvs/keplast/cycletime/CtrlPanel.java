/*
 * Control strip for the cycle time view: a caption label, start and end number fields, and zoom
 * and scroll buttons. The panel holds no logic of its own; setViewController hands the widgets to
 * a CycleTimeViewController, which then acts on them directly. buildGUI runs in the constructor,
 * so the widgets exist before that call. changeLocale refreshes the caption and reformats both
 * values for the current locale.
 */
package com.garravan.kemro.kvs.keplast.cycletime;

import com.garravan.espresso.awt.border.KvEmptyBorder;
import com.garravan.espresso.awt.layout.KRatioLayout;
import com.garravan.espresso.awt.layout.KvVerticalFlowLayout;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollButton;
import com.garravan.kemro.kv.widgets.std.KvNumFieldStd;
import com.garravan.kemro.kvs.widgets.KvsButton;
import com.garravan.kemro.kvs.widgets.KvsLabel;
import com.garravan.util.MultiResourceBundle;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

public class CtrlPanel extends KvPanel {
	private KvsLabel m_dispLbl;

	private KvNumFieldStd m_startFld;

	private KvNumFieldStd m_endFld;

	private KvScrollButton m_scrollLeft;

	private KvScrollButton m_scrollRight;

	private KvsButton m_zoomInBtn;

	private KvsButton m_zoomOutBtn;

	public CtrlPanel() {
		super();
		buildGUI();
	}

	/**
	 * Passes the widget instances themselves, so the controller must be given this panel's widgets
	 * before any user interaction is expected.
	 */
	public void setViewController(CycleTimeViewController controller) {
		controller.setScrollLeft(m_scrollLeft);
		controller.setScrollRight(m_scrollRight);
		controller.setValueFields(m_startFld, m_endFld);
		controller.setZoomIn(m_zoomInBtn);
		controller.setZoomOut(m_zoomOutBtn);
	}

	private void buildGUI() {
		setLayout(new KRatioLayout());
		m_dispLbl = new KvsLabel();
		m_dispLbl.setJustification(32);
		add("0,0,20,100", m_dispLbl);

		KvPanel tmpPanel = new KvPanel(new BorderLayout(0, 0));
		tmpPanel.setBorder(new KvEmptyBorder(0, 0, 0, 0));
		add("20,0,50,100", tmpPanel);

		// Start and end fields get identical format settings so the two bounds display alike.
		m_startFld = new KvNumFieldStd();
		m_startFld.setPreComma(4);
		m_startFld.setPostComma(2);
		m_startFld.setPreferredColumns(8);

		m_endFld = new KvNumFieldStd();
		m_endFld.setPreComma(4);
		m_endFld.setPostComma(2);
		m_endFld.setPreferredColumns(8);

		m_scrollLeft = new KvScrollButton(3);
		m_scrollRight = new KvScrollButton(2);
		m_zoomInBtn = new KvsButton();
		m_zoomOutBtn = new KvsButton();
		m_zoomInBtn.setIconName("com/garravan/images/enlarge32.gif");
		m_zoomOutBtn.setIconName("com/garravan/images/reduce32.gif");

		KvPanel p;
		// Start field goes west, end field east, and the buttons sit centered between them in the
		// order zoom out, scroll left, scroll right, zoom in.
		p = new KvPanel(new KvVerticalFlowLayout(1,
				0, 0, false, false));
		p.add(m_startFld);
		tmpPanel.add(p, BorderLayout.WEST);

		p = new KvPanel(new KvVerticalFlowLayout(1));
		p.add(m_endFld);
		tmpPanel.add(p, BorderLayout.EAST);

		p = new KvPanel(new FlowLayout(FlowLayout.CENTER));
		p.add(m_zoomOutBtn);
		p.add(m_scrollLeft);
		p.add(m_scrollRight);
		p.add(m_zoomInBtn);

		tmpPanel.add(p, BorderLayout.CENTER);

		// Called last so the caption is set and the initial values formatted once every widget
		// exists.
		changeLocale();
	}

	public void changeLocale() {
		m_dispLbl
				.setText(MultiResourceBundle
						.getStringResource(
								"com.garravan.kemro.kvs.keplast.cycletime.text.cycleTimeTx",
								"displayLbl"));
		// reformat the values for the current locale
		m_startFld.setValue(m_startFld.getDoubleValue());
		m_endFld.setValue(m_endFld.getDoubleValue());
	}
}
