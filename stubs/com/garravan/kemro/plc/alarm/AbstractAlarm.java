/* Stands in for the host's AbstractAlarm: an alarm of the PLC, its definition (name, text pattern), sub ids and parameters. */
package com.garravan.kemro.plc.alarm;

public abstract class AbstractAlarm {
	/** The PLC's definition of an alarm: its name ("FU.Alarm") and its text pattern. */
	public static class Definition {
		private final String name;
		private final String text;

		public Definition(String name, String text) {
			this.name = name;
			this.text = text;
		}

		public String getName() {
			return name;
		}
	}

	private final Definition definition;
	private final int[] subIds;
	private final Object[] params;

	protected AbstractAlarm(Definition definition, int[] subIds, Object[] params) {
		this.definition = definition;
		this.subIds = subIds;
		this.params = params;
	}

	public Definition getSaAlarm() {
		return definition;
	}

	/** The text pattern of an alarm as the PLC defines it, with its placeholders. */
	public String createAlarmText(AbstractAlarm alarm) {
		return alarm.getSaAlarm().text;
	}

	/** Sub id n (1..4), 0 if unset. */
	public int getSubId(int n) {
		return n >= 1 && n <= subIds.length ? subIds[n - 1] : 0;
	}

	/** Parameter n (1..4), null if unset. */
	public Object getParam(int n) {
		return n >= 1 && n <= params.length ? params[n - 1] : null;
	}
}
