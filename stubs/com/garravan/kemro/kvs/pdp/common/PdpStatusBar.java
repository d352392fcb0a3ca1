// Stands in for the host framework's status line of a process data mask: shows how the profile
// measures (by time or by cycles, count, interval, delay).
package com.garravan.kemro.kvs.pdp.common;

import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.MultiResourceBundle;
import java.awt.BorderLayout;

public class PdpStatusBar extends KvPanel {
	public static final String BASE_NAME = BasicMask.BASE_NAME;
	protected ProfileSettings m_settings;
	protected final KvLabel m_measureLabel = new KvLabel("");

	public PdpStatusBar() {
		setLayout(new BorderLayout());
		add(m_measureLabel, BorderLayout.WEST);
	}

	public void setSettings(ProfileSettings settings) {
		m_settings = settings;
		showSettings();
	}

	public void languageChanged(LanguageChangedEvent e) { showSettings(); }

	protected void showSettings() {
		if (m_settings == null) {
			m_measureLabel.setText("");
			return;
		}
		m_measureLabel.setText(MultiResourceBundle.getStringResource(BASE_NAME, m_settings.isTimeMeasure() ? "statusTimeMeasure" : "statusCycleMeasure")
				+ " " + m_settings.getCount() + " / " + m_settings.getInterval() + " / " + m_settings.getDelay());
		repaint();
	}
}
