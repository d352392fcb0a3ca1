/* Stands in for the host's AlarmTextFactory: a plug-in that makes the text of an alarm. */
package com.garravan.kemro.plc.alarm;

import java.util.MissingResourceException;

public interface AlarmTextFactory {
	String createAlarmText(AbstractAlarm alarm) throws MissingResourceException;
}
