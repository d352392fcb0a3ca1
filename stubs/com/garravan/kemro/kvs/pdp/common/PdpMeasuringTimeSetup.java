// Stands in for the host framework's measuring setup of the process data setup dialog: measuring by
// cycles or (when allowed) by time, with count, interval and delay. A change of the mode is told to the
// mode listener as a KChangeEvent whose source is CNT_MODE or TIME_MODE.
package com.garravan.kemro.kvs.pdp.common;

import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.std.KvCheckBoxStd;
import com.garravan.kemro.kv.widgets.std.KvNumFieldStd;
import com.garravan.util.KChangeEvent;
import com.garravan.util.KChangeListener;
import java.awt.GridLayout;

public class PdpMeasuringTimeSetup extends KvPanel {
	public static final String CNT_MODE = "count", TIME_MODE = "time";
	private final KvCheckBoxStd timeMode = new KvCheckBoxStd();
	private final KvNumFieldStd count = field(), interval = field(), delay = field();
	private KChangeListener modeListener;
	private String helpId;

	public PdpMeasuringTimeSetup(boolean enableTime) {
		super(new GridLayout(0, 2));
		timeMode.setEnabled(enableTime);
		timeMode.addItemListener(e -> {
			if (modeListener != null) modeListener.stateChanged(new KChangeEvent(isTimeMeasure() ? TIME_MODE : CNT_MODE));
		});
		add(new KvLabel("Measure by time"));
		add(timeMode);
		add(new KvLabel("Count"));
		add(count);
		add(new KvLabel("Interval"));
		add(interval);
		add(new KvLabel("Delay"));
		add(delay);
	}

	private static KvNumFieldStd field() {
		KvNumFieldStd f = new KvNumFieldStd();
		f.setPostComma(0);
		f.setPlausibilityRanges(new Number[] { new Integer(0), new Integer(Integer.MAX_VALUE) });
		return f;
	}

	public void setMeasuringModeListener(KChangeListener l) { modeListener = l; }
	public void setHelpId(String id) { helpId = id; }
	public boolean isTimeMeasure() { return timeMode.getState(); }

	public void setSettings(ProfileSettings s) {
		timeMode.setState(s.isTimeMeasure());
		count.setValue(s.getCount());
		interval.setValue(s.getInterval());
		delay.setValue(s.getDelay());
	}

	/** The settings as the user set them. */
	public ProfileSettings getSettings() {
		ProfileSettings s = new ProfileSettings();
		s.setTimeMeasure(isTimeMeasure());
		s.setCount((int) count.getDoubleValue());
		s.setInterval((int) interval.getDoubleValue());
		s.setDelay((int) delay.getDoubleValue());
		return s;
	}

	public void setEnabled(boolean b) {
		super.setEnabled(b);
		timeMode.setEnabled(b);
		count.setEnabled(b);
		interval.setEnabled(b);
		delay.setEnabled(b);
	}
}
