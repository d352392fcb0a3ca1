/* Stands in for the host's HmiAlarm: a pending alarm as the HMI shows it; loadText makes its text through the alarm text
 * factory named in the setting "AlarmTextFactory", else from its pattern. */
package com.garravan.kemro.plc.alarm;

import com.garravan.util.Config;

public class HmiAlarm extends AbstractAlarm {
	private String text;

	public HmiAlarm(Definition definition, int[] subIds, Object[] params) {
		super(definition, subIds, params);
		text = createAlarmText(this);
	}

	public void loadText() throws Exception {
		String cls = Config.getStringProperty("AlarmTextFactory", null);
		text = cls == null ? createAlarmText(this) : ((AlarmTextFactory) Class.forName(cls).newInstance()).createAlarmText(this);
	}

	public String getAlarmText() {
		return text;
	}
}
