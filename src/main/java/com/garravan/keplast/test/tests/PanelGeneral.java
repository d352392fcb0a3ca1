/*
 * Small titled panel holding one start-all/stop-all action button. Callers attach listeners to the
 * button and set its text, enabled state and started flag. setStartedAll keeps the label, "Stop
 * all" or "Start all", in step with the flag.
 */
package com.garravan.keplast.test.tests;

import com.garravan.kemro.kvs.keplast.layout.KPBeanLayout;
import com.garravan.kemro.kvs.keplast.widgets.KBorderPanelSmall;
import com.garravan.kemro.kvs.widgets.KvsActionButton;

import java.awt.Dimension;
import java.awt.event.ActionListener;

public class PanelGeneral extends KBorderPanelSmall
{
	private KvsActionButton actButtonStartAll = null;

	private boolean bStartedAll = false;

	public PanelGeneral()
	{
		super();

		setTitleString("General");

		setLayout(new KPBeanLayout());

		actButtonStartAll = new KvsActionButton()
		{
			// Fixed 80 by 29 preferred size, whatever the label text.
			public Dimension getPreferredSize()
			{
				return new Dimension(80, 29);
			}

		};
		this.add(actButtonStartAll);

		setStartedAll(false);
	}

	public void addActionListenerButtonStart(ActionListener listener)
	{
		actButtonStartAll.addActionListener(listener);
	}

	public void removeActionListenerButtonStart(ActionListener listener)
	{
		actButtonStartAll.removeActionListener(listener);
	}

	public void setEnabledButtonStart(boolean b)
	{
		actButtonStartAll.setEnabled(b);

		// Repaints only while the panel is on screen.
		if (isShowing())
		{
			actButtonStartAll.repaint();
		}
	}

	public void setTextButtonStart(String label)
	{
		actButtonStartAll.setText(label);

		if (isShowing())
		{
			actButtonStartAll.repaint();
		}
	}

	public boolean isStartedAll()
	{
		return bStartedAll;
	}

	public void setStartedAll(boolean b)
	{
		this.bStartedAll = b;

		if (b)
		{
			setTextButtonStart("Stop all");
		}
		else
		{
			setTextButtonStart("Start all");
		}
	}
}
